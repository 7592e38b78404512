package com.company.common.net;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services over OkHttp, Gson and RxJava2. init() must run first, with the
 * server's base URL from the app's settings.
 */
public class NetWorkManager {
    private static Retrofit sRetrofit;

    public static void init(String baseUrl) {
        sRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static <T> T getRequest(Class<T> service) {
        return sRetrofit.create(service);
    }
}
