/*
 * Lists recommended games in a RecyclerView, each row showing name, a type and size line, icon and
 * a download button. A full bind fills the row and wires two clicks: the button sends a tracking
 * event and starts the download through DownloadManager, and the row sends an event and opens the
 * game's web page as a new fragment. Any bind that carries payloads only refreshes the download
 * button's state from the same GameBean.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrovan.game.sdk.views.DownloadProgressButton;
import com.evrovan.game.user.UserManager;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner class, so it resolves view ids through the outer adapter's mContext by name.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlItem;
        private ImageView mIvGameView;
        private TextView mIvGameName;
        private TextView mIvGameDetail;

        private DownloadProgressButton mBtnGameDownload;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            mRlItem = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext,
                    "sogou_game_sdk_recommend_item"));
            mIvGameView = (ImageView) itemView.findViewById(ResUtils.getId(mContext,
                    "recommend_item_game_image"));
            mIvGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext,
                    "recommend_item_game_name"));
            mIvGameDetail = (TextView) itemView.findViewById(ResUtils.getId(mContext,
                    "recommend_item_game_detail"));
            mBtnGameDownload = ((DownloadProgressButton) itemView.findViewById(ResUtils.getId(mContext,
                    "rise_item_game_recommend_download")));

        }

    }

    private Context mContext;
    private List<GameBean> mGameList;
    private CallBackListener listener;

    /**
     * The context must implement CallBackListener, because the cast runs here and fails before any
     * row is shown.
     */
    public HomeRecommendAdapter(Context context, List<GameBean> gameBeanList) {
        mContext = context;
        listener = (CallBackListener) context;
        mGameList = gameBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId(mContext,
                "sogou_game_sdk_home_recommend_item_child"), parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload list means only the download state changed, so the rest of the row
        // is left as bound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            GameBean gameBean = mGameList.get(position);
            ((RecommendViewHolder) holder).mBtnGameDownload.updateTaskState(gameBean);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list binds nothing; null entries are skipped and keep the recycled row's old
        // content and click handlers.
        if (mGameList != null) {
            final GameBean gameBean = mGameList.get(position);
            if (gameBean != null) {
                ((RecommendViewHolder) holder).mIvGameName.setText(gameBean.name);
                ((RecommendViewHolder) holder).mIvGameDetail.setText(getSize(gameBean));
                Glide.with(mContext).load(gameBean.icon).into(((RecommendViewHolder) holder).mIvGameView);

                ((RecommendViewHolder) holder).mBtnGameDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //埋点
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "zhuye", "zhuye_xinyoulijian_xiazai", "click",gameBean.appId);
                        DownloadManager.getInstance().clickGameDownload(gameBean);
                    }
                });
                ((RecommendViewHolder) holder).mBtnGameDownload.updateTaskState(gameBean);

                ((RecommendViewHolder) holder).mRlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //埋点
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "zhuye", "zhuye_xinyoulijian_xiangqing", "click","");
                        listener.onAddFragment(WebFragment.newInstance("游戏详情", GameUtils.getUrl(gameBean)));
                    }
                });
            }
        }
    }

    /**
     * Builds the detail text: a label for type 1, 2 or 3 (empty for other types), a bar, then the
     * size in megabytes.
     */
    private String getSize(GameBean bean) {
        String name = "";
        switch (bean.type) {
            case 1:
                name = "网游";
                break;
            case 2:
                name = "单机";
                break;
            case 3:
                name = "h5";
                break;
        }
        float size = bean.size;
        // Bytes become megabytes by dividing by 1024 twice; a size of zero or less stays as it is
        // and falls through to the last branch.
        if (size > 0) {
            size = size / 1024 / 1024;
        }
        // Large sizes drop their fraction: 157286400 bytes becomes 150 MB, which prints as "150.0"
        // because size is still a float.
        if (size >= 100) {
            size = (int) size;
        } else if (size >= 10) {
            // Sizes from 10 up to 100 MB go through saveFloatScale with scale 1, smaller ones with
            // scale 2.
            size = GameUtils.saveFloatScale(size, 1);
        } else {
            size = GameUtils.saveFloatScale(size, 2);
        }
        return name + "|" + size + "M";
    }

    @Override
    public int getItemCount() {
        return mGameList.size();
    }
}
