package com.evrovan.game.sdk.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the home page's nested list of recommended games; HomeRecommendView sets it
 * horizontal. It measures its wrap_content height from its children like LinearLayoutManager.
 */
public class SogouGameLinearLayoutManager extends LinearLayoutManager {

    public SogouGameLinearLayoutManager(Context context) {
        super(context);
    }
}
