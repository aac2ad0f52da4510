/*
 * Loads the native core library at class initialisation and exposes its single check.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;

public class Core {

    static {
        System.loadLibrary("core");
    }

    public static native boolean signed(Context context);

}
