// Stand-in for the support RenderScript Element (android.support.v8.renderscript, shipped with the build tools and
// not served by any registry): only the 4 x 8-bit pixel element exists.
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
