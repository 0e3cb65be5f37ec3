/*
 * Single callback asking a listener to refresh its view.
 */
package com.evrovan.game.sdk.listener;

public interface RefreshListener {

    void onRefreshView();
}
