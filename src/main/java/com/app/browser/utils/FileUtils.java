/*
 * Blocking I/O helpers. readFileBytes loads a whole file into memory. httpGet runs one GET on a
 * shared OkHttpClient, passing the URL through HttpRequester.rewriteUrl first.
 */
package com.app.browser.utils;

import com.tormetra.publiccode.net.http.request.HttpRequester;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reading a whole file, and a blocking GET for code that already runs on a worker thread.
 */
public class FileUtils {

    /**
     * One client is shared by all calls so that connections are pooled. A connect taking over 15
     * s, or a read pause over 30 s, throws.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static byte[] readFileBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1. The whole file ends up in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally so the file handle is released even when reading throws.
            in.close();
        }
    }

    /**
     * The reply body of a GET, whatever its status. The request goes where the app's HTTP helper
     * sends it (HttpRequester.rewriteUrl). Must not run on the main thread.
     */
    public static String httpGet(String url) throws IOException {
        String target = HttpRequester.rewriteUrl(url);
        Request.Builder builder = new Request.Builder().url(target);
        // When the URL was rewritten, the original host travels in X-Forwarded-Host. HttpUrl.get
        // throws on a URL it cannot parse.
        if (!target.equals(url)) {
            builder.header("X-Forwarded-Host", HttpUrl.get(url).host());
        }
        Response response = client.newCall(builder.build()).execute();
        try {
            // Gives an empty string when the reply has no body. string() reads the whole body, and
            // close frees the connection.
            return response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
    }
}
