/*
 * Shows the home page as one RecyclerView list. Positions 0 to 5 are fixed rows: user info, other
 * info (given the switch-user listener), banner, recent activities, new-game recommendations and a
 * title row. One row follows for each game in mHomeBean.mRankGameList, and a footer ends the list.
 * getItemViewType maps a position to a row type, onCreateViewHolder builds the matching custom
 * view, and the two onBindViewHolder overloads feed each view its part of HomeBean. Download
 * changes reach the recommendation row through notifyDownloadStatusChanged, which uses the
 * recommend view kept when that row was created.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.sdk.bean.HomeBean;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.views.HomeActivitiesView;
import com.evrovan.game.sdk.views.HomeBannerView;
import com.evrovan.game.sdk.views.HomeFooterView;
import com.evrovan.game.sdk.views.HomeItemTitleView;
import com.evrovan.game.sdk.views.HomeOtherInfoView;
import com.evrovan.game.sdk.views.HomeRecommendView;
import com.evrovan.game.sdk.views.HomeRiseView;
import com.evrovan.game.sdk.views.HomeUserInfoView;

import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; for the first six rows the code equals the row's position, so
     * getItemViewType can return them directly for positions 0 to 5.
     */
    private static final int HOME_HOME_INFO = 0;
    private static final int HOME_OTHER_INFO = 1;
    private static final int HOME_BANNER = 2;
    private static final int HOME_NEW_ACTIVTY = 3;
    private static final int HOME_GAME_RECOMMEND = 4;
    private static final int HOME_RISE_NAME = 5;
    private static final int HOME_RISE = 6;
    private static final int HOME_FOOT_INFO = 7;

    /**
     * Count of rows that do not depend on the ranking list: the six rows at positions 0 to 5 plus
     * the footer.
     */
    private static final int ITEM_COUNT = 7;


    private Context mContext;

    private HomeBean mHomeBean;
    private SwitchUserListener mSwitchUserListener;
    /**
     * Last HomeRecommendView built by onCreateViewHolder; it stays null until the recommend row
     * has been created, and notifyDownloadStatusChanged checks for that.
     */
    private HomeRecommendView homeRecommendView;

    public HomePageAdapter(Context context, HomeBean homeBean, SwitchUserListener switchUserListener) {
        mContext = context;
        mHomeBean = homeBean;
        mSwitchUserListener = switchUserListener;
    }

    /**
     * Holds the one custom view of its row type; only the field matching the constructor's type is
     * set, and the rest stay null, so binders must read the field that matches the position's
     * type.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        private HomeUserInfoView homeUserInfoView;

        private HomeOtherInfoView homeOtherInfoView;
        private HomeBannerView homeBannerView;
        private HomeActivitiesView homeActivitiesView;
        private HomeRecommendView homeRecommendView;
        private HomeItemTitleView homeItemTitleView;
        private HomeRiseView homeRiseView;
        private HomeFooterView homeFooterView;


        /**
         * The cast matches the view that onCreateViewHolder built for the same type; a type with
         * no case sets no field.
         */
        public HomeViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case HOME_HOME_INFO:
                    homeUserInfoView = (HomeUserInfoView) itemView;
                    break;
                case HOME_OTHER_INFO:
                    homeOtherInfoView = (HomeOtherInfoView) itemView;
                    break;
                case HOME_BANNER:
                    homeBannerView = (HomeBannerView) itemView;
                    break;
                case HOME_NEW_ACTIVTY:
                    homeActivitiesView = (HomeActivitiesView) itemView;
                    break;
                case HOME_GAME_RECOMMEND:
                    homeRecommendView = (HomeRecommendView) itemView;
                    break;
                case HOME_RISE_NAME:
                    homeItemTitleView = (HomeItemTitleView) itemView;
                    break;
                case HOME_RISE:
                    homeRiseView = (HomeRiseView) itemView;
                    break;
                case HOME_FOOT_INFO:
                    homeFooterView = (HomeFooterView) itemView;
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ranking rows fill positions 6 to 5+n and the footer sits at 6+n, where n is
        // mRankGameList.size(); with n = 3, positions 6, 7 and 8 are HOME_RISE, 9 is
        // HOME_FOOT_INFO, and any other position yields -1.
        return position == 0 ? HOME_HOME_INFO : position == 1 ? HOME_OTHER_INFO : position == 2 ? HOME_BANNER :
                position == 3 ? HOME_NEW_ACTIVTY : position == 4 ? HOME_GAME_RECOMMEND : position == 5 ? HOME_RISE_NAME :
                        position > 5 && position <= 5 + mHomeBean.mRankGameList.size() ? HOME_RISE :
                                position == 6 + mHomeBean.mRankGameList.size() ? HOME_FOOT_INFO : -1;
    }

    /**
     * With n ranking games this returns 7 + n, so the last index, 6 + n, is the footer position
     * that getItemViewType expects.
     */
    @Override
    public int getItemCount() {
        /**
         * 7 个固定项 + 榜单游戏个数
         */
        return ITEM_COUNT + mHomeBean.mRankGameList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that matches no case, such as the -1 from getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HOME_HOME_INFO:
                viewHolder = new HomeViewHolder(new HomeUserInfoView(mContext), HOME_HOME_INFO);
                break;
            case HOME_OTHER_INFO:
                viewHolder = new HomeViewHolder(new HomeOtherInfoView(mContext,mSwitchUserListener), HOME_OTHER_INFO);
                break;
            case HOME_BANNER:
                viewHolder = new HomeViewHolder(new HomeBannerView(mContext), HOME_BANNER);
                break;
            case HOME_NEW_ACTIVTY:
                viewHolder = new HomeViewHolder(new HomeActivitiesView(mContext), HOME_NEW_ACTIVTY);
                break;
            case HOME_GAME_RECOMMEND:
                // Kept in a field as well as the holder so that download updates can reach this
                // row without going through binding.
                homeRecommendView = new HomeRecommendView(mContext);
                viewHolder = new HomeViewHolder(homeRecommendView, HOME_GAME_RECOMMEND);
                break;
            case HOME_RISE_NAME:
                viewHolder = new HomeViewHolder(new HomeItemTitleView(mContext), HOME_RISE_NAME);
                break;
            case HOME_RISE:
                viewHolder = new HomeViewHolder(new HomeRiseView(mContext), HOME_RISE);
                break;
            case HOME_FOOT_INFO:
                viewHolder = new HomeViewHolder(new HomeFooterView(mContext), HOME_FOOT_INFO);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; any payload means a partial refresh, in which
        // only ranking rows are rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case HOME_HOME_INFO:
                    break;
                case HOME_OTHER_INFO:
                    break;
                case HOME_BANNER:
                    break;
                case HOME_NEW_ACTIVTY:

                    break;
                case HOME_GAME_RECOMMEND:

                    break;
                case HOME_RISE_NAME:
                    break;
                case HOME_RISE:
                    // The bounds repeat those of getItemViewType, so index position - 6 maps
                    // position 6 to the first ranking game.
                    if (position > 5 && position <= 5 + mHomeBean.mRankGameList.size()) {
                        GameBean gameBean = mHomeBean.mRankGameList.get(position - 6);
                        // Partial refresh passes false as setData's second argument, where a full
                        // bind passes true.
                        if (gameBean != null) {
                            ((HomeViewHolder) holder).homeRiseView.setData(gameBean, false);
                        }
                    }
                    break;
                case HOME_FOOT_INFO:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case calls the view that the holder built for that type; the title row and the
        // footer take no data here.
        switch (getItemViewType(position)) {
            case HOME_HOME_INFO:
                ((HomeViewHolder) holder).homeUserInfoView.setData();
                break;
            case HOME_OTHER_INFO:
                ((HomeViewHolder) holder).homeOtherInfoView.checkMessage();
                break;
            case HOME_BANNER:
                ((HomeViewHolder) holder).homeBannerView.setData(mHomeBean.mBannerBean);
                break;
            case HOME_NEW_ACTIVTY:
                ((HomeViewHolder) holder).homeActivitiesView.setData(mHomeBean.mRecentList);
                break;
            case HOME_GAME_RECOMMEND:
                ((HomeViewHolder) holder).homeRecommendView.setData(mHomeBean.mNewGameList);
                break;
            case HOME_RISE_NAME:
                break;
            case HOME_RISE:
                // Same mapping as the payload path: position 6 reads mRankGameList.get(0); null
                // entries leave the view as it was.
                if (position > 5 && position <= 5 + mHomeBean.mRankGameList.size()) {
                    GameBean gameBean = mHomeBean.mRankGameList.get(position - 6);
                    if (gameBean != null) {
                        ((HomeViewHolder) holder).homeRiseView.setData(gameBean, true);
                    }
                }
                break;
            case HOME_FOOT_INFO:
                break;
        }
    }

    /**
     * Called when a download task changes; it finds the game in mHomeBean.mNewGameList by appId
     * and passes that index to the recommend view.
     */
    public void notifyDownloadStatusChanged(DownloadTask downloadTask) {
        for (int i = 0; i < mHomeBean.mNewGameList.size(); i++) {
            // TextUtils.equals treats two null appIds as equal; every matching index is notified,
            // so a game listed twice is refreshed at each position.
            if (TextUtils.equals(mHomeBean.mNewGameList.get(i).appId, downloadTask.mGameBean.appId)) {
                if (homeRecommendView != null) {
                    homeRecommendView.notifyItemChanged(i);
                }
            }
        }
    }
}
