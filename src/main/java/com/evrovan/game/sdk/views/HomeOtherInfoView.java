/*
 * Shows the home screen's six navigation tabs and picks a landscape or a portrait layout variant
 * at construction time from the current orientation. initView chooses which set of view ids to
 * look up. initListener wires all six tabs to this view's onClick. onClick matches the clicked id
 * against both variants' ids, logs a click event, and then either replaces the current fragment
 * with the personal center or adds a WebFragment for one of five pages. checkMessage shows or
 * hides the user center's red-dot indicator from a stored unread count.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.fragment.PersonalCenterFragment;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class HomeOtherInfoView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mLandscape;
    private RelativeLayout mPortrait;
    private RelativeLayout mUserCenterTab;
    private RelativeLayout mWelfareHallTab;
    private RelativeLayout mCustomerTab;
    private RelativeLayout mActivityHallTab;
    private RelativeLayout mIntelligenceTab;
    private RelativeLayout mNewGameTab;

    private ImageView mIvMessageRemind;

    private CallBackListener listener;
    private SwitchUserListener mSwitchUserListener;
    /**
     * Read once in the constructor, so every click logs the host id of the user who was set when
     * the view was built.
     */
    private UserInfo mUserinfo;

    public HomeOtherInfoView(Context context, SwitchUserListener mListener){
        super(context);
        this.mContext = context;
        // Passed on to PersonalCenterFragment when the user center tab is clicked.
        this.mSwitchUserListener = mListener;
        listener = (CallBackListener) mContext;
        mUserinfo = UserManager.getInstance().getUserInfo();
        // initView must run before initListener, because initListener dereferences the tab fields
        // that initView assigns.
        initView();
        initListener();
    }

    private void initView() {
        View root = LayoutInflater.from(mContext).inflate(
                ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_other_info_item"), this);
        mLandscape = (LinearLayout) root.findViewById(ResUtils.getId(mContext,"home_tab_landscape"));
        mPortrait = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"home_tab_portrait"));
        // Orientation is checked only here, at construction, and the choice sets both the visible
        // container and the ids used below.
        if (isLandscape()) {
            mLandscape.setVisibility(VISIBLE);
            mPortrait.setVisibility(GONE);
            // The landscape branch uses the plain ids, and the portrait branch looks up the same
            // tabs under ids with a _portrait suffix, so both branches fill the same fields.
            mUserCenterTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"user_center_tab"));
            mWelfareHallTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"welfare_hall_tab"));
            mCustomerTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"customer_service_tab"));
            mActivityHallTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"activity_hall_tab"));
            mIntelligenceTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"intelligence_station_tab"));
            mNewGameTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"new_game_tab"));
            // The red dot found here is the one checkMessage toggles, so it belongs to the same
            // variant as the visible tabs.
            mIvMessageRemind = (ImageView) root.findViewById(ResUtils.getId(mContext,"user_center_imageView_red_point"));
        } else {
            mLandscape.setVisibility(GONE);
            mPortrait.setVisibility(VISIBLE);
            mUserCenterTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"user_center_tab_portrait"));
            mWelfareHallTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"welfare_hall_tab_portrait"));
            mCustomerTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"customer_service_tab_portrait"));
            mActivityHallTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"activity_hall_tab_portrait"));
            mIntelligenceTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"intelligence_station_tab_portrait"));
            mNewGameTab = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"new_game_tab_portrait"));
            mIvMessageRemind = (ImageView) root.findViewById(ResUtils.getId(mContext,"user_center_imageView_red_point_portrait"));

        }
    }

    private void initListener() {

        mUserCenterTab.setOnClickListener(this);
        mWelfareHallTab.setOnClickListener(this);
        mCustomerTab.setOnClickListener(this);
        mActivityHallTab.setOnClickListener(this);
        mIntelligenceTab.setOnClickListener(this);
        mNewGameTab.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each branch compares against both variants' ids because one handler serves whichever
        // layout initView chose. Ids are resolved by name on every click.
        int id = view.getId();
        if (id == ResUtils.getId(mContext,"user_center_tab") ||
                id == ResUtils.getId(mContext,"user_center_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_gerenzhongxin","click","");
            PersonalCenterFragment fragment = PersonalCenterFragment.getInstance(mSwitchUserListener);
            // The user center goes through onReplaceFragment, while the other five tabs call
            // onAddFragment.
            listener.onReplaceFragment(fragment);
        } else if (id == ResUtils.getId(mContext,"welfare_hall_tab") ||
                id == ResUtils.getId(mContext,"welfare_hall_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_fulidating","click","");
            // GameUtils.getUrl takes an index from 0 to 4 across the five web tabs, together with
            // the same page tag that the click events use.
            listener.onAddFragment(WebFragment.newInstance("福利大厅", GameUtils.getUrl(0,"zhuye")));

        } else if (id == ResUtils.getId(mContext,"customer_service_tab") ||
                id == ResUtils.getId(mContext,"customer_service_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_kefuzhongxin","click","");
            listener.onAddFragment(WebFragment.newInstance("客服中心", GameUtils.getUrl(1,"zhuye")));
        } else if (id == ResUtils.getId(mContext,"activity_hall_tab") ||
                id == ResUtils.getId(mContext,"activity_hall_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_huodongdating","click","");
            listener.onAddFragment(WebFragment.newInstance("活动大厅", GameUtils.getUrl(2,"zhuye")));
        } else if (id == ResUtils.getId(mContext,"intelligence_station_tab") ||
                id == ResUtils.getId(mContext,"intelligence_station_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_qingbaozhan","click","");
            listener.onAddFragment(WebFragment.newInstance("情报站", GameUtils.getUrl(3,"zhuye")));

        } else if (id == ResUtils.getId(mContext,"new_game_tab") ||
                id == ResUtils.getId(mContext,"new_game_tab_portrait")) {
            String host_id = CommonUtil.getHostId(mUserinfo);
            PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_xinyoulijian","click","");
            listener.onAddFragment(WebFragment.newInstance("新游力荐", GameUtils.getUrl(4,"zhuye")));

        }
    }

    public void checkMessage(){
        // Example: a stored count of 3 shows the red dot, and a count of 0 or less hides it.
        int count = SPUtils.getInstance().getInt("unread_msg_count");
        if (count>0){
            mIvMessageRemind.setVisibility(VISIBLE);
        }else{
            mIvMessageRemind.setVisibility(GONE);
        }
    }


    /**
     * 判断横竖屏
     */
    private boolean isLandscape() {
        Configuration mConfiguration = this.mContext.getResources().getConfiguration(); //获取设置的配置信息
        // Any orientation other than portrait, including undefined or square, counts as landscape.
        return mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT;
    }

}
