package com.norvador.ksx.modules.homePage.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Puts a bitmap into the phone's picture gallery.
 */
public class ImageSaver {

    /**
     * Returns false when there is no bitmap or the gallery refuses it.
     */
    public static boolean saveBitmap(Bitmap bitmap, String title, Context context) {
        if (bitmap == null) {
            return false;
        }
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null) != null;
    }
}
