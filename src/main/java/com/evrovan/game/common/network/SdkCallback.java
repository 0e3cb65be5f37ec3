package com.evrovan.game.common.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback reduced to the body: onResponse(body) for any HTTP answer (the body is null
 * when the status is not 2xx or the body is empty), onFailure(t) when no answer could be read.
 */
public abstract class SdkCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponse(response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }

    public abstract void onResponse(T body);

    public abstract void onFailure(Throwable t);
}
