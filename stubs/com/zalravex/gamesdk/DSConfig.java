/*
 * STAND-IN for the second SDK's settings (see TTSDK), filled by the game SDK before dsinit.
 */
package com.zalravex.gamesdk;

public class DSConfig {
    public String gameName;
    public String appKey;
    public boolean devMode;
    public String gid;
}
