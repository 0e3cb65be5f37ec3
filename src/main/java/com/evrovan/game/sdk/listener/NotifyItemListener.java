/*
 * Callback telling a listener that one list position changed.
 */
package com.evrovan.game.sdk.listener;

public interface NotifyItemListener {

    void notifyItemChanged(int position);
}
