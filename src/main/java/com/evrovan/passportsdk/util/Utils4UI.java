/*
 * Converts dp to pixels, rounding to the nearest pixel: 10dp at density 1.5 gives 15.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;

public class Utils4UI {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
