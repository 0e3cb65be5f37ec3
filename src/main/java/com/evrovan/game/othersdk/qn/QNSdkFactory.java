/*
 * Factory used by OtherSdkProxy for QN-prefixed source IDs; each call builds a new QNSdk.
 */
package com.evrovan.game.othersdk.qn;

import com.evrovan.game.othersdk.OtherSdk;
import com.evrovan.game.othersdk.OtherSdkFactory;

/**
 * 三方SDK工厂
 */

public class QNSdkFactory implements OtherSdkFactory{
    @Override
    public OtherSdk createOtherSdk() {
        return new QNSdk();
    }
}
