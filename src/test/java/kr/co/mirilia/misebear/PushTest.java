/*
 * Delivers one data push to MBFirebaseMessagingService and checks the notification it posts. In
 * this build FirebaseMessagingService turns the started intent's extras into a RemoteMessage, so
 * each putExtra here becomes a data entry except from, which becomes the sender.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends HostTestBase {

    @Test
    public void aDataMessagePostsTheCustomNotificationThatOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "misebear").putExtra("face", "5").putExtra("face_msg", "나쁨")
                .putExtra("addr", "서울특별시 종로구 세종로").putExtra("wt", "6").putExtra("temp", "3℃")
                .putExtra("dt", "12.17 14:00");
        // startCommand runs onStartCommand with start id 1, which is the step that hands the
        // message to onMessageReceived; create alone would post nothing.
        Robolectric.buildService(MBFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("MiseBear", n.getChannelId());
        // The custom layout is a RemoteViews, so it is inflated against the application to read
        // its texts and images.
        View v = n.contentView.apply(app, null);
        assertEquals("나쁨", text(v, R.id.tv_stat));
        assertEquals("서울특별시 종로구 세종로", text(v, R.id.tv_addr));
        assertEquals("3℃", text(v, R.id.tv_temp));
        assertEquals("12.17 14:00", text(v, R.id.tv_datetime));
        // The face and weather extras pick the images: face 5 gives the grade-5 character drawable
        // and wt 6 the white rain icon.
        assertEquals(R.drawable.char_150_5, drawableId(v.findViewById(R.id.iv_mise)));
        assertEquals(R.drawable.rain_wh, drawableId(v.findViewById(R.id.iv_weather)));
        // getSavedIntent reads the intent wrapped in the content PendingIntent, showing that a tap
        // opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
