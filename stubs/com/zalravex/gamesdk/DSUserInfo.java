/*
 * STAND-IN for the second SDK's signed-in user (see TTSDK).
 */
package com.zalravex.gamesdk;

public class DSUserInfo {
    public String user_id;
    public String username;
}
