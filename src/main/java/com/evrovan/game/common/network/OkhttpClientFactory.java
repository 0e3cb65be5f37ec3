/*
 * Builds the OkHttp clients. The server client routes each request through CommonParamInterceptor:
 * URLs under the API base go to OkHttpUtils to be rebuilt, and any other host is sent with caching
 * turned off. createOkHttpClient instead wraps calls in a retry loop and can add one caller
 * interceptor.
 */
package com.evrovan.game.common.network;

import android.text.TextUtils;

import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpClientFactory {
  static final int DEFAULT_TIMEOUT_SEC = 5;
  private static final String TAG = OkhttpClientFactory.class.getSimpleName();

  /**
   * Both read and connect time out after DEFAULT_TIMEOUT_SEC, 5 seconds.
   */
  public static OkHttpClient createServerOkHttpClient() {
    return new OkHttpClient.Builder()
            .readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .addInterceptor(new CommonParamInterceptor())
            .build();
  }

  /**
   * Application interceptors run in the order they are added. The retry interceptor is outermost,
   * so the caller's interceptor runs again on every attempt.
   */
  public static OkHttpClient createOkHttpClient(Interceptor interceptor) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
              @Override
              public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                int retryNum = 0;
                // Retry up to two more times while the response is unsuccessful.
                while (!response.isSuccessful() && retryNum < 2) {
                  // Closing the failed response frees its body and connection before the next
                  // attempt. A request makes at most three attempts. Only non-2xx responses are
                  // retried, and an IOException from proceed propagates at once.
                  response.close();
                  response = chain.proceed(request);
                  retryNum++;
                }
                return response;
              }
            });
    if (interceptor != null) {
      builder.addInterceptor(interceptor);
    }
    return builder.build();
  }

  private static final class CommonParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

      Response response;
      String requestUrl = chain.request().url().toString();
      // The check is a plain string prefix match on the full URL against SERVER_API_BASE_URL.
      if (!TextUtils.isEmpty(requestUrl)
              && requestUrl.startsWith(NetworkConstants.URLs.SERVER_API_BASE_URL)) {

        response = composeServerRequest(chain);
      } else {
        Request.Builder newRequest = chain.request().newBuilder();
        // Requests to other hosts skip the common-parameter rewrite and only get a no-cache
        // header.
        newRequest.cacheControl(new CacheControl.Builder().noCache().build());
        response = chain.proceed(newRequest.build());
      }
      return response;
    }

    private Response composeServerRequest(Interceptor.Chain chain) throws IOException {
      Response response;
      Request request = chain.request();
      // Only "GET" takes the query-rewrite path. Every other method, not just POST, goes through
      // generatePostRequest.
      if (request.method().equals("GET")) {
        Request newRequest = OkHttpUtils.generateGetRequest(request);
        Logger.d(TAG, "Get Url: " + newRequest.url().toString());
        response = chain.proceed(newRequest);
      } else {
        Request newRequest = OkHttpUtils.generatePostRequest(request);
        Logger.d(TAG, "Post Url: " + newRequest.url().toString());
        response = chain.proceed(newRequest);
      }
      return response;
    }

    /**
     * Each entry is appended as an encoded query parameter. addQueryParameter adds a duplicate
     * rather than replacing an existing name. With an empty map the original URL is set on the
     * builder unchanged.
     */
    private void injectParamsIntoUrl(Request request, Request.Builder requestBuilder, Map<String, String> paramsMap) {
      HttpUrl.Builder httpUrlBuilder = request.url()
              .newBuilder();
      if (paramsMap.size() > 0) {
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, String> entry = iterator.next();
          httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
      }
      requestBuilder.url(httpUrlBuilder.build());
    }
  }
}
