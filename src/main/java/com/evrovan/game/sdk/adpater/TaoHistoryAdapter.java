/*
 * Lists the gifts the user has obtained, showing each gift's icon, name, highlighted deadline, a
 * fixed tip and up to three gift codes. Each code row gets a copy button, or a disabled button
 * when the gift's expiredTime has passed. Tapping the game info area sends a tracking event and
 * asks the hosting context, which must implement CallBackListener, to open the gift's web detail
 * page built by getUrl. Rows with no bean or no game are blanked so a recycled view keeps nothing
 * from its last gift.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.StringUtil;
import com.evrovan.game.sdk.bean.TaoHistoryBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.List;

public class TaoHistoryAdapter extends RecyclerView.Adapter<TaoHistoryAdapter.TaoHistoryHolder>{

    /**
     * Inner class, so it finds its views through the outer adapter's mContext by resource name.
     */
    public class TaoHistoryHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlGameInfo;
        private ImageView mIvIcon;
        private TextView mGameName;
        private TextView mDeadLineTime;
        private TextView mGameTip;
        private LinearLayout mLlGameCode;

        public TaoHistoryHolder(View itemView) {
            super(itemView);
            mLlGameInfo = (LinearLayout)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_ll"));
            mIvIcon = (ImageView)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_game_icon"));
            mGameName = (TextView)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_game_name"));
            mDeadLineTime = (TextView)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_tv_deadline"));
            mGameTip = (TextView)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_tv_tip"));
            mLlGameCode = (LinearLayout)itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_tao_code_ll"));

        }

    }

    private Context mContext;

    private List<TaoHistoryBean> taoHistoryList;
    private CallBackListener listener;

    public TaoHistoryAdapter(Context context, List<TaoHistoryBean> taoHistorys) {
        mContext = context;
        listener = (CallBackListener) context;
        taoHistoryList = taoHistorys;
    }

    @Override
    public TaoHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout parameters are not applied against
        // the RecyclerView.
        View view = View.inflate(mContext, ResUtils.getLayoutId(mContext,"sogou_game_sdk_item_tao_history"), null);
        return new TaoHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(TaoHistoryHolder holder, int position) {
        final TaoHistoryBean bean = taoHistoryList.get(position);
        // Rows whose bean or game is null are cleared, so they show nothing of the recycled view's
        // last gift.
        if (bean != null && bean.game != null) {
            Glide.with(mContext).load(bean.game.icon).into(holder.mIvIcon);
            // expiredTime is a numeric string of epoch milliseconds; it is parsed here and again
            // for each code, and a non-numeric value makes Long.parseLong throw.
            String deaLineTime = DateUtil.format4y2m2d(Long.parseLong(bean.expiredTime));
            // The full text carries a label, and only the date part is coloured, with the orange
            // color resource passed in.
            holder.mDeadLineTime.setText(StringUtil.highlightStirng(mContext, "截止日期 : " + deaLineTime,
                    deaLineTime, ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff8a00")));
            holder.mGameName.setText(bean.giftName);
            holder.mGameTip.setText("淘来的号要尽快用哦, 小心被人捷足先登~");

            // Holders are recycled, so the previous code rows are cleared before adding, also when
            // this gift has no codes.
            holder.mLlGameCode.removeAllViews();
            if (bean.giftCodeList != null && bean.giftCodeList.size() > 0) {
                List<TaoHistoryBean.GiftCodeBean> replaceList = bean.giftCodeList;
                // At most three codes are shown: a list of five codes shows its first three, in
                // order, through a subList view of the bean's list.
                if(bean.giftCodeList.size() > 3) {
                    replaceList = bean.giftCodeList.subList(0,3);
                }
                for (final TaoHistoryBean.GiftCodeBean giftCodeBean : replaceList) {

                    View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext,
                            "sogou_game_sdk_item_tao_history_child"), null);

                    TextView mGameCode = (TextView)view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tao_tv_code"));
                    Button mButton = (Button)view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tao_btn_copy"));

                    mGameCode.setText(giftCodeBean.giftCode);

                    // Expiry is a property of the whole gift, so every code row of one gift gets
                    // the same button state.
                    if (DateUtil.isExpireTime(Long.parseLong(bean.expiredTime))) {
                        mButton.setText("已过期");
                        // Disabled buttons get no listener, so a handler set on this inflated view
                        // cannot fire for an expired gift.
                        mButton.setEnabled(false);
                        mButton.setBackgroundResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_bt_gray"));
                    }else {
                        mButton.setText("复制");
                        mButton.setEnabled(true);
                        mButton.setBackgroundResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_bt_red"));
                        // Each code row is inflated new, so this listener belongs only to its own
                        // copy button and captures the code it copies.
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //埋点
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"wodefuli", "wodefuli_wodelibao_fuzhi","click",
                                        String.valueOf(bean.giftId));
                                GameUtils.copyCode(giftCodeBean.giftCode);
                            }
                        });
                    }
                    holder.mLlGameCode.addView(view);
                }

            }

            // Set on every full bind so the tap always opens the detail of the gift now in this
            // row.
            holder.mLlGameInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //埋点
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"wodefuli", "wodefuli_wodelibao_xiangqing","click",
                            String.valueOf(bean.giftId));
                    // Listener is the context cast in the constructor; the null check covers a
                    // context that was null when passed in.
                    if (listener != null) {
                        listener.onAddFragment(WebFragment.newInstance("礼包详情", getUrl(bean)));
                    }
                }
            });
        } else {
            // Loading a null source into the icon clears the image a recycled holder showed
            // before.
            Glide.with(mContext).load((String) null).into(holder.mIvIcon);
            holder.mDeadLineTime.setText(null);
            holder.mGameName.setText(null);
            holder.mLlGameCode.removeAllViews();
            // Clearing the click handler stops a blank row from opening the detail page of the
            // gift the holder last showed.
            holder.mLlGameInfo.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return taoHistoryList.size();
    }

    /**
     * Builds the detail page address from the API_H5_V2 base with the gift's giftId plus gid,
     * appid and source from GameSDKConfigs, and tags the request as coming from the home page.
     */
    public static String getUrl(TaoHistoryBean giftHistoryBean) {
        return NetworkConstants.URLs.API_H5_V2 + "welfare/detail.html?type=gift&giftId=" + giftHistoryBean.giftId
                + "&gid=" + GameSDKConfigs.GID + "&appid=" + GameSDKConfigs.APP_ID
                + "&sdk_version=2.6.0&source="  + GameSDKConfigs.SOURCE_ID
                + "&from=zhuye";
    }
}
