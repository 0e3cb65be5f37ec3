/*
 * Stand-in for the Weibo SDK's Utility. Only the member this project calls.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
