/*
 * Checks the first-run guide. It must be the launcher screen, and its start button turns on only
 * at the last of three pages and then opens the web screen. The guide is shown only once, and back
 * must be pressed twice to leave.
 */
package com.cyvavia.sansingak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** Starts what the manifest's launcher intent names, as the home screen does. */
    static GuideActivity launch() throws Exception {
        // Resolves the launcher from the manifest, so the cast fails if another screen becomes the
        // launcher.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends android.app.Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        return (GuideActivity) Robolectric.buildActivity(launcher, intent).setup().visible().get();
    }

    @Test
    public void startButtonTurnsOnAtTheThirdPageAndOpensTheWebScreen() throws Exception {
        GuideActivity guide = launch();
        ViewPager pager = guide.findViewById(R.id.event_vipg);
        ViewGroup dots = guide.findViewById(R.id.event_indi);
        Button start = guide.findViewById(R.id.btnPass);

        // At start there are three pages, three dots with the first selected, and a disabled start
        // button with its disabled background color.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(start.isEnabled());
        assertEquals(Color.parseColor("#494949"), ((ColorDrawable) start.getBackground()).getColor());

        // The middle page still leaves the button disabled.
        pager.setCurrentItem(1, false);
        assertFalse(start.isEnabled());

        // Reaching the third page selects its dot, enables the button and switches its background
        // color.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertTrue(start.isEnabled());
        assertEquals(Color.parseColor("#2dad23"), ((ColorDrawable) start.getBackground()).getColor());

        // The click opens the web screen with the webUrl extra, finishes the guide and stores
        // isGuide as true in narae.pref.
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop.example", next.getStringExtra("webUrl"));
        assertTrue(guide.isFinishing());
        assertTrue(guide.getSharedPreferences("narae.pref", Context.MODE_PRIVATE).getBoolean("isGuide", false));

        // A second launch reads that flag, forwards to the web screen at once and finishes itself.
        GuideActivity again = launch();
        assertEquals("http://shop.example", shadowOf(again).getNextStartedActivity().getStringExtra("webUrl"));
        assertTrue("a launch after the guide goes straight on", again.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        GuideActivity guide = launch();
        // The first press only shows the exit toast.
        guide.onBackPressed();
        assertEquals(guide.getString(R.string.main_should_exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        // After two seconds the earlier press no longer counts, so this press acts as a first
        // press again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        guide.onBackPressed();
        assertFalse("the first press is forgotten after 2 s", guide.isFinishing());

        // A second press inside the window finishes the guide.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
