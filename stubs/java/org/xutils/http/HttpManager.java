// Stand-in for xUtils3 (not served by any registry): x.http(), posts url-encoded forms through OkHttp and answers on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the body parameters (null values are left out) on OkHttp's background thread. The
     * callback gets onSuccess(body) for a 2xx answer, else onError, and then onFinished, on the
     * main thread. An exception thrown by onSuccess goes to onError(ex, true), as in the library.
     */
    public Callback.Cancelable post(RequestParams params, final Callback.CommonCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        for (String[] p : params.bodyParams) {
            if (p[0] != null && p[1] != null) {
                form.add(p[0], p[1]);
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(params.getUri()).post(form.build()).build();
        } catch (final IllegalArgumentException e) {
            deliver(main, callback, null, e, null);
            return new Task(null);
        }
        final Call call = CLIENT.newCall(request);
        final Task task = new Task(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, null, e, task);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        deliver(main, callback, response.body().string(), null, task);
                    } else {
                        deliver(main, callback, null, new IOException("HTTP " + response.code() + " " + response.message()), task);
                    }
                } catch (IOException e) {
                    deliver(main, callback, null, e, task);
                } finally {
                    response.close();
                }
            }
        });
        return task;
    }

    private static void deliver(Handler main, final Callback.CommonCallback<String> callback, final String result, final Throwable error, final Task task) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (task != null && task.cancelled) {
                        callback.onCancelled(new Callback.CancelledException("cancelled"));
                    } else if (error != null) {
                        callback.onError(error, false);
                    } else {
                        try {
                            callback.onSuccess(result);
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        }
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    /** A posted request: once cancelled, its answer is dropped and the callback hears onCancelled. */
    private static final class Task implements Callback.Cancelable {
        private final Call call;
        volatile boolean cancelled;

        Task(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
