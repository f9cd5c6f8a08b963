/*
 * Builds and posts a low-importance notification from the application context. It returns silently
 * when that context or the notification service is missing.
 */
package com.cy.browser.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cy.browser.BrowserApplication;

/**
 * Posts the weather notification for the shown place. Each push replaces the previous one.
 */
public class WeatherPush {
    private static final String CHANNEL_ID = "weather";
    /**
     * A fixed id, so each notify call updates the entry already posted instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1019;

    public static void pushWeather(String area, String city) {
        Context context = BrowserApplication.appContext;
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O. Re-creating an existing channel id on later pushes
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "天气", NotificationManager.IMPORTANCE_LOW));
        }
        // area becomes the title and city the body text. setOnlyAlertOnce keeps an update from
        // sounding again while the earlier one is still shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(area)
                .setContentText(city)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
