package com.tormetra.publiccode.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the application context of each package it is asked for; clearPackage drops it when the
 * app goes to the background.
 */
public class ContextHelper {
    private static ContextHelper instance;
    private final Map<String, Context> contexts = new HashMap<>();

    public static synchronized ContextHelper getDefault(Context context) {
        if (instance == null) {
            instance = new ContextHelper();
        }
        instance.contexts.put(context.getPackageName(), context.getApplicationContext());
        return instance;
    }

    public synchronized void clearPackage(String packageName) {
        contexts.remove(packageName);
    }
}
