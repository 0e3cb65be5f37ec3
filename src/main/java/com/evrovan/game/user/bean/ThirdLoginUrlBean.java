/*
 * Holds the link used to open a third-party login.
 */
package com.evrovan.game.user.bean;

public class ThirdLoginUrlBean {
    public String loginUrl;
}
