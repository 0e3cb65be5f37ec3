/*
 * Lists the user's messages, each row showing title, content, creation date and an icon for new or
 * read state. Binding a message whose readFlag is "0" shows the new icon and at once sets the flag
 * to "1" in the shared bean, so any later bind of that message shows the read icon. Tapping a row
 * asks the hosting context, which must implement CallBackListener, to replace the current fragment
 * with the message's detail page.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.MyMessageBean;
import com.evrovan.game.sdk.usercenter.message.MessageDetailFragment;

import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MessageViewHolder> {

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mMessageItem;
        private ImageView mMessageIcon;
        private TextView mMessageTitle;
        private TextView mMessageDes;
        private TextView mMessageTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mMessageItem = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item"));
            mMessageIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_icon"));
            mMessageTitle = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_name"));
            mMessageDes = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_des"));
            mMessageTime = (TextView) itemView.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_message_item_time"));
        }
    }

    private Context mContext;

    private List<MyMessageBean> messageList;
    private CallBackListener listener;

    /**
     * The list is stored as given, so the flag changes made in onBindViewHolder are visible to
     * whoever else holds these beans.
     */
    public MyMessageAdapter(Context context, List<MyMessageBean> listData) {
        mContext = context;
        listener = (CallBackListener) context;
        messageList = listData;
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout parameters from the layout file are
        // not applied against the RecyclerView.
        View view = View.inflate(mContext, ResUtils.getLayoutId(mContext,"sogou_game_sdk_item_message_news"), null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        final MyMessageBean bean = messageList.get(position);
        if (bean != null) {
            holder.mMessageDes.setText(bean.content);
            holder.mMessageTitle.setText(bean.title);
            holder.mMessageTime.setText(DateUtil.format4y2m2dToString(bean.createTime));

            // The flag is changed during binding, not on tap, so a message counts as read once it
            // has been bound on screen.
            if(bean.readFlag.equals("0")) {
                holder.mMessageIcon.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_icon_message_new"));
                bean.readFlag="1";
            }else{
                holder.mMessageIcon.setImageResource(ResUtils.getDrawableId(mContext, "sogou_game_sdk_icon_message_read"));

            }
            // The bean is captured as final so the handler opens the detail page for this row's
            // message even after the holder is reused.
            holder.mMessageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplaceFragment(MessageDetailFragment.getInstance(bean));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included; a null entry binds nothing and keeps the
        // recycled row's old content.
        return messageList.size();
    }
}
