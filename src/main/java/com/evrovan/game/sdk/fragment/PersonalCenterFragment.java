/*
 * Shows the user center screen and keeps it current. The layout is inflated once, and every
 * clickable widget shares one click handler. On each resume, initData refreshes the auto-login
 * switch, the unread and download badges, the nickname and avatar, and the phone and real-name
 * status. Clicks log a page-view event, then hand a new fragment to the host's CallBackListener,
 * show a toast, or start an account switch. An avatar change runs from PhotoDialog through
 * selectPhotoListener or openCameraListener, then onActivityResult, then uploadPicture.
 * uploadPicture signs its parameters, uploads on a worker thread, and posts the outcome to
 * handler, which updates the view.
 */
package com.evrovan.game.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.ui.PhotoDialog;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.URIUtil;
import com.evrovan.game.common.utils.UploadUtils;
import com.evrovan.game.common.view.CircleImageView;
import com.evrovan.game.common.view.SwitchView;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.listener.RefreshListener;
import com.evrovan.game.sdk.usercenter.download.DownloadFragment;
import com.evrovan.game.sdk.usercenter.message.MyMessageFragment;
import com.evrovan.game.sdk.usercenter.recharge.RechargeFragment;
import com.evrovan.game.sdk.usercenter.welfare.MyWelfareFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.ui.register.BindPhoneFragment;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:用户中心
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, PhotoDialog.PhotoDialogCallback {
    /*用于进行回退操作*/
    private ImageButton mImageButtonBack;
    /*用于关闭用户中心界面*/
    private ImageButton mImageButtonClose;
    /*用户头像*/
    private CircleImageView mCircleImageView;
    /*换头像*/
    private ImageView mIvCameraChange;
    /*用户名称*/
    private TextView mTvName;
    /*切换账号*/
    private TextView mTvSwitchLogin;
    /*我的消息*/
    private RelativeLayout mRlMyMessage;
    /*消息未读图标*/
    private ImageView mIvMessageRemind;
    /**
     * Text of the message row; messageCount sets it to either an unread count or the no-unread
     * text.
     */
    private TextView mTvMessageCount;
    /*充值记录*/
    private RelativeLayout mRlRechargeRecord;
    /*我的福利*/
    private RelativeLayout mRlMyWealfare;
    /*绑定手机号*/
    private RelativeLayout mRlBindPhone;
    /**
     * Shows the bound phone number or the set-now prompt; only the survey callback in initData
     * writes it.
     */
    private TextView mTvBindPhone;
    /*用户认证*/
    private RelativeLayout mRlUserAuth;
    /**
     * Switched to the authenticated label when the survey reports authed; this class writes
     * nothing to it otherwise.
     */
    private TextView mTvRealName;
    /*修改密码*/
    private RelativeLayout mRlChangePassword;
    /*我的下载*/
    private RelativeLayout mRlMyDownload;
    /**
     * Badge with the number of tasks DownloadManager reports as downloading; downloadCount hides
     * it at zero.
     */
    private TextView mTvDownloadCount;
    /*自动登陆设置*/
    private SwitchView mSwitchView;

    /**
     * Host activity callback resolved in onCreate; it can be null, so every navigation branch in
     * onClick checks it first.
     */
    private CallBackListener listener;
    /*切换用户的数据回调*/
    private static SwitchUserListener mSwitchUserListener;

    private final static int BINDED_PHONE = 3;
    private final static int ALLOW_BIND_PHONE = 4;
    private final static int BAN_BIND_PHONE = 5;
    private final static int CHANGE_PWD_REQUEST = 6;

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    private final static int REQUEST_PICTURE = 1;
    private final static int REQUEST_CAMERA = 2;

    /**
     * Output file chosen in openCameraListener and read back in onActivityResult, so it must
     * persist between the two calls.
     */
    private File cameraFile;

    /**
     * Starts false and changes only when the survey callback fires, so a click before that answer
     * takes the not-bound path.
     */
    private boolean hasMobile; // 是否已绑定手机号
    private boolean isAuthed; // 是否已实名认证

    /*用于刷新我的消息未读的UI*/
    private RefreshListener refreshListener;

    /**
     * Resolves the host callback before any view exists, so it is ready by the time initView wires
     * the click listeners.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = getActivityCallback(CallBackListener.class);
    }

    /**
     * Stores the switch listener in a static field shared by every instance, so the latest
     * getInstance call decides who receives switch results.
     */
    public static PersonalCenterFragment getInstance(SwitchUserListener listener) {
        mSwitchUserListener = listener;
        return new PersonalCenterFragment();
    }

    /**
     * Inflates and wires the layout only while the inherited view is null; later calls reuse the
     * same view and its state.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_user_center"), container, false);
            initView(view);
        }
        // A cached view may still be attached to the container from an earlier pass, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    /**
     * Looks up each widget by resource name through ResUtils rather than compile-time ids, and
     * makes this fragment the listener for all of them, so onClick must match ids resolved the
     * same way.
     */
    private void initView(View view) {
        mImageButtonBack = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back"));
        mImageButtonClose = (ImageButton) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close"));
        mCircleImageView = (CircleImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_circle_iv"));
        mTvName = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_head_uname_tv"));
        mIvCameraChange = (ImageView)view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_camera_iv"));
        mTvSwitchLogin = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_switch_account_btn"));
        mRlMyMessage = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_news"));
        mIvMessageRemind = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_news_iv"));
        mTvMessageCount = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_news_count_tv"));
        mTvDownloadCount = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_my_download_count_tv"));
        mRlRechargeRecord = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_recharge_record"));
        mRlMyWealfare = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_my_weal"));
        mRlBindPhone = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_bind_phone"));
        mTvBindPhone = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_bind_phone_title_tips_iv"));
        mRlUserAuth = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_user_auth"));
        mTvRealName = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_user_auth_title_tips_tv"));
        mRlChangePassword = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_change_pwd"));
        mRlMyDownload = (RelativeLayout) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_my_download"));
        mSwitchView = (SwitchView)view.findViewById(ResUtils.getId(getActivity(), "update_wifi_switch"));

        mImageButtonBack.setOnClickListener(this);
        mImageButtonClose.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mIvCameraChange.setOnClickListener(this);
        mTvSwitchLogin.setOnClickListener(this);
        mRlMyMessage.setOnClickListener(this);
        mRlRechargeRecord.setOnClickListener(this);
        mRlMyWealfare.setOnClickListener(this);
        mRlBindPhone.setOnClickListener(this);
        mRlUserAuth.setOnClickListener(this);
        mRlChangePassword.setOnClickListener(this);
        mRlMyDownload.setOnClickListener(this);
        mSwitchView.setOnClickListener(this);
    }

    /**
     * Called from onResume, so returning from any child screen re-reads the stored settings,
     * counts and user info.
     */
    private void initData() {
        // Uses true when the preference was never saved, so auto-login starts enabled.
        boolean isOpen = SPUtils.getInstance().getBoolean("is_auto_login", true);
        mSwitchView.setOpened(isOpen);

        // In that environment the avatar is made unclickable and the camera icon hidden, which
        // leaves no path into PhotoDialog.
        if(CommonUtil.isInHaimaCloud()){//海马云上架下的用户中心：用户头像不可访问；隐藏头像右下角的照相机；
            mCircleImageView.setClickable(false);
            mIvCameraChange.setVisibility(View.GONE);
        }else{
            mIvCameraChange.setVisibility(View.VISIBLE);
        }

        //我的消息：显示未读的消息数
        messageCount();

        downloadCount();

        // All profile fields come from one JSON string on UserInfo; nothing here runs when no user
        // is stored.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo != null){
            String userInfoString = userInfo.getUserInfo();
            try {
                JSONObject object = new JSONObject(userInfoString);
                String userName = object.optString("nickName");
                object.optBoolean("authed");
                String userImage = object.optString("portrait");
                object.optString("secMobile");
                if(!TextUtils.isEmpty(userName)){
                    mTvName.setText(userName);
                }
                // An empty portrait falls back to the bundled default drawable instead of calling
                // Glide.
                if(TextUtils.isEmpty(userImage)){
                    mCircleImageView.setImageResource(ResUtils.getDrawableId(getActivity(), "sogou_game_sdk_home_user_photo_default"));
                }else{
                    // A protocol-relative value starting with "//" contains neither "http:" nor
                    // "://", so it gets "http:" put in front; a value that already has a scheme is
                    // loaded unchanged.
                    if(!userImage.contains("http:") && !userImage.contains("://")){
                        userImage = "http:"+userImage;
                    }
                    Glide.with(mContext).load(userImage).into(mCircleImageView);
                }
            } catch (JSONException e) {
                e.getStackTrace();
            }

            // Registers a callback on the survey manager; the result sets the phone and auth rows
            // and the two flags onClick reads.
            UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
                @Override
                public void onSuccess(SurveyBean surveyBean) {
                    if (!TextUtils.isEmpty(surveyBean.secMobile)) {
                        mTvBindPhone.setText(surveyBean.secMobile);
                        hasMobile = true;
                    } else {
                        // With no phone bound, the prompt appears only if the account type allows
                        // binding; otherwise the row keeps its previous text.
                        if (isSupportBindPhone()) {
                            mTvBindPhone.setText("立即设置");
                        }
                        hasMobile = false;
                    }
                    if (surveyBean.authed) {
                        isAuthed = true;
                        mTvRealName.setText("已认证");
                    } else {
                        isAuthed = false;
                    }
                }
            }, true);
        }
    }

    /**
     * Refreshing here rather than in onCreateView catches changes made while a child fragment
     * covered this one.
     */
    @Override public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Matches the clicked id against each resource name in turn, and the first match wins. Every
     * branch except back and close logs a page-view event through PVManager before acting.
     */
    @Override
    public void onClick(View v) {
        int gid = v.getId();
        if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_back")) {//返回
            if (listener != null) {
                listener.onBackPress();
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_dialog_title_close")) { // 关闭
            if (listener != null) {
                listener.onFinish();
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_camera_iv") || gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_circle_iv")) { // 修改头像
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_touxiang", "click", "");
            PhotoDialog dialog = PhotoDialog.getInstance();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager());
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_switch_account_btn")) { //切换用户按钮
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_qiehuanzhanghao", "click", "");
            // Starts the switch and closes the center right away, without waiting; the outcome
            // arrives later through the static mSwitchUserListener.
            switchUser();
            if(listener != null){
                listener.onFinish();
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_news")) { //我的消息
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_wodexiaoxi", "click", "");
            if(listener != null){
                listener.onReplaceFragment(MyMessageFragment.getInstance());
            }
            // Clears the stored unread count so the next messageCount shows none, then tells the
            // parent screen to refresh its own unread marker.
            SPUtils.getInstance().put("unread_msg_count", 0);
            if (refreshListener != null){//更改父界面的消息未读的状态
                refreshListener.onRefreshView();
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_recharge_record")) { //充值记录
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_chozhijilu", "click", "");
            if(listener != null){
                // Recharge records are added on top through onAddFragment, while the other rows
                // replace this fragment through onReplaceFragment.
                listener.onAddFragment(RechargeFragment.getInstance());
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_my_weal")) { //我的福利
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_wodefuli", "click", "");
            if(listener != null){
                listener.onReplaceFragment(MyWelfareFragment.getInstance());
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_bind_phone")) { //绑定手机号
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_bangdingshoujihao", "click", "");
            // The bound check comes before the support check, so a bound account always gets the
            // already-bound toast whatever its type.
            if (hasMobile) {
                ToastUtil.showShortMessage("已成功绑定手机号");
            } else if (isSupportBindPhone()) {
                if(listener != null){
                    listener.onReplaceFragment(BindPhoneFragment.newInstance(BindPhoneFragment.PERSON_CENTER));
                }
            } else {
                ToastUtil.showShortMessage("该类型用户不支持绑定手机号");
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_user_auth")) { // 用户认证
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_shimingrenzheng", "click", "");
            if (isAuthed) {
                ToastUtil.showShortMessage("该用户已完成实名认证");
            } else {
                if(listener != null){
                    listener.onReplaceFragment(RealNameFragment.newInstance(false, RealNameFragment.PERSONAL_CENTER));
                }
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_change_pwd")) { //修改密码
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_xiugaimima", "click", "");
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                // Only user types 1 and 5 may open the password page; any other type gets a toast,
                // and a null user does nothing.
                if (userInfo.getUserType() != 1 && userInfo.getUserType() != 5) {
                    // 仅支持游戏搜狗账号修改密码
                    ToastUtil.showShortMessage("第三方帐号不支持修改密码");
                } else {
                    if(listener != null){
                        //内嵌H5修改密码
                        listener.onReplaceFragment(WebFragment.newInstance("修改密码",
                                NetworkConstants.URLs.CHANGE_PASSWORD_URL));
                    }
                }
            }
        } else if (gid == ResUtils.getId(getActivity(), "sogou_game_sdk_personal_center_my_download")) { //我的下载
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_wodexiazai", "click", "");
            if(listener != null){
                listener.onReplaceFragment(DownloadFragment.getInstance());
            }
        } else if (gid == ResUtils.getId(getActivity(), "update_wifi_switch")) { // 自动登陆
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gerenzhongxin", "gerenzhongxin_zidongdenglu", "click", "");
            // Saves whatever state the switch reports at click time; initData reads it back under
            // the same key on the next resume.
            SPUtils.getInstance().put("is_auto_login", mSwitchView.isOpened());
        }
    }

    /*切换用户*/
    private void switchUser() {
        // Wraps the platform switch call so each result is forwarded to the static listener, if
        // one is set, and logged under TAG.
        SogouGamePlatform.getInstance().switchUser(mContext, new SwitchUserListener() {
            @Override public void switchSuccess(int code, UserInfo userInfo) {
                if(mSwitchUserListener != null){
                    mSwitchUserListener.switchSuccess(code, userInfo);
                }
                Log.d(TAG, "switchSuccess code:" + code + " userInfo:" + userInfo);
            }

            @Override public void switchFail(int code, String msg) {
                if(mSwitchUserListener != null){
                    mSwitchUserListener.switchFail(code, msg);
                }
                Log.e(TAG, "switchFail code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Reads the stored unread count; for example 3 shows the icon and "您有3条信息未读", while 0 or less
     * hides the icon and shows the no-unread text.
     */
    private void messageCount() {
        int count = SPUtils.getInstance().getInt("unread_msg_count");
        if (count > 0) {//有未读消息
            mIvMessageRemind.setVisibility(View.VISIBLE);
            mTvMessageCount.setText("您有" + count + "条信息未读");
        } else {
            mIvMessageRemind.setVisibility(View.GONE);
            mTvMessageCount.setText("暂无未读信息");
        }
    }

    /**
     * Returns true only for user type 1 whose info JSON holds an email ending in the fixed domain
     * suffix and whose local part GameUtils.isMobile rejects. Every other case, including a JSON
     * parse error, returns false.
     */
    private boolean isSupportBindPhone() {
        boolean supported = true;
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user.getUserType() == 1) {
            try {
                JSONObject jsonobj = new JSONObject(user.getUserInfo());
                if (jsonobj.has("email")) {
                    String email = jsonobj.getString("email");
                    if (!TextUtils.isEmpty(email) && email.endsWith("@evrovan.com")) {
                        // For an address such as "abc@domain", the split gives ["abc", "domain"],
                        // so str[0] is the local part that is tested for a mobile number.
                        String[] str = email.split("@");
                        if (str != null && !GameUtils.isMobile(str[0])) {
                            return supported;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Two active tasks, for example, show the badge with the text "2"; an empty list hides it.
     */
    private void downloadCount(){
        List<DownloadTask> downloadingTasks = DownloadManager.getInstance().getDownloadingTask();
        if(downloadingTasks.size() > 0){
            mTvDownloadCount.setVisibility(View.VISIBLE);
            mTvDownloadCount.setText(""+downloadingTasks.size());
        }else{
            mTvDownloadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectPhotoListener() {
        // Picking needs mounted external storage; otherwise a toast asks for storage permission
        // and no picker opens.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            // Opens the media-store image picker limited to JPEG, and the result returns under
            // REQUEST_PICTURE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/jpeg");
            startActivityForResult(intent, REQUEST_PICTURE);
        }
    }

    @Override
    public void openCameraListener() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            // The file name is the current time in milliseconds plus ".jpg", joined to
            // getPictureDir by plain concatenation, so that directory string must end with a
            // separator. mkdirs creates the folder before the camera app writes into it.
            cameraFile = new File(GameUtils.getPictureDir()
                    + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            // EXTRA_OUTPUT makes the camera write the full image into cameraFile, so
            // onActivityResult reads the file and not the returned intent.
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                    REQUEST_CAMERA);
        }
    }

    /**
     * Lets the parent screen be told to update its unread marker when the message row is opened.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // The upload takes a file path, so the picked content URI is turned into one
                    // by URIUtil first.
                    String pictrueDir = URIUtil.uriToPath(mContext, selectedImage);
                    uploadPicture(pictrueDir);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null && cameraFile.exists()) {
                    String pictrueDir = cameraFile.getAbsolutePath();
                    uploadPicture(pictrueDir);
                }
            }
        }
    }

    /**
     * Does nothing without mounted storage or a stored user. Otherwise it builds the signed form
     * fields and uploads the image on a new thread.
     */
    private void uploadPicture(final String path){
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            final UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                final Map<String, String> dataMap = new HashMap<>();
                dataMap.put("sid", String.valueOf(1));
                dataMap.put("userId", String.valueOf(userInfo.getUserId()));
                dataMap.put("sessionKey", userInfo.getSessionKey());
                dataMap.put("sgid", userInfo.getSgid());
                dataMap.put("gid", String.valueOf(GameSDKConfigs.GID));
                dataMap.put("sdkVersion", String.valueOf(8));
                // Empty captcha fields are still sent and signed, giving "captcha=" and
                // "captchaId=" entries in the signature input.
                dataMap.put("captcha", "");
                dataMap.put("captchaId", "");
                // getSortParam runs before apiToken is put, so the signature covers every field
                // except the token itself.
                dataMap.put("apiToken", getSortParam(dataMap));

                // The network call runs off the main thread. Its results go through handler,
                // created with the no-argument constructor and bound to the Looper of the thread
                // that built the fragment.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One Message is obtained before the request, and each outcome below fills
                        // in its what field before sending it.
                        Message msg = handler.obtainMessage();

                        JSONObject jsonObject = UploadUtils.uploadPicToServer(path, "/api/v2/user/portrait", dataMap, "portraitFile");
                        if(jsonObject != null && jsonObject.has("data")){
                            try {
                                jsonObject = jsonObject.getJSONObject("data");

                                if(jsonObject.has("portrait")){
                                    String portrait = jsonObject.getString("portrait");
                                    // Success carries the new portrait URL in obj. The message is
                                    // sent before the cached user info is rewritten below.
                                    msg.what = 1;
                                    msg.obj = portrait;
                                    handler.sendMessage(msg);
                                    //更改用户的头像
                                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                                    String info = userInfo.getUserInfo();
                                    JSONObject object = new JSONObject(info);
                                    // Writes the new portrait back into the stored user JSON so
                                    // the next initData loads the uploaded image instead of the
                                    // old one.
                                    object.put("portrait", portrait);
                                    userInfo.setUserInfo(object.toString());
                                }else{
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }else{
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Handles the worker's result: what 0 shows the failure toast, and what 1 shows success and
     * loads the URL into the avatar.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastUtil.showShortMessage("头像上传失败");
                    break;
                case 1:
                    // Stops before the toast and Glide when the hosting activity is finishing,
                    // since Glide refuses to start a load for a destroyed activity.
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity)mContext;
                        if(activity.isFinishing()){
                            break;
                        }
                    }
                    ToastUtil.showShortMessage("头像上传成功");
                    Glide.with(mContext).load((String) msg.obj).into(mCircleImageView);
                    break;
            }
        }
    };

    /*按参数名排序后生成签名*/
    private String getSortParam(Map<String, String> params) {
        SortedSet<String> allParams = new TreeSet<String>();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                allParams.add(key+"="+ URLEncoder.encode(value, "utf-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return getSign(allParams);
    }

    /*参数以&连接并追加APP_KEY后取MD5*/
    public static String getSign(Set<String> params) {
        StringBuffer str = new StringBuffer();
        for (String string : params) {
            str.append(string).append("&");
        }
        str.append(GameSDKConfigs.APP_KEY);
        return MD5.crypt(str.toString());
    }

}
