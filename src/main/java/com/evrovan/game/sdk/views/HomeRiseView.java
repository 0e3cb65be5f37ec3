/*
 * Renders one game row: icon, name, recommendation text, a type-and-size label, and a download
 * button that tracks task state. setData stores the bean and fills the text only when isNotify is
 * true, and it refreshes the button state on every call. A click on the button logs an event and
 * hands the bean to DownloadManager. A click elsewhere on the row opens the game's detail page in
 * a WebFragment. The Context must implement CallBackListener.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserManager;

public class HomeRiseView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;

    private ImageView mImageView;
    private RelativeLayout mRlItem;
    private DownloadProgressButton mTvGameDownload;
    private TextView mTvGameName;
    private TextView mTvGameDetail;
    private TextView mTvGameSize;

    private CallBackListener listener;
    /**
     * The bean last set by setData with isNotify true. It is null until then, and the click
     * handlers check this before logging or opening details.
     */
    private GameBean gameBean;

    public HomeRiseView(Context context){
        super(context);
        mContext = context;
        listener = (CallBackListener) mContext;
        init();
    }

    private void init(){
        View root = LayoutInflater.from(mContext).inflate(
                ResUtils.getLayoutId(mContext,"sogou_game_sdk_home_rise_item")
                ,this);
        mImageView = (ImageView) root.findViewById(ResUtils.getId(mContext,"rise_item_game_image"));

        mRlItem = (RelativeLayout) root.findViewById(ResUtils.getId(mContext,"sogou_game_sdk_item_rl_layout"));
        mTvGameDownload = (DownloadProgressButton) root.findViewById(ResUtils.getId(mContext,"rise_item_game_download"));

        mTvGameName = (TextView) root.findViewById(ResUtils.getId(mContext,"rise_item_game_name"));
        mTvGameDetail = (TextView) root.findViewById(ResUtils.getId(mContext,"rise_item_game_detail"));
        mTvGameSize = (TextView) root.findViewById(ResUtils.getId(mContext,"rise_item_game_size"));

        mTvGameDownload.setOnClickListener(this);
        mRlItem.setOnClickListener(this);
    }

    /**
     * When isNotify is false, the text and icon are not refreshed and the stored gameBean is left
     * as it was. The button state update runs on every call and uses the passed bean.
     */
    public void setData(final GameBean gameBean,boolean isNotify){
        if(isNotify){
            this.gameBean = gameBean;

            mTvGameName.setText(gameBean.name);
            mTvGameDetail.setText(gameBean.recommend);
            mTvGameSize.setText(getSize(gameBean));

            Glide.with(mContext).load(gameBean.icon).into(mImageView);

        }
        mTvGameDownload.updateTaskState(gameBean);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name and compared with the clicked view's id. Only the download
        // button and the row layout have this listener.
        if(view.getId() == ResUtils.getId(mContext,"rise_item_game_download")){
            //直接下载
            if(gameBean != null){
                String host_id = CommonUtil.getHostId(UserManager.getInstance().getUserInfo());
                PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_biaoshengbang_xiazai","click",gameBean.appId);
            }
            // Called even when gameBean is null; only the logging step is skipped in that case.
            DownloadManager.getInstance().clickGameDownload(gameBean);
        }else if(view.getId() == ResUtils.getId(mContext,"sogou_game_sdk_item_rl_layout")){
            // The detail page opens only once a bean has been stored and a listener exists.
            if(listener != null && gameBean != null){

                String host_id = CommonUtil.getHostId(UserManager.getInstance().getUserInfo());
                PVManager.getInstance().sendPbRequest(host_id,"zhuye", "zhuye_biaoshengbang_xiangqing","click",gameBean.appId);
                listener.onAddFragment(WebFragment.newInstance("游戏详情",GameUtils.getUrl(gameBean)));
            }
        }
    }

    /**
     * Builds a label of the form type|sizeM from the bean's type code and its size in bytes.
     * Example: type 2 with a size of 157286400 gives the type-2 text followed by |150.0M.
     */
    private String getSize(GameBean gameBean){
        // Type codes other than 1, 2 and 3 leave the prefix empty, so the label starts with |.
        String game_type = "";
        if(gameBean.type == 1){
            game_type = "网游";
        }else if(gameBean.type == 2){
            game_type = "单机";
        }else if(gameBean.type == 3){
            game_type = "h5";
        }
        float size = gameBean.size;
        // A zero or negative size skips the division and falls into the two-decimal branch.
        if(size > 0 ){
            size = size/1024/1024;
        }
        if(size >=100 ){
            // The int cast drops the fraction, but the result is stored back in a float, so it
            // prints with a trailing .0.
            size = (int)size;
        }else if(size >= 10){
            size = GameUtils.saveFloatScale(size,1);
        }else {
            size = GameUtils.saveFloatScale(size,2);
        }

        return game_type + "|" +size +"M";
    }
}
