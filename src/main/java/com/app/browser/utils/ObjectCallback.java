/*
 * Results arrive untyped, so callers cast: a reply body string from DomainConfig.request, or
 * destDir from unzip.
 */
package com.app.browser.utils;

/**
 * One-method callback that hands back the result of an asynchronous job (a server reply, an
 * unpacked folder).
 */
public interface ObjectCallback {
    void onResult(Object value);
}
