/*
 * Base for the app's Robolectric tests. Before each test it starts the local backend, routes plain
 * HTTP through it as a proxy, and seeds preferences with a user and a position near the Jongno
 * station. Helpers drive the main looper, poll for results with a timeout, read the backend's
 * request log, and simulate taps, drags and frame drawing. Most of the waiting rests on waitUntil,
 * which idles the looper in a loop until a condition holds.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.mirilia.misebear.utils.PrefUtil;
import misebackend.MiseBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in, points the app's fixed host names at it and idles the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    // 종로구 측정소 가까이 (PM10 45, PM2.5 22), 제주 이도동 측정소 가까이 (PM10 12, PM2.5 5)
    static final String JONGNO_LAT = "37.5725", JONGNO_LNG = "126.9769";
    static final String JEJU_LAT = "33.4990", JEJU_LNG = "126.5310";

    /**
     * startBackend starts a new instance for each test and stopBackend stops it after.
     */
    protected MiseBackend backend;
    protected PrefUtil pref;

    @Before
    public void startBackend() throws Exception {
        backend = MiseBackend.start();
        // The JVM proxy properties send every plain http URL connection, the app's and send's
        // alike, to the backend's local port, whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        pref = new PrefUtil(RuntimeEnvironment.getApplication());
        // Tests that set nothing else therefore start with a known user and a stored position and
        // address.
        pref.SetUserID("tester");
        pref.SetGpsLatitude(JONGNO_LAT);
        pref.SetGpsLongitude(JONGNO_LNG);
        pref.SetAddress("서울특별시 종로구 세종로");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void waitUntil(String what, BooleanSupplier done) {
        // Polls for up to 15 seconds, idling the main looper before each check so that posted
        // callbacks run. Between checks it sleeps 20 ms of real time so that background network
        // work can finish.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idleFor(long ms) {
        // Advances the looper's simulated clock by the given time and runs what falls due, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Gives a request the app might have sent time to arrive. */
    protected static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected int requests(String path) {
        // Streams the log under its monitor. Matching by prefix means that a path with any query
        // string counts.
        synchronized (backend.requests) {
            return (int) backend.requests.stream().filter(r -> r.startsWith(path)).count();
        }
    }

    protected String lastRequest(String path) {
        synchronized (backend.requests) {
            // The reduce keeps the last match, which is the most recent request with that prefix,
            // or null when none matched.
            return backend.requests.stream().filter(r -> r.startsWith(path)).reduce((a, b) -> b).orElse(null);
        }
    }

    /** What another user or an earlier session sends to the backend. */
    protected static String send(String url) throws Exception {
        // Because of the proxy properties this connection also reaches the backend, so tests can
        // seed data as another client would.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The main screen for the stored user (near 종로구) with the saved locations given. */
    protected MainActivity startMain(String userPos, String userAddr) {
        pref.SetUserPos(userPos);
        pref.SetUserAddr(userAddr);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAnswer(main, null);
        return main;
    }

    /** Waits until an if_data_all_v4 answer newer than the indicator dot given is shown. */
    protected void waitForAnswer(MainActivity main, View oldDot) {
        ViewGroup dots = main.findViewById(R.id.ll_indicator);
        // One page for the current position plus one for each saved entry. For example, "a;b;"
        // splits into 2 because Java drops the trailing empty string, which gives 3 pages, and an
        // empty list gives 1.
        int pages = pref.GetUserPos().isEmpty() ? 1 : pref.GetUserPos().split(";").length + 1;
        // Comparing dot 0 with oldDot by identity detects that a newer answer rebuilt the
        // indicator; a null oldDot accepts the first build.
        waitUntil("an answer of " + pages + " pages", () -> dots.getChildCount() == pages && dots.getChildAt(0) != oldDot);
        // Idles one more simulated second so that delayed posts run before the assertions.
        idleFor(1000);
    }

    /** Pulls the main content down past the refresh threshold and waits for the new answer. */
    protected void pullToRefresh(MainActivity main) {
        View oldDot = ((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0);
        View swipe = main.findViewById(R.id.swipelayout);
        main.findViewById(R.id.sv_main).scrollTo(0, 0);   // 사용자가 먼저 맨 위로 올린다
        long t = SystemClock.uptimeMillis();
        // Touches down at y 50, moves to 120 and then 400, and lifts at 400. This gives a
        // 350-pixel drag with events 10 ms apart.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        waitForAnswer(main, oldDot);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window frame by frame, as the device's renderer would, so animations run. */
    protected static void frames(Activity a, long ms) {
        // The 320 by 480 bitmap serves only as a drawing target. Each 16 ms step advances the
        // clock and then draws, so 1000 ms gives 63 frames.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            idleFor(16);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Assumes the latest dialog is a support AlertDialog; which is a DialogInterface button
     * constant such as BUTTON_POSITIVE.
     */
    protected static void clickDialog(int which) {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity a) {
        // Each call removes one queued intent, so repeated calls walk through every started
        // activity and return null when none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the button and opens the activity it started. */
    protected static <T extends Activity> T openFrom(Activity a, int button, Class<T> cls) {
        click(a, button);
        return open(cls, nextStarted(a));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent started) {
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    protected static int drawableId(View imageView) {
        // Returns the resource id the image view's drawable was created from, so tests can compare
        // it with R.drawable values.
        return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}
