// Stand-in for the ypyproductions logger: debug lines go to android.util.Log.
package com.ypyproductions.utils;

import android.util.Log;

public class DBLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
