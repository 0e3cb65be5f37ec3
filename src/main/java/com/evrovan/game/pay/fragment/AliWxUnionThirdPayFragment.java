/*
 * Builds the payment page for one channel picked by paytype: 0 is Alipay, 1 is WeChat and 2 is
 * UnionPay. It shows game, user, amount and voucher, and on confirm asks the game server for an
 * order, then hands that order to the matching payment SDK. Results come back by different paths:
 * Alipay through a worker thread that posts to mHandler, WeChat app pay through
 * onIpaynowTransResult, WeChat H5 through a web page followed by status polling and a status
 * dialog, and UnionPay through onActivityResult. Every path ends in mPayCallback with mOrderId and
 * appData. The chosen coupon lives in the static Constants.Keys.VOUCHER, which the request
 * builders, setRedAmount and changView share.
 */
package com.evrovan.game.pay.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.GsonBuilder;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.OnMultiClickListener;
import com.evrovan.game.pay.activity.FeedbackWebActivity;
import com.evrovan.game.pay.activity.PayWebViewActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.PayResult;
import com.evrovan.game.pay.bean.UnionPayBean;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.bean.WxApiPayBean;
import com.evrovan.game.pay.dialog.VoucherDialog;
import com.evrovan.game.pay.dialog.WxH5PayStatusDialog;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.listener.VoucherListener;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own receiver three times over: the WeChat plugin reports to
 * onIpaynowTransResult, the voucher dialog and setRedAmount report to changView, and the H5 status
 * dialog is given this instance so that onDismiss can report the outcome.
 */
public class AliWxUnionThirdPayFragment extends PayBaseFragment implements ReceivePayResult, VoucherListener, DialogInterface.OnDismissListener {

    /**
     * Title handed to the H5 web page; the page is also told to keep it fixed.
     */
    private static final String WX_H5_APY = "微信支付";

    /**
     * The first four what-codes are posted by the H5 polling code and the status dialog logic.
     * ALI_PAY_HANLER carries the raw Alipay result string from the worker thread back to the
     * handler thread.
     */
    private static final int WX_H5PAY_SUCC = 0;
    private static final int WX_H5PAY_FAIL = 1;
    private static final int WX_H5PAY_NO_ORDER = 2;
    private static final int WX_H5PAY_SHOW_DIALOG = 3;
    private static final int ALI_PAY_HANLER = 4;

    /**
     * Format strings are read from resources in initView and filled in by initData, setRedAmount
     * and changView, so initView must run before any of them.
     */
    private String amountFormat;
    private String userFormat;
    private String voucherFormat;
    private String voucherDefault;
    private String appNameFormat;

    private TextView tvAppName;
    private TextView tvUser;
    private TextView tvAmount;
    private TextView tvVoucher;
    private TextView tvTips;
    private TextView tvLinks;
    private ImageView payTypeImgIv;
    private Button btPay;
    private EditText etInputAmount;

    /**
     * Overwritten by each successful order response from any channel, then read by every result
     * path. It is null until the first order arrives, which is why the H5 handlers and onDismiss
     * check it before calling back.
     */
    private String mOrderId;
    /**
     * Set true only when H5 polling sees the order paid. The handler and onDismiss read it to
     * choose between paySuccess and payFail, and it also stops further polling.
     */
    private boolean payStatus;
    /**
     * Becomes true once the H5 status dialog has been shown. From then on, success is shown in the
     * dialog instead of being reported straight away.
     */
    private boolean isShowing;

    /**
     * Set after 5 seconds of polling and used to stretch the retry gap from 1 second to 3 seconds.
     */
    private boolean checkHz;

    private WxH5PayStatusDialog wxH5PayStatusDialog;
    private WechatPayPlugin wechatPayPlugin;

    private SDKInitConfig.TipsBean tip;
    /**
     * Parsed once from hideChannel in initData. When it contains 6, the voucher row is hidden and
     * no request sends a coupon.
     */
    private ArrayList channelList;

    private final static int WX_H5_PAY_STATUS = 20;

    /**
     * Time polling began. Each status check measures elapsed time against it, and onDismiss moves
     * it back 30 seconds to end polling early.
     */
    private long pollingStartStamp;

