/*
 * Backs the popup list of previously used accounts on the login box. Each row shows a stored
 * user's name and a delete icon. The adapter keeps the caller's own list, so deleting a row
 * removes the user from the database and from that shared list, reports the removal through
 * AdapterCallback, refreshes the rows and closes the PopupWindow once no users are left.
 */
package com.evrovan.game.user.ui.normal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;

import java.util.List;

/**
 * Description: 登录框挂件，历史用户列表
 */
public class UserAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is the same list object the caller passed in, so removals made here also change the
     * caller's list.
     */
    private final List<User> users;
    private final PopupWindow pw;
    private AdapterCallback mCallback;

    public UserAdapter(PopupWindow pw, Context context, List<User> users,AdapterCallback listener) {
        this.users = users;
        this.mContext = context;
        this.pw = pw;
        mCallback = listener;
    }

    /**
     * 获得条数
     */
    @Override
    public int getCount() {
        return users.size();
    }

    /**
     * 获得每一项
     */
    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    /**
     * 获得id
     */
    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they shift whenever an earlier user is deleted.
        return position;
    }

    /**
     * 获得每一项的View对象
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView mHolder = null;
        // Rows are recycled. A fresh row is inflated and its two views cached in a HolderView tag
        // only when there is no view to reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_normal_login_userlist_item"), null);
            mHolder = new HolderView();
            mHolder.tvNumber = (TextView) convertView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_userlist_item_number_tv"));
            mHolder.ibDelete = (ImageView) convertView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_userlist_item_delete_tv"));
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderView) convertView.getTag();
        }

        mHolder.tvNumber.setText(users.get(position).getUserName());
        // 删除用户
        mHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User delUser = users.get(position);
                //1   删除数据库中的用户，
                UserDbDataSource.getInstance().deleteUser(delUser);
                //2    删除当前显示的用户
                if(users.remove(delUser)){
                    if(mCallback != null){
                        mCallback.removeItem(position, delUser, users.size());
                    }
                }
                //3    刷新Adapater
                notifyDataSetChanged();
                // With no users left the popup would be empty, so it is closed.
                if (users.size() == 0) {
                    pw.dismiss();
                }
            }
        });

        return convertView;
    }

    public class HolderView {
        public TextView tvNumber;
        public ImageView ibDelete;
    }
    
    public interface AdapterCallback{
    	/**
    	 * 删除列表中当前position的数据
    	 */
    	public void removeItem(int position,User delUser,int currentCount);
    }
}
