// Stand-in for the support RenderScript ScriptIntrinsicBlur (android.support.v8.renderscript, shipped with the build
// tools and not served by any registry): blurs the input pixels into the output with a box blur of the radius set,
// run horizontally then vertically on each ARGB channel.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** 0 < radius <= 25, as the platform's blur takes. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        this.input = ain;
    }

    public void forEach(Allocation aout) {
        int w = input.width;
        int h = input.height;
        int r = Math.max(1, Math.round(radius));
        int[] tmp = new int[w * h];
        blurLine(input.pixels, tmp, w, h, r, 1, w);
        blurLine(tmp, aout.pixels, h, w, r, w, 1);
    }

    /** Averages each pixel with r neighbours each side along lines of length n (step), lines count apart (stride). */
    private static void blurLine(int[] src, int[] dst, int n, int count, int r, int step, int stride) {
        for (int line = 0; line < count; line++) {
            int base = line * stride;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, taken = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int p = src[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    taken++;
                }
                dst[base + i * step] = (a / taken) << 24 | (red / taken) << 16 | (g / taken) << 8 | (b / taken);
            }
        }
    }

    /** Nothing is held outside the Java heap here, so there is nothing to free. */
    public void destroy() {
    }
}