    public static AliWxUnionThirdPayFragment newInstance() {
        return new AliWxUnionThirdPayFragment();
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment. That is where
     * the Alipay worker thread and the polling callbacks land their UI work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // With no dialog up, success is reported at once. With the dialog showing, only
                // the dialog is updated, and onDismiss reports the result from payStatus when the
                // dialog closes.
                case WX_H5PAY_SUCC:
                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_succ"));
                    payStatus = true;
                    if (!isShowing) {
                        if (mOrderId != null && mPayCallback != null) {
                            mPayCallback.paySuccess(mOrderId, appData);
                        }
                    } else if (wxH5PayStatusDialog != null) {
                        wxH5PayStatusDialog.paySucc();
                    }
                    break;
                // Sent when polling ends without a confirmed payment. Closing the dialog sends
                // control to onDismiss, which reports payFail because payStatus is false.
                case WX_H5PAY_FAIL:
                    payStatus = false;
                    if (isShowing && wxH5PayStatusDialog != null) {
                        wxH5PayStatusDialog.dismiss();
                    }
                    break;
                // The server said the order does not exist. The callback is called here only when
                // no dialog is showing; otherwise onDismiss handles it.
                case WX_H5PAY_NO_ORDER:
                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_wx_h5pay_no_orderid"));
                    payStatus = false;
                    if (!isShowing && mOrderId != null && mPayCallback != null) {
                        mPayCallback.payFail(-1, mOrderId, appData);
                    }
                    break;
                // Posted once polling has run 2 seconds. The fragment is passed to the dialog so
                // that its dismissal can reach onDismiss.
                case WX_H5PAY_SHOW_DIALOG:
                    wxH5PayStatusDialog = WxH5PayStatusDialog.getInstance(AliWxUnionThirdPayFragment.this);
                    wxH5PayStatusDialog.show(getFragmentManager(), null);
                    isShowing = true;
                    break;
                // msg.obj is the string returned by PayTask.pay. PayResult parses it, and
                // aliPayStatusCheck acts on its resultStatus.
                case ALI_PAY_HANLER:
                    PayResult payResult = new PayResult((String) msg.obj);
                    aliPayStatusCheck(payResult);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses the landscape or portrait layout. initView must come before initData, because
     * initData fills the views and format strings that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isLandScape()) {
            view = inflater.inflate(ResUtils.getLayoutId(getContext(), "fragment_ali_wx_union_pay"), container, false);
        } else {
            view = inflater.inflate(ResUtils.getLayoutId(getContext(), "fragment_ali_wx_union_pay_portrait"), container, false);
        }
        initView(view);
        initData();
        return view;
    }

    /**
     * Looks up views by resource name, sets the channel icon, wires the pay button, the tips text
     * and the feedback link, and loads the format strings.
     */
    private void initView(View view) {
        payTypeImgIv = (ImageView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_alipay_icon"));
        // The icon follows paytype. Any value other than 0, 1 or 2 leaves the image empty.
        switch (paytype) {
            case 0:
                payTypeImgIv.setBackgroundResource(ResUtils.getDrawableId(getContext(), "sogou_game_sdk_pay_alipay"));
                break;
            case 1:
                payTypeImgIv.setBackgroundResource(ResUtils.getDrawableId(getContext(), "sogou_game_sdk_pay_wxpay"));
                break;
            case 2:
                payTypeImgIv.setBackgroundResource(ResUtils.getDrawableId(getContext(), "sogou_game_sdk_pay_unionpay_icon"));
                break;
            default:
                break;
        }
        tvAppName = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_appName"));
        tvUser = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_user"));
        tvAmount = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_money"));
        tvVoucher = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_get_voucher_tv"));
        etInputAmount = (EditText) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_input_other_amount"));
        btPay = (Button) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_ok"));
        // OnMultiClickListener and the isFastClick(500) check below both filter repeated taps, so
        // one press starts at most one order request.
        btPay.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                if (v.getId() == ResUtils.getId(getContext(), "sogou_game_sdk_pay_ok")) {
                    // Each channel branch follows the same pattern. If the user is unauthenticated
                    // and the real-name check is required, the real-name screen opens instead of
                    // paying. Otherwise a loading dialog is shown, the channel is saved as the
                    // default, and the order request starts.
                    if (!GameUtils.isFastClick(500)) {
                        switch (paytype) {
                            case 0:
                                if (!SPUtils.getInstance().getBoolean("is_authed")) {
                                    if (SogouPayActivity.isAuthMoneyNeed) {
                                        // Both callbacks are empty, so passing real-name does not
                                        // start payment from this tap; the user has to press pay
                                        // again.
                                        RealNameActivity.realName(getActivity(), new RealNameCallback() {
                                            @Override
                                            public void realNameSuccess() {

                                            }

                                            @Override
                                            public void realNameFail(int resultCode, String errorMsg) {

                                            }
                                        }, false);
                                    } else {
                                        LoadingDialogHelper.show(getFragmentManager(), "支付宝", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                        // The stored default channel uses the same numbers as
                                        // paytype, here 0 for Alipay.
                                        SPUtils.getInstance().put("default_pay_chanel", 0);
                                        aliPay();
                                    }
                                } else {
                                    LoadingDialogHelper.show(getFragmentManager(), "支付宝", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                    SPUtils.getInstance().put("default_pay_chanel", 0);
                                    aliPay();
                                }
                                break;
                            case 1:
                                if (!SPUtils.getInstance().getBoolean("is_authed")) {
                                    if (SogouPayActivity.isAuthMoneyNeed) {
                                        RealNameActivity.realName(getActivity(), new RealNameCallback() {
                                            @Override
                                            public void realNameSuccess() {

                                            }

                                            @Override
                                            public void realNameFail(int resultCode, String errorMsg) {

                                            }
                                        }, false);
                                    } else {
                                        LoadingDialogHelper.show(getFragmentManager(), "微信", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                        SPUtils.getInstance().put("default_pay_chanel", 1);
                                        // The raw hideChannel string is passed on, and wxPay
                                        // parses it again to choose between the app flow and the
                                        // H5 flow.
                                        wxPay(hideChannel);
                                    }
                                } else {
                                    LoadingDialogHelper.show(getFragmentManager(), "微信", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                    SPUtils.getInstance().put("default_pay_chanel", 1);
                                    wxPay(hideChannel);
                                }
                                break;
                            case 2:
                                if (!SPUtils.getInstance().getBoolean("is_authed")) {
                                    if (SogouPayActivity.isAuthMoneyNeed) {
                                        RealNameActivity.realName(getActivity(), new RealNameCallback() {
                                            @Override
                                            public void realNameSuccess() {

                                            }

                                            @Override
                                            public void realNameFail(int resultCode, String errorMsg) {

                                            }
                                        }, false);
                                    } else {
                                        LoadingDialogHelper.show(getFragmentManager(), "银联", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                        SPUtils.getInstance().put("default_pay_chanel", 2);
                                        unionPay();
                                    }
                                } else {
                                    LoadingDialogHelper.show(getFragmentManager(), "银联", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_loading_show")));
                                    SPUtils.getInstance().put("default_pay_chanel", 2);
                                    unionPay();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        tvTips = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_tips"));
        // The tips entry for the current channel is looked up by key. If paytype is outside 0 to
        // 2, or the key is missing, tip stays null and the tips text is left as the layout sets
        // it.
        switch (paytype) {
            case 0:
                tip = tipsMap.get("alipay");
                break;
            case 1:
                tip = tipsMap.get("weixin_xd");
                break;
            case 2:
                tip = tipsMap.get("unionpay");
                break;
        }
        if (tip != null) {
            tvTips.setVisibility(View.VISIBLE);
            // Links inside the tip open in a web activity. A link with a null URL only shows a
            // toast.
            GameUtils.clickLinks(mContext, tvTips, tip, new GameUtils.ClickLinksListener() {
                @Override
                public void onClick(String url) {
                    if (url != null) {
                        Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                        intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "示例工作室");
                        intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.showShortMessage("URL地址为空，无法打开");
                    }
                }
            });
        }
        tvLinks = (TextView) view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_links_feedback"));
        // The feedback link logs a click event, then opens the service page in a new task with
        // gid, appid, sdk_version, source and from=zhifuzhongxin as query parameters.
        GameUtils.linksFeedbackPage(mContext, tvLinks,
                getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_feedback")), new GameUtils.FeedbackListener() {
                    @Override
                    public void onClick(View widget) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_wentifankui", "click", "");
                        int gid = CommonModule.getInstance().getCpConfig().getGid();
                        String appid = CommonModule.getInstance().getCpConfig().getAppId();
                        String sdk_version = "2.6.0";
                        String source = GameSDKConfigs.SOURCE_ID;

                        Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "客服中心");

                        // For gid 12 and appid "a1", the query starts
                        // "?gid=12&appid=a1&sdk_version=..." and is appended to the API_H5_V2
                        // base. The values are not URL-encoded.
                        String url = NetworkConstants.URLs.API_H5_V2 + "service/index.html?gid=" + gid +
                                "&appid=" + appid + "&sdk_version=" + sdk_version + "&source=" + source + "&from=zhifuzhongxin";

                        intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                        mContext.startActivity(intent);
                    }
                });
        // Each format string has one placeholder. The amount and voucher ones take HTML from
        // PayUtil.redFontString, so their results go through Html.fromHtml.
        appNameFormat = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_game_name"));
        userFormat = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_user"));
        amountFormat = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_money"));
        voucherFormat = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_use_voucher"));
        voucherDefault = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_use_voucher_default"));
    }

    /**
     * Fills the labels, starts totalAmount at the preset amount, decides whether vouchers apply,
     * and, when appModes allows it, makes the amount editable.
     */
    private void initData() {
        tvAppName.setText(String.format(appNameFormat, CommonModule.getInstance().getCpConfig().getAppName()));
        tvUser.setText(String.format(userFormat, user));
        totalAmount = amount;
        tvAmount.setText(Html.fromHtml(String.format(amountFormat, PayUtil.redFontString(amount))));
        // The hidden-channel list decides voucher visibility here, and the same check decides
        // whether each order request carries a coupon.
        channelList = PayUtil.getPayHideChannelList(hideChannel);
        // INVISIBLE rather than GONE, so the row keeps its space in the layout.
        if (channelList != null && channelList.contains(6)) {
            tvVoucher.setVisibility(View.INVISIBLE);
        } else {
            tvVoucher.setVisibility(View.VISIBLE);
            // A voucher that is already selected in the static slot is shown straight away.
            // Otherwise the default "use voucher" text appears.
            if (Constants.Keys.VOUCHER == null) {
                tvVoucher.setText(voucherDefault);
            } else {
                tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, PayUtil.redFontString(Constants.Keys.VOUCHER.amount))));
            }
        }
        // setFlags replaces every paint flag with the underline flag alone.
        tvVoucher.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_daijinquan", "click", "");
                // The dialog gets the current amount to filter vouchers and reports the choice
                // back through changView.
                VoucherDialog voucherDialog = VoucherDialog.newInstance(AliWxUnionThirdPayFragment.this, amount);
                voucherDialog.show(getFragmentManager(), null);
            }
        });

        // With appModes on, typing an amount updates totalAmount and asks the server for a
        // matching voucher. Without it the input box is removed.
        if (appModes) {
            if (etInputAmount != null) {
                etInputAmount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String strAmount = s.toString();
                        if (!TextUtils.isEmpty(strAmount)) {
                            // Integer.valueOf parses the typed text. An empty field falls back to
                            // amount.
                            totalAmount = Integer.valueOf(strAmount);
                        } else {
                            totalAmount = amount;
                        }
                        setRedAmount(totalAmount, AliWxUnionThirdPayFragment.this);
                    }
                });
            }
        } else {
            etInputAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new amount, asks the server for vouchers usable at that amount, and redraws the
     * amount label right away without waiting for the reply.
     */
    private void setRedAmount(final int totalAmount, final VoucherListener mListener) {
        amount = totalAmount;
        if (channelList != null && !channelList.contains(Constants.Keys.VOUCHER)) {
            // The reply comes back asynchronously and only the first voucher in the page is
            // considered, so a late reply can overwrite a voucher chosen meanwhile.
            PayUtil.checkVoucherAmount(totalAmount, mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId(), new GetVoucherAmountCallback() {
                @Override
                public void getVoucherAmountSuccess(VoucherListBean bean) {
                    List<VoucherListBean.Voucher> list = bean.pageList;
                    if (list != null && list.size() > 0) {
                        VoucherListBean.Voucher voucher = list.get(0);
                        // condAmount is a string threshold. For example, with totalAmount 50 and
                        // condAmount "30", the voucher is stored and shown; with condAmount "60",
                        // nothing changes and the previous voucher stays.
                        if (totalAmount >= Integer.parseInt(voucher.condAmount)) {
                            Constants.Keys.VOUCHER = voucher;
                            mListener.changView(voucher);
                        }
                    } else {
                        // An empty or missing list clears the stored voucher through changView.
                        mListener.changView(null);
                    }
                }

                @Override
                public void getVoucherAmountFail(int code, String meg) {
                    // Failures are only logged, and 3005 gets its own message. The voucher on
                    // screen stays as it was.
                    if (code == 3005) {
                        Logger.e(TAG, "onFailure---->code：错误的优惠券码");
                    } else {
                        Logger.e(TAG, "onFailure---->code：" + code + " msg: " + meg);
                    }
                }
            });
        }
        // Runs before the voucher reply arrives, so the amount label updates at once.
        tvAmount.setText(Html.fromHtml(String.format(amountFormat, PayUtil.redFontString(totalAmount))));
    }

    /**
     * Requests a UnionPay order and launches the UnionPay plugin with the returned transaction
     * number. The outcome returns through onActivityResult in the paytype 2 branch, which reads
     * "pay_result".
     */
    private void unionPay() {
        // A zero or negative amount never reaches the server; the loading dialog is closed and a
        // toast explains.
        if (totalAmount <= 0) {
            ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_amount_check"));
            LoadingDialogHelper.dismiss();
        } else {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("sid", String.valueOf(GameSDKConfigs.sid));
            dataMap.put("userId", String.valueOf(mUserInfo.getUserId()));
            dataMap.put("sessionKey", mUserInfo.getSessionKey());
            dataMap.put("productName", productName);
            // A coupon is added only when vouchers are allowed and one is selected. The same rule
            // appears in aliPay, wxApipay and wxH5pay.
            if ((channelList == null || !channelList.contains(6)) && Constants.Keys.VOUCHER != null) {
                dataMap.put("coupon", Constants.Keys.VOUCHER.quanId);
            }
            // The server receives the amount times 100, so 6 is sent as "600".
            dataMap.put("amount", String.valueOf(totalAmount * 100));
            dataMap.put("appData", appData);
            dataMap.put("sgid", mUserInfo.getSgid());
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_union_pay");
            // Every server response ends with the loading dialog closed. In the success branch it
            // is also closed earlier, before the plugin screen opens.
            SogouPayServerClient.getGameServerService().unionPay(dataMap).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                @Override
                public void onResponse(JsonDataBaseResponse<Object> resp) {
                    if (resp != null) {
                        int code = resp.getCode();
                        switch (code) {
                            case 0:
                                LoadingDialogHelper.dismiss();
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                UnionPayBean orderBean = new GsonBuilder().create().fromJson(s, UnionPayBean.class);
                                // mOrderId is set before the params check, so a failure report in
                                // the else branch still carries the order id.
                                mOrderId = orderBean.orderId;
                                if (orderBean.params != null) {
                                    // The order info is the transaction number handed to
                                    // startPayByJAR. The mode argument is "00", and the two null
                                    // arguments are passed as they are.
                                    String unionPayTN = orderBean.params.orderInfo;
                                    //发送银联pv
                                    UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null, unionPayTN, "00");
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_union_plugin");
                                } else {
                                    // A response with no params counts as a failure with code 0
                                    // and the new order id.
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_wxzjse");
                                    if (mPayCallback != null)
                                        mPayCallback.payFail(code, mOrderId, appData);
                                }
                                break;
                            default:
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_wxzjse");
                                // Server errors report "-1" as the order id. Code 3005 shows the
                                // server message or a "voucher used" text, code 2002 shows no
                                // toast, and every other code shows a generic error.
                                if (mPayCallback != null)
                                    mPayCallback.payFail(code, "-1", appData);
                                //请求失败
                                if (code == 3005) { //优惠券不存在或无效
                                    ToastUtil.showShortMessage(TextUtils.isEmpty(resp.getMsg()) ? getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_voucher_used")) : resp.getMsg());
                                } else if (code != 2002) {
                                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_pay_error"));
                                }
                                break;
                        }
                    }
                    LoadingDialogHelper.dismiss();
                }

                @Override
                public void onFailure(Throwable t) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_wxzjse");
                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_net_error"));
                    if (mPayCallback != null)
                        mPayCallback.payFail(-1, "-1", appData);
                    LoadingDialogHelper.dismiss();
                }
            });
        }
    }

    /**
     * Logs the confirm click, requests an Alipay order, rebuilds the pay string, and runs PayTask
     * on a worker thread. The result returns through mHandler to aliPayStatusCheck.
     */
    private void aliPay() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_querenchongzhi", "click", "zhifubao");
        // Same amount guard as unionPay, with an extra event logged.
        if (totalAmount <= 0) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "czzx_zfb_jexye");
            ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_amount_check"));
            LoadingDialogHelper.dismiss();
        } else {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("sid", String.valueOf(GameSDKConfigs.sid));
            dataMap.put("userId", String.valueOf(mUserInfo.getUserId()));
            dataMap.put("sessionKey", mUserInfo.getSessionKey());
            dataMap.put("productName", productName);
            if ((channelList == null || !channelList.contains(6)) && Constants.Keys.VOUCHER != null) {
                dataMap.put("coupon", Constants.Keys.VOUCHER.quanId);
            }
            dataMap.put("amount", String.valueOf(totalAmount * 100));
            dataMap.put("appData", appData);
            dataMap.put("sgid", mUserInfo.getSgid());
            // The response branches are code 0 for success, 2002 as a silent failure, 3005 for a
            // coupon problem, and anything else as a generic failure. A null response is also a
            // failure.
            SogouPayServerClient.getGameServerService().aliPay(dataMap).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                @Override
                public void onResponse(JsonDataBaseResponse<Object> resp) {
                    if (resp != null) {
                        int code = resp.getCode();
                        String msg = resp.getMsg();
                        switch (code) {
                            case 0:
                                try {
                                    String s = new GsonBuilder().create().toJson(resp.getData());
                                    OrderBean orderbean = new GsonBuilder().create().fromJson(s, OrderBean.class);
                                    // mOrderId is set before the string rebuild, so a parse
                                    // failure below reports payFail with this order id.
                                    mOrderId = orderbean.getOrderId();

                                    // The server params are split on "&" and put back with pieces
                                    // 7 and 8 moved to the end: order 0–6, 9–12, 7, 8. Fewer than
                                    // 13 pieces throws an index exception, which the catch reports
                                    // as payFail code 2. Pieces after index 12 are dropped.
                                    String[] s2 = orderbean.getParams().split("&");
                                    String payInfo = new
                                            StringBuilder(s2[0]).
                                            append("&")
                                            .append(s2[1])
                                            .append("&")
                                            .append(s2[2])
                                            .append("&")
                                            .append(s2[3])
                                            .append("&")
                                            .append(s2[4])
                                            .append("&")
                                            .append(s2[5])
                                            .append("&")
                                            .append(s2[6])
                                            .append("&")
                                            .append(s2[9])
                                            .append("&")
                                            .append(s2[10])
                                            .append("&")
                                            .append(s2[11])
                                            .append("&")
                                            .append(s2[12])
                                            .append("&")
                                            .append(s2[7])
                                            .append("&")
                                            .append(s2[8]).toString();

                                    // Closed before the Alipay screen appears. The dismiss after
                                    // the switch closes it again, which is harmless.
                                    LoadingDialogHelper.dismiss();

                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // its own thread. The flag true lets the SDK show its loading
                                    // view.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask payTask = new PayTask(mContext);
                                            String result = payTask.pay(payInfo, true);
                                            Message msg = new Message();
                                            msg.what = ALI_PAY_HANLER;
                                            msg.obj = result;
                                            // The result string is passed back to the handler
                                            // thread, where UI work and the callbacks run.
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbcjwge", e != null ? e.getMessage() : "");
                                    if (mPayCallback != null) {
                                        mPayCallback.payFail(2, mOrderId, appData);
                                    }
                                }
                                break;
                            // 2002 fails without a toast.
                            case 2002:
                                if (mPayCallback != null)
                                    mPayCallback.payFail(code, "-1", appData);
                                break;
                            // 3005 shows the server message, or a default "voucher used" text when
                            // the message is empty.
                            case 3005:
                                if (TextUtils.isEmpty(msg)) {
                                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_voucher_used"));
                                } else {
                                    ToastUtil.showShortMessage(msg);
                                }
                                if (mPayCallback != null)
                                    mPayCallback.payFail(code, "-1", appData);
                                break;
                            default:
                                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_pay_error"));
                                if (mPayCallback != null)
                                    mPayCallback.payFail(code, "-1", appData);
                                break;
                        }
                    } else {
                        // A null response is logged and reported as payFail -1.
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbzjse");
                        ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_pay_error"));
                        if (mPayCallback != null)
                            mPayCallback.payFail(-1, "-1", appData);
                    }
                    LoadingDialogHelper.dismiss();
                }

                @Override
                public void onFailure(Throwable t) {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbzjse");
                    ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_pay_error"));
                    if (mPayCallback != null)
                        mPayCallback.payFail(-1, "-1", appData);
                    LoadingDialogHelper.dismiss();
                }
            });
            // This event is logged right after the request is queued, before any response.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbjytg");
        }
    }

    /**
     * Turns the Alipay resultStatus into a toast, a logged event and a callback. Only 9000 counts
     * as success, and every other status reports payFail -1 with the current order id.
     */
    private void aliPayStatusCheck(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // Integer.valueOf needs resultStatus to be a numeric string.
        switch (Integer.valueOf(resultStatus)) {
            // 9000 is the success status: the success toast is shown and paySuccess is called.
            case 9000:
                //支付成功
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_zfbcg", "resultStatus:" + resultStatus);
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_succ"));
                if (mPayCallback != null)
                    mPayCallback.paySuccess(mOrderId, appData);
                break;
            // 6001 shows the cancel text, and 6002 shows the network-error text.
            case 6001:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbcjwghde", "resultStatus:" + resultStatus);
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_cancel"));
                if (mPayCallback != null)
                    mPayCallback.payFail(-1, mOrderId, appData);
                break;
            case 6002:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbcjwghde", "resultStatus:" + resultStatus);
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_net_error"));
                if (mPayCallback != null)
                    mPayCallback.payFail(-1, mOrderId, appData);
                break;
            // 8000 shows the "status unknown" text and logs no event.
            case 8000:
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_statue_unknow"));
                if (mPayCallback != null)
                    mPayCallback.payFail(-1, mOrderId, appData);
                break;
            // Any other status logs the same event as 6001 and 6002 and shows the generic failure
            // text.
            default:
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_zfbcjwghde", "resultStatus:" + resultStatus);
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_fail"));
                if (mPayCallback != null)
                    mPayCallback.payFail(-1, mOrderId, appData);
                break;
        }
    }


    /**
     * Logs the click, checks the amount through PayUtil.checkTotalAmount, then picks the WeChat
     * flow from the hidden-channel string.
     */
    private void wxPay(String hideChannel) {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_querenchongzhi", "click", "weixin");
        // When the check fails, only the loading dialog is closed here; any message comes from the
        // check itself.
        if (PayUtil.checkTotalAmount(totalAmount)) {//金额判断
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxjytg");
            // An empty string means nothing is hidden, so the app SDK flow is used.
            if (!TextUtils.isEmpty(hideChannel)) {
                // This local list shadows the channelList field and is parsed fresh from the
                // argument.
                ArrayList<Integer> channelList = PayUtil.getPayHideChannelList(hideChannel);
                // If 10 is not listed, the app flow runs. If 10 is listed and 15 is not, the H5
                // flow runs. If both are listed, no request is made.
                if (!channelList.contains(10)) {
                    wxApipay();
                } else {
                    if (!channelList.contains(15)) {
                        wxH5pay();
                    }
                }
            } else {
                wxApipay();
            }
        } else {
            LoadingDialogHelper.dismiss();
        }
    }

    /**
     * Requests a WeChat app order from the server and hands its orderInfo to the ipaynow plugin.
     * The plugin reports back through onIpaynowTransResult.
     */
    private void wxApipay() {
        // The plugin instance is created once and reused on later presses.
        if (wechatPayPlugin == null) {
            wechatPayPlugin = WechatPayPlugin.getInstance().init(mContext);
        }
        HashMap<String, String> dataMap = new HashMap<>();
        // This request sends gid where the other channels send sid.
        dataMap.put("gid", String.valueOf(CommonModule.getInstance().getCpConfig().getGid()));
        dataMap.put("userId", String.valueOf(mUserInfo.getUserId()));
        dataMap.put("sessionKey", mUserInfo.getSessionKey());
        dataMap.put("productName", productName);
        if ((channelList == null || !channelList.contains(6)) && Constants.Keys.VOUCHER != null) {
            dataMap.put("coupon", Constants.Keys.VOUCHER.quanId);
        }
        dataMap.put("amount", String.valueOf(totalAmount * 100));
        dataMap.put("appData", appData);
        dataMap.put("sgid", mUserInfo.getSgid());

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxapi_pay");
        SogouPayServerClient.getGameServerService().apiPay(dataMap).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if (resp != null) {
                    int code = resp.getCode();
                    switch (code) {
                        case 0:
                            try {
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                WxApiPayBean order = new GsonBuilder().create().fromJson(s, WxApiPayBean.class);
                                // mOrderId is set before orderInfo is read, so a null params
                                // object ends in the catch with the new order id.
                                mOrderId = order.orderId;
                                String orderInfo = order.params.orderInfo;
                                // Passing null to setCustomDialog lets the plugin use its own
                                // dialog. The receiver is this fragment.
                                wechatPayPlugin.setCustomDialog(null).setCallResultReceiver(AliWxUnionThirdPayFragment.this).pay(orderInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxcjwge");
                                if (mPayCallback != null) {
                                    mPayCallback.payFail(code, mOrderId, appData);
                                }
                            }
                            break;
                        default:
                            // Unlike aliPay, failures here report the current mOrderId, which may
                            // still hold an earlier order's id or be null.
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxzjse");
                            if (mPayCallback != null) {
                                mPayCallback.payFail(code, mOrderId, appData);
                            }
                            //请求失败
                            if (code == 3005) { //优惠券不存在或无效
                                if (TextUtils.isEmpty(resp.getMsg())) {
                                    ToastUtil.showShortMessage("代金券已使用");
                                } else {
                                    ToastUtil.showShortMessage(resp.getMsg());
                                }
                            } else if (code != 2002) {
                                ToastUtil.showShortMessage("支付出错了，请重试!");
                            }
                            break;
                    }
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxzjse");
                    if (mPayCallback != null) {
                        mPayCallback.payFail(2, mOrderId, appData);
                    }
                    ToastUtil.showShortMessage("支付出错了，请重试!");
                }
                // Every response path closes the loading dialog.
                LoadingDialogHelper.dismiss();

            }

            @Override
            public void onFailure(Throwable t) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxzjse");
                if (mPayCallback != null) {
                    mPayCallback.payFail(2, mOrderId, appData);
                }
                ToastUtil.showShortMessage("支付出错了，请重试!");
                LoadingDialogHelper.dismiss();
            }
        });
    }

    /**
     * ipaynow result handler. respCode "00" means success, "02" cancel, "01" failure with
     * errorCode and respMsg, and "03" unknown status. Each of these calls the matching callback,
     * and one toast shows the built text.
     */
    @Override
    public void onIpaynowTransResult(ResponseParams resp) {
        if (resp != null) {
            String respCode = resp.respCode;//返回的状态码
            String errorCode = resp.errorCode;//错误码
            String respMsg = resp.respMsg;//描述信息
            StringBuilder temp = new StringBuilder();
            // A switch on a String calls respCode.hashCode, so respCode must not be null.
            switch (respCode) {
                case "00":
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_wxapi_paysucc");
                    temp.append("支付成功");
                    if (mPayCallback != null) {
                        mPayCallback.paySuccess(mOrderId, appData);
                    }
                    break;
                // Cancel is reported with code 1, which differs from the other channels' -1.
                case "02":
                    temp.append("您取消了支付");
                    if (mPayCallback != null) {
                        mPayCallback.payFail(1, mOrderId, appData);
                    }
                    break;
                // A failure is reported with code 400, and the toast includes errorCode and
                // respMsg.
                case "01":
                    temp.append("支付失败。")
                            .append("\n")
                            .append("错误码：")
                            .append(errorCode)
                            .append("原因：")
                            .append(respMsg);
                    if (mPayCallback != null) {
                        mPayCallback.payFail(400, mOrderId, appData);
                    }
                    break;
                case "03":
                    temp.append("交易状态：未知").append("\n")
                            .append("原因：").append(respMsg);
                    if (mPayCallback != null) {
                        mPayCallback.payFail(-1, mOrderId, appData);
                    }
                    break;
                // An unlisted code only shows a toast; mPayCallback is not called.
                default:
                    temp.append("respCode=").append(respCode).append("\n").append("respMsg").append(respMsg);
                    break;
            }
            ToastUtil.showShortMessage(temp.toString());
        }

    }

    /**
     * Requests a WeChat H5 payment URL and opens it in the web activity. When that activity
     * returns, onActivityResult starts polling.
     */
    private void wxH5pay() {
        HashMap<String, String> data = new HashMap<>();
        // The field is named app_data here, while the other requests use appData.
        data.put("amount", String.valueOf(totalAmount * 100));
        data.put("app_data", appData);
        if ((channelList == null || !channelList.contains(6)) && Constants.Keys.VOUCHER != null) {
            data.put("coupon", Constants.Keys.VOUCHER.quanId);//优惠券code
        }
        data.put("productName", productName);
        data.put("sessionKey", mUserInfo.getSessionKey());
        data.put("sgid", mUserInfo.getSgid());
        data.put("sid", String.valueOf(GameSDKConfigs.sid));
        data.put("userId", String.valueOf(mUserInfo.getUserId()));

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_wxh5_pay");
        // No branch of onResponse closes the loading dialog. On success it stays up until polling
        // closes it, and on failure it waits for other code to close it.
        SogouPayServerClient.getGameServerService().wxH5Pay(data).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if (resp != null) {
                    int code = resp.getCode();
                    switch (code) {
                        case 0:
                            String s = new GsonBuilder().create().toJson(resp.getData());
                            OrderBean orderBean = new GsonBuilder().create().fromJson(s, OrderBean.class);
                            // For this flow, the params field of OrderBean holds the H5 URL.
                            if (orderBean != null) {
                                String h5url = orderBean.params;
                                mOrderId = orderBean.getOrderId();
                                // An empty URL counts as a server error: code 0 is reported with
                                // order id "-1".
                                if (!TextUtils.isEmpty(h5url)) {
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "succ_get_url");
                                    startWxH5PayActivityWithRlt(h5url);
                                } else {
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "get_url_net_error");
                                    ToastUtil.showShortMessage("服务器异常");
                                    if (mPayCallback != null) {
                                        mPayCallback.payFail(code, "-1", appData);
                                    }
                                }
                            } else {
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "get_url_net_error");
                                ToastUtil.showShortMessage("服务器异常");
                                if (mPayCallback != null) {
                                    mPayCallback.payFail(code, "-1", appData);
                                }
                            }
                            break;
                        default:
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "get_url_net_error");
                            // 2002 fails without a toast; other codes show a generic "info error"
                            // text.
                            if (code != 2002) {
                                ToastUtil.showShortMessage("获取支付信息异常");
                            }
                            if (mPayCallback != null) {
                                mPayCallback.payFail(code, "-1", appData);
                            }
                            break;
                    }
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "get_url_net_error");
                    ToastUtil.showShortMessage("获取支付信息异常");
                    if (mPayCallback != null) {
                        mPayCallback.payFail(2, "-1", appData);
                    }
                }
            }

            // Network failure logs fail_get_url and reports -1.
            @Override
            public void onFailure(Throwable t) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "weixin_h5pay_url", "click", "fail_get_url");
                ToastUtil.showShortMessage(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_pay_error"));
                if (mPayCallback != null) {
                    mPayCallback.payFail(-1, "-1", appData);
                }
                LoadingDialogHelper.dismiss();
            }
        });
    }

    /**
     * Request code that tags the H5 web page, so onActivityResult can tell its return from the
     * plugin results.
     */
    public static final int START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE = 110;

    /**
     * Opens the H5 URL in PayWebViewActivity with a fixed title, as a result-returning request.
     */
    private void startWxH5PayActivityWithRlt(String url) {
        Intent intent = new Intent(mContext, PayWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", WX_H5_APY);
        intent.putExtra("fixedTitle", true);
        // setFlags(0) clears every intent flag, so the activity opens in the current task.
        intent.setFlags(0);
        // The request is started from the host activity, so the result reaches this method only if
        // the activity passes its onActivityResult on.
        getActivity().startActivityForResult(intent, START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web page has closed. Polling runs only when an order id exists, because the status
        // query needs one.
        if (requestCode == START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE) {
            //WebViewActivity中即将跳转微信支付返回后执行轮询订单状态操作
            if (!TextUtils.isEmpty(mOrderId)) {
                polling();
            }
        } else {
            // For paytype 1, a "resultCode" extra equal to "success" (any case) counts as paid,
            // and anything else counts as cancel. With no extras, nothing is reported.
            if (paytype == 1) {
                if (data != null && data.getExtras() != null) {
                    String respCode = data.getExtras().getString("resultCode");
                    if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_wxwft_paysucc");
                        ToastUtil.showShortMessage("支付成功");
                        if (mPayCallback != null) {
                            mPayCallback.paySuccess(mOrderId, appData);
                        }
                    } else {
                        ToastUtil.showShortMessage("您取消了支付");
                        if (mPayCallback != null) {
                            mPayCallback.payFail(-1, mOrderId, appData);
                        }
                    }
                }
            } else if (paytype == 2) {
                // UnionPay returns "pay_result" as success, fail or cancel, compared without case.
                // Fail and cancel both report payFail -1.
                if (data != null && data.getExtras() != null) {
                    String str = data.getExtras().getString("pay_result");
                    String msg = "";
                    // The toast is shown whenever the value is not empty. For a value other than
                    // the three known ones, msg stays empty and no callback runs.
                    if (!TextUtils.isEmpty(str)) {
                        if (str.equalsIgnoreCase("success")) {
                            msg = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_succ"));
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_union_paysucc");
                            if (mPayCallback != null) {
                                mPayCallback.paySuccess(mOrderId, appData);
                            }
                        } else if (str.equalsIgnoreCase("fail")) {
                            msg = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_fail"));
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_union_payfail");
                            if (mPayCallback != null) {
                                mPayCallback.payFail(-1, mOrderId, appData);
                            }
                        } else if (str.equalsIgnoreCase("cancel")) {
                            msg = getResources().getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_cancel"));
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_union_paycancel");
                            if (mPayCallback != null) {
                                mPayCallback.payFail(-1, mOrderId, appData);
                            }
                        }
                        ToastUtil.showShortMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Resets the 30-second window and runs the first status check at once.
     */
    private void polling() {
        pollingStartStamp = System.currentTimeMillis();
        getWxH5PayStatus();
    }

    /**
     * Schedules the next check on mHandler; inter is in seconds, so pollDelay(3) waits 3000 ms.
     */
    private void pollDelay(int inter) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWxH5PayStatus();
            }
        }, inter * 1000);
    }

    /**
     * Each check runs only inside the 30-second window while payStatus is false. Each unknown
     * answer schedules the next check, so the checks form a chain rather than a fixed timer.
     */
    private void getWxH5PayStatus() {
        if ((System.currentTimeMillis() - pollingStartStamp) <= 30 * 1000 && !payStatus) {

            // After 2 seconds the loading dialog gives way to the status dialog, and only once,
            // because isShowing blocks a second show.
            if ((System.currentTimeMillis() - pollingStartStamp) >= 2 * 1000 && !isShowing) {
                LoadingDialogHelper.dismiss();
                mHandler.sendEmptyMessage(WX_H5PAY_SHOW_DIALOG);
            }

            // For example, checks at 0, 1, 2, 3 and 4 seconds wait 1 second each. From 5 seconds
            // the gap becomes 3 seconds (8, 11 and so on) until 30 seconds pass.
            if (System.currentTimeMillis() - pollingStartStamp >= 5 * 1000 && !checkHz) {
                checkHz = true;
            }

            // The query uses mOrderId. Its three outcomes are paid, unknown (ask again later) and
            // an order error.
            PayUtil.getPayStatus(mUserInfo, mOrderId, new GetPayStatusListener() {
                @Override
                public void payStatusSucc(String orderId) {

                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "wxh5_paysucc");

                    // The id confirmed by the server replaces mOrderId before the success message
                    // is handled.
                    mOrderId = orderId;
                    LoadingDialogHelper.dismiss();
                    // WX_H5PAY_SUCC sets payStatus, so the next scheduled check, if any, goes to
                    // the else branch.
                    mHandler.sendEmptyMessage(WX_H5PAY_SUCC);
                }

                @Override
                public void payStatusUnknow() {
                    // Unknown status is the only outcome that continues the chain; 3 seconds once
                    // checkHz is set, 1 second before that.
                    if (checkHz) {
                        pollDelay(3);
                    } else {
                        pollDelay(1);
                    }
                }

                @Override
                public void payStatusError(int code) {
                    // An order error ends polling and reports through WX_H5PAY_NO_ORDER.
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "wxh5_order_error");
                    mHandler.sendEmptyMessage(WX_H5PAY_NO_ORDER);
                    LoadingDialogHelper.dismiss();
                }
            });
        } else {
            // Reached once 30 seconds have passed, or when payStatus is already true. It logs a
            // timeout event and posts WX_H5PAY_FAIL, which sets payStatus to false and closes the
            // dialog.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "wxh5_pay_timeout");
            mHandler.sendEmptyMessage(WX_H5PAY_FAIL);
            LoadingDialogHelper.dismiss();
        }
    }

    /**
     * Updates the voucher label and the shared static voucher. A null voucher clears the
     * selection. A voucher with an empty amount shows the default text but leaves the previous
     * selection stored.
     */
    @Override
    public void changView(VoucherListBean.Voucher voucher) {
        if (voucher != null) {
            if (TextUtils.isEmpty(voucher.amount)) {
                tvVoucher.setText(voucherDefault);
            } else {
                Constants.Keys.VOUCHER = voucher;
                tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, PayUtil.redFontString(voucher.amount))));
            }
        } else {
            // Clearing the static slot also stops later order requests from sending a coupon.
            Constants.Keys.VOUCHER = null;
            tvVoucher.setText(voucherDefault);
        }
    }

    /**
     * Called when the H5 status dialog closes. It reports the result from payStatus, then ends
     * polling.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Both branches need a known order id and a callback; otherwise nothing is reported.
        if (payStatus) {
            if (mOrderId != null && mPayCallback != null) {
                mPayCallback.paySuccess(mOrderId, appData);
            }
        } else {
            if (mOrderId != null && mPayCallback != null) {
                mPayCallback.payFail(-1, mOrderId, appData);
            }
        }
        // Moving the start time back 30 seconds pushes the next check past the window. For a start
        // at T and a dismissal at T+10 s, the stamp becomes T−30 s, elapsed time reads 40 s, and
        // the timeout branch runs.
        pollingStartStamp -= (30 * 1000);
    }
}
