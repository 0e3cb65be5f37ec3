/*
 * Contract for a floating menu that can be shown, hidden, released and queried for visibility.
 */
package com.evrovan.game.sdk.core;

public interface FloatMenu {

    void show();

    void hide();

    void release();

    boolean isShowing();
}
