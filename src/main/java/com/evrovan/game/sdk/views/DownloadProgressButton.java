/*
 * A compound view that shows one game's download task as either a plain button or a progress view,
 * with its inner layout inflated from a layout looked up by name. Construction reads four styling
 * attributes and applies them to both children. Callers pass a game to updateTaskState, which
 * looks up the task by app id, picks the visible child and sets its text and progress from the
 * task status. A later tap reports a click event carrying that app id, but only if a task was
 * found.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.user.UserManager;

import java.util.Arrays;

public class DownloadProgressButton extends RelativeLayout {

    private Button mDownloadButton;
    private DownloadProgress mDownloadProgress;

    private int mTextColor;
    private int mTextSizeSP;
    private Drawable mButtonBg;
    private Drawable mProcessDrawable;
    // The app id of the game whose task the button shows, reported when the button is tapped.
    private String mTaskAppId;


    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(final Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated layout as children. If either id is
        // absent, findViewById returns null and the styling calls below throw.
        View view = RelativeLayout.inflate(context, ResUtils.getLayoutId(context, "sogou_game_sdk_progress_button"), this);
        mDownloadButton = (Button) view.findViewById(ResUtils.getId(context, "sogou_game_sdk_download_btn"));
        mDownloadProgress = (DownloadProgress) view.findViewById(ResUtils.getId(context, "sogou_game_sdk_download_progress"));

        // Attributes are read by name-resolved attr ids, so the attributes must exist under
        // exactly these names in the host resources.
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        int textColorAttr = res.getIdentifier("text_color", "attr", pkg);
        int buttonBgAttr = res.getIdentifier("button_bg", "attr", pkg);
        int processDrawableAttr = res.getIdentifier("process_drawable", "attr", pkg);
        int textSizeAttr = res.getIdentifier("text_size", "attr", pkg);
        int[] attrIds = new int[]{textColorAttr, buttonBgAttr, processDrawableAttr, textSizeAttr};
        // obtainStyledAttributes expects attribute ids in ascending order, so each value's index
        // must be recovered with binarySearch on the sorted array rather than from its place in
        // the literal. For example, if textColorAttr is the largest of the four ids, its value
        // sits at index 3.
        Arrays.sort(attrIds);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrIds);
        // When the attribute is not set, a fixed color from the resources is used instead.
        mTextColor = typedArray.getColor(Arrays.binarySearch(attrIds, textColorAttr),
                getResources().getColor(ResUtils.getColorId(context, "sogou_game_sdk_color_ff6a00")));
        mButtonBg = typedArray.getDrawable(Arrays.binarySearch(attrIds, buttonBgAttr));
        mProcessDrawable = typedArray.getDrawable(Arrays.binarySearch(attrIds, processDrawableAttr));
        // The size is read as an integer with a default of 13, and setTextSize treats it as scaled
        // (sp) units.
        mTextSizeSP = typedArray.getInt(Arrays.binarySearch(attrIds, textSizeAttr), 13);
        typedArray.recycle();
        mDownloadButton.setTextColor(mTextColor);
        mDownloadButton.setTextSize(mTextSizeSP);
        // The layout's own background and progress drawable stay in place unless the attributes
        // supply replacements.
        if (mButtonBg != null)
            mDownloadButton.setBackgroundDrawable(mButtonBg);
        if (mProcessDrawable != null)
            mDownloadProgress.setProgressDrawable(mProcessDrawable);
    }

    @Override
    public boolean performClick() {
        // mTaskAppId is non-null only if the last updateTaskState call found a task, so taps on a
        // game without a task send no event.
        if (mTaskAppId != null) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(
                    UserManager.getInstance().getUserInfo()), "zhuye", "zhuye_xiazai",
                    "click", mTaskAppId);
        }
        // The superclass call still runs the attached click listener whatever happened above.
        return super.performClick();
    }

    public void updateTaskState(final GameBean gameBean){
        // A null bean leaves every child and mTaskAppId exactly as they were.
        if (gameBean != null){
            DownloadTask task = DownloadManager.getInstance().getTaskByAppId(gameBean.appId);
            mTaskAppId = task != null ? gameBean.appId : null;
            if (task != null){
                // The progress view is shown by default; only a failed download and a missing apk switch
                // back to the plain button. A status not listed here keeps the progress view with
                // its previous text and progress.
                mDownloadProgress.setVisibility(View.VISIBLE);
                mDownloadButton.setVisibility(View.GONE);
                switch (task.status){
                    case DownloadTask.STATUS_DOWNLOADING:
                        // Progress is rounded up before the int cast, so 42.1 shows as 43. Only
                        // the progress changes here, and the text stays whatever was last set.
                        mDownloadProgress.setProgress((int) Math.ceil(task.progress));
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_WAITING:
                        mDownloadProgress.setProgress((int) Math.ceil(task.progress));
                        mDownloadProgress.setText("等待");
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_PAUSED:
                        mDownloadProgress.setProgress((int) Math.ceil(task.progress));
                        mDownloadProgress.setText("继续");
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_FAILED:
                        mDownloadProgress.setVisibility(View.GONE);
                        mDownloadButton.setVisibility(View.VISIBLE);
                        mDownloadButton.setText("失败");
                        break;
                    case DownloadTask.STATUS_DOWNLOADED:
                    case DownloadTask.STATUS_DOWNLOAD_OPEN:
                    case DownloadTask.STATUS_DOWNLOAD_DELETE:
                        // Downloaded, open and delete statuses are handled alike: open if installed, install if the
                        // apk is on disk, else reset.
                        mDownloadProgress.setProgress((int) Math.ceil(task.progress));
                        if (GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName)){
                            mDownloadProgress.setText("打开");
                        } else {
                            // The path is the download directory joined directly to the app id, so
                            // app id 123 gives the directory string followed by 123.apk, with no
                            // separator added here.
                            String apkPath = GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk";
                            if (FileUtils.fileIsExist(apkPath)){
                                mDownloadProgress.setText("安装");
                            } else {
                                // the downloaded apk is gone: drop the task and offer a fresh download
                                DownloadManager.getInstance().remove(task.mGameBean);
                                mDownloadProgress.setVisibility(View.GONE);
                                mDownloadButton.setVisibility(View.VISIBLE);
                                mDownloadButton.setText("下载");
                            }
                        }
                        break;
                }

            } else {
                // With no task, mTaskAppId was already cleared, and the plain button offers a new
                // download.
                mDownloadButton.setVisibility(View.VISIBLE);
                mDownloadProgress.setVisibility(View.GONE);
                mDownloadButton.setText("下载");
            }
        }
    }
}
