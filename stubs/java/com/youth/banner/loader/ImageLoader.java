// Stand-in for youth Banner's loader.ImageLoader (com.youth.banner 1.4.x, not served by any registry): makes the
// ImageView of one banner page and loads an image (a URL, a resource...) into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
