/*
 * Argument guard that throws NullPointerException naming the parameter when a value is null.
 */
package com.evrovan.game.common.utils;

public class Validate {

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
