/*
 * Opens the user center's home page for a new player and checks the rows the server fills: name,
 * unread mark, banner, activities, recommended and ranked games. It then follows the banner and
 * the welfare tab to their web pages, and the personal tab to PersonalCenterFragment, pressing
 * back in between.
 */
package com.evrovan.game.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.sdk.FloatMenuGame;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/** The home page of the user center, filled from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomePageJobsTest {

    @Test
    public void homeShowsTheServersBannerActivitiesAndGamesAndItsTabsOpenTheirPages() {
        FloatMenuGame g = FloatMenuGame.start();
        SogouFloatActivity center = g.openUserCenter();
        final RecyclerView list = (RecyclerView) FloatMenuGame.find(center.getWindow().getDecorView(), "home_recyclerView");
        // Rows get view holders only once they are laid out. The tall screen qualifier lets all
        // ten rows lay out, so row 8 can be read. The await waits until every part from the server
        // has arrived.
        assertTrue("banner, activities, recommended and ranked games arrived", StandIn.await(() ->
                list.getAdapter().getItemCount() == 10 && row(list, 2) != null
                        && FloatMenuGame.find(row(list, 2), "home_banner_ratio").getVisibility() == View.VISIBLE
                        && ((ViewGroup) FloatMenuGame.find(row(list, 3), "activities_linearLayout")).getChildCount() == 2
                        && ((RecyclerView) FloatMenuGame.find(row(list, 4), "recommend_recyclerView")).getAdapter().getItemCount() == 3
                        && row(list, 8) != null));
        assertEquals(g.name, text(row(list, 0), "sogou_game_sdk_user_info_text"));
        assertEquals("unread messages", View.VISIBLE,
                FloatMenuGame.find(row(list, 1), "user_center_imageView_red_point_portrait").getVisibility());
        assertEquals("开服活动", text(row(list, 3), "activities_item_name"));
        HashSet<String> ranked = new HashSet<>();
        // Rows 6 to 8 hold the ranked games. Comparing sets makes the check ignore their order.
        for (int i = 6; i <= 8; i++) {
            ranked.add(text(row(list, i), "rise_item_game_name"));
        }
        assertEquals(new HashSet<>(Arrays.asList("星际远征", "方块消除", "王者赛车")), ranked);

        FloatMenuGame.find(row(list, 2), "home_banner_imageView").performClick();
        // The banner page comes from the server, so only the StandIn base URL prefix is checked.
        assertTrue(FloatMenuGame.loadedUrl(center, "新游上线").startsWith(StandIn.start() + "/"));
        // Back closes the web page on top so that the home list can be clicked again.
        center.onBackPressed();
        FloatMenuGame.idle();
        FloatMenuGame.find(row(list, 1), "welfare_hall_tab_portrait").performClick();
        // The home welfare tab uses GameUtils.getUrl index 0 with the zhuye tag, unlike the float
        // menu's tag.
        assertEquals(GameUtils.getUrl(0, "zhuye"), FloatMenuGame.loadedUrl(center, "福利大厅"));
        center.onBackPressed();
        FloatMenuGame.idle();
        FloatMenuGame.find(row(list, 1), "user_center_tab_portrait").performClick();
        FloatMenuGame.idle();
        assertTrue(FloatMenuGame.top(center) instanceof PersonalCenterFragment);
    }

    /**
     * Returns null for a row that is not laid out, which lets the await above poll rows before
     * they exist.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View root, String id) {
        return ((TextView) FloatMenuGame.find(root, id)).getText().toString();
    }
}
