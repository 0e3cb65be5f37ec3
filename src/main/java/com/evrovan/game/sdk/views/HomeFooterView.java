package com.evrovan.game.sdk.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evrovan.game.common.utils.ResUtils;

/**
 * Last row of the home page, after the ranked games (HomePageAdapter).
 */
public class HomeFooterView extends RelativeLayout {

    public HomeFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "sogou_game_sdk_home_footer"), this);
    }
}
