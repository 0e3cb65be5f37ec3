/*
 * Shows a QR code payment screen for one order and watches it until the payment ends. When the
 * view is created, the fragment asks the pay server for an order of type 71 or 72. It decodes the
 * Base64 image that comes back, shows it, then checks the order status once a second for up to
 * five minutes while updating a countdown. Network callbacks and button clicks only post message
 * codes to mHandler, which switches among four containers: loading, load failed, code shown and
 * cancel confirmation. Results go to the host activity through the QrCodePayCallback taken in
 * onAttach.
 */
package com.evrovan.game.pay.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.listener.QrCodePayCallback;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class QrCodePayFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout loadingContainer;
    private RelativeLayout loadFailContainer;
    private RelativeLayout loadSuccContainer;
    private RelativeLayout cancelQrCodeContainer;
    private TextView reloadBtn;
    private TextView cancelBtn;
    private TextView SureCancelBtn;
    private TextView continuePayBtn;
    private TextView payNumTv;
    private TextView loadSuccContentTv;
    private TextView accountTv;
    private TextView appNameTv;
    private ImageView iconImg;
    private ImageView closeBtn;
    private ImageView QrCodeImg;
    /**
     * Host activity, cast in onAttach; it receives success, failure and back events.
     */
    private QrCodePayCallback mQrCodePayCallback;
    private UserInfo mUserInfo;
    /**
     * Fixed value passed as the gid argument of both order requests.
     */
    private static final int DEFAULT_GID = 1;
    private PayParam mPayParam;
    private String appNameFormat;
    private String accountFormat;
    private String payNumFormat;
    private String countDownFormat;
    /**
     * Pay type from the arguments. Only 71 and 72 are handled; any other value leaves the icon and
     * countdownFormat unset and sends no order request.
     */
    private int type;
    /**
     * Set by the order request callbacks from the response data. Its params hold the Base64 image,
     * and its order id is used for status checks and failure reports.
     */
    private OrderBean orderBean;
    /**
     * Start of the current five-minute polling window in milliseconds; onDestroyView moves it back
     * to end the window early.
     */
    private long pollingStartStamp;
    /**
     * Message codes for mHandler; each one shows one container and hides the other three.
     */
    private static final int GET_QR_CODE_IMG_URL_SUCC = 2;
    private static final int GET_QR_CODE_IMG_URL_FAIL = 3;
    private static final int CANCEL_QR_CODE_PAY = 4;
    private static final int CONTINUE_QR_CODE_PAY = 5;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so view
     * changes requested from network callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first, so Runnables posted with postDelayed, such as the
            // one-second status retry, still run after the view is destroyed; only the switch
            // below is skipped.
            super.dispatchMessage(msg);
            // Container messages that arrive after the view is gone are dropped.
            if (getView() == null) {
                return;
            }

            switch (msg.what) {
                case GET_QR_CODE_IMG_URL_SUCC:
                    loadingContainer.setVisibility(View.GONE);
                    loadFailContainer.setVisibility(View.GONE);
                    cancelQrCodeContainer.setVisibility(View.GONE);
                    loadSuccContainer.setVisibility(View.VISIBLE);

                    // Params are decoded as Base64 with default flags and then as a bitmap; bytes
                    // that are not an image give null and leave the image view empty. Polling
                    // starts only after the code is shown.
                    byte[] bytes = Base64.decode(orderBean.getParams(),0);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    QrCodeImg.setImageBitmap(bitmap);

                    polling();
                    break;

                case GET_QR_CODE_IMG_URL_FAIL:
                    loadingContainer.setVisibility(View.GONE);
                    loadSuccContainer.setVisibility(View.GONE);
                    cancelQrCodeContainer.setVisibility(View.GONE);
                    loadFailContainer.setVisibility(View.VISIBLE);
                    break;

                case CANCEL_QR_CODE_PAY:
                    loadingContainer.setVisibility(View.GONE);
                    loadSuccContainer.setVisibility(View.GONE);
                    loadFailContainer.setVisibility(View.GONE);
                    cancelQrCodeContainer.setVisibility(View.VISIBLE);
                    break;

                // Retry path: shows the loading container and requests a new order, which replaces
                // orderBean if it succeeds.
                case CONTINUE_QR_CODE_PAY:
                    loadSuccContainer.setVisibility(View.GONE);
                    loadFailContainer.setVisibility(View.GONE);
                    cancelQrCodeContainer.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.VISIBLE);
                    loadQrCode();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Restarts the five-minute window from now, so each newly shown code gets a full window.
     */
    private void polling(){
        pollingStartStamp = System.currentTimeMillis();
        getQrCodePayResult();
    }

    /**
     * One status check. Inside the window it updates the countdown and queries the server. An
     * unknown result queues the next check, while success or error ends the chain. Past the window
     * it reports failure with code -1.
     */
    private void getQrCodePayResult(){
        if(System.currentTimeMillis() - pollingStartStamp - (60 * 5 * 1000) <= 0) {
            //5分钟内轮询
            long leftTime = (60 * 5 * 1000) - (System.currentTimeMillis() - pollingStartStamp);
            String leftSecond;
            if ((leftTime / 1000) % 60 > 9) {
                leftSecond = (leftTime / 1000) % 60 + "";
            } else {
                leftSecond = "0" + (leftTime / 1000) % 60 + "";
            }
            // Both parts go through PayUtil.orangeFontString and the result is rendered with
            // Html.fromHtml, so countDownFormat must take two string arguments.
            String content = String.format(countDownFormat, PayUtil.orangeFontString(leftTime / 1000 / 60), PayUtil.orangeFontString(leftSecond));
            loadSuccContentTv.setText(Html.fromHtml(content));

            PayUtil.getPayStatus(mUserInfo, orderBean.getOrderId(), new GetPayStatusListener() {
                @Override
                public void payStatusSucc(String resultOrderId) {//支付成功
                    ToastUtil.showShortMessage("\u652f\u4ed8\u6210\u529f");
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_succ");
                    if (mQrCodePayCallback != null) {
                        mQrCodePayCallback.QrCodePaySuccess(resultOrderId, mPayParam.app_data);
                    }
                }

                @Override
                public void payStatusUnknow() {  //当前订单非终态
                    // Queues exactly one more check through mHandler after 1000 ms; the time test
                    // at the top of getQrCodePayResult ends the chain once five minutes have
                    // passed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getQrCodePayResult();   //1s轮询
                        }
                    }, 1000);
                }

                @Override
                public void payStatusError(int errorCode) {  //当前支付失败
                    ToastUtil.showShortMessage("\u6ca1\u6709\u8fd9\u4e2a\u8ba2\u5355");
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_error");
                    if (mQrCodePayCallback != null) {
                        mQrCodePayCallback.QrCodePayFail(errorCode, orderBean.getOrderId(), mPayParam.app_data);
                    }
                }
            });
        }else{  //轮询时长已超过5分钟
            ToastUtil.showShortMessage("\u652f\u4ed8\u672a\u5b8c\u6210");
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_fail");
            if (mQrCodePayCallback != null) {
                // -1 marks a timeout, unlike payStatusError, which passes on the server's error
                // code.
                mQrCodePayCallback.QrCodePayFail(-1, orderBean.getOrderId(),mPayParam.app_data);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement QrCodePayCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        mQrCodePayCallback= (QrCodePayCallback) activity;
    }

    /**
     * Arguments are the only route for the pay params and type; onCreate reads them, so a fragment
     * built without this factory has no arguments.
     */
    public static QrCodePayFragment newInstance(PayParam mPayParam, int type) {
        Bundle args = new Bundle();
        args.putSerializable("payParam", mPayParam);
        args.putSerializable("payType", type);
        QrCodePayFragment fragment = new QrCodePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mPayParam = (PayParam) args.getSerializable("payParam");
        // The type is stored as a boxed Integer and read back with getInt, which gives 0 if the
        // key is missing.
        type = args.getInt("payType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before initData fills them and starts the order request, and
        // listeners are attached last.
        View v = inflater.inflate(ResUtils.getLayoutId(getContext(), "sogo_game_sdk_fragment_qr_code_pay"), container, false);
        initView(v);
        initData();
        initListener();
        return v;
    }

    private void initView(View v) {
        closeBtn = (ImageView) v.findViewById(ResUtils.getId(getContext(), "qr_code_pay_close"));
        iconImg = (ImageView) v.findViewById(ResUtils.getId(getContext(), "qr_code_pay_icon"));
        appNameTv = (TextView) v.findViewById(ResUtils.getId(getContext(), "qr_code_pay_game_name"));
        accountTv = (TextView) v.findViewById(ResUtils.getId(getContext(), "qr_code_pay_account"));
        payNumTv = (TextView) v.findViewById(ResUtils.getId(getContext(), "qr_code_pay_num"));
        loadingContainer = (RelativeLayout) v.findViewById(ResUtils.getId(getContext(), "loading_qr_container"));
        loadFailContainer = (RelativeLayout) v.findViewById(ResUtils.getId(getContext(), "load_qr_fail_container"));
        reloadBtn = (TextView)loadFailContainer.findViewById(ResUtils.getId(getContext(), "reload_qr_code_tv"));
        cancelBtn = (TextView)loadFailContainer.findViewById(ResUtils.getId(getContext(), "cancel_load_qr_code_tv"));
        loadSuccContainer = (RelativeLayout) v.findViewById(ResUtils.getId(getContext(), "load_qr_code_succ_view"));
        loadSuccContentTv = (TextView) loadSuccContainer.findViewById(ResUtils.getId(getContext(), "qr_code_countdown_tv"));
        QrCodeImg = (ImageView) loadSuccContainer.findViewById(ResUtils.getId(getContext(), "qr_code_alipay_iv"));
        cancelQrCodeContainer = (RelativeLayout)v.findViewById(ResUtils.getId(getContext(), "cancel_qr_pay_container"));
        SureCancelBtn = (TextView) cancelQrCodeContainer.findViewById(ResUtils.getId(getContext(), "sure_cancel_qr_code_tv"));
        continuePayBtn = (TextView) cancelQrCodeContainer.findViewById(ResUtils.getId(getContext(), "continue_qr_code_pay"));
        // Loading is shown at first; the other containers keep their layout visibility until
        // mHandler switches them.
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void initData() {
        mUserInfo = UserManager.getInstance().getUserInfo();
        appNameFormat = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_game_name"));
        accountFormat = getResources().getString(ResUtils.getStringId(getContext(), "qr_code_pay_account"));
        payNumFormat = getResources().getString(ResUtils.getStringId(getContext(), "qr_code_pay_number"));

        // 71: Alipay, 72: WeChat Pay
        if (type == 71){
            iconImg.setImageResource(ResUtils.getDrawableId(getContext(), "qr_code_ali_pay"));
            countDownFormat = getResources().getString(ResUtils.getStringId(getContext(), "qr_code_ali_countdown"));
        }else if(type == 72){
            iconImg.setImageResource(ResUtils.getDrawableId(getContext(), "qr_code_wechat_pay"));
            countDownFormat = getResources().getString(ResUtils.getStringId(getContext(), "qr_code_wechat_countdown"));
        }

        // The app name, account and amount labels are filled only when the value is present:
        // non-empty text, or an amount above zero.
        if (!TextUtils.isEmpty(CommonModule.getInstance().getCpConfig().getAppName())) {
            appNameTv.setText(String.format(appNameFormat, CommonModule.getInstance().getCpConfig().getAppName()));
        }
        if (mPayParam != null) {
            if (!TextUtils.isEmpty(mPayParam.user)) {
                accountTv.setText(String.format(accountFormat,mPayParam.user));
            }
            if (mPayParam.amount > 0) {
                payNumTv.setText(Html.fromHtml(String.format(payNumFormat, PayUtil.redFontString(mPayParam.amount))));
            }
        }
        // The request starts after the labels are set, so the screen is complete while the code
        // loads.
        loadQrCode();
    }

    /**
     * With no user info, or a type other than 71 or 72, no request is sent and the loading
     * container stays visible.
     */
    private void loadQrCode(){
        if(mUserInfo == null) {
            return;
        }
        if (type == 71){
            aliLoadQrCode();
        }else if (type == 72){
            wxLoadQrCode();
        }
    }

    private void wxLoadQrCode(){
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_wechat");
        // The amount is multiplied by 100 before sending, so 6 becomes 600; the other fields come
        // from the pay params and the current user.
        SogouPayServerClient.getGameServerService().
                wxQrCodePay(mPayParam.amount* 100,mPayParam.app_data,mPayParam.product_name,
                        mUserInfo.getSessionKey(), mUserInfo.getSgid(),DEFAULT_GID,mUserInfo.getUserId()).
                enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (null == resp) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                            mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                        } else if (resp.getCode() == 0 && resp.getData() != null) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_succ");
                            // Data arrives as an untyped Object, so it is written back to JSON and
                            // parsed again as OrderBean.
                            String json = new GsonBuilder().create().toJson(resp.getData());
                            orderBean = new GsonBuilder().create().fromJson(json, OrderBean.class);
                            mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_SUCC);
                        } else {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                            mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                        mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                    }
                });
    }

    /**
     * Same request and response handling as wxLoadQrCode, but it calls aliQrCodePay and logs a
     * different event name.
     */
    private void aliLoadQrCode(){
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_ali");
        SogouPayServerClient.getGameServerService().
                aliQrCodePay(mPayParam.amount * 100,mPayParam.app_data,mPayParam.product_name,
                        mUserInfo.getSessionKey(), mUserInfo.getSgid(),DEFAULT_GID,mUserInfo.getUserId()).
                enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (null == resp) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                            mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                        } else {
                            if (resp.getCode() == 0 && resp.getData() != null) {
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_succ");
                                String json = new GsonBuilder().create().toJson(resp.getData());
                                orderBean = new GsonBuilder().create().fromJson(json, OrderBean.class);
                                mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_SUCC);
                            } else {
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                                mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_info_fail");
                        mHandler.sendEmptyMessage(GET_QR_CODE_IMG_URL_FAIL);
                    }
                });
    }

    private void initListener() {
        closeBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        SureCancelBtn.setOnClickListener(this);
        continuePayBtn.setOnClickListener(this);
    }


    /**
     * Ids are resolved through ResUtils at run time instead of being constants, so the click is
     * matched with an if chain rather than a switch.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResUtils.getId(getContext(), "qr_code_pay_close")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_cancel", "click");
            ToastUtil.showShortMessage("\u652f\u4ed8\u53d6\u6d88");
            if(mQrCodePayCallback != null){
                mQrCodePayCallback.onBack();
            }
        } else if (viewId == ResUtils.getId(getContext(), "reload_qr_code_tv")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_loaded_fail_reload", "click");
            mHandler.sendEmptyMessage(CONTINUE_QR_CODE_PAY);
        } else if (viewId == ResUtils.getId(getContext(), "cancel_load_qr_code_tv")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_loaded_fail_cancel", "click");
            mHandler.sendEmptyMessage(CANCEL_QR_CODE_PAY);
        } else if (viewId == ResUtils.getId(getContext(), "sure_cancel_qr_code_tv")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_cancel_sure", "click");
            ToastUtil.showShortMessage("\u652f\u4ed8\u53d6\u6d88");
            if(mQrCodePayCallback != null){
                mQrCodePayCallback.onBack();
            }
        } else if (viewId == ResUtils.getId(getContext(), "continue_qr_code_pay")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_qrcode_pay_cancel_reload", "click");
            mHandler.sendEmptyMessage(CONTINUE_QR_CODE_PAY);
        }
    }

    /**
     * These lifecycle overrides only call the superclass; polling is not paused or resumed with
     * them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Moves the window start back five minutes, so the next queued check, which still runs
        // without a view, takes the timeout branch and reports failure instead of querying again.
        pollingStartStamp = pollingStartStamp - (60 * 5 *1000);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
