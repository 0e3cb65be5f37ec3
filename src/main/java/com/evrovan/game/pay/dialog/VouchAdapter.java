/*
 * Renders vouchers as ListView rows, each with a title, a content line, a background chosen by
 * flag and a checkbox. Row state comes from a Bundle shared with the caller. getView reads
 * "isHide" and "quan_id" on every call, so changes to the bundle, such as the one unCheck makes,
 * show up once the list redraws. Views are reused through a ViewHolder stored as the row's tag.
 */
package com.evrovan.game.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.pay.bean.VoucherListBean;

import java.util.ArrayList;

public class VouchAdapter extends BaseAdapter {
    private Activity mContent;
    private ArrayList<VoucherListBean.Voucher> list;
    /**
     * Kept by reference, not copied, so later puts by the caller are seen by getView.
     */
    private Bundle mBundle;

    public VouchAdapter(Activity mContext, ArrayList<VoucherListBean.Voucher> mList, Bundle bundle) {
        this.mContent = mContext;
        this.list = mList;
        this.mBundle = bundle;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are told apart by position, not id; each row reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // A new row is inflated only when the ListView has none to recycle; the holder then caches
        // the four child views so reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContent, ResUtils.getLayoutId(mContent,"sogo_game_sdk_pay_voucher_item_view"), null);
            mViewHolder = new ViewHolder();
            mViewHolder.rl = (RelativeLayout) convertView.findViewById(ResUtils.getId(mContent,"sogou_game_sdk_voucher_item_rl"));
            mViewHolder.checkbox = (CheckBox) convertView.findViewById(ResUtils.getId(mContent,"sogou_game_sdk_voucher_item_cb"));
            mViewHolder.titleTv = (TextView) convertView.findViewById(ResUtils.getId(mContent,"sogou_game_sdk_pay_voucher_item_tv_des"));
            mViewHolder.contentTv = (TextView) convertView.findViewById(ResUtils.getId(mContent,"sogou_game_sdk_pay_voucher_item_tv_time"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing "isHide" key reads as false, so the checkbox shows by default.
        boolean isHide = mBundle.getBoolean("isHide");

        if (true == isHide) {
            mViewHolder.checkbox.setVisibility(View.GONE);
        } else {
            mViewHolder.checkbox.setVisibility(View.VISIBLE);
            String quanId = null;
            // Only a non-empty "quan_id" checks a row. A null or empty id clears each
            // checkbox.
            if (mBundle.getString("quan_id") != null) {
                quanId = mBundle.getString("quan_id").toString();
            }

            if (!TextUtils.isEmpty(quanId)) {
                VoucherListBean.Voucher v = list.get(position);
                // Each row is set checked or unchecked explicitly, because a recycled row would
                // otherwise keep the previous row's checkbox state; with quan_id "A", only rows
                // whose quanId is "A" are checked.
                if (v.quanId.equals(quanId)) {
                    mViewHolder.checkbox.setChecked(true);
                } else {
                    mViewHolder.checkbox.setChecked(false);
                }
            } else {
                mViewHolder.checkbox.setChecked(false);
            }
        }



        VoucherListBean.Voucher voucher = list.get(position);
        // Flag 1 picks the n background, and flag 0 picks d while not expired and y once isOver;
        // any other flag leaves whatever background the recycled row had.
        if (1 == voucher.flag) {
            mViewHolder.rl.setBackgroundResource(ResUtils.getDrawableId(mContent,"sogou_game_sdk_pay_voucher_n"));
        } else if (0 == voucher.flag) {
            if (!voucher.isOver) {
                mViewHolder.rl.setBackgroundResource(ResUtils.getDrawableId(mContent,"sogou_game_sdk_pay_voucher_d"));
            } else {
                mViewHolder.rl.setBackgroundResource(ResUtils.getDrawableId(mContent,"sogou_game_sdk_pay_voucher_y"));
            }
        }

        mViewHolder.titleTv.setText(voucher.title);
        mViewHolder.contentTv.setText(voucher.content);
        return convertView;
    }

    /**
     * Replaces the selection with the string "uncheck" and redraws, so every row is unchecked
     * unless a voucher's quanId equals that string.
     */
    public void unCheck() {
        mBundle.putString("quan_id", "uncheck");
        notifyDataSetChanged();
    }
	
	class ViewHolder {
		private RelativeLayout rl;
		private CheckBox checkbox;
		private TextView titleTv, contentTv;
	}
}
