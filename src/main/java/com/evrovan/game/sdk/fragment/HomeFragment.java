/*
 * Shows the home list and keeps its download buttons up to date. setView sends four server
 * requests that each fill one part of homeBean. The fragment registers as a DownloadManager
 * progress listener in initView and unregisters in onDestroy. Download callbacks arrive from the
 * download thread. They are posted to mHandler as message 1, which refreshes the affected rows on
 * the handler's thread. The inflated view is kept and reused, so the list, adapter and requests
 * are set up only once per fragment instance.
 */
package com.evrovan.game.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.HomePageAdapter;
import com.evrovan.game.sdk.bean.HomeBean;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.network.GameSDKServerClient;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DownloadManager.DownloadProgressListener {
    private CallBackListener listener;

    private ImageView mImageViewClose, mImageViewToTop;
    private RecyclerView mRecyclerView;
    private HomePageAdapter mHomeAdapter;

    private static SwitchUserListener mSwitchUserListener = null;

    private HomeBean homeBean;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment. That
     * lets callbacks from DownloadThread reach the adapter on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Both download callbacks send what 1, so progress updates and status changes refresh
            // rows the same way.
            if (msg.what == 1) {
                DownloadTask task = (DownloadTask) msg.obj;
                refreshAdapter(task);
            }
        }
    };

    /**
     * 获取HomeFragment实例，需要一个 SwitchUserListener 参数
     */
    public static HomeFragment getInstance(SwitchUserListener mListener) {
        // Static, so every HomeFragment shares the listener from the most recent call. It must be
        // set before initData passes it to the adapter.
        mSwitchUserListener = mListener;
        return new HomeFragment();
    }

    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only the first time. Later calls return the same
        // view after removing it from its old parent, since a view that already has a parent
        // cannot be added again.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getContext(), "sogou_game_sdk_fragment_home"), container, false);

            initView(view);
            initData();
            setView();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(getContext(), "home_recyclerView"));
        mImageViewClose = (ImageView) view.findViewById(ResUtils.getId(getContext(), "home_imageView_close"));
        mImageViewToTop = (ImageView) view.findViewById(ResUtils.getId(getContext(), "home_imageView_toTop"));

        mImageViewClose.setOnClickListener(this);
        mImageViewToTop.setOnClickListener(this);
        // Registered once with the cached view. It is removed only in onDestroy, so updates keep
        // coming while the view is off screen.
        DownloadManager.getInstance().addDownloadProgressListener(this);
    }

    private void initData() {

        homeBean = new HomeBean();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds this HomeBean. The request callbacks fill it in place and then call
        // notifyDataSetChanged instead of replacing the adapter.
        mHomeAdapter = new HomePageAdapter(mContext, homeBean, mSwitchUserListener);
        mRecyclerView.setAdapter(mHomeAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeAdapter != null) {
            // Redraws all rows on return, so installs or deletions made elsewhere show up.
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    private void setView() {
        // Four separate requests that may finish in any order, each filling one section of
        // homeBean and redrawing the list. Failures and error codes leave that section empty.
        GameSDKServerClient.getGameServerService().getBanner().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getBanner Success");
                        AdBean bannerBean = responseObj.getData().getResult();
                        homeBean.setBannerBean(bannerBean);
                        mHomeAdapter.notifyDataSetChanged();
                    } else {
                        Logger.d(TAG, "getBanner fail null");
                    }
                } else {
                    Logger.d(TAG, " getBanner server error");
                }
            }

            // A failed request is ignored, and its section keeps whatever homeBean already had.
            @Override
            public void onFailure(Throwable t) {

            }
        });


        GameSDKServerClient.getGameServerService().getRecentGame().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<RecentBean>>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<List<RecentBean>>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getRecentGame Success");
                        List<RecentBean> recentBeanList = responseObj.getData().getResult();
                        homeBean.setRecentBean(recentBeanList);
                        mHomeAdapter.notifyDataSetChanged();
                    } else {
                        Logger.d(TAG, "getRecentGame fail null");
                    }
                } else {
                    Logger.d(TAG, " getRecentGame server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        GameSDKServerClient.getGameServerService().getRecommendGame().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GameBean>>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getRecommendGame Success");
                        List<GameBean> newGameList = responseObj.getData().getResult();
                        homeBean.setNewGame(newGameList);
                        mHomeAdapter.notifyDataSetChanged();
                    } else {
                        Logger.d(TAG, "getRecommendGame fail null");
                    }
                } else {
                    Logger.d(TAG, " getRecommendGame server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });

        GameSDKServerClient.getGameServerService().getRankGame().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GameBean>>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getRankGame Success");
                        List<GameBean> rankList = responseObj.getData().getResult();
                        homeBean.setRankGame(rankList);
                        mHomeAdapter.notifyDataSetChanged();
                    } else {
                        Logger.d(TAG, "getRankGame fail null");
                    }
                } else {
                    Logger.d(TAG, " getRankGame server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeDownloadProgressListener(this);
    }

    @Override
    public void onClick(View v) {
        int gid = v.getId();

        // IDs are looked up by name at run time, so they are not constants and are compared in an
        // if chain.
        if (gid == ResUtils.getId(getContext(), "home_imageView_close")) {
            if (listener != null) {
                listener.onFinish();
            }
        } else if (gid == ResUtils.getId(getContext(), "home_imageView_toTop")) {
            //滑动到最顶部
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setProgress(DownloadTask task) {
        // Each call takes a pooled Message. The row refresh happens later on the handler's thread,
        // not on the download thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    public void statusChanged(DownloadTask task) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // This cast relies on the LinearLayoutManager set in initData.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // The back-to-top button appears once the first visible row is position 6 or later,
            // and hides otherwise.
            if (firstVisibleItemPosition > 5) {
                mImageViewToTop.setVisibility(View.VISIBLE);
            } else {
                mImageViewToTop.setVisibility(View.GONE);
            }

        }
    };
    //-------------------------------------通知Adapter更新数据状态-------------------------

    private void updateDownloadState(DownloadTask task) {
        // Rank games start at adapter position 6, so rank index 0 is position 6. Every rank entry
        // with the same appId gets a partial update with a payload.
        for (int i = 0; i < homeBean.mRankGameList.size(); i++) {
            if (TextUtils.equals(homeBean.mRankGameList.get(i).appId, task.mGameBean.appId)) {
                mHomeAdapter.notifyItemChanged(i + 6, "sogou");
            }
        }
    }

    /**
     * First refreshes the matching rank rows here, then lets the adapter update any other rows
     * that show this task.
     */
    private void refreshAdapter(DownloadTask task) {
        updateDownloadState(task);
        mHomeAdapter.notifyDownloadStatusChanged(task);
    }

}
