/*
 * Shows one tab of recharge records in an expandable list, fetched for the signed-in user once
 * when the view is first built and again whenever the handler receives a Bundle of start and end
 * times. The tab index comes from the arguments set by getInstance and is sent with every request.
 * loadData refills recordList, which the adapter shares, and switches between the list and the
 * empty text. The scroll listener shows a back-to-top button past the sixth row. On a touch scroll
 * at the very top it walks all of the window's views and hands each SogouViewGroup the list's
 * getDxY value and the isScroll flag left by the last load.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.view.SogouExpandableListView;
import com.evrovan.game.common.view.SogouViewGroup;
import com.evrovan.game.sdk.bean.RecordBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 充值结果页
 */
public class RechargeResultFragment extends BaseFragment implements View.OnClickListener {

    private SogouExpandableListView mExpandableListView;
    /**
     * Shared with the adapter built in initData, so loadData changes this same list in place and
     * then calls notifyDataSetChanged instead of handing over a new list.
     */
    private List<RecordBean> recordList = new ArrayList<RecordBean>();
    private MyExpandableAdapter mAdapter;

    private TextView mEmptyData;
    private ImageButton mBtnToTop;
    protected boolean scrollFlag;
    /**
     * True only after the last load returned at least one record; it is passed to each
     * SogouViewGroup when the list is touch-scrolled at its top.
     */
    protected boolean isScroll;

    /**
     * Zero-based tab index taken from the arguments; it stays 0 when no arguments were set.
     */
    private int position;
    public static String RECHARGE_RECORD_TAB = "recharge_record_tab";

