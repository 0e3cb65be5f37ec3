/*
 * Shows the recharge-record screen: a title bar with back and close buttons, the user's nickname
 * and S-bean balance, a date range picker, and a ViewPager with a "success" page and a "failure"
 * page. onCreateView inflates the layout, and initView then binds either the landscape or the
 * portrait set of date views before initData attaches the pager, the indicator and the header
 * text. Clicks are routed through onClick; back and close go to a CallBackListener obtained from
 * the activity in onCreate. A query checks the date range and then posts a Bundle with startTime
 * and endTime to the handler of the RechargeResultFragment on the current page, which it finds
 * through mapArray.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.view.PageSlidingIndicator;
import com.evrovan.game.sdk.adpater.SogouGamePagerAdapter;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ImageButton mBtnClose;

    private PageSlidingIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Taken from the hosting activity in onCreate. It may be null, which is why onClick checks it
     * before forwarding back or close.
     */
    private CallBackListener mCallBackListener;
    private TextView mTvName, mTvSPeas;

    /**
     * These point at whichever orientation's views initView picked, so the rest of the class never
     * branches on orientation again.
     */
    private TextView mTvStartTime, mTvEndTime;
    private Button mBtnQuery;
    private RelativeLayout mLandscape;
    private RelativeLayout mPortrait;
    /**
     * Filled by the pager's instantiateItem and keyed by page position. chooseDate looks up the current
     * page here.
     */
    private Map<Integer, RechargeResultFragment> mapArray = new HashMap<Integer, RechargeResultFragment>();
    /**
     * List order defines the page positions: 0 is "充值成功" (success) and 1 is "充值失败" (failure). The
     * same position goes to RechargeResultFragment.getInstance and to the analytics branch in
     * onPageSelected.
     */
    private List<String> titles = new ArrayList<String>() {
        {
            add("充值成功");
            add("充值失败");
        }
    };

    public static RechargeFragment getInstance() {
        return new RechargeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_recharge_record"), container, false);
        initView(view);
        // initView must run first, because initData uses mViewPager, mIndicator, mTvTitle,
        // mTvSPeas and mTvName, which are assigned there.
        initData();
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        mIndicator = (PageSlidingIndicator) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_indicator"));
        mViewPager = (ViewPager) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_list_viewpager"));
        mTvName = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_game_name_tv"));
        mTvSPeas = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_sdou_tv"));
        mLandscape = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_time_landscape"));
        mPortrait = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_time_portrait"));
        // Only the layout block for the current orientation is shown. The other block stays GONE
        // and its date views get no listeners.
        if (isLandScape()) {
            mLandscape.setVisibility(View.VISIBLE);
            mPortrait.setVisibility(View.GONE);
            mTvStartTime = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_start_time_tv"));
            mTvEndTime = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_end_time_tv"));
            mBtnQuery = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_select_btn"));
        } else {
            mLandscape.setVisibility(View.GONE);
            mPortrait.setVisibility(View.VISIBLE);
            mTvStartTime = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_start_time_tv_portrait"));
            mTvEndTime = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_end_time_tv_portrait"));
            mBtnQuery = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_select_btn_portrait"));
        }
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
    }

    private void initData() {
        mViewPager.setAdapter(new SogouGamePagerAdapter(getChildFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built for this position and recorded in mapArray, so
                // chooseDate can reach its handler.
                RechargeResultFragment fragment = RechargeResultFragment.getInstance(position);
                mapArray.put(position, fragment);
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Whatever super returns for this position is recorded as well, so mapArray holds
                // the instance actually placed in the pager even when getItem was not called for
                // it.
                Object item = super.instantiateItem(container, position);
                if (item instanceof RechargeResultFragment) {
                    mapArray.put(position, (RechargeResultFragment) item);
                }
                return item;
            }
        });
        mIndicator.setShouldExpand(true);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sends an analytics click event per tab, choosing the success label for position
                // 0 and the failure label for any other position.
                if (position == 0) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "chongzhijilu", "chongzhijilu_chenggong", "click", "");
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "chongzhijilu", "chongzhijilu_shibai", "click", "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvTitle.setText("充值记录");
        StringBuilder sb = new StringBuilder();
        // The balance is read from SPUtils under "scoin_count" and rendered in orange after the
        // "剩余S豆" label.
        int scoinCount = SPUtils.getInstance().getInt("scoin_count");
        sb.append("剩余S豆：<font color=\"#ff8a00\">").append(scoinCount).append("</font>");
        mTvSPeas.setText(Html.fromHtml(sb.toString()));
        UserInfo userInfo = UserManager.getInstance().getUserInfo(); //获取用户名
        // The nickname is taken from the "nickName" key of the user-info JSON string. With no
        // user, an empty name or a parse failure, mTvName keeps whatever text the layout gave it.
        if (userInfo != null) {
            String userInfoString = userInfo.getUserInfo();
            try {
                JSONObject paramsJson = new JSONObject(userInfoString);
                String userName = paramsJson.optString("nickName");
                if (!TextUtils.isEmpty(userName)) {
                    mTvName.setText(userName);
                }
            } catch (JSONException e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click. The date and query branches accept both the
        // landscape and the portrait id, since only one set has listeners at a time.
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {//返回
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {//关闭
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_start_time_tv")
                || v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_start_time_tv_portrait")) {
            showDateDialog(mTvStartTime);
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_end_time_tv")
                || v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_end_time_tv_portrait")) {
            showDateDialog(mTvEndTime);
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_select_btn")
                || v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_recharge_record_select_btn_portrait")) {
            // The query click is logged before validation, so a rejected range still sends the
            // event.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "chongzhijilu", "chongzhijilu_chaxun", "click", "");
            chooseDate();
        }
    }


    private void chooseDate() {
        // Only the end date is required. If the start is empty, the range check below is skipped
        // and an empty startTime is sent.
        if (TextUtils.isEmpty(mTvEndTime.getText().toString())) {
            ToastUtil.showShortMessage("请选择日期");
        } else {
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            String startTime = mTvStartTime.getText().toString();
            String endTime = mTvEndTime.getText().toString();
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                Date start = DateUtil.format4y2m2d(startTime);
                Date end = DateUtil.format4y2m2d(endTime);
                startCalendar.setTime(start);
                endCalendar.setTime(end);

                // Field differences give an approximate day span of years*365 + months*30 + days.
                // An end date three months and one day after the start gives 3*30 + 1 = 91, which
                // is over the 90 limit and rejected. A start after the end gives a negative span.
                int mDay = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
                int mYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
                if (mYear * 365 + mMonth * 30 + mDay < 0) {
                    ToastUtil.showShortMessage("开始日期不能大于结束日期");
                    return;
                } else if (mYear * 365 + mMonth * 30 + mDay > 90) {
                    ToastUtil.showShortMessage("查询时间范围不能超过3个月");
                    return;
                }
            }

            // The Bundle is delivered as msg.obj with no what code. The receiving page reads the
            // "startTime" and "endTime" keys.
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("startTime", mTvStartTime.getText().toString());
            bundle.putString("endTime", mTvEndTime.getText().toString());
            msg.obj = bundle;
            // Relies on instantiateItem having registered the current page in mapArray. Putting the
            // message at the front of the queue makes it run before anything already pending on
            // that handler.
            mapArray.get(mViewPager.getCurrentItem()).handler.sendMessageAtFrontOfQueue(msg);
        }

    }

    private void showDateDialog(final TextView textView) {
        // The dialog opens on today's date, or on the date already in the TextView once that has
        // been parsed back by DateUtil.format4y2m2d.
        Calendar calendar = Calendar.getInstance();
        String time = textView.getText().toString();
        if (!TextUtils.isEmpty(time)) {
            Date date = DateUtil.format4y2m2d(time);
            calendar.setTime(date);
        }
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so month
                // index 2 and day 5 produce "-3-5" after the year, and chooseDate and this method
                // parse that text back again.
                String time = new StringBuffer().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
                textView.setText(time);
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

}
