/*
 * Stand-in for the maker's "grace" HTTP library (no registry serves it): runs requests on OkHttp
 * and hands status, headers and body text to the callback, off the UI thread.
 */
package com.renvozo.grace.http;

import com.renvozo.grace.http.callback.TextResponseCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void requestAsync(final HttpRequest request, final TextResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(request.getUrl());
        } catch (RuntimeException e) {
            callback.onException(request, e);
            return;
        }
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            if (h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (!request.getForms().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> f : request.getForms().entrySet()) {
                if (f.getValue() != null) {
                    form.add(f.getKey(), f.getValue());
                }
            }
            builder.post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onException(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    callback.onException(request, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onResponse(response.code(), response.headers().toMultimap(), body);
            }
        });
    }
}
