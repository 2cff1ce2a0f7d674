package com.norvador.ksx.utils;

/**
 * Stands for the app's native library, which hides the names of some request keys and the key
 * that signs requests. It reveals nothing of them: every index gives an opaque name of its own.
 * The backend stand-in reads those request keys through this class too.
 */
public class NativeUtil {

    /** The request key hidden under this index. */
    public static String getValue(int index) {
        return "k" + index;
    }

    /** The secret hidden under this index (-1: the request signing key). */
    public static String a(int index) {
        return "s" + index;
    }
}
