/*
 * Creates a Retrofit proxy for a service interface. Each call builds a new Retrofit and a new
 * server OkHttpClient, which is why CommonServerClient keeps a single instance.
 */
package com.evrovan.game.common.network;

import com.evrovan.game.common.constants.NetworkConstants;

import retrofit2.Retrofit;

public class ServiceFactory {
    public static <T> T getServerService(Class<T> tClass) {
        Retrofit retrofit = getServerRetrofitInstance();
        return retrofit.create(tClass);
    }

    private static Retrofit getServerRetrofitInstance() {
        return new Retrofit.Builder()
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(OkhttpClientFactory.createServerOkHttpClient())
                .baseUrl(NetworkConstants.URLs.SERVER_API_BASE_URL)
                .build();
    }
}
