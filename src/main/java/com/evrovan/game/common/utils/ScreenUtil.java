/*
 * Resizes an activity's window to fractions of the display size by rewriting the width and height
 * in the window's layout params.
 */
package com.evrovan.game.common.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Sizes the activity's window to the given fractions of the display.
     */
    public static void setSize(Activity activity, float widthScale, float heightScale) {
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        Window window = activity.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The cast truncates, so a 1080 px wide display at 0.8 gives 864.
        p.width = (int) (outSize.x * widthScale);
        p.height = (int) (outSize.y * heightScale);
        window.setAttributes(p);
    }
}
