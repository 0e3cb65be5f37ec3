/*
 * Builds the OtherSdk that OtherSdkProxy selects for a source channel.
 */
package com.evrovan.game.othersdk;

/**
 * 三方SDK工厂
 */

public interface OtherSdkFactory {
    OtherSdk createOtherSdk();
}
