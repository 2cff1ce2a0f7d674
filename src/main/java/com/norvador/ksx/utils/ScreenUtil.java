package com.norvador.ksx.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions.
 */
public class ScreenUtil {
    /** Width in pixels of the design the dialogs were drawn at. */
    private static final float DESIGN_WIDTH = 1080f;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width against the 1080 px design width. */
    public static float getScaleRatio(Context context) {
        return getScreenWidth(context) / DESIGN_WIDTH;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of a player screen's video area: 16:9 of the width in portrait, the whole screen
     * height in landscape.
     */
    public static int getVideoHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.widthPixels > metrics.heightPixels) {
            return metrics.heightPixels;
        }
        return metrics.widthPixels * 9 / 16;
    }
}
