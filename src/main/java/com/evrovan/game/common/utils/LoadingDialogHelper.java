package com.evrovan.game.common.utils;

import android.support.v4.app.FragmentManager;

import com.evrovan.game.common.ui.LoadingDialog;

/**
 * Shows one LoadingDialog at a time: a second show while it is up changes its text.
 */
public class LoadingDialogHelper {

    private static LoadingDialog sLoadingDialog;

    public static void show(FragmentManager manager, String text, String subText) {
        if (sLoadingDialog != null && sLoadingDialog.isAdded()) {
            sLoadingDialog.changeLoadingText(text, subText);
            return;
        }
        sLoadingDialog = LoadingDialog.newInstance(text, subText);
        sLoadingDialog.show(manager);
    }

    public static void dismiss() {
        if (sLoadingDialog != null) {
            sLoadingDialog.dismissAllowingStateLoss();
            sLoadingDialog = null;
        }
    }
}
