package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The home page's banner, a Banner declared by the layouts under the app's own name.
 */
public class SuperBanner extends Banner {

    public SuperBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
