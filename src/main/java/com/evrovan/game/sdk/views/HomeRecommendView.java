/*
 * Shows recommended games in a horizontally scrolling RecyclerView backed by HomeRecommendAdapter.
 * The adapter receives mGameList at construction, and setData changes that same list in place and
 * then notifies the adapter. As a NotifyItemListener, the view also lets other code refresh a
 * single position with a payload.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.HomeRecommendAdapter;
import com.evrovan.game.sdk.listener.NotifyItemListener;
import com.evrovan.game.sdk.manager.SogouGameLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendView extends RelativeLayout implements NotifyItemListener {

    private Context mContext;

    private HomeRecommendAdapter mRecommendAdapter;
    public List<GameBean> mGameList = new ArrayList<GameBean>();
    private RecyclerView mRecyclerView;

    public HomeRecommendView(Context context){
        super(context);
        mContext = context;
        init();
        // init must run first, so that mRecyclerView exists before initData sets its layout
        // manager and adapter.
        initData();
    }

    private void init(){
        View root = LayoutInflater.from(mContext).inflate(
                ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_recommend_item")
        ,this);
        mRecyclerView = (RecyclerView) root.findViewById(ResUtils.getId(mContext,"recommend_recyclerView"));
    }
    private void initData(){
        mRecommendAdapter = new HomeRecommendAdapter(mContext,mGameList);

        SogouGameLinearLayoutManager gridLayoutManager = new SogouGameLinearLayoutManager(mContext);
        // The layout manager is named like a grid but is set to horizontal linear scrolling.
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mRecommendAdapter);
        mRecommendAdapter.notifyDataSetChanged();
    }
    public void setData(List<GameBean> gameBeanList){
        // Clearing and refilling keeps the same list instance that was handed to the adapter,
        // rather than assigning a new one.
        mGameList.clear();
        // gameBeanList must be non-null, because addAll throws NullPointerException on null.
        mGameList.addAll(gameBeanList);
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int pos) {
        // The payload lets the adapter's payload-aware bind update only part of the row at pos
        // instead of rebinding it fully.
        mRecommendAdapter.notifyItemChanged(pos,"payload");
    }
}
