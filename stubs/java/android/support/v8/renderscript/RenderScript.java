// Stand-in for the support RenderScript context (android.support.v8.renderscript, shipped with the build tools and
// not served by any registry); the stand-in scripts run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing is held outside the Java heap here, so there is nothing to free. */
    public void destroy() {
    }
}
