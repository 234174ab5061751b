/*
 * Builds Retrofit instances that parse JSON with Gson and return RxJava observables, all using one
 * shared OkHttpClient.
 */
package com.pellevo.masterworker.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit（Gson + RxJava）
 */
public class RetrofitUtils {
    /**
     * Shared by every Retrofit built here, so all calls share one connection pool, a 15 s connect
     * timeout and 20 s read and write timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * A new Retrofit is built on every call; UserInfoEditActivity calls this once for each
     * request.
     */
    public static Retrofit newInstence(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
