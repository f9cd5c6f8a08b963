package com.tormetra.publiccode.common;

/**
 * Receives the body of an HTTP reply (or an error message), on the main thread.
 */
public interface ResponseCallback {
    void onResponse(String text);
}
