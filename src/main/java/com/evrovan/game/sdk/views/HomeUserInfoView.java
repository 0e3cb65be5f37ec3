/*
 * Shows the current user's avatar and nickname, which are parsed from a JSON string held by the
 * user info that UserManager returns. The view is filled only when setData is called, and setData
 * does nothing when no user info exists.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.view.CircleImageView;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeUserInfoView extends RelativeLayout{

    private Context mContext;
    private CircleImageView mImageView;
    private TextView mUserName;

    public HomeUserInfoView(Context context){
        super(context);
        mContext = context;
        init();
    }

    private void init(){
        View root = LayoutInflater.from(mContext).inflate(
                ResUtils.getLayoutId(getContext(),"sogou_game_sdk_home_user_info_item"),this);
        mImageView = (CircleImageView) root.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_user_info_photo"));
        mUserName = (TextView) root.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_user_info_text"));
    }

    public void setData(){
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if(userinfo != null){
            String userInfoString = userinfo.getUserInfo();
            try {
                // A malformed string throws JSONException, which is caught below, so the view
                // keeps what it showed before.
                JSONObject result = new JSONObject(userInfoString);
                String mTvNick = result.optString("nickName");
                String urlImg = result.optString("portrait");
                // An empty nickname leaves the existing text unchanged.
                if(!TextUtils.isEmpty(mTvNick)){
                    mUserName.setText(mTvNick);
                }

                if(!TextUtils.isEmpty(urlImg)){
                    // The check looks anywhere in the string. A scheme-less url such as
                    // //host/pic.png gets http: prefixed.
                    if(!urlImg.contains("http:") && !urlImg.contains("https:")){
                        urlImg = "http:" + urlImg;
                    }
                    Glide.with(mContext).load(urlImg).into(mImageView);
                }else{
                    // With no portrait, the view falls back to the bundled default drawable.
                    mImageView.setImageResource(ResUtils.getDrawableId(mContext,"sogou_game_sdk_home_user_photo_default"));
                }
            } catch (JSONException e) {
                e.getStackTrace();
            }
        }
    }
}
