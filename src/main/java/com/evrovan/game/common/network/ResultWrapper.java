/*
 * Gson model for paged results: paging counters plus a payload of type T that the server may send
 * under "result" or "pageList". Fields absent from the JSON stay 0 or null.
 */
package com.evrovan.game.common.network;

import com.google.gson.annotations.SerializedName;

public class ResultWrapper<T> {

    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("result")
    T result;

    @SerializedName("pageList")
    T pageList;

    public T getResult() {
        return result;
    }

    public T getPageList() {
        return pageList;
    }
}
