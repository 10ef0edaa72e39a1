/*
 * Plays the home screen for both widget receivers: it binds a widget id through the shadow
 * AppWidgetManager, sends the update broadcast, and waits until the RemoteViews drawn for that id
 * carry data. The tests then check the drawn values, the refresh button's progress view and second
 * fetch, recovery after the backend was down, a receiver bound under another label, and the main
 * screen's own fetch of widget data, read back through pref.GetWidgetJson.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetTest extends HostTestBase {
    private Context app;
    private AppWidgetManager manager;

    @Before
    public void forgetTheLastRunsContext() throws Exception {
        // 위젯은 정적 필드에 Context 를 둔다: 테스트마다 새 Application 이므로 비운다.
        for (Class<?> c : new Class<?>[]{MB1AppWidget.class, MB2AppWidget.class}) {
            // The fields are looked up by name and set with a null target, which works only for
            // static fields; renaming either field or making it an instance field makes this
            // throw.
            for (String f : new String[]{"mCtxt", "mPref"}) {
                java.lang.reflect.Field field = c.getDeclaredField(f);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
    }

    /** The home screen's part: bind a widget of that receiver under the given label and update it. */
    private int addWidget(Class<?> receiver, int id, String label) throws Exception {
        ComponentName cn = new ComponentName(app, receiver);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = cn;
        PackageManager pm = app.getPackageManager();
        // Without a given label the receiver's manifest label is used, as a real host would show
        // it.
        info.label = label != null ? label : pm.getReceiverInfo(cn, 0).loadLabel(pm).toString();
        shadowOf(manager).addBoundWidget(id, info);
        // The update goes to this receiver only and names just the new id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idleFor(10);
        return id;
    }

    private View waitForWidget(int id) {
        // A view can exist before the data arrives, so the wait also requires PM10 text.
        waitUntil("widget " + id, () -> shadowOf(manager).getViewFor(id) != null
                && text(shadowOf(manager).getViewFor(id), R.id.tv_pm10).length() > 0);
        return shadowOf(manager).getViewFor(id);
    }

    @Test
    public void smallWidgetShowsTheGradesAndOpensTheApp() throws Exception {
        View v = waitForWidget(addWidget(MB1AppWidget.class, 1, null));
        assertEquals("45", text(v, R.id.tv_pm10));
        assertEquals("보통", text(v, R.id.tv_msg_pm10));
        assertEquals("22", text(v, R.id.tv_pm25));
        assertEquals("보통", text(v, R.id.tv_msg_pm25));
        assertEquals(R.drawable.char_line_4, drawableId(v.findViewById(R.id.iv_pm10)));
        // The fetched data is also kept as the stored widget JSON, which holds a msg_pm10 key.
        assertTrue(pref.GetWidgetJson().contains("\"msg_pm10\""));
        v.findViewById(R.id.ll_widget_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void largeWidgetShowsWeatherAndItsRefreshButtonFetchesAgain() throws Exception {
        int id = addWidget(MB2AppWidget.class, 2, null);
        View v = waitForWidget(id);
        assertEquals("2", text(v, R.id.tv_temp));
        assertEquals(R.drawable.sun_wh, drawableId(v.findViewById(R.id.iv_weather)));
        assertEquals(View.GONE, v.findViewById(R.id.bgb_widget).getVisibility());

        // A refresh shows the progress view at once.
        v.findViewById(R.id.iv_refresh).performClick();
        idleFor(10);
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.bgb_widget).getVisibility());
        settle();
        // 1.5초가 지나기 전에는 다시 받지 않으므로 진행 표시가 남는다.
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.bgb_widget).getVisibility());
        // Once 1.5 seconds have passed the second fetch runs and hides the progress view again.
        idleFor(1500);
        waitUntil("the second fetch", () -> shadowOf(manager).getViewFor(id).findViewById(R.id.bgb_widget).getVisibility() == View.GONE);

        shadowOf(manager).getViewFor(id).findViewById(R.id.iv_config).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAFailedFetchTheRefreshButtonStillFetchesAgain() throws Exception {
        // With the backend down, the fetch fails and the stored widget JSON becomes ERROR.
        backend.stop();
        int id = addWidget(MB2AppWidget.class, 4, null);
        waitUntil("the failed fetch", () -> pref.GetWidgetJson().equals("ERROR") && shadowOf(manager).getViewFor(id) != null);
        // The restarted backend may listen on a new port, so the proxy port setting is pointed at
        // it before the refresh.
        backend = misebackend.MiseBackend.start();
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        shadowOf(manager).getViewFor(id).findViewById(R.id.iv_refresh).performClick();
        idleFor(10);
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.bgb_widget).getVisibility());
        // Past the 1.5 second wait the refresh fetches from the new backend and the widget shows
        // data again.
        idleFor(1500);
        assertEquals("45", text(waitForWidget(id), R.id.tv_pm10));
    }

    @Test
    public void aWidgetUnderAnotherLabelIsNotDrawn() throws Exception {
        // Bound under a label other than the receiver's own, the widget still fetches data but no
        // view is ever set for it.
        int id = addWidget(MB1AppWidget.class, 3, "OtherWidget");
        waitUntil("the fetch", () -> pref.GetWidgetJson().length() > 0);
        // The short idle gives any drawing a chance to happen before the null check.
        idleFor(10);
        assertNull(shadowOf(manager).getViewFor(id));
    }

    @Test
    public void mainScreenPrefetchesTheWidgetData() {
        startMain("", "");
        // Starting the main screen alone fetches the widget data, and does so exactly once.
        waitUntil("the widget JSON", () -> pref.GetWidgetJson().contains("\"face_pm25\":4"));
        assertEquals(1, requests("/if_widget.php"));
    }
}
