/*
 * Shows up to three recent activity entries on the home screen, each as a child row with an image,
 * title, summary and details button, plus a "more" link. The hosting Context must implement
 * CallBackListener, because the constructor casts it and every click opens a WebFragment through
 * that listener. Callers fill the view through setData, which rebuilds all rows on each call; a
 * null or empty list hides the title section instead.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.RecentBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivitiesView extends RelativeLayout{

    private Context mContext;
    private CallBackListener listener;

    private RelativeLayout mActivitiesTitle;
    private TextView mActivitiesMore;
    private LinearLayout mActivitiesLinearLayout;

    /**
     * Holds the entries currently shown. It is cleared and refilled by setData, so it never holds
     * more than three items.
     */
    private List<RecentBean> recentList = new ArrayList<RecentBean>();


    public HomeActivitiesView(Context context){
        super(context);
        this.mContext = context;
        // A Context that does not implement CallBackListener makes this cast throw
        // ClassCastException at construction.
        listener = (CallBackListener) mContext;
        initView();
    }

    private void initView(){
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById lookups below search this view.
        View root = LayoutInflater.from(mContext).inflate(
                ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_activities_item")
                ,this);
        mActivitiesTitle = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"home_recent_activities"));
        mActivitiesMore = (TextView) root.findViewById(ResUtils.getId(mContext,"activities_more_text"));
        mActivitiesLinearLayout = (LinearLayout) root.findViewById(ResUtils.getId(mContext,"activities_linearLayout"));


        mActivitiesMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same page as the activity hall tab in HomeOtherInfoView, using
                // GameUtils.getUrl with index 2.
                listener.onAddFragment(WebFragment.newInstance("活动大厅", GameUtils.getUrl(2,"zhuye")));
            }
        });
    }
    /**
     * synchronized keeps the clear, removeAllViews and re-add steps of one call from interleaving
     * with another call's. Example: a five-item list shows items 0 to 2, and a two-item list shows
     * both.
     */
    public synchronized void setData(List<RecentBean> list){
        if(list != null && list.size() > 0){
            mActivitiesTitle.setVisibility(VISIBLE);
            // Both the cached list and the row views are cleared first, so a repeated call
            // replaces the rows rather than appending to them.
            recentList.clear();

            mActivitiesLinearLayout.removeAllViews();
            // subList is only a view of the caller's list, but addAll copies its element
            // references into recentList.
            recentList.addAll(list.size()>3?list.subList(0, 3):list);
            for(int i = 0 ;i < recentList.size();i ++){
                // Declared final so that this row's click listener captures this row's bean.
                final RecentBean recentBean = recentList.get(i);

                // Inflated with a null root, so the row is not attached here; addView at the end
                // of the loop attaches it to the linear layout.
                View view = LayoutInflater.from(mContext).inflate(
                        ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_activities_item_child")
                        ,null);

                ImageView activityPhoto = (ImageView) view.findViewById(ResUtils.getId(mContext,"activities_item_image"));
                TextView activityName = (TextView) view.findViewById(ResUtils.getId(mContext,"activities_item_name"));
                TextView activityDetail = (TextView) view.findViewById(ResUtils.getId(mContext,"activities_item_detail"));
                Button view_details_btn = (Button) view.findViewById(ResUtils.getId(mContext,"activities_item_button"));
                activityName.setText(recentBean.title);
                activityDetail.setText(recentBean.summary);

                Glide.with(mContext).load(recentBean.image).into(activityPhoto);
                view_details_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String host_id = CommonUtil.getHostId(UserManager.getInstance().getUserInfo());
                        // Logs a click event carrying the activity id, then opens the bean's own
                        // url rather than a GameUtils page.
                        PVManager.getInstance().sendPbRequest(host_id,"zhuye","zhuye_zuixinhuodong_chakanxiangqing","click",recentBean.id);
                        listener.onAddFragment(WebFragment.newInstance("活动详情", recentBean.url));
                    }
                });
                mActivitiesLinearLayout.addView(view);
            }
        }else{
            // A null or empty list takes this branch.
            mActivitiesTitle.setVisibility(GONE);
        }
    }
}
