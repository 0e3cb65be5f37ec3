/*
 * Shows the password-recovery web page in a WebView and reports back through FindPasswordManager
 * when the screen closes. The client id and secret come from the launch extras or, if there are
 * none, from the shared LoginManagerFactory.userEntity. The same userEntity supplies the skin, the
 * return URL and the destroy flag, which are used to build the page URL and to decide when to
 * close. Each exit the code takes goes through the overridden finish: back with no history, the
 * title back button, reaching the return URL, or a layout failure in onCreate. That finish fires
 * the manager's callback before the activity ends.
 */
package com.evrovan.passportsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.DynasticConfigPreferences;
import com.evrovan.passportsdk.util.ResourceUtil;

/**
 * 忘记密码界面
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{

    /** log */
    private static final String TAG = FindPasswordActivity.class.getSimpleName();
    
    private WebView mWebView;
    private String mClientId;
    private String mClientSecret;
    
    /**
     * Extras are added only when both id and secret are non-empty. If either is empty, the intent
     * carries no extras, getExtras returns null, and onCreate falls back to userEntity.
     */
    public static void actionToFindPasswordActivity(Context context,String clientId,String clientSecret){
        Intent intent = new Intent();
        intent.setClass(context, FindPasswordActivity.class);
        if(!TextUtils.isEmpty(clientId)&&!TextUtils.isEmpty(clientSecret)){
        	intent.putExtra("clientId", clientId);
            intent.putExtra("clientSecret", clientSecret);
        }
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
            int id = ResourceUtil.getLayoutId(this, "passport_activity_findpsw");
            // A layout id of 0 is treated as a missing layout, and the activity closes instead of
            // inflating.
            if(id != 0){
                setContentView(id);
            }else{
                // This goes through the overridden finish, so the manager callback fires while
                // mClientId and mClientSecret are still unset.
                FindPasswordActivity.this.finish();
            }
        }catch(Exception e){
            e.printStackTrace();
            FindPasswordActivity.this.finish();
        }
        
        LogManager.getInstance(this).addProduct(TAG, "onCreate.create");
        
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            // Extras take priority over userEntity. If both are absent, id and secret stay null,
            // and string concatenation below puts client_id=null into the URL.
            if(bundle != null){
                mClientId = bundle.getString("clientId");
                mClientSecret = bundle.getString("clientSecret");
                LogManager.getInstance(this).addCommon(TAG, "onCreate().initByBundle");
            }else if(LoginManagerFactory.userEntity != null){
                mClientId = LoginManagerFactory.userEntity.getClientId();
                mClientSecret = LoginManagerFactory.userEntity.getClientSecret();
                LogManager.getInstance(this).addCommon(TAG, "onCreate().initByUserEntity");
            }
        }
        
        initViews();
    }
    
    /**
     * 初始化View
     */
    private void initViews(){
        // The fixed query comes first. Then either the encoded default ru is added when there is
        // no userEntity, or the optional skin and return URL from userEntity are added. For
        // example, skin "dark" with no return URL ends the URL in &client_id=…&skin=dark, with no
        // ru at all.
        String url = DynasticConfigPreferences.getInstance(this).getUrlPassportFindPsw()+"?v=5&display=native&client_id="+mClientId;
        if(LoginManagerFactory.userEntity == null){
            url += "&ru=http%3A%2F%2Fm.evrovan.com";
            LogManager.getInstance(this).addCommon(TAG, "initViews().url+defult");
        }else{
            if(!TextUtils.isEmpty(LoginManagerFactory.userEntity.getWebViewSkin())){
                url += "&skin="+LoginManagerFactory.userEntity.getWebViewSkin();
                LogManager.getInstance(this).addCommon(TAG, "initViews().url+skin:"+LoginManagerFactory.userEntity.getWebViewSkin());
        	}
            // Unlike the default, this return URL is appended as given, without encoding. It is
            // also the prefix that onPageStarted compares against.
            if(LoginManagerFactory.userEntity.getFindPasswordReturnUrl() != null){
        		url +=  "&ru="+LoginManagerFactory.userEntity.getFindPasswordReturnUrl();
        		LogManager.getInstance(this).addCommon(TAG, "initViews().url+ru:"+LoginManagerFactory.userEntity.getFindPasswordReturnUrl());
        	}
        }
        
        mWebView = (WebView)super.findViewById(ResourceUtil.getId(this,"passport_activity_findpsw_page_webview_wv"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(url);

        
        mWebView.setWebViewClient(new WebViewClient(){

            public void onPageStarted(WebView view, String url, Bitmap favicon) { 
                // The screen closes only when all four conditions hold: userEntity exists, its
                // destroy flag is set, a return URL is configured, and the starting URL begins
                // with that return URL. Any other page start is only logged.
                if(LoginManagerFactory.userEntity!=null &&
                		LoginManagerFactory.userEntity.isFindPasswordDestroyFlag() && 
                		LoginManagerFactory.userEntity.getFindPasswordReturnUrl() != null &&
                		url != null && url.startsWith(LoginManagerFactory.userEntity.getFindPasswordReturnUrl())){
                    LogManager.getInstance(FindPasswordActivity.this).addProduct(TAG, "onPageStarted.finishActivity");
                    finish();
                }else{
                    LogManager.getInstance(FindPasswordActivity.this).addProduct(TAG, "onPageStarted.loadUrl:"+url);
                }
                // The base call still runs after finish() has been requested.
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                LogManager.getInstance(FindPasswordActivity.this).addCommon(TAG, "onReceivedSslError().cancel");
                // Cancelling refuses the page on any certificate error, so the load stops instead
                // of going on.
                handler.cancel();
            }
        });
        
        super.setTitleLeftIv(ResourceUtil.getDrawableId(this,"passport_btn_back"), this);
        super.setTitleTv(getString(ResourceUtil.getStringId(this, "passport_string_title_findpassword")));
    }

    /**
     * 处理返回事件
     */
    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only once no history
        // is left.
        if(mWebView.canGoBack()){
            LogManager.getInstance(this).addProduct(TAG, "WebViewcanGoBack.goBack");
            mWebView.goBack();
        }else{
            LogManager.getInstance(this).addProduct(TAG, "WebViewcanGoBack.finish");
            FindPasswordActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        
        int id = v.getId();
        // 处理标题栏返回按钮
        if(id == ResourceUtil.getId(this,"passport_activity_base_title_left_iv")){
            LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn");
            finish();
        }
    }

    @Override
    public void finish() {
        // The callback runs on every finish call, including the early ones from onCreate, and
        // always before super.finish.
        FindPasswordManager.getInstance(this, mClientId, mClientSecret).doCallBack();
        
        super.finish();
    }

}
