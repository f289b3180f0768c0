/*
 * Runs as a foreground service that watches the clipboard and starts a download whenever copied
 * text contains the short video-link prefix. Each start command registers one clipboard listener,
 * replacing any earlier one, and shows a foreground notification whose Stop action broadcasts to
 * NotificationReceiver. A start intent with action Stop removes the notification and stops the
 * service, and onDestroy then unregisters the listener. The service returns START_STICKY, so the
 * system may restart it after killing it, and in that case the intent is null.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syvatro.tiktokvideodownloader.withoutwatermark.R;
import com.syvatro.tiktokvideodownloader.withoutwatermark.activity.HomeActivity;
import com.syvatro.tiktokvideodownloader.withoutwatermark.utils.DownloadVideoFromService;

public class Clipboard extends Service {

    public ClipboardManager clipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    /**
     * Shared by the foreground notification and createNotification, so posting either one replaces
     * the other.
     */
    final int ID_NOTIFICATION = 11;
    /**
     * Set in onCreate, which runs before any onStartCommand, and passed by the listener to the
     * downloader.
     */
    Context context;
    DownloadVideoFromService downloadVideoFromService;
    String newClip;
    private static final String TAG = "Clipboard";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Each start command adds a listener, so the one from an earlier command is removed first;
        // two would download each copied link twice.
        if (clipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        this.clipboardManager.addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                // A clip with no text gives null, and that clip is ignored.
                CharSequence text = clipboardManager.getText();
                if (text == null) {
                    return;
                }
                newClip = text.toString();
                // Only this exact http prefix triggers a download, and contains matches it
                // anywhere in the copied text. A new downloader is created for each match.
                if (newClip.contains("http://vm.tiktok.com/")) {
                    downloadVideoFromService = new DownloadVideoFromService();
                    downloadVideoFromService.DownLoadMainTask(context, newClip, true);
                }
            }
        });
        playAlarmNotification("TikTok Downloader - On", "Copy Link to Instant Download");
        // startForeground has already run just above, so stopForeground(true) removes that
        // notification before the service stops. The null check covers restarts of the sticky
        // service.
        if (intent != null && "Stop".equals(intent.getAction())) {
            stopForeground(true);
            Log.d(TAG, "stop: ");
            this.stopSelf();
        }
        return START_STICKY;
    }

    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public void onDestroy() {
        // A listener left registered would go on downloading after the service was stopped.
        if (clipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        super.onDestroy();
    }

    /**
     * Posts an ongoing notification with the given text under ID_NOTIFICATION, with HomeActivity
     * as the target of its content intent.
     */
    private void createNotification(String text) {

        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Start Launcher")
                .setContentText(text)
                .setAutoCancel(true)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getService(this, 0,
                        resultIntent, 0));
        (
                (NotificationManager) getApplicationContext().getSystemService(
                        NOTIFICATION_SERVICE)).notify(ID_NOTIFICATION,
                builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the notification and makes the service a foreground one. The notification shows the
     * given title and text, tapping it opens HomeActivity, and its Stop button sends the Stop
     * broadcast.
     */
    public void playAlarmNotification(String title, String text) {

        Intent resultIntent = new Intent(this, HomeActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingSwitchIntent = null;
        // From Android O onward the Stop broadcast names NotificationReceiver explicitly, since
        // implicit broadcasts no longer reach receivers declared in the manifest. Earlier versions
        // send an implicit broadcast with action Stop.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent broadcastIntent = new Intent(this, NotificationReceiver.class);
            broadcastIntent.setAction("Stop");
            pendingSwitchIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("Stop");
            pendingSwitchIntent = PendingIntent.getBroadcast(this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This channel id must match the one created below for O and later.
        Notification soundNotification = new NotificationCompat.Builder(this,"channel_id")
                .setSmallIcon(R.drawable.notification_tiktok)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.BLACK)
                .setDefaults(Notification.DEFAULT_ALL)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

                .addAction(android.R.drawable.ic_media_pause, "Stop", pendingSwitchIntent)
                .build();
        // createNotificationChannel with an existing id only updates its name and description, so
        // repeating it on each start command still leaves one channel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_id";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "background_service",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("hello");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // Must follow the channel setup, because on O and later startForeground fails for a
        // notification whose channel does not exist.
        startForeground(ID_NOTIFICATION, soundNotification);
    }



    /**
     * Leaves the foreground state, removing its notification, and then stops the service.
     */
    private void stopForegroundService() {
        stopForeground(true);
        stopSelf();
    }
}
