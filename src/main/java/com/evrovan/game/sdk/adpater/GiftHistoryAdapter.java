/*
 * Binds a RecyclerView list of claimed gifts. Each row shows the game icon, a highlighted expiry
 * date, the gift name and code, and a copy button that is disabled and gray once the gift has
 * expired. Both clicks first send a page-view event with the gift id. Then the copy button copies
 * the code, and the info area opens a gift detail WebFragment through the host context acting as
 * CallBackListener. getUrl builds that detail page address from the gift id and the fixed SDK
 * configuration values.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.evrovan.game.sdk.bean.GiftHistoryBean;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

import java.util.List;

public class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryAdapter.GiftHistoryHolder> {
  private Context mContext;
  private List<GiftHistoryBean> giftHistoryList;
  private CallBackListener listener;

  public GiftHistoryAdapter(Context context, List<GiftHistoryBean> listData) {
    mContext = context;
    // The context must implement CallBackListener; any other context makes this cast throw a
    // ClassCastException.
    listener = (CallBackListener) context;
    giftHistoryList = listData;
  }

  @Override public GiftHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new GiftHistoryHolder(View.inflate(mContext,
        ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_gift_history"), null));
  }

  @Override public void onBindViewHolder(GiftHistoryHolder holder, int position) {
    final GiftHistoryBean giftHistoryBean = giftHistoryList.get(position);
    // Rows whose bean or game is null return early. The recycled holder's content and listeners
    // are cleared first.
    if (giftHistoryBean == null || giftHistoryBean.game == null) {
      Glide.with(mContext).load((String) null).into(holder.mIvIcon);
      holder.mDeadLineTime.setText(null);
      holder.mGameName.setText(null);
      holder.mGameCode.setText(null);
      holder.mGiftCodeCopy.setOnClickListener(null);
      holder.mLlGameInfo.setOnClickListener(null);
      return;
    }
    Glide.with(mContext).load(giftHistoryBean.game.icon).into(holder.mIvIcon);

    // expiredTime is a string parsed as a long, so a non-numeric value throws
    // NumberFormatException during the bind.
    String deaLineTime = DateUtil.format4y2m2d(Long.parseLong(giftHistoryBean.expiredTime));
    // Only the date portion of the label is colored, using the named color resource.
    holder.mDeadLineTime.setText(
        StringUtil.highlightStirng(mContext, "截止日期 : " + deaLineTime, deaLineTime,
            ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff8a00")));
    holder.mGameName.setText(giftHistoryBean.giftName);
    holder.mGameCode.setText(giftHistoryBean.giftCode);
    // An expired gift keeps its code visible, but the button is disabled so no copy click is
    // delivered; the copy listener is set only in the active branch.
    if (giftHistoryBean.expired) {
      holder.mGiftCodeCopy.setText("已过期");
      holder.mGiftCodeCopy.setEnabled(false);
      holder.mGiftCodeCopy.setBackgroundResource(
          ResUtils.getDrawableId(mContext, "sogou_game_sdk_bt_gray"));
    } else {
      holder.mGiftCodeCopy.setText("复制");
      holder.mGiftCodeCopy.setEnabled(true);
      holder.mGiftCodeCopy.setBackgroundResource(
          ResUtils.getDrawableId(mContext, "sogou_game_sdk_bt_red"));
      holder.mGiftCodeCopy.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Logs the click with the current user's host id and the gift id before copying.
          PVManager.getInstance()
              .sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                  "wodefuli", "wodefuli_wodelibao_fuzhi", "click",
                  String.valueOf(giftHistoryBean.giftId));
          GameUtils.copyCode(giftHistoryBean.giftCode);
        }
      });
    }
    holder.mLlGameInfo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PVManager.getInstance()
            .sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "wodefuli",
                "wodefuli_wodelibao_xiangqing", "click",
                String.valueOf(giftHistoryBean.giftId));
        // listener is null only when the adapter was given a null context, since the cast passes
        // null through.
        if (listener != null) {
          listener.onAddFragment(WebFragment.newInstance("礼包详情", getUrl(giftHistoryBean)));
        }
      }
    });
  }

  // 获取礼包详情页面链接
  public static String getUrl(GiftHistoryBean giftBean) {
    // Concatenates the H5 base URL with the detail page path and its query parameters: the gift
    // id; GID, APP_ID and SOURCE_ID from GameSDKConfigs; a fixed sdk_version; and a fixed from
    // value. Static, so it needs no adapter instance.
    return NetworkConstants.URLs.API_H5_V2
        + "welfare/detail.html?type=gift"
        + "&giftId="
        + giftBean.giftId
        + "&gid="
        + GameSDKConfigs.GID
        + "&appid="
        + GameSDKConfigs.APP_ID
        + "&sdk_version="
        + "2.6.0"
        + "&source="
        + GameSDKConfigs.SOURCE_ID
        + "&from=zhuye";
  }

  @Override public int getItemCount() {
    return giftHistoryList.size();
  }

  public class GiftHistoryHolder extends RecyclerView.ViewHolder {
    private ImageView mIvIcon;
    private TextView mGameName;
    private TextView mGameTip;
    private TextView mDeadLineTime;
    private TextView mGameCode;
    private Button mGiftCodeCopy;
    private LinearLayout mLlGameInfo;

    /**
     * Views are found by resource name through ResUtils, using the outer adapter's context.
     */
    public GiftHistoryHolder(View itemView) {
      super(itemView);
      mIvIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_game_icon"));
      mGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_game_name"));
      mDeadLineTime =
              (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_deadline"));
      mGameTip = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_tip"));
      mGameCode = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_tv_code"));
      mLlGameInfo = (LinearLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_info"));
      mGiftCodeCopy = (Button) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_gift_btn_copy"));
    }
  }
}
