package com.evrovan.game.common.network;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every SDK server answer comes in: code 0 is success, 2002 an invalid login.
 */
public class JsonDataBaseResponse<T> {

    @SerializedName("code")
    int code;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
