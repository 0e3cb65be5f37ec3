/*
 * Holds a number string num along with a currentTime value as a long.
 */
package com.evrovan.game.common.bean;

public class SMSReceiverNumberBean {
    public long currentTime;
    public String num;
}
