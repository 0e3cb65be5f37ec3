/*
 * Guards code that needs an Activity context by throwing InvalidParameterException for anything
 * else.
 */
package com.evrovan.game.common.utils;

import android.app.Activity;
import android.content.Context;

import com.evrovan.game.common.exception.InvalidParameterException;

/**
 * activity 相关的工具
 * 
 */
public class ActivityUtil {
	/**
	 * 检测是否是activity的context
	 * 
	 * @param activityContext
	 */
	public static void checkActivityContext(Context activityContext) {
		// A null context fails here too, as does an application or service context.
		if (activityContext == null || !(activityContext instanceof Activity)) {
			throw new InvalidParameterException("Context must be activity");
		}
	}
	

}
