package com.zalravex.gamesdk;

/**
 * STAND-IN for the second SDK's signed-in user (see TTSDK).
 */
public class DSUserInfo {
    public String user_id;
    public String username;
}
