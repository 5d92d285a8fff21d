package com.norvelin.reflect_android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norvelin.reflect_android.R;
import com.norvelin.reflect_android.interfaces.Contracts;

/**
 * Posts setup notifications whose tap action opens the system Wi-Fi settings.
 */
public class NotificationUtil {
    public static void showNotification(Context context, String title, String text) {
        // On API 26+ the channel must exist before notify. Creating it again with the same id does
        // not change its importance.
        createNotificationsChannel(context);

        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // FLAG_UPDATE_CURRENT reuses the pending intent with request code 0 and replaces its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "WifiChannelId")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_cloud_queue_white_24dp)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(text)
                );

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(Contracts.Notification.WIFI_NOTIFICATION_ID, builder.build());
    }

    private static void createNotificationsChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if(notificationManager == null){
                return;
            }

            String channelName = "Reflect setup";
            String description = "Notifications for the reflect setup process";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This id must match the "WifiChannelId" passed to the builder in showNotification.
            NotificationChannel channel = new NotificationChannel("WifiChannelId", channelName, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }
}
