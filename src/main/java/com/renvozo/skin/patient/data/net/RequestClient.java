/*
 * Lazily builds one shared ServerAPI proxy from an OkHttp client with 15-second connect and read
 * timeouts, and from Retrofit with Gson and RxJava2 adapters.
 */
package com.renvozo.skin.patient.data.net;

import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of ServerAPI. The base URL is the setting "renvozo.server" when set,
 * else ServerAPI.BASE_URL; the user's access token goes along as a header.
 */
public class RequestClient {
    private static ServerAPI serverAPI;

    /**
     * Synchronized so concurrent first calls build only one instance. The base URL is read only at
     * that point, so later changes to the setting are ignored in this process.
     */
    public static synchronized ServerAPI getServerAPI() {
        if (serverAPI == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Runs on each request and reads the current user at that moment, so a
                        // login or logout applies without rebuilding the client.
                        Request.Builder request = chain.request().newBuilder();
                        User user = UserManager.getInstance().getUser();
                        // Without a user or a token the header is left off rather than sent empty.
                        if (user != null && user.getAccessToken() != null) {
                            request.header("Access-Token", user.getAccessToken());
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            serverAPI = new Retrofit.Builder()
                    .baseUrl(System.getProperty("renvozo.server", ServerAPI.BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ServerAPI.class);
        }
        return serverAPI;
    }
}
