/*
 * Shows the user's message list with pull-to-refresh, load-more at the bottom and a back-to-top
 * button. onCreate creates a MessagePresenter, and onCreateView builds the layout once and reuses
 * it afterwards. The presenter fills myMessageList through the CustomContract.View callbacks, and
 * the adapter wrapper then redraws the list. User gestures go the other way: onRefresh and onLoad
 * call the presenter, and each switches off the other gesture while its request runs. The
 * completion and failure callbacks turn that gesture back on.
 */
package com.evrovan.game.sdk.usercenter.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.refresh.AdapterWrapper;
import com.evrovan.game.common.refresh.SwipeToLoadHelper;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.MyMessageAdapter;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.listener.CustomContract;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MyMessageFragment extends BaseFragment implements SwipeToLoadHelper.LoadMoreListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,CustomContract.View<MyMessageBean>{
    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private ImageButton mBtnToTop;

    private TextView mTvTitle;
    private TextView mTvEmpty;

    private CallBackListener listener;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AdapterWrapper mAdapterWrapper; //封装RecyclerView
    private SwipeToLoadHelper mLoadMoreHelper;  //加载适配器
    /**
     * Handed to MyMessageAdapter. setListData edits this same list in place and then notifies the
     * wrapper, instead of passing a new list to the adapter.
     */
    private List<MyMessageBean> myMessageList = new ArrayList<>();

    private CustomContract.Presenter mPresenter;         //控制器对象

    /**
     * Needs no arguments, because the list is loaded through the presenter.
     */
    public static MyMessageFragment getInstance(){
        return new MyMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created here, so it already exists when initView asks it for the first
        // page.
        super.onCreate(savedInstanceState);
        listener = getActivityCallback(CallBackListener.class);
        //初始化presenter
        mPresenter = new MessagePresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built on the first call is kept, so the layout, listeners, adapter and first
        // load are set up only once.
        if (view == null) {   //如果fragment第一次调用，需要加载布局，初始化控件等操作
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_message"), container, false);
            initView(view);
            initData();
        }
        //复用的布局需先从原父布局中移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mTvEmpty = (TextView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_tv_empty"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_ib_top"));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_message_swipe_refresh"));
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_my_message_recyclerView"));

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnToTop.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //加载初始消息
        mPresenter.onInitView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新所有可见列表项，重新设置item
        if(mAdapterWrapper != null){
            mAdapterWrapper.notifyDataSetChanged();
        }

    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The gap between items comes from a dimension resource that is looked up by name.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(getActivity(), "sogou_game_sdk_recyclerView_decoration"))));

        mTvTitle.setText("我的消息");
        //创建适配器，并与mRecyclerView绑定
        MyMessageAdapter adapter = new MyMessageAdapter(mContext, myMessageList);
        //将Adapter封装成mAdapterWrapper
        mAdapterWrapper = new AdapterWrapper(adapter);
        // The load-more helper works on the RecyclerView and the wrapper, and the wrapper, not the
        // raw adapter, is set on the RecyclerView.
        mLoadMoreHelper = new SwipeToLoadHelper(mRecyclerView,mAdapterWrapper);
        mRecyclerView.setAdapter(mAdapterWrapper);
        //设置加载更多监听
        mLoadMoreHelper.setLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {
            if (listener != null) {
                listener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {
            if (listener != null) {
                listener.onFinish();
            }
        }else if(v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_ib_top")){
            //返回顶部
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodexiaoxi","wodexiaoxi_fanhuidingbu", "click", "");
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * This screen does not react to network state.
     */
    @Override
    public void setPageState(boolean isNetConnected) {

    }

    @Override
    public void setListData(List<MyMessageBean> listData, boolean isClean) {
        // True for the first load and for refresh (types 0 and 1), false for load more, where
        // items are appended.
        if (isClean) {
            myMessageList.clear();
        }
        myMessageList.addAll(listData);
        // Delivering a list also stops any pull-refresh spinner.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        //刷新结束后重新设置加载更多可用
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-refresh was switched off in onLoad and is switched back on here.
        mSwipeRefreshLayout.setEnabled(true);
        mLoadMoreHelper.setLoadMoreFinish();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnd() {
        mSwipeRefreshLayout.setRefreshing(false);
        //刷新结束后重新设置加载更多可用
        mLoadMoreHelper.setSwipeToLoadEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        // After the last page, the load helper is told that the list has ended.
        mLoadMoreHelper.setLoadMoreEnd();
        mAdapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onInitLoadFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed request with nothing loaded yet swaps the list for the empty text and turns
        // pull refresh off. Items already shown stay, and pull refresh and load more are usable again.
        if (myMessageList.isEmpty()) {
            mSwipeRefreshLayout.setEnabled(false);
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mLoadMoreHelper.setLoadMoreFinish();
            mLoadMoreHelper.setSwipeToLoadEnabled(true);
            mAdapterWrapper.notifyDataSetChanged();
        }
    }

    //下拉刷新 通知presenter
    @Override
    public void onRefresh() {
        //通知presenter 刷新数据
        mPresenter.onRefresh();
        //刷新时禁用上拉加载
        mLoadMoreHelper.setSwipeToLoadEnabled(false);
    }

    /**
     * Called by SwipeToLoadHelper when more items are wanted. Pull-refresh is switched off so that
     * a refresh cannot run at the same time as a load more; the completion callbacks turn it back
     * on.
     */
    @Override
    public void onLoad() {
        mSwipeRefreshLayout.setEnabled(false);
        mPresenter.onLoadMore();
    }

    @Override
    public void onScroll(int currentScrollNum) {
        // A value above 5, for example 6, shows the back-to-top button; 5 or lower hides it.
        if (currentScrollNum > 5) {
            mBtnToTop.setVisibility(View.VISIBLE);
        } else {
            mBtnToTop.setVisibility(View.GONE);
        }
    }
}
