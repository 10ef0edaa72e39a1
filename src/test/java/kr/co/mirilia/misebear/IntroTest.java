/*
 * Drives the launch screen end to end: the permission request, a grant or a denial, a simulated
 * GPS fix, the address lookup on the backend, and the hand-off to the main screen. The helpers run
 * in a fixed order. launchAndGrant answers the permission request, fix pushes a location through
 * the shadow LocationManager, and fixAndWaitForMain waits for the launch screen to finish and
 * returns the intent it started. The failure tests cover no fix, an unreachable backend and a
 * denied permission.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class IntroTest extends HostTestBase {

    /** The launcher starts IntroActivity and the user grants what it asks for. */
    private IntroActivity launchAndGrant() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass as well, not only
        // the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return intro;
    }

    /** The device's part: a location fix from the emulated LocationManager. */
    private static void fix(String lat, String lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to listeners registered with the shadow LocationManager; the short idle
        // then runs the callbacks posted to the main looper.
        shadowOf(lm).simulateLocation(location);
        idleFor(10);
    }

    private Intent fixAndWaitForMain(IntroActivity intro) {
        // The 1.5 s idle comes before the fix so that the location request is already registered
        // when the fix arrives. The coordinates 35.1632,129.1635 are the ones the tests expect to
        // resolve to the Haeundae address.
        idleFor(1500);
        fix("35.1632", "129.1635");
        idleFor(1000);
        // isFinishing turns true once IntroActivity has moved on, and the next started intent is
        // then the one it launched.
        waitUntil("MainActivity", intro::isFinishing);
        return nextStarted(intro);
    }

    @Test
    public void launcherStartAsksPermissionsSendsTheFixAndOpensMain() {
        // Clearing the user id and address lets the test check that new values are written after
        // the fix.
        pref.SetUserID("");
        pref.SetAddress("");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNotNull(intro.findViewById(R.id.tv_loading).getAnimation());
        NotificationManager nm = (NotificationManager) intro.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("MiseBear"));
        assertEquals("MiseBear", pref.GetChannel());
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[3]);

        // This builds a second IntroActivity; the first one only served to inspect the permission
        // request.
        intro = launchAndGrant();
        Intent main = fixAndWaitForMain(intro);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(pref.GetUserID().startsWith("mb"));
        assertEquals("부산광역시 해운대구 우동", pref.GetAddress());
        // The address request must carry the fix's latitude, which shows that the fix was sent and
        // not the seeded Jongno position.
        assertTrue(lastRequest("/if_kakao_pos2addr.php").contains("lat=35.1632"));
    }

    @Test
    public void aRefreshedPushTokenIsStoredAndSentWithTheNextAddressRequest() {
        Intent event = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
        // The token refresh event goes straight to the service, which must store the current token
        // in preferences.
        Robolectric.buildService(MBFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, pref.GetFcm());

        fixAndWaitForMain(launchAndGrant());
        assertTrue(lastRequest("/if_kakao_pos2addr.php").contains("fcm=" + token));
    }

    @Test
    public void noFixAndNoEarlierPositionShowsTheDialogAndFinishes() {
        pref.SetGpsLatitude("");
        pref.SetGpsLongitude("");
        IntroActivity intro = launchAndGrant();
        // Eight seconds of simulated time without any fix let the location wait run out.
        idleFor(8000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("현재위치를 찾을수 없습니다!"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
        // Walks through every started intent. Each must lack a component, so no explicit activity
        // such as MainActivity was launched.
        for (Intent i = nextStarted(intro); i != null; i = nextStarted(intro)) {
            assertEquals(null, i.getComponent());
        }
    }

    @Test
    public void anUnreachableBackendAfterTheFixShowsADialogAndFinishes() {
        IntroActivity intro = launchAndGrant();
        // Stopping the backend after the grant but before the fix makes the address request fail.
        backend.stop();
        idleFor(1500);
        fix("35.1632", "129.1635");
        idleFor(1000);
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("서버에 접속할 수 없습니다."));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aDeniedLocationPermissionRequestsNoUpdatesAndOpensMainWithTheEarlierPosition() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // PERMISSION_DENIED is -1, so every requested permission is reported as refused.
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idleFor(8000);
        LocationManager lm = (LocationManager) intro.getSystemService(Context.LOCATION_SERVICE);
        // An empty listener list shows that no location updates were requested after the denial;
        // Main opens with the position seeded in startBackend instead.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void noFixWithAnEarlierPositionOpensMainWhereALaterFixUpdatesTheLocation() {
        IntroActivity intro = launchAndGrant();
        // With a stored position and no fix within 8 s, the launch screen still goes on to Main.
        idleFor(8000);
        Intent started = nextStarted(intro);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, started);
        waitForAnswer(main, null);
        android.view.View firstDot = ((android.view.ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0);

        fix("35.1632", "129.1635");
        waitUntil("the new address", () -> pref.GetAddress().equals("부산광역시 해운대구 우동"));
        waitForAnswer(main, firstDot);
        assertEquals("35.1632", pref.GetGpsLatitude());
        assertTrue(lastRequest("/if_config.php").contains("mode=I"));
        assertEquals("(부산광역시 해운대구 우동)", text(main, R.id.txtAddr));
        assertEquals("좋음", text(main, R.id.tv_forecast_mise1));
    }
}
