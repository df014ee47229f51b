/*
 * Turns a Firebase data message into a local notification that opens AFMainActivity with the
 * message text as an extra.
 */
package com.tencent.tmgp.cf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CFLMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map post nothing; a missing title or message key falls back
        // to a fixed default.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().containsKey("title") ?
                    remoteMessage.getData().get("title") : "Default Title";
            String message = remoteMessage.getData().containsKey("message") ?
                    remoteMessage.getData().get("message") : "Default Message";
            
            // 触发通知意图
            Intent intent = new Intent(this, AFMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("message", message);
            
            
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // there.
            int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
            // replaced by the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

            // 构建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_channel_id")
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Because the id is fixed at 1, each new message replaces the previous notification
            // rather than adding another.
            notificationManager.notify(1, builder.build());
        }
    }
}
