// Stand-in for the download engine's service (com.tc.lib.core.DownloadService), which no registry
// serves. Bound for its task manager (DownloadBinder.getManager()); when started it runs in the
// foreground with a notification until no download is running.
package com.tc.lib.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class DownloadService extends Service {

    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 7301;

    private DownloadTaskManager manager;
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public DownloadTaskManager getManager() {
            return manager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownloadTaskManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must enter the foreground at once.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (!manager.isRunning()) {
            onIdle();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        manager.stopAll();
        super.onDestroy();
    }

    /** Called on the main thread when the last running download has ended. */
    void onIdle() {
        stopForeground(true);
        stopSelf();
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载")
                .setOngoing(true)
                .build();
    }
}
