/*
 * Holds the sgid returned for a third-party login.
 */
package com.evrovan.game.user.bean;

public class ThirdSgidBean {

    public String sgid;
}
