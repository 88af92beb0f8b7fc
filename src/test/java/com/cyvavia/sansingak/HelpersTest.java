/*
 * Tests BaseActivity's camera and gallery flow and TakePicture's storage permission requests. It
 * also tests the radio-group helpers in Utils, the keyboard helper in BaseActivity, and the
 * progress dialog of WebViewWrapper. Picker is a minimal BaseActivity that exposes the camera call
 * and its file path and records every path it receives.
 */
package com.cyvavia.sansingak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvavia.sansingak.base.BaseActivity;
import com.cyvavia.sansingak.util.TakePicture;
import com.cyvavia.sansingak.util.Utils;
import com.cyvavia.sansingak.webview.GWebView;
import com.cyvavia.sansingak.webview.WebViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** A screen that takes pictures the way the app's screens do. */
    public static class Picker extends BaseActivity {
        /**
         * Holds paths in the order the screen received them; the camera test compares this list as
         * a whole.
         */
        final List<String> got = new ArrayList<>();

        void shoot() {
            takeCamera();
        }

        String shotPath() {
            // Read after shoot; the camera test expects makePicture to receive this same path.
            return makeFilePath;
        }

        @Override
        protected void makePicture(String path) {
            got.add(path);
        }

        @Override
        protected void selectPhoto(List<String> selectedPhoto) {
            got.addAll(selectedPhoto);
        }
    }

    @Test
    public void cameraAndGalleryResultsReachTheScreen() throws Exception {
        // Both storage permissions are granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Picker picker = Robolectric.buildActivity(Picker.class).setup().get();

        picker.shoot();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's file provider authority.
        assertEquals("com.cyvavia.sansingak.fileprovider", output.getAuthority());
        File shot = new File(picker.shotPath());
        // The file must exist before the result arrives, since the screen is expected to hand its
        // path to makePicture.
        assertTrue(shot.exists() || shot.createNewFile());
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Request code 2 with a granted read permission is expected to open the gallery chooser.
        picker.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A file Uri result should reach selectPhoto as its plain path.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));

        // Order matters: the camera path comes first, then the gallery path.
        assertEquals(List.of(shot.getPath(), "/sdcard/DCIM/a.jpg"), picker.got);
    }

    @Test
    public void pickersAskForBothStoragePermissionsThatTheyCheck() {
        Picker screen = Robolectric.buildActivity(Picker.class).setup().get();
        Fragment fragment = new Fragment();
        screen.getSupportFragmentManager().beginTransaction().add(fragment, "pick").commitNow();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both entry points, one given an activity and one a fragment, must request read and write
        // storage in that order.
        TakePicture.takeGallery(screen, 3003, 2);
        assertArrayEquals(storage, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        TakePicture.takeVideo(fragment, 3004, 2);
        assertArrayEquals(storage, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void radioHelpersSeeNoChoiceAndFindAButtonByItsTag() {
        Picker screen = Robolectric.buildActivity(Picker.class).setup().get();
        RadioGroup group = new RadioGroup(screen);
        for (String tag : new String[]{"m", "f"}) {
            RadioButton button = new RadioButton(screen);
            // Each button's text is the other button's tag, so a lookup by text would return the
            // wrong button.
            button.setText(tag.equals("m") ? "f" : "m");
            button.setTag(tag);
            group.addView(button);
        }
        // With nothing checked, the selected-text helper returns an empty string.
        assertEquals("", Utils.getRadioGroupSelectedButtonString(group));
        assertEquals("f", Utils.getRadioButtonByTag(group, "f").getTag());
    }

    @Test
    public void hideKeypadHidesTheKeyboardOfTheFocusedView() {
        Picker screen = Robolectric.buildActivity(Picker.class).setup().get();
        EditText field = new EditText(screen);
        screen.setContentView(field);
        // hideKeypad is expected to act on the focused view, so focus is set by hand first.
        shadowOf(screen).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        screen.hideKeypad(screen);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void progressDialogShowsUpdatesAndCloses() {
        Picker screen = Robolectric.buildActivity(Picker.class).setup().get();
        WebViewWrapper wrapper = new WebViewWrapper(screen, new GWebView(screen));
        // progressON shows a new dialog whose tv_progress_message holds the given text.
        wrapper.progressON(screen, "불러오는 중");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TextView message = progress.findViewById(R.id.tv_progress_message);
        assertEquals("불러오는 중", message.getText().toString());

        // progressSET updates the same message view in the dialog that is already shown.
        wrapper.progressSET("거의 다 됨");
        assertEquals("거의 다 됨", message.getText().toString());
        wrapper.progressOFF();
        assertFalse(progress.isShowing());
    }
}
