/*
 * Single-method callback whose onCompleted takes no arguments and returns nothing.
 */
package com.evrovan.game.common.callback;

/**
 * CP透传sdk退出回调的Listener
 */

public interface OnExitCallback {
	public void onCompleted();
}
