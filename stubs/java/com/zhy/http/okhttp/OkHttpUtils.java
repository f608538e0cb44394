// Stand-in for the called part of the okhttputils library (com.zhy:okhttputils), which no
// registry here serves: a GET made with okhttp3, its callback run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * build returns the builder itself, where okhttputils returns a RequestCall; the chain
         * get().url(...).build().execute(callback) reads the same.
         */
        public GetBuilder build() {
            return this;
        }

        /** Calls onResponse with the body of a 2xx reply, otherwise onError. */
        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response reply = response) {
                        if (!reply.isSuccessful()) {
                            throw new IOException("HTTP " + reply.code());
                        }
                        String body = reply.body().string();
                        main.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        }
    }
}
