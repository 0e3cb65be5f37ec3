/*
 * Hosts the welfare screen: a title bar with back and close buttons above a tab strip and a pager
 * holding two child pages, the gift list and the voucher list. onCreate fetches the activity
 * callback, onCreateView inflates the layout once, initView binds the views and click handlers,
 * and initData links the pager to the tab indicator. Selecting a tab sends a tracking event naming
 * that tab, and the title buttons forward back and close requests to the activity callback.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.view.PageSlidingIndicator;
import com.evrovan.game.sdk.adpater.SogouGamePagerAdapter;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的福利
 */
public class MyWelfareFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ImageButton mBtnClose;

    private ViewPager mViewPager;
    private PageSlidingIndicator indicator;

    /**
     * Fetched from the activity in onCreate and may be null, so both click branches check it
     * before use.
     */
    private CallBackListener mCallBackListener;

    public static MyWelfareFragment getInstance() {
        return new MyWelfareFragment();
    }

    /**
     * Tab titles by position; the order must match the fragments list below, because the adapter
     * takes these titles while getItem reads from fragments.
     */
    private List<String> titles = new ArrayList<String>() {{
        add("我的礼包");
        add("我的代金券");
    }};

    /**
     * Both child pages are created together with this fragment and getItem returns these same
     * instances, so the pager never builds new page objects.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>() {{
        add(MyGiftFragment.getInstance());
        add(MyVoucherFragment.getInstance());
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so the callback is set before any click can arrive.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout once per instance; later calls reuse the cached view after
        // detaching it from any old parent.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_my_welfare"), container, false);
            initView(view);
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        indicator = (PageSlidingIndicator) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_tab"));
        mViewPager = (ViewPager) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_viewpager"));

        mTvTitle.setText("我的福利");
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    private void initData() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new SogouGamePagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Tabs are stretched to share the full width of the strip.
        indicator.setShouldExpand(true);
        indicator.setViewPager(mViewPager);
        // Registered on the indicator after setViewPager has bound it to the pager; only
        // onPageSelected does any work.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the gift page and 1 the voucher page, matching the lists above;
                // other positions send nothing. The host id is derived from the current user info.
                if (position == 0) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli", "wodefuli_wodelibao", "click", "");
                } else if (position == 1) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli", "wodefuli_wodedaijinquan", "click", "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // View ids are compared with ids resolved at runtime from the same resource names used in
        // initView; back asks the activity to step back, close asks it to finish.
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {//返回
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {//关闭
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
