/*
 * Works as a manual launcher rather than an assertion test, printing the main screen's values to
 * standard output once the launch flow completes.
 */
package kr.co.mirilia.misebear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its host does: the launcher opens IntroActivity, the user grants the
 * permissions, the device gives a location fix (-Dlat, -Dlng), and the main screen is printed.
 * Run: mvn -q test -Dtest=StartApp [-Dlat=35.1630 -Dlng=129.1630]
 */
public class StartApp extends HostTestBase {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the app's shared preferences so every run begins as a first launch.
        app.getSharedPreferences("com.onetop.bcv", Context.MODE_PRIVATE).edit().clear().commit();

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Takes whatever permission request the intro made and grants exactly those permissions to
        // the application.
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idleFor(1500);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Without -Dlat and -Dlng the location falls back to the JONGNO_LAT and JONGNO_LNG
        // coordinates.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", JONGNO_LAT)));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", JONGNO_LNG)));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idleFor(1000);
        waitUntil("the main screen", intro::isFinishing);

        // The intro's next started intent is opened as the main screen, and the run then waits for
        // its data before printing.
        MainActivity main = open(MainActivity.class, nextStarted(intro));
        waitForAnswer(main, null);
        // The first pager page is found by its icon's tag; that view's parent holds the page's
        // address, status and temperatures.
        View page = (View) ((ViewPager) main.findViewById(R.id.vp_main)).findViewWithTag("icon_0").getParent();
        System.out.println("주소      : " + text(page, R.id.txtAddr));
        System.out.println("상태      : " + text(page, R.id.txtStatus) + ", " + text(page, R.id.txtTemp) + "℃ ("
                + text(page, R.id.txtTempMin) + " / " + text(page, R.id.txtTempMax) + ")");
        System.out.println("미세먼지  : " + text(main, R.id.tv_forecast_mise_num1) + " " + text(main, R.id.tv_forecast_mise1));
        System.out.println("초미세먼지: " + text(main, R.id.tv_forecast_mise_num2) + " " + text(main, R.id.tv_forecast_mise2));
        System.out.println("예보      : " + text(main, R.id.tv_day1) + " " + text(main, R.id.tv_day_mise1) + ", "
                + text(main, R.id.tv_day_weather1) + " " + text(main, R.id.tv_forecast_temp1));
        System.out.println(text(main, R.id.tvJebo));
    }
}
