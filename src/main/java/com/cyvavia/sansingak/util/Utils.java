/*
 * Static, stateless helpers: the installed package's version, the device id, density conversion,
 * EXIF reading, rotating bitmaps and saving them as JPEG files in the app-specific external
 * folder. They also parse dates, find radio buttons in a RadioGroup by checked state, text or tag,
 * request runtime permissions and zero-pad numbers. Many failures become a fallback value (0,
 * empty string, -1 or null) instead of an exception, so callers must check for those values. The
 * radio helpers work with child positions, not view ids, and cast each child they touch to
 * RadioButton.
 */
package com.cyvavia.sansingak.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {

    /**
     * Reads this app's own version code, or 0 if the package lookup fails.
     */
    public static int versionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String versionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getTrimmedString(String str) {
        if(str == null || str.equals("")) return "";
        else return str.trim();
    }

    /**
     * Never returns null: a missing ANDROID_ID becomes an empty string.
     */
    public static String androidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static void moveMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("%s%s", "market://details?id=", packageName)));
        context.startActivity(intent);
    }

    /**
     * Converts with the current display density; for example, 16 dip at density 2.0 gives 32.0
     * pixels.
     */
    public static float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the clockwise rotation stored in the EXIF orientation tag as 90, 180 or 270. It
     * returns 0 for a null path, an unreadable file, a missing tag or any other orientation value,
     * such as a mirrored one.
     */
    public static int getPhotoOrientationDegree(String filepath) {
        ExifInterface exif;
        int degree = 0;

        if(filepath == null) return degree;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            exif = null;
            System.out.println("Error: " + e.getMessage());
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    /**
     * Returns the EXIF image width tag. The result is 0 for a null path or unreadable file but -1
     * when the file is read and the tag is absent, so both values mean "unknown".
     */
    public static int getPhotoWidth(String filepath) {
        ExifInterface exif;
        int width = 0;

        if(filepath == null) return width;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            exif = null;
        }

        if (exif != null) {
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
        }
        return  width;
    }

    /**
     * Returns a new, filtered bitmap rotated by the given degrees and leaves the source unchanged;
     * for example, 90 degrees turns a 400x300 bitmap into 300x400.
     */
    public static final Bitmap degree(Bitmap bitmap, int degree) {
        Matrix mat = new Matrix();
        mat.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }




    /**
     * Returns null when saving fails, because calling getAbsolutePath on the null file from
     * saveBitmapToFile throws and is caught here.
     */
    public static String saveBitmapToFileName(Context context, Bitmap bitmap) {
        try {
            return saveBitmapToFile(context, bitmap).getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a new, randomly named file, and returns null on
     * a file or I/O error.
     */
    public static File saveBitmapToFile(Context context,  Bitmap bitmap) {
        File pictureFile = null;
        try {
            pictureFile = getOutputMediaFile(context);
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return pictureFile;
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.getMessage());
        }

        catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }
        return null;
    }

    /**
     * Only builds the File and writes nothing. The name is a random UUID without hyphens plus
     * ".jpg", so repeated calls give different files.
     */
    public static File getOutputMediaFile(Context context) {
        String picName = UUID.randomUUID().toString()
                .replaceAll("-", "") + ".jpg";

        File folder = context.getExternalFilesDir(null);
        if(!folder.isDirectory()) {
            folder.mkdirs();
        }

        return new File(folder, picName);
    }

    /**
     * Expects year-month-day, a space, then hour:minute:second with 24-hour hours.
     */
    public static Date parseDate(String dataString) {
        return parseDate(dataString, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parses with a new SimpleDateFormat in the default locale and time zone; returns null when
     * the text does not match the pattern.
     */
    public static Date parseDate(String dateString, String simpleDataFormat) {
        SimpleDateFormat transFormat = new SimpleDateFormat(simpleDataFormat);
        try {
            return transFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Null-safe size: returns 0 for a null or empty list.
     */
    public static int getItemCount(List items) {
        if(items == null || items.isEmpty()) return 0;
        return items.size();
    }


    /**
     * Returns the text of the checked button, or an empty string when none is checked.
     */
    public static String getRadioGroupSelectedButtonString(RadioGroup radioGroup) {
        int idx = Utils.getRadioGroupSelectedIdx(radioGroup);
        if(idx == -1) return "";

        RadioButton  radioButton = (RadioButton) radioGroup.getChildAt(idx);
        return radioButton.getText().toString();
    }

    /**
     * Returns the text of the button at the given child position, whether or not it is checked.
     */
    public static String getRadioGroupSelectedButtonString(RadioGroup radioGroup, int idx) {
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(idx);
        return radioButton.getText().toString();
    }

    /**
     * Converts the checked button's view id into its child position, or returns -1 when nothing is
     * checked.
     */
    public static int getRadioGroupSelectedIdx(RadioGroup radioGroup) {
        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        if(radioButtonID == -1) return -1;

        View radioButtonView = radioGroup.findViewById(radioButtonID);
        return radioGroup.indexOfChild(radioButtonView);
    }

    /**
     * Matches after removing newlines and trimming both texts, so a button labelled "Male\n "
     * matches "Male". The first match wins; the result is -1 for empty text or no match.
     */
    public static int getRadioButtonIdxByText(RadioGroup radioGroup, String text) {

        if(TextUtils.isEmpty(text)) return -1;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            String radioStr = radioButton.getText().toString().replace("\n", "").trim();
            if (radioStr.equals(text.replace("\n", "").trim())) {
                return radioGroup.indexOfChild(radioButton);
            }
        }

        return -1;
    }


    /**
     * getChildAt returns null for index -1, so this returns null when no text matches.
     */
    public static RadioButton getRadioButtonByText(RadioGroup radioGroup, String text) {
        return (RadioButton) radioGroup.getChildAt(getRadioButtonIdxByText(radioGroup, text));
    }

    /**
     * Returns null when no tag matches, since getChildAt gets index -1.
     */
    public static RadioButton getRadioButtonByTag(RadioGroup radioGroup, String tag) {
        return (RadioButton) radioGroup.getChildAt(getRadioButtonIdxByTag(radioGroup, tag));
    }

    /**
     * Compares each child's tag, in string form, with the given tag. The first match wins; the
     * result is -1 for an empty tag or no match. Each child checked needs a tag set, because
     * toString is called on it.
     */
    public static int getRadioButtonIdxByTag(RadioGroup radioGroup, String tag) {

        if(TextUtils.isEmpty(tag)) return -1;

        for(int i = 0 ; i < radioGroup.getChildCount() ; i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if(radioButton.getTag().toString().equals(tag)) {
                return radioGroup.indexOfChild(radioButton);
            }
        }
        return -1;
    }

    /**
     * On Android 6.0 and later, requests all five permissions at once without checking which are
     * already granted; the result arrives in the activity under request code 123. On older
     * versions the install-time grants apply and nothing is requested.
     */
    public static void checkPermission(Activity activity) {
        final int REQ_ALL_PERMS = 123;

        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ActivityCompat.requestPermissions(activity, perms, REQ_ALL_PERMS);
        }
    }

    /**
     * Returns null when idx is outside the child range.
     */
    public static RadioButton getRadioButtonByIdx(RadioGroup radioGroup, int idx) {
        return (RadioButton) radioGroup.getChildAt(idx);
    }

    /**
     * Pads the decimal form; for example, (7, 3) gives "007".
     */
    public static String fill(long str, int length) {
        return fill(String.valueOf(str), length);
    }

    /**
     * Left-pads with zeros up to length characters; for example, ("42", 5) gives "00042". A string
     * that is already that long or longer is returned unchanged.
     */
    public static String fill(String str, int length) {
        int size = length - str.length();
        if(size > 0) {
            while(size-->0) {
                str = "0"+str;
            }
        }
        return str;
    }

    /**
     * Only enables or disables the field; the context is not used.
     */
    public static void toggleEditable(Context context, EditText editText, boolean editable) {
        editText.setEnabled(editable);
    }
}
