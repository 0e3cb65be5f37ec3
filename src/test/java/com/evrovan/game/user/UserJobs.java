package com.evrovan.game.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evrovan.game.sdk.CommonJobs;
import com.evrovan.game.sdk.R;
import com.evrovan.standin.StandIn;

/**
 * Test support for the user jobs: the common jobs' game, with the real-name prompt's "later" link
 * shown (the stand-in's new accounts have no real name).
 */
final class UserJobs extends CommonJobs {

    private UserJobs() {
    }

    /** A game activity with the SDK configured and initialised as on a fresh install. */
    public static Activity freshGame() {
        StandIn.start();
        StandIn.setConfig("authOpenShow", true);
        return CommonJobs.freshGame();
    }

    /** The real-name prompt the SDK shows after a login of an account without it: "later". */
    public static void skipRealName() {
        android.support.v4.app.FragmentActivity realName = launched(com.evrovan.game.user.ui.realname.RealNameActivity.class);
        View view = awaitFragment(realName, com.evrovan.game.user.ui.realname.NeedAuthedFragment.class).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.sogou_game_sdk_tv_skip).getVisibility());
        tap(view, R.id.sogou_game_sdk_tv_skip);
    }
}
