package com.norvador.ksx.utils;

import android.content.Context;
import android.os.Environment;

import com.norvador.ksx.modules.KsxApplication;

import java.io.File;

/**
 * New files for a camera picture and for a cropped avatar, in the app's external Pictures
 * directory (shared with the camera and the cropper through the FileProvider).
 */
public class ImageFileHelper {

    public File createCaptureFile() {
        return newFile("capture_");
    }

    public File createCropFile() {
        return newFile("crop_");
    }

    private File newFile(String prefix) {
        Context context = KsxApplication.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
