/*
 * Launches the system camera, image picker or video picker for a fragment or activity, first
 * checking storage read and write permissions on Android 6.0 and later. Every entry point runs the
 * same check: if either permission is missing, it requests both under the caller's permission
 * request code and returns without launching anything. The caller must call again once the
 * permission result arrives. When the check passes, the intent is started for a result under the
 * caller's request code, and the result returns to that fragment's or activity's result callback.
 * Only the activity camera entry point chooses where the photo is written and reports that path.
 */
package com.cyvavia.sansingak.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.UUID;

public class TakePicture {

    /**
     * Receives the absolute path the camera will write to, before the camera starts, so the caller
     * can keep it and read the photo when the result comes back.
     */
    public interface OnOutputFileListener {
        void makeFile(String path);
    }

    /**
     * Starts the camera with no output location, so no file is chosen here and the fragment only
     * gets what the camera puts in the result intent.
     */
    public static void takeCamera(Fragment fragment, int requestCode, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(fragment.getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested even if only one is missing, and the permission
                // result goes to the fragment rather than its activity.
                fragment.requestPermissions(
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks a new file name in the app-specific external files folder, a random UUID with its
     * hyphens removed plus ".jpg", and hands the camera a content URI for it. The listener, when
     * not null, is told the path before the camera starts. Only a File object is built here; the
     * camera app writes the actual file.
     */
    public static void takeCamera(Activity activity, int requestCode, int permissionRequestCode, OnOutputFileListener makeFileListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }
        File folder = activity.getExternalFilesDir(null);
        // Creates the folder when it is not yet a directory; the result of mkdirs is not checked.
        if(!folder.isDirectory()) {
            folder.mkdirs();
        }
        String path = folder +"/" + UUID.randomUUID().toString()
                .replaceAll("-", "") + ".jpg";
        File file = new File(path);
        // A content URI rather than a file path lets the camera app write into this app's folder.
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app.
        Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        if(makeFileListener != null) {
            makeFileListener.makeFile(path);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the image picker; the picked image arrives as the data URI of the result intent.
     */
    public static void takeGallery(Fragment fragment, int requestCode, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(fragment.getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow as the fragment version, but the permission and pick results are delivered to the
     * activity.
     */
    public static void takeGallery(Activity activity, int requestCode, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Starts video recording with no output location, so the recording app decides where the video
     * is stored.
     */
    public static void takeVideo(Fragment fragment, int requestCode, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(fragment.getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as the fragment image picker, except the picker is filtered to videos.
     */
    public static void takeVideoGallery(Fragment fragment, int requestCode, int permissionRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(fragment.getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(
                        new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Video.Media.CONTENT_TYPE);
        fragment.startActivityForResult(intent, requestCode);
    }
}
