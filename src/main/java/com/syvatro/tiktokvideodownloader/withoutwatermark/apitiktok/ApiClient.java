/*
 * Builds a new OkHttp client and a new Retrofit instance on each call for the given base address,
 * with JSON bodies read by Gson. The interceptor wraps every request the client sends.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok;

import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response.OnConnectionTimeoutListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the ad manager. A call that times out tells the listener, then
 * fails as usual.
 */
public class ApiClient {

    /**
     * Used for both the connect timeout and the read timeout. The read limit applies to each wait
     * for data, not to the whole response.
     */
    private static final int TIMEOUT_SECONDS = 10;

    public static Retrofit getAdClient(String baseUrl, final OnConnectionTimeoutListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            return chain.proceed(chain.request());
                        } catch (SocketTimeoutException e) {
                            // Only SocketTimeoutException is caught here; other IO errors pass
                            // through without reaching the listener. listener must be non-null for
                            // this call to work.
                            listener.onConnectionTimeout();
                            throw e;
                        }
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
