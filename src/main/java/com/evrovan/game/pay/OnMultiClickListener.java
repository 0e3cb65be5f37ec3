package com.evrovan.game.pay;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a tap coming within MIN_CLICK_DELAY_TIME of the last one it passed
 * on, so a pay button can't start two orders.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
