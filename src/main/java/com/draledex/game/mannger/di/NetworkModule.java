/*
 * Creates the networking objects the component asks for: an OkHttpClient with timeouts, a disk
 * cache, fixed headers and logging, a Retrofit ApiService built on that client, the RxJava call
 * adapter, the ApiManager converter and a fresh MyUserInfo. It holds the application only to reach
 * its cache directory and its debuggable flag. The methods are protected and are called by the
 * provider classes in this package, each of which calls its method again on every get().
 */
package com.draledex.game.mannger.di;

import android.content.pm.ApplicationInfo;

import com.draledex.game.base.BaseApplication;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.ApiService;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.converter.ApiManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class NetworkModule {

    private BaseApplication application;

    public NetworkModule(BaseApplication application) {
        this.application = application;
    }

    protected BaseApplication getApplication() {
        return application;
    }

    /**
     * The base URL comes from AppConfig.apiBaseUrl, and Retrofit rejects a base URL whose path
     * does not end in "/", throwing IllegalArgumentException at build time.
     */
    protected ApiService provideApiService(RxJavaCallAdapterFactory callAdapterFactory,
                                           ApiManager converterFactory, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(converterFactory)
                .baseUrl(AppConfig.apiBaseUrl)
                .client(okHttpClient)
                .build()
                .create(ApiService.class);
    }

    protected RxJavaCallAdapterFactory provideCallAdapterFactory() {
        return RxJavaCallAdapterFactory.create();
    }

    /**
     * Returns a new MyUserInfo on each call; since UserInfoProvider is not memoized, each consumer
     * gets its own object.
     */
    protected MyUserInfo provideUserInfo() {
        return new MyUserInfo();
    }

    protected ApiManager provideApiManager() {
        return ApiManager.create();
    }

    protected OkHttpClient provideOkHttpClient() {
        // 30 * 1000 ms is 30 s. The response cache holds 10 * 1024 * 1024 = 10,485,760 bytes in
        // the app cache directory. Logging is at BODY level only in debuggable builds, else off.
        return new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .cache(new Cache(getApplication().getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    // This application interceptor runs once per call, before the cache. addHeader
                    // appends rather than replaces, so a request that already carries one of these
                    // headers ends up with two values for it.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json; charset=UTF-8")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", "*/*")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(
                        (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .build();
    }

}
