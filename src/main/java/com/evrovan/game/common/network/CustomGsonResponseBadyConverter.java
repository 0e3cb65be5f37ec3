/*
 * Retrofit response converter that reads the body with a Gson TypeAdapter. When the parsed object
 * is a JsonDataBaseResponse, it checks the code so ObserverManager can react to 2002.
 */
package com.evrovan.game.common.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.evrovan.game.common.observer.ObserverManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CustomGsonResponseBadyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;
  private ObserverManager manager = ObserverManager.getInstance();

  CustomGsonResponseBadyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.charStream());
    T object;
    try {
      object = adapter.read(jsonReader);
      if (object instanceof JsonDataBaseResponse) {
        verify((JsonDataBaseResponse) object);
      }
    } finally {
      // Closing in finally frees the body and its connection even when adapter.read throws.
      value.close();
    }
    return object;
  }

  /**
   * Only code 2002 triggers a notify. Any other code, success included, passes through untouched.
   */
  private void verify(JsonDataBaseResponse jsonDataBaseResponse) {
    if (jsonDataBaseResponse.getCode() == 2002) {
      //login state nvalid,observer notify.
      manager.notify(jsonDataBaseResponse.getCode());
    }
  }
}
