/*
 * Holds the data for a home screen: one ad plus lists of recent activities, recommended games and
 * ranked games. The constructor starts each list empty. The list setters clear and refill those
 * same list objects instead of replacing them, so references handed out earlier see the new
 * contents.
 */
package com.evrovan.game.sdk.bean;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {

    public AdBean mBannerBean; //广告
    public List<RecentBean> mRecentList;  //最新活动
    public List<GameBean> mNewGameList; //游戏推荐
    public List<GameBean> mRankGameList; //游戏排行


    public HomeBean() {
        mBannerBean = new AdBean();
        mRecentList = new ArrayList<>();
        mNewGameList = new ArrayList<>();
        mRankGameList = new ArrayList<>();
    }

    public void setBannerBean(AdBean bean) {
        // Unlike the list setters, this replaces the reference, so a null argument is stored as
        // given.
        mBannerBean = bean;
    }

    public void setRecentBean(List<RecentBean> list) {
        if (mRecentList != null) {
            mRecentList.clear();
            mRecentList.addAll(list);
        }

    }

    public void setNewGame(List<GameBean> list) {
        if (mNewGameList != null) {
            mNewGameList.clear();
            mNewGameList.addAll(list);
        }
    }

    public void setRankGame(List<GameBean> list) {
        if (mRankGameList != null) {
            mRankGameList.clear();
            mRankGameList.addAll(list);
        }
    }


}
