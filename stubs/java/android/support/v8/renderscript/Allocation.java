// Stand-in for the support RenderScript Allocation (android.support.v8.renderscript, shipped with the build tools
// and not served by any registry): the ARGB pixels of a bitmap.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation allocation = new Allocation(b.getWidth(), b.getHeight());
        b.getPixels(allocation.pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Nothing is held outside the Java heap here, so there is nothing to free. */
    public void destroy() {
    }
}
