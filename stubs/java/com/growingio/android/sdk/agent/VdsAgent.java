// Stand-in for the GrowingIO analytics SDK (not served by any registry): click hooks that record nothing.
package com.growingio.android.sdk.agent;

public class VdsAgent {
    public static void onClick(Object listener, Object view) {
    }

    public static void onClick(Object listener, Object dialog, int which) {
    }
}
