/*
 * Turns an FCM data message into a custom notification showing an air-quality face image, status
 * text, address, weather image, temperature and time. onMessageReceived logs the sender and passes
 * any non-empty data map to sendNotificationCustom; a notification payload only has its body
 * logged. sendNotificationCustom fills a RemoteViews layout from the map and posts it with a tap
 * intent that opens MainActivity.
 */
package kr.co.mirilia.misebear;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MBFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FMessagingService";

    /**
     * Indexed by the integer in the data key face, so it must parse to 0–8. A missing or
     * non-numeric value makes Integer.parseInt throw, and then no notification is posted.
     */
    private int[] nCharImgColor={ R.drawable.char_150_1,R.drawable.char_150_1,R.drawable.char_150_2,
            R.drawable.char_150_3,  R.drawable.char_150_4, R.drawable.char_150_5,
            R.drawable.char_150_6, R.drawable.char_150_7, R.drawable.char_150_8};

    /**
     * Indexed by the data key wt under the same 0–8 rule.
     */
    private int[] nWeatherImgWhite={ R.drawable.sun_wh, R.drawable.sun_wh, R.drawable.cloud_wh, R.drawable.sun_wh,
            R.drawable.tarnish_wh, R.drawable.sun_wh, R.drawable.rain_wh, R.drawable.sun_wh, R.drawable.snow_wh};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            sendNotificationCustom(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a custom notification containing the received FCM message.
     *
     * @param dataMap FCM message data payload.
     */
    private void sendNotificationCustom(Map<String, String> dataMap) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the PendingIntent usable for a single send; FLAG_ACTIVITY_CLEAR_TOP
        // brings an existing MainActivity to the top instead of stacking another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        // On Android O and later the builder gets the channel id MiseBear, and the platform shows
        // the notification only if a channel with that id exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationBuilder= new NotificationCompat.Builder(this, "MiseBear");
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.v_notification);

        remoteViews.setImageViewResource(R.id.iv_mise, nCharImgColor[Integer.parseInt(dataMap.get("face"))]);
        remoteViews.setTextViewText(R.id.tv_stat, dataMap.get("face_msg"));
        remoteViews.setTextViewText(R.id.tv_addr, dataMap.get("addr"));
        remoteViews.setImageViewResource(R.id.iv_weather, nWeatherImgWhite[Integer.parseInt(dataMap.get("wt"))]);
        remoteViews.setTextViewText(R.id.tv_temp, dataMap.get("temp"));
        remoteViews.setTextViewText(R.id.tv_datetime, dataMap.get("dt"));

        // setAutoCancel removes the notification when it is tapped, and setCustomContentView
        // replaces the standard collapsed content with the layout filled above.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews);

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
