/*
 * Carries the password and email returned by one-click registration.
 */
package com.evrovan.game.user.bean;

public class OneClickLoginRegisterBean {
    public String password;
    public String email;
}
