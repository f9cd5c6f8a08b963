/*
 * Wraps one shared OkHttpClient. Every public entry goes through newBuilder, which parses the URL
 * and applies the server redirect, then through enqueue, which runs the call on OkHttp's threads
 * and passes the outcome to deliver, which posts it to the main looper. The GET entry points
 * differ only in which callbacks they pass. post builds a form body and reports no errors. The
 * redirect property is read again on every request, so setting or clearing it affects the next
 * call.
 */
package com.tormetra.publiccode.net.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.publiccode.common.ResponseCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP helper (okhttp). Requests run in the background; callbacks run on the main
 * thread, the success callback with the reply body, the error callback with an error message.
 *
 * When the system property "browser.server" holds a base URL (e.g. http://127.0.0.1:8123), every
 * request to the app's servers (hosts ending in ".example") and to any other non-loopback host
 * goes to that server instead, with the same path and query and the original host in the
 * X-Forwarded-Host header.
 */
public class HttpRequester {

    /**
     * One client is shared by all requests so connections and threads are pooled; a connect over
     * 15 s or a read stalled over 30 s ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so callbacks can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The URL a request for url really goes to (see the class comment).
     */
    public static String rewriteUrl(String url) {
        HttpUrl target = rewrite(HttpUrl.parse(url));
        return target == null ? url : target.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        // Read on each call rather than cached, so tests can set and clear the property between
        // requests.
        String base = System.getProperty("browser.server");
        if (url == null || base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl server = HttpUrl.parse(base);
        String host = url.host();
        // A base that does not parse turns the redirect off, and loopback hosts are left alone so
        // requests already aimed at a local server keep their address.
        if (server == null || host.equals("localhost") || host.equals("127.0.0.1") || host.equals("::1")) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /** Fire-and-forget GET. */
    public static void get(Context context, String url) {
        request(context, url, null, null);
    }

    /** Fire-and-forget GET. */
    public static void request(Context context, String url) {
        request(context, url, null, null);
    }

    public static void get(Context context, String url, ResponseCallback onSuccess) {
        request(context, url, onSuccess, null);
    }

    public static void fetch(Context context, String url, ResponseCallback onSuccess) {
        request(context, url, onSuccess, null);
    }

    public static void fetchWithError(Context context, String url, ResponseCallback onSuccess, ResponseCallback onError) {
        request(context, url, onSuccess, onError);
    }

    /**
     * A null builder means the URL failed to parse and onError has already been given the message,
     * so nothing is queued.
     */
    public static void request(Context context, String url, ResponseCallback onSuccess, ResponseCallback onError) {
        Request.Builder builder = newBuilder(url, onError);
        if (builder != null) {
            enqueue(builder.get().build(), onSuccess, onError);
        }
    }

    /**
     * POSTs the parts as multipart/form-data (an empty form when there are none).
     */
    public static void post(Context context, String url, Map<String, RequestBody> params, ResponseCallback onSuccess) {
        // No error callback is passed, so an invalid URL, a transport failure or a non-2xx reply
        // to a POST reaches no one.
        Request.Builder builder = newBuilder(url, null);
        if (builder == null) {
            return;
        }
        RequestBody body;
        if (params == null || params.isEmpty()) {
            body = new FormBody.Builder().build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, RequestBody> entry : params.entrySet()) {
                // The null filename leaves the filename attribute out of each part's
                // Content-Disposition header.
                multipart.addFormDataPart(entry.getKey(), null, entry.getValue());
            }
            body = multipart.build();
        }
        enqueue(builder.post(body).build(), onSuccess, null);
    }

    private static Request.Builder newBuilder(String url, ResponseCallback onError) {
        // A null url becomes the empty string, which does not parse, so null produces "invalid
        // url: null" on onError instead of an exception.
        HttpUrl parsed = HttpUrl.parse(url == null ? "" : url);
        if (parsed == null) {
            deliver(onError, "invalid url: " + url);
            return null;
        }
        HttpUrl target = rewrite(parsed);
        Request.Builder builder = new Request.Builder().url(target);
        // rewrite returns the same object when nothing changes, so identity shows whether the
        // request was redirected and the original host must be forwarded.
        if (target != parsed) {
            builder.header("X-Forwarded-Host", parsed.host());
        }
        return builder;
    }

    private static void enqueue(Request request, final ResponseCallback onSuccess, final ResponseCallback onError) {
        // These callbacks run on an OkHttp worker thread; deliver moves each result to the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, and String.valueOf turns it into the text "null", so the
                // callback always gets a string.
                deliver(onError, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full before the status is checked, so error replies are
                    // consumed too; a missing body counts as empty.
                    String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        deliver(onSuccess, body);
                    } else {
                        // Only the status code is reported, e.g. "HTTP 404"; the body read above
                        // is not passed on.
                        deliver(onError, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    deliver(onError, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally frees the connection even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final String text) {
        if (callback != null) {
            // A null callback drops the result; otherwise the callback is posted and runs later on
            // the main thread, after this method has returned.
            mainHandler.post(() -> callback.onResponse(text));
        }
    }
}
