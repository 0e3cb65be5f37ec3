/*
 * Base AlertDialog that gives its window a transparent background and offers helpers that size the
 * window as fractions of the display. Each helper reads the display size, writes width, height or
 * both into the window's current layout attributes and reapplies them, so a later call overwrites
 * only the dimensions it sets. setSize, setWidth and setHeight reach the display through the
 * context cast to Activity. setSquareSize and setSameSize use the window system service instead,
 * so they accept any context.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;

/**
 *
 * Description: dialog 基类
 */
public class BaseAlertDialog extends AlertDialog {
    private final String TAG = getClass().getSimpleName();
    public Context mContext;

    public BaseAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The background drawable is looked up by resource name through ResUtils rather than
        // through a compiled resource id.
        getWindow().setBackgroundDrawableResource(ResUtils.getDrawableId(getContext(), "sogou_game_sdk_drawable_transparent"));
    }


    /**
     * mContext must be an Activity, or the cast throws ClassCastException. For example, a
     * 1080x1920 display with 0.8 and 0.5 gives an 864x960 window, with fractions truncated by the
     * int cast.
     */
    public void setSize(float percentX, float percentY) {
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * percentY); // 高度设置为屏幕高度的percentY
        p.width = (int) (outSize.x * percentX); // 宽度设置为屏幕宽度的percentX
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    /**
     * 设置相对于屏幕的百分比
     *
     * @param percentX
     */
    public void setWidth(float percentX) {
        // Same Activity-cast requirement as setSize; only the width changes, so a height set
        // earlier stays in place.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.width = (int) (outSize.x * percentX); // 宽度设置为屏幕宽度的percentX
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    /**
     * 设置相对于屏幕的百分比
     *
     * @param percentY
     */
    public void setHeight(float percentY) {
        // Only the height changes; for example, a 1920-pixel-tall display with 0.25 gives 480.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);
        p.height = (int) (outSize.y * percentY); // 高度设置为屏幕高度的percentY
        dialogWindow.setAttributes(p);
        Logger.d(TAG, "screen size : " + outSize.x + "*" + outSize.y);
    }

    /**
     * The side length comes from one axis, chosen by the caller's flag: display height times
     * percent in landscape, display width times percent otherwise. For example, landscape
     * 1920x1080 with 0.8 gives 864x864.
     */
    public void setSquareSize(float percent, boolean isLandscape) {
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);

        if (isLandscape) {
            p.height =  (int) (outSize.y * percent);
            p.width = p.height;
        } else {
            p.width =  (int) (outSize.x * percent);
            p.height = p.width;
        }
        dialogWindow.setAttributes(p);
    }

    /**
     * In landscape the width scales the display's y size and the height scales its x size, the
     * reverse of portrait. For example, a 1920x1080 display with 0.5, 0.4 and isLandscape true
     * gives width 540 and height 768.
     */
    public void setSameSize(float percentX, float percentY, boolean isLandscape){
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point outSize = new Point();
        d.getSize(outSize);

        if (isLandscape) {
            p.width =  (int) (outSize.y * percentX);
            p.height =  (int) (outSize.x * percentY);
        } else {
            p.width =  (int) (outSize.x * percentX);
            p.height =  (int) (outSize.y * percentY);
        }
        dialogWindow.setAttributes(p);
    }


    /**
     * 是否横屏
     * @return
     */
    public boolean isLandScape() {
        // Any orientation other than landscape, including undefined, yields false.
        boolean isLandScape = false;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandScape = false;
        }

        return isLandScape;
    }
}
