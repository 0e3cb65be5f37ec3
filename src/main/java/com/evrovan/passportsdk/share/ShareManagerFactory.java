/*
 * Picks a platform share manager for a provider type and an app id holder. A process-wide factory
 * passes its stored context to each manager's own getInstance. QQ and WeChat are built only when
 * appid is non-empty, and Weibo gets the whole AppidObject unchecked. Any other case returns null.
 */
package com.evrovan.passportsdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.passportsdk.share.manager.QQShareManager;
import com.evrovan.passportsdk.share.manager.WeChatShareManager;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;

public class ShareManagerFactory {
	/**
	 * Context handed to every manager; getInstance replaces it whenever it is given a non-null
	 * one.
	 */
	private Context mContext;
	private static ShareManagerFactory sFactory;

	private ShareManagerFactory() {

	}

	/**
	 * A factory built here is separate from the shared sFactory returned by getInstance.
	 */
	public ShareManagerFactory(Context context) {
		mContext = context;
	}

	/**
	 * One factory per process. Each call replaces the kept context, so share managers are given
	 * the latest caller's context.
	 */
	public synchronized static ShareManagerFactory getInstance(Context context) {
		if (sFactory == null) {
			sFactory = new ShareManagerFactory(context);
		} else if (context != null) {
			sFactory.mContext = context;
		}
		return sFactory;
	}

	public IShareManager createShareManager(AppidObject appidObject, ProviderType eProviderType) {
		IShareManager shareManager = null;
		// A null holder yields null rather than throwing, so callers must check the result.
		if (appidObject == null)
			return shareManager;

		// QQ or WeChat with an empty appid falls through every branch and returns null, as does a
		// null eProviderType.
		if ((eProviderType == ProviderType.QQ) && !TextUtils.isEmpty(appidObject.appid)) {
			shareManager = QQShareManager.getInstance(mContext, appidObject.appid);
		} else if ((eProviderType == ProviderType.WECHAT) && !TextUtils.isEmpty(appidObject.appid)) {
			shareManager = WeChatShareManager.getInstance(mContext, appidObject.appid);
		} else if (eProviderType == ProviderType.WEIBO) {
			shareManager = WeiboShareManager.getInstance(mContext, appidObject);
		}

		return shareManager;
	}

	public enum ProviderType {
		QQ,
		WEIBO,
		WECHAT,
	}
}
