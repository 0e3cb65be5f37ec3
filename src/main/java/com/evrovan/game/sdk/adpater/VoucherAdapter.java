/*
 * Binds a list of voucher records to RecyclerView rows, choosing a gray or red style and a status
 * label for each one. onCreateViewHolder inflates the item layout, which it looks up by name at
 * runtime through ResUtils. The holder then finds its seven child views by name in the same way.
 * onBindViewHolder fills those views from one VoucherBean. The adapter keeps the caller's list
 * reference as given, so its item count and rows follow whatever that list holds when the
 * RecyclerView asks.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.VoucherBean;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherHolder> {

    /**
     * The caller's own list object, not a copy; the caller must notify the adapter after changing
     * it.
     */
    private List<VoucherBean> voucherList;
    private Context mContext;

    public VoucherAdapter(Context context, List<VoucherBean> listData) {
        mContext = context;
        voucherList = listData;
    }

    @Override
    public VoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item's root element in XML are not
        // applied to the inflated view.
        return new VoucherHolder(View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_voucher"), null));
    }

    @Override
    public void onBindViewHolder(VoucherHolder holder, int position) {
        VoucherBean voucherBean = voucherList.get(position);
        // A null entry skips all setters, so a recycled holder keeps showing the voucher it was
        // last bound to.
        if (voucherBean != null) {
            String tip = "";
            Drawable topbg = null;
            Drawable centerBg = null;
            int flagColor = 0;

            //设置代金券背景UI
            if (DateUtil.isExpireTime(voucherBean.expireTime)) {
                // Expiry is checked first, so an expired voucher gets the gray style and the
                // expired label even when its flag says it was used.
                tip = "已过期";
                topbg = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_shape_voucher_gray_top_bg"));
                centerBg = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_voucher_bg_gray_center"));
                flagColor = mContext.getResources().getColor(ResUtils.getColorId(mContext, "sogou_game_sdk_color_888888"));
            } else {
                topbg = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_shape_voucher_red_top_bg"));
                centerBg = mContext.getResources().getDrawable(ResUtils.getDrawableId(mContext, "sogou_game_sdk_voucher_bg_red_center"));
                flagColor = mContext.getResources().getColor(ResUtils.getColorId(mContext, "sogou_game_sdk_color_ff5359"));
                // Flag 0 means unused; any other value, not only 1, is labelled as used and still
                // gets the red style.
                if (voucherBean.flag == 0) {
                    tip = "可用";
                } else {
                    tip = "已使用";
                }
            }
            holder.mTopBg.setBackgroundDrawable(topbg);
            holder.mCenterBg.setBackgroundDrawable(centerBg);
            holder.mTvFlag.setTextColor(flagColor);
            holder.mTvFlag.setText(tip);
            // Amount is a String, so the CharSequence overload of setText is used; an int here
            // would be read as a string resource id.
            holder.mTvAmount.setText(voucherBean.amount);
            holder.mTvExpireTime.setText("截止日期 : " + DateUtil.format4y2m2dhm(voucherBean.expireTime));
            holder.mTvName.setText(voucherBean.quanDes);
            // condAmount is inserted as-is, so "100" reads as a threshold of spending 100 yuan
            // before the voucher can be used.
            holder.mTvTip.setText("满" + voucherBean.condAmount + "元可使用");
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is read again on every call.
        return voucherList.size();
    }

    /**
     * Inner (non-static) class, so the lookups below can read mContext from the enclosing adapter.
     */
    public class VoucherHolder extends RecyclerView.ViewHolder {

        private LinearLayout mTopBg;
        private LinearLayout mCenterBg;
        private TextView mTvName;
        private TextView mTvTip;
        private TextView mTvAmount;
        private TextView mTvExpireTime;
        private TextView mTvFlag;

        public VoucherHolder(View itemView) {
            super(itemView);
            mTopBg = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_ll_coupon_bg_top"));
            mCenterBg = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_ll_coupon_bg_center"));
            mTvName = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_name"));
            mTvTip = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_tip"));
            mTvAmount = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_amount"));
            mTvFlag = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_flag"));
            mTvExpireTime = itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_coupon_expire_time"));
        }
    }

}
