/*
 * Defines SDK error codes in three groups: codes above 10000 whose messages come from a string
 * array resource, negative codes for general network failures, and small positive codes for error
 * responses. Only the first group maps to a message through getErrorMsg.
 */
package com.evrovan.game.common.constants;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.sdk.R;

public class ErrorConstants {

    public static final int SUCCESS = 0;

    /**
     * Base offset for getErrorMsg, which subtracts it to index the message array.
     */
    public static final int USER_ERROR_START = 10000;
    public static final int NOT_LOGIN = 10001;
    public static final int CANCEL = 10002;
    public static final int USERS_TYPE = 10003;
    public static final int REGISTE_DEVICE = 10004;
    public static final int APP_CONFIG_ERROR = 10005;

    public static final int CALL_QQ_SSO = 10006;
    public static final int QQ_SSO_LOGIN = 10007;
    public static final int USER_OR_PWD = 10008;
    public static final int PARAM_ERROR = 10011;
    public static final int PROCESSING_ERROR = 10012;

    public static final int USER_NULL = 10010;
    public static final int SESSION_EXPIRE = 10013;

    public static final int GET_ORDER_ERROR = 10014;
    public static final int MIDAS_PAY_ERROR = 10015;
    public static final int QQ_SSO_NONSUPPORT = 10016;
    public static final int INNER_ERROR = 10017;

    /**
     * GENERAL NETWORK ERROR
     */
    public static final int ERROR_UNKNOW = -1;
    public static final int ERROR_PARSE_DATA_EXCEPTION = -2;
    public static final int ERROR_NETWORK_ERROR = -3;
    public static final int ERROR_SERVER_ERROR = -4;

    /**
     * ERROR RESPONSE LIST
     */
    public static final int ERROR_PARAM_ERROR = 1;
    public static final int ERROR_SERVER_BUSY = 2;
    public static final int ERROR_CAPTCHA_WRONG = 3;
    public static final int ERROR_RETRY_LATER = 4;
    public static final int ERROR_TOKEN_ERROR = 5;
    public static final int ERROR_NEED_CAPTCHA = 6;

    /**
     * Loads R.array.error_msg on each call and indexes it by errorCode minus 10000, so NOT_LOGIN
     * (10001) gives index 1. Any code that lands outside the array, such as ERROR_NETWORK_ERROR
     * (-3, index -10003), returns entry 0 instead.
     */
    public static String getErrorMsg(int errorCode) {
    	int startValue = errorCode - USER_ERROR_START;
    	String[] errors = CommonModule.getInstance().getApplicationContext().getResources().getStringArray(R.array.error_msg); 
    	if (startValue < 0 || startValue >= errors.length) {
            return errors[0];
        } else {
            return errors[startValue];
        }
    }
}
