/*
 * A single shared loader that the banner library calls for each image; it hands the path to Glide.
 */
package com.norvador.ksx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner images with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    private static final GlideImageLoader instance = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return instance;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide is bound to the given context.
        Glide.with(context).load(path).into(imageView);
    }
}
