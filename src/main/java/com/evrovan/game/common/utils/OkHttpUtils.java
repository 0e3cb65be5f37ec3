/*
 * Both builders merge the common and per-request parameters into one map, drop any incoming
 * apiToken, sign what remains and write the result back into a rebuilt request. A POST whose body
 * is not a FormBody goes through the GET path, so its body is left as is and the parameters land
 * in the query.
 */
package com.evrovan.game.common.utils;

import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.network.HttpHeaderManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Rewrites a request to the SDK server: adds the common parameters of
 * HttpHeaderManager.getParamMap() (a request's own value wins) and the apiToken signature of all
 * parameters. GET (and any non-form body) carries them in the query; a form POST in the form.
 */
public class OkHttpUtils {

    public static Request generateGetRequest(Request request) {
        HttpUrl url = request.url();
        Map<String, String> params = HttpHeaderManager.getParamMap();
        // Request values are put after the common ones, so a name present in both keeps the
        // request's value. A repeated query name keeps only its first value, which is what
        // queryParameter returns.
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        // Any existing apiToken is removed so it never becomes part of the signed input.
        params.remove(NetworkConstants.Keys.APITOKEN);
        sign(params);
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // setQueryParameter replaces existing values of that name, so no parameter appears
            // twice in the URL.
            builder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        return request.newBuilder().url(builder.build()).build();
    }

    public static Request generatePostRequest(Request request) {
        if (!(request.body() instanceof FormBody)) {
            return generateGetRequest(request);
        }
        FormBody body = (FormBody) request.body();
        Map<String, String> params = HttpHeaderManager.getParamMap();
        for (int i = 0; i < body.size(); i++) {
            params.put(body.name(i), body.value(i));
        }
        params.remove(NetworkConstants.Keys.APITOKEN);
        sign(params);
        // A new body is built to carry the merged and signed parameters in place of the original
        // form.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // The original method is kept, so a non-POST form request keeps its verb.
        return request.newBuilder().method(request.method(), builder.build()).build();
    }

    private static void sign(Map<String, String> params) {
        // Iterating over a copy lets entries be removed from params without a
        // ConcurrentModificationException.
        Map<String, String> copy = new HashMap<>(params);
        for (Map.Entry<String, String> entry : copy.entrySet()) {
            if (entry.getValue() == null) {
                params.remove(entry.getKey());
            }
        }
        // Null values are dropped first, so makeSign sees exactly the parameters that are sent.
        // The token is added only after signing.
        params.put(NetworkConstants.Keys.APITOKEN, HttpHeaderManager.makeSign(params));
    }
}
