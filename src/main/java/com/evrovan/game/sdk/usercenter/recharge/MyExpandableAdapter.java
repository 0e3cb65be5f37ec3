/*
 * Shows recharge records as an expandable list with one group per RecordBean and exactly one child
 * per group. The group row holds the game name, the paid amount and the update time, plus a
 * checkbox that mirrors whether the group is expanded. The child row shows the order number, the
 * payment method and the discount, worked out from two numeric string fields. Both rows inflate
 * their layouts and look up view ids by name through ResUtils, and they cache the found views in
 * holder objects stored as the row's tag.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.RecordBean;

import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used directly, not copied, and every position-based method indexes into it, so each group
     * position maps to mRecordList.get(groupPosition).
     */
    private List<RecordBean> mRecordList;
    private Context mContext;

    public MyExpandableAdapter(Context context, List<RecordBean> data) {
        mContext = context;
        mRecordList = data;
    }

    @Override
    public int getGroupCount() {
        return mRecordList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each record has exactly one detail row, so childPosition is always 0 in the methods
        // below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRecordList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same record as its group; the detail row just shows other fields of it.
        return mRecordList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id comes from RecordBean.hashCode, so records whose hashes are equal get the same
        // group id.
        return mRecordList.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group ids follow the record, so a new record list does not keep the old groups
        // expanded. Child ids come from positions within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning true tells the list view that getGroupId and getChildId values identify items
        // across data changes, which it can use to keep expanded state.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and cached in the tag. A recycled row reuses the cached holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResUtils.getLayoutId(mContext,
                            "sogou_game_sdk_fragment_recharge_record_elv_parent")
                    , null);
            holder = new ParentViewHolder();
            holder.gameNameTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_game_name_parent_tv"));
            holder.moneyTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_money_parent_tv"));
            holder.timeTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_time_parent_tv"));
            holder.mCheckBox = (CheckBox) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_parent_cb"));
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // The checkbox only reflects isExpanded, so it is reset on every bind and a recycled row
        // never shows a stale state.
        holder.mCheckBox.setChecked(isExpanded);
        RecordBean info = mRecordList.get(groupPosition);
        holder.gameNameTv.setText(info.gname);
        StringBuilder sb = new StringBuilder();
        // Html.fromHtml renders the amount in orange between the "支付" (paid) prefix and the "元"
        // unit.
        sb.append("支付<font color=\"#ff8a00\">").append(info.amount).append(" </font>元");
        holder.moneyTv.setText(Html.fromHtml(sb.toString()));
        holder.timeTv.setText(DateUtil.format4y2m2dhms(info.updateTime));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The record is read before the view is prepared; an out-of-range groupPosition throws
        // here.
        RecordBean info = mRecordList.get(groupPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResUtils.getLayoutId(mContext,
                            "sogou_game_sdk_fragment_recharge_record_elv_children")
                    , null);
            holder = new ChildViewHolder();
            holder.oidTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_game_des_oid_children_tv"));
            holder.pTypeTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_game_des_ptype_children_tv"));
            holder.pNameTv = (TextView) convertView.findViewById(ResUtils.getId(mContext
                    , "sogou_game_sdk_recharge_record_game_des_pname_children_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.oidTv.setText("订单号:" + info.oid);
        holder.pTypeTv.setText("支付方式:" + info.pname);
        // The discount is amount minus money, each parsed as an int, so amount "100" and money
        // "80" show 20. Either field that is null or not an integer string makes parseInt throw
        // NumberFormatException.
        holder.pNameTv.setText("优惠金额:" + (Integer.parseInt(info.amount) - Integer.parseInt(info.money)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the four group-row views so that recycled rows skip the findViewById lookups.
     */
    class ParentViewHolder {
        TextView gameNameTv;
        TextView moneyTv;
        TextView timeTv;
        CheckBox mCheckBox;
    }

    class ChildViewHolder {
        TextView oidTv;
        TextView pTypeTv;
        TextView pNameTv;
    }

}
