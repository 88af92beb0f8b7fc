// Stand-in for the ra.genius.net library's GExecutor: runs tasks on background threads.
package ra.genius.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GExecutor {

    private static final GExecutor instance = new GExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "GExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static GExecutor getInstance() {
        return instance;
    }

    public void execute(final IExecute task) {
        task.async(true);
        pool.execute(task::execute);
    }
}
