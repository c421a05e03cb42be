/*
 * onCreate posts a low-priority ongoing notification, enters the foreground and then registers a
 * runtime receiver, and onDestroy undoes these steps in reverse order. The receiver reacts only to
 * SCREEN_ON and launches QuickAccessActivity in a new task each time. The notification channel is
 * created only on Android O and later, before the notification that names it is built.
 * START_STICKY asks the system to recreate the service after its process is killed, which runs
 * onCreate again and registers a new receiver.
 */
package com.valmeren.beatflash.custom_quick_access.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.valmeren.beatflash.R;
import com.valmeren.beatflash.custom_quick_access.ui.activities.QuickAccessActivity;

/**
 * Runs in the foreground while quick access is on and opens the strobe screen each time the
 * screen turns on. SCREEN_ON can only be received by a receiver registered at run time, hence the
 * service.
 */
public class QuickAccessServices extends Service {
    private static final String CHANNEL_ID = "quick_access";
    private static final int NOTIFICATION_ID = 1;

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits deliveries to SCREEN_ON; the check also keeps any other
            // action from opening the screen.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Intent access = new Intent(QuickAccessServices.this, QuickAccessActivity.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                access.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(access);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundService requires startForeground soon after, so it comes first.
        startForeground(NOTIFICATION_ID, buildNotification());
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    private android.app.Notification buildNotification() {
        // Channels exist only from Android O; on older releases NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Quick access",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle("Quick access is on")
                .setContentText("The strobe screen opens when the screen turns on")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is not read, so a null intent on a sticky restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; each service instance registers the receiver
        // exactly once.
        unregisterReceiver(screenOnReceiver);
        // true also removes the ongoing notification posted in onCreate.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; returning null refuses binding.
        return null;
    }
}
