/*
 * Displays a single banner image in a container with a fixed ratio. When the banner is tapped, it
 * logs a click event and opens the banner's url in a WebFragment. The Context must implement
 * CallBackListener, because the constructor casts it, and setData decides visibility from the
 * bean's image field.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

public class HomeBannerView extends RelativeLayout {
    private Context mContext;

    private RatioLayout ratioLayout;
    private ImageView imageView;

    private CallBackListener listener;

    public HomeBannerView(Context context){
        super(context);
        this.mContext = context;
        listener = (CallBackListener) mContext;
        init();
    }

    private void init(){
        View root =
                LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_banner_item"),this);
        ratioLayout = (RatioLayout) root.findViewById(ResUtils.getId(mContext,"home_banner_ratio"));
        imageView = (ImageView) root.findViewById(ResUtils.getId(mContext,"home_banner_imageView"));
    }

    /**
     * mBannerBean must be non-null. Only its img field decides whether the banner shows, and title
     * and url are read later, at click time.
     */
    public void setData(final AdBean mBannerBean){
        if(!TextUtils.isEmpty(mBannerBean.img)){
            ratioLayout.setVisibility(View.VISIBLE);
            // The ratio is set on every call that has an image, before Glide starts loading it.
            // How 2.55 maps width to height is decided inside RatioLayout.
            ratioLayout.setRatio((float) 2.55);
            Glide.with(mContext).load(mBannerBean.img).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String host_id = CommonUtil.getHostId(UserManager.getInstance().getUserInfo());
                    PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_banner","click","");
                    // The cast of a null Context yields a null listener rather than throwing, so
                    // this check guards the click path.
                    if(listener != null ){
                        listener.onAddFragment(WebFragment.newInstance(mBannerBean.title, mBannerBean.url));
                    }
                }
            });
        }else{
            // A null or empty img hides the whole ratio container, and no click listener is
            // attached in that case.
            ratioLayout.setVisibility(View.GONE);
        }
    }
}
