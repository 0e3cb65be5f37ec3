/*
 * Serializable user survey data: auth and mobile status, birthday, portrait and three counters.
 */
package com.evrovan.game.user.bean;

import java.io.Serializable;

public class SurveyBean implements Serializable {
    public boolean authed;
    public String secMobile;
    public String birthday;
    public String portrait;
    public int scoinCount;
    public int quanCount;
    public int msgCount;
}
