/*
 * Feeds a RecyclerView one list made of two: download tasks still in progress come first, then
 * finished ones. Each row shows the icon, the name, either a progress bar or a category and size
 * line, the total size, the speed and a download button. A section header with a count appears on
 * the first row of each part. Partial rebinds with a payload refresh only the button state,
 * progress and speed, reading the in-progress list. A button click goes to DownloadManager, and a
 * long click hands the row's task to the listener set through setOnItemLongClickListener.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.views.DownloadProgressButton;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {
  private Context mContext;
  /**
   * Both lists are kept as given, not copied, so the caller changes them and then notifies the
   * adapter.
   */
  private List<DownloadTask> mDownloadingList;

  private List<DownloadTask> mDownloadedList;

  /**
   * Set through setOnItemLongClickListener; each row's long-click handler calls it without a null
   * check, so it must be set before rows can be long-pressed.
   */
  private OnItemLongClickListener mOnItemLongClickListener;

  public interface OnItemLongClickListener {
    void onItemLongClick(DownloadTask downloadTask);
  }

  public DownloadAdapter(Context context, List<DownloadTask> gameDownloading,
      List<DownloadTask> gameDownloaded) {
    mContext = context;
    mDownloadingList = gameDownloading;
    mDownloadedList = gameDownloaded;
  }

  @Override public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new DownloadHolder(
        View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_download"),
            null));
  }

  @Override
  public void onBindViewHolder(DownloadHolder holder, int position) {
      // Positions map across both lists: with 3 in progress and 2 done, positions 0 to 2 read
      // mDownloadingList, and positions 3 to 4 read mDownloadedList at position minus 3.
      int downItemSize = mDownloadingList.size();
      int downedSize = mDownloadedList.size();
      DownloadTask downloadTask = null;
      if (position < downItemSize) {
          downloadTask = mDownloadingList.get(position);
          holder.mRlProgress.setVisibility(View.VISIBLE);
          holder.mTvDetail.setVisibility(View.GONE);
          // Rounded up, so 42.1 percent shows as 43.
          holder.mProgress.setProgress((int) Math.ceil(downloadTask.progress));
      } else {
          downloadTask = mDownloadedList.get(position - downItemSize);
          holder.mRlProgress.setVisibility(View.GONE);
          holder.mTvDetail.setVisibility(View.VISIBLE);
          holder.mTvDetail.setText(getSize(downloadTask.mGameBean));
      }
      // The header goes on the first row of each part and is hidden on all other rows, because a
      // recycled holder may still show an old header. With nothing in progress, position 0 equals
      // downItemSize and gets the downloaded header.
      if (position < downItemSize) {
          if (position == 0) {
              if (holder.mTitleCount.getVisibility() == View.GONE) {
                  holder.mTitleCount.setVisibility(View.VISIBLE);
              }
              holder.mTitleCount.setText("正在下载(" + downItemSize + ")");
          } else {
              if (holder.mTitleCount.getVisibility() == View.VISIBLE) {
                  holder.mTitleCount.setVisibility(View.GONE);
              }
          }
      } else if (position == downItemSize) {
          if (holder.mTitleCount.getVisibility() == View.GONE) {
              holder.mTitleCount.setVisibility(View.VISIBLE);
          }
          holder.mTitleCount.setText("已下载(" + downedSize + ")");
      } else {
          if (holder.mTitleCount.getVisibility() == View.VISIBLE) {
              holder.mTitleCount.setVisibility(View.GONE);
          }
      }

          final GameBean gameBean = downloadTask.mGameBean;
          Glide.with(mContext).load(gameBean.icon).into(holder.mIvIcon);
          holder.mTvGameName.setText(gameBean.name);
          holder.mDownloadProgressBtn.updateTaskState(gameBean);
          holder.mDownloadProgressBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  DownloadManager.getInstance().clickGameDownload(gameBean);
              }
          });

          holder.mDownloadSize.setText(getAllSize(gameBean));
          // Shows the live speed text only while the task is downloading; any other status shows a
          // fixed zero rate.
          if (downloadTask.status == DownloadTask.STATUS_DOWNLOADING) {
              holder.mDownloadSpace.setText(downloadTask.speed);
          } else {
              holder.mDownloadSpace.setText("0 kb/s");
          }
          // Final copy so the anonymous long-click listener can capture this row's task.
          final DownloadTask longClickTask = downloadTask;
          holder.mRlDownloadItem.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View view) {
                  mOnItemLongClickListener.onItemLongClick(longClickTask);
                  return true;
              }
          });
  }

  /**
   * An empty payload list means a full bind. Otherwise the position indexes mDownloadingList
   * directly, so payload updates are meant for rows in the in-progress part.
   */
  @Override public void onBindViewHolder(DownloadHolder holder, int position, List<Object> payloads) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
          DownloadTask mDownloadTask = mDownloadingList.get(position);
          GameBean gameBean = mDownloadTask.mGameBean;
          holder.mDownloadProgressBtn.updateTaskState(gameBean);
          holder.mProgress.setProgress((int) Math.ceil(mDownloadTask.progress));
          if (mDownloadTask.status == DownloadTask.STATUS_DOWNLOADING) {
              holder.mDownloadSpace.setText(mDownloadTask.speed);
          } else {
              holder.mDownloadSpace.setText("0 kb/s");
          }

    }
  }

  @Override public int getItemCount() {
    return mDownloadingList.size() + mDownloadedList.size();
  }

  public class DownloadHolder extends RecyclerView.ViewHolder {
      private RelativeLayout mRlDownloadItem;
      private TextView mTitleCount;
      private ImageView mIvIcon;
      private TextView mTvGameName;
      private TextView mTvDetail;
      private RelativeLayout mRlProgress;
      private ProgressBar mProgress;
      private TextView mDownloadSpace;
      private TextView mDownloadSize;
      private DownloadProgressButton mDownloadProgressBtn;

    /**
     * Views are found by resource name through ResUtils with the outer adapter's mContext, which
     * this inner class can reach.
     */
    public DownloadHolder(View itemView) {
      super(itemView);
        mRlDownloadItem = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_item"));
        mTitleCount = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_title_count"));
        mIvIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_iv_icon"));
      mTvGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_name"));
      mTvDetail = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_desc"));
      mRlProgress = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_layout_progress"));
      mProgress = (ProgressBar) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_progressBar"));
      mDownloadSpace = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_space"));
      mDownloadSize = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_size"));
      mDownloadProgressBtn = (DownloadProgressButton) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_page_progress"));
    }
  }

  /**
   * Turns the byte count into megabytes and picks a precision by size. For example, 157286400
   * bytes becomes 150.0, is cut to a whole number, and prints as category/150.0M because the float
   * keeps its .0. Values from 10 to under 100 go through saveFloatScale with 1 and smaller ones
   * with 2; a size of zero or less skips the division and takes the last branch.
   */
  private String getSize(GameBean gameBean) {
    float size = gameBean.size;
    if (size > 0) {
      size = size / 1024 / 1024;
    }
    if (size >= 100) {
      size = (int) (size);
    } else if (size >= 10) {
      size = GameUtils.saveFloatScale(size, 1);
    } else {
      size = GameUtils.saveFloatScale(size, 2);
    }
    return gameBean.category + "/" + size + "M";
  }

  /**
   * Same size rule as getSize, with a size label in place of the category prefix.
   */
  private String getAllSize(GameBean gameBean) {
      float size = gameBean.size;
      if (size > 0) {
          size = size / 1024 / 1024;
      }
      if (size >= 100) {
          size = (int) (size);
      } else if (size >= 10) {
          size = GameUtils.saveFloatScale(size, 1);
      } else {
          size = GameUtils.saveFloatScale(size, 2);
      }
      return "大小:" + size + "M";
  }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }
}
