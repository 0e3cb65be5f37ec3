package com.evrovan.game.sdk.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evrovan.game.common.utils.ResUtils;

/**
 * Section title of the home page above the ranked game rows (HomePageAdapter row 5).
 */
public class HomeItemTitleView extends RelativeLayout {

    public HomeItemTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "sogou_game_sdk_home_item_title"), this);
    }
}
