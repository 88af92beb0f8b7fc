// Stand-in for the ra.genius.query library's GQuery: binds @FindId fields to views and @Click/@Clicks methods to
// their views' clicks, private members too, up the target's class chain.
package ra.genius.query.finder;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ra.genius.query.finder.annotation.Click;
import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class GQuery {

    private Object target;
    private View root;

    public void apply(Object target, Activity activity, View root) {
        this.target = target;
        this.root = root != null ? root : activity.getWindow().getDecorView();
        for (Class<?> c = target.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindId findId = field.getAnnotation(FindId.class);
                if (findId != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, this.root.findViewById(findId.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                Click click = method.getAnnotation(Click.class);
                if (click != null) {
                    bind(click.value(), method);
                }
                Clicks clicks = method.getAnnotation(Clicks.class);
                if (clicks != null) {
                    for (int id : clicks.value()) {
                        bind(id, method);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T find(int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T find(int id, View view) {
        return (T) view.findViewById(id);
    }

    public View view(int id) {
        return root.findViewById(id);
    }

    public View view(int id, View view) {
        return view.findViewById(id);
    }

    /** The target, when it listens to clicks, gets those of these views. */
    public void click(int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null && target instanceof View.OnClickListener) {
                v.setOnClickListener((View.OnClickListener) target);
            }
        }
    }

    /** The view's clicks call the target's method of that name, which takes the view or nothing. */
    public void click(int id, String methodName) {
        for (Class<?> c = target.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length <= 1) {
                    bind(id, method);
                    return;
                }
            }
        }
    }

    /** Framework classes, Android's and the JDK's, hold no bindings. */
    private static boolean isOwn(Class<?> c) {
        return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
    }

    private void bind(int id, final Method method) {
        View v = root.findViewById(id);
        if (v == null) {
            return;
        }
        method.setAccessible(true);
        final Object receiver = target;
        v.setOnClickListener(view -> {
            try {
                if (method.getParameterTypes().length == 1) {
                    method.invoke(receiver, view);
                } else {
                    method.invoke(receiver);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
