/*
 * Shows the user's downloads in a RecyclerView fed by two task lists, one in progress and one
 * finished, that this fragment owns and passes to DownloadAdapter once. onCreateView finds the
 * views, builds the adapter, then fills both lists from DownloadManager, and onResume refills
 * them. The fragment registers as a DownloadManager progress listener in initView and unregisters
 * in onDestroy. Progress and status callbacks are posted to mHandler, so list updates run on the
 * handler's thread: a finished task reloads everything, and any other status refreshes matching
 * rows. Long-pressing a row asks for confirmation, then deletes the task's record and reloads.
 */
package com.evrovan.game.sdk.usercenter.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.adpater.DownloadAdapter;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment implements View.OnClickListener, DownloadManager.DownloadProgressListener {

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private RecyclerView mRecyclerView;
    private RelativeLayout mDataEmpty;
    private DownloadAdapter mDownloadAdapter;
    /**
     * Both list instances are shared by reference with DownloadAdapter, so initDownloadTask clears
     * and refills them in place; assigning new lists would leave the adapter showing stale data.
     */
    private List<DownloadTask> mGameDownLoading = new ArrayList<>();
    private List<DownloadTask> mGameDownLoaded = new ArrayList<>();
    private CallBackListener mCallBackListener;
    /**
     * Bound to the Looper of the thread that constructs the fragment; only messages with what == 1
     * are handled, and they carry a DownloadTask in obj.
     */
    private Handler mHandler = new Handler (){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1)
            {
                DownloadTask downloadTask = (DownloadTask)msg.obj;
                updateDownloadStatus(downloadTask);
            }
        }
    };

    public static DownloadFragment getInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, so onClick checks it before each use.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and the view ids below are looked up by name at runtime through ResUtils, so
        // the names must match the packaged resources.
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(),"sogou_game_sdk_fragment_my_download"),container,false);
       initView(view);
       initData();
       // Order matters: initView sets the view fields, and initData creates the adapter that
       // initDownloadTask notifies, so reversing the calls would hit null fields.
       initDownloadTask();
        return view;
    }

    private void initView(View view) {
        mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        mRecyclerView = (RecyclerView)view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_fragment_download_recyclerView"));
        mDataEmpty = (RelativeLayout)view.findViewById(ResUtils.getId(getActivity(),"sogou_game_sdk_fragment_download_empty"));
        mTvTitle.setText("我的下载");
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // Removed only in onDestroy, so callbacks can still arrive after the view is destroyed
        // while the fragment exists.
        DownloadManager.getInstance().addDownloadProgressListener(this);
    }

    private void initData() {

        mDownloadAdapter = new DownloadAdapter(mContext,mGameDownLoading,mGameDownLoaded);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(getActivity(),"sogou_game_sdk_recyclerView_decoration"))));
        mDownloadAdapter.setOnItemLongClickListener(new DownloadAdapter.OnItemLongClickListener() {
            @Override
            public  void onItemLongClick(final DownloadTask downloadTask) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否删除?").setPositiveButton("确认",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().deleteStatus(downloadTask.mGameBean);
                        // Reloads both lists from the manager so the deleted task's row
                        // disappears.
                        initDownloadTask();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
            }
        });
        mRecyclerView.setAdapter(mDownloadAdapter);

    }

    /**
     * A null list from the manager leaves the matching local list unchanged rather than emptying
     * it.
     */
    private void initDownloadTask() {
        List<DownloadTask> downloadTaskList = DownloadManager.getInstance().getDownloadingTask();
        if(downloadTaskList !=null ) {
            mGameDownLoading.clear();
            mGameDownLoading.addAll(downloadTaskList);
        }

        List<DownloadTask> downloadedList = DownloadManager.getInstance().getDownloadedTask();
        if(downloadedList != null) {
            mGameDownLoaded.clear();
            mGameDownLoaded .addAll(downloadedList);
        }

        // When both lists are empty, the empty view is shown and the method returns before
        // notifyDataSetChanged, so the adapter is not notified while the RecyclerView is hidden.
        if (mGameDownLoading.size() <= 0 && mGameDownLoaded.size() <= 0) {
            mDataEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mDownloadAdapter.notifyDataSetChanged();

        mDataEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means onCreateView has not run yet; after the first creation this
        // refreshes the lists whenever the fragment comes back to the foreground.
        if(mDownloadAdapter!=null)
        {
            initDownloadTask();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) {
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        }
    }

    /**
     * Passes resultCode to the target fragment by calling its onActivityResult directly with the
     * target request code and an intent whose "testId" extra is 1; without a target it only shows
     * a toast.
     */
    private void setResult(int resultCode)
    {

        if (getTargetFragment() == null) {
            ToastUtil.showShortMessage("yichang");
        } else {
            Intent intent = new Intent();
            intent.putExtra("testId",1);
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        }
    }

    @Override
    public void setProgress(DownloadTask downloadTask) {
        // setProgress and statusChanged both post the same what=1 message, so every list update
        // runs on mHandler's thread whichever thread the manager calls from.
        Message msg = mHandler.obtainMessage();
        msg.what=1;
        msg.obj = downloadTask;
        mHandler.sendMessage(msg);
    }

    @Override
    public void statusChanged(DownloadTask downloadTask) {
        Message msg = mHandler.obtainMessage();
        msg.what=1;
        msg.obj = downloadTask;
        mHandler.sendMessage(msg);
    }

    private void updateDownloadStatus(DownloadTask downloadTask) {
        // downloaded: reload both lists; otherwise only refresh the matching rows
        if (downloadTask.status==DownloadTask.STATUS_DOWNLOADED) {
            initDownloadTask();
        }else {
            updateDownloadState(downloadTask);
        }
    }

    private void updateDownloadState(DownloadTask downloadTask) {
        // Scans only the in-progress list and notifies index i with the payload "sogou", letting
        // the adapter do a partial rebind; every entry with the same appId is notified, and a task
        // with no match causes no update.
        for(int i=0;i<mGameDownLoading.size();i++) {

            if(TextUtils.equals(mGameDownLoading.get(i).mGameBean.appId,downloadTask.mGameBean.appId)) {
                 mDownloadAdapter.notifyItemChanged(i,"sogou");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling into this fragment; messages already queued on mHandler
        // are not removed here.
        DownloadManager.getInstance().removeDownloadProgressListener(this);
    }
}