    /**
     * The tab index travels in the arguments Bundle, which the system restores when it recreates
     * the fragment, rather than through a constructor parameter.
     */
    public static RechargeResultFragment getInstance(int position) {
        RechargeResultFragment fragment = new RechargeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RECHARGE_RECORD_TAB, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt(RECHARGE_RECORD_TAB, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the base class field, so inflation, listener setup and the
        // first unfiltered load (empty begin and end dates) happen only on the first call.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_recharge_record_tab"), container, false);
            initView();
            initListener();
            initData();
            loadData("", "");
        }
        // A cached view may still be attached to the container from an earlier call, and a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    private void initView() {
        mExpandableListView = (SogouExpandableListView) view.findViewById(
                ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_dialog_elv"));
        mEmptyData = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_image_empty_tv"));
        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new MyExpandableAdapter(mContext, recordList);
        mExpandableListView.setAdapter(mAdapter);
    }

    /**
     * Tab 0 is sent as 1 because position + 1 is passed. A missing user, a null response, a
     * non-zero code (its message is toasted), an empty or null page list and a network failure all
     * show the empty text; in those cases recordList keeps its previous rows, just hidden.
     */
    private void loadData(String beginDate, String endDate) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            onLoadFail();
            isScroll = false;
        } else {
            GameSDKServerClient.getGameServerService().getRechargeRecord(beginDate, endDate,
                    position + 1, 1, 40, userInfo.getSessionKey(),
                    userInfo.getSgid(), userInfo.getUserId())
                    .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<RecordBean>>>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<ResultWrapper<List<RecordBean>>> responseObj) {
                            if (responseObj != null) {
                                if (responseObj.getCode() == 0) {
                                    if (responseObj.getData() != null && responseObj.getData().getPageList() != null&&responseObj.getData().getPageList().size()>0) {
                                        onLoadSuccess();
                                        recordList.clear();
                                        recordList.addAll(responseObj.getData().getPageList());
                                        isScroll = true;
                                    } else {
                                        onLoadFail();
                                        isScroll = false;
                                    }
                                } else {
                                    onLoadFail();
                                    ToastUtil.showShortMessage(responseObj.getMsg());
                                    isScroll = false;
                                }
                            } else {
                                onLoadFail();
                                isScroll = false;
                            }
                            // Reached from every response branch but not from onFailure, so the
                            // adapter redraws only after the server answered.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            onLoadFail();
                            isScroll = false;
                        }
                    });
        }

    }

    private void initListener() {
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) { // 设计只能展开一列
                int groupCount = mExpandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        mExpandableListView.collapseGroup(i);
                    }
                }
            }
        });

        // Captures the list height after the first layout and then unregisters, so it is read
        // once; the bottom check below compares against it. removeOnGlobalLayoutListener is used
        // above API level 16 and the older removeGlobalOnLayoutListener otherwise.
        mExpandableListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mListViewHeight = mExpandableListView.getHeight(); // 获取ExpandableListView的高度
                if (Build.VERSION.SDK_INT > 16) {
                    mExpandableListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mExpandableListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动
                        scrollFlag = true;
                        // The bottom counts as reached when the last adapter position is visible
                        // and the last child's bottom edge equals the stored height; this branch
                        // only logs.
                        if (mExpandableListView.getLastVisiblePosition() == (mExpandableListView.getCount() - 1)) { // 是否滚动到底部
                            View lastBottomChilderView = mExpandableListView.getChildAt(
                                    mExpandableListView.getChildCount() - 1);
                            if (lastBottomChilderView != null && lastBottomChilderView.getBottom() == mListViewHeight) {
                                Log.d("ListView", "#####滚动到底部######");
                            }
                        }

                        // The top counts as reached when position 0 is visible and its top edge is
                        // at 0.
                        if (mExpandableListView.getFirstVisiblePosition() == 0) { // 滚动到顶部
                            View topChilderView = mExpandableListView.getChildAt(0);
                            if (topChilderView != null && topChilderView.getTop() == 0) {
                                Log.d("ListView", "<----滚动到顶部----->");
                                // Gathers views from the whole activity window, not just this
                                // fragment, so any SogouViewGroup on screen receives the values.
                                viewList = getAllChildViews();
                                if (viewList != null) {
                                    for (View v : viewList) {
                                        if (v instanceof SogouViewGroup) {
                                            SogouViewGroup mViewGroup = (SogouViewGroup) v;
                                            mViewGroup.switchScreen(mExpandableListView.getDxY());
                                            mViewGroup.isScroll(isScroll);
                                        }
                                    }
                                }

                            }
                        }
                        break;
                    // Only a touch scroll runs the edge checks; fling and idle just clear
                    // scrollFlag.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With the first visible item at index 6 the button shows; at index 5 it hides
                // again.
                if(firstVisibleItem>5){
                    mBtnToTop.setVisibility(View.VISIBLE);
                }else{
                    mBtnToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set once by the global layout listener registered in initListener.
     */
    private int mListViewHeight;// 列表的高度
    /**
     * Rebuilt on each touch scroll that reaches the top.
     */
    private List<View> viewList;

    /**
     * Starts at the activity's decor view, so getActivity() must be non-null, meaning the fragment
     * is attached.
     */
    public List<View> getAllChildViews() {
        View view = getActivity().getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * Depth-first: each child is followed by all of its descendants, and the root itself is left
     * out. For a root holding A (which holds B) and C, the result is A, B, C.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_top")) {
            mExpandableListView.smoothScrollToPosition(0);
        }
    }

    /**
     * onLoadFail and onLoadSuccess are exact opposites: one shows the empty text and hides the
     * list, the other does the reverse.
     */
    private void onLoadFail() {
        mEmptyData.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
    }
    private void onLoadSuccess(){
        mEmptyData.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);

    }
    /**
     * Because dispatchMessage is overridden, every message, whatever its what value, is treated as
     * a date filter. msg.obj must be a Bundle with startTime and endTime strings, which are passed
     * straight to loadData.
     */
    public Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;
            String beginDate = bundle.getString("startTime");
            String endDate = bundle.getString("endTime");
            loadData(beginDate,endDate);
        }
    };
}
