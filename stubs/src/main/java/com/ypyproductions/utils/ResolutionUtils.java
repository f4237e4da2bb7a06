// Stand-in for the ypyproductions screen-size helper: dp to pixels.
package com.ypyproductions.utils;

import android.content.Context;

public class ResolutionUtils {

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
