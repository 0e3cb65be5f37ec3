/*
 * Unchecked exception that carries only a message; CONTEXT_SHOULD_BE_ACTIVITY is a ready message
 * for Activity-only checks.
 */
package com.evrovan.game.common.exception;

public class InvalidParameterException extends RuntimeException {


    public InvalidParameterException(String detailMessage) {
        super(detailMessage);
    }

    public static final String CONTEXT_SHOULD_BE_ACTIVITY = "Context must be activity";

}
