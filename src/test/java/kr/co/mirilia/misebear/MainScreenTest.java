/*
 * Checks what the main screen shows from the backend's answers and how its controls behave. The
 * tests cover the first page and the forecast panel, the two ad modes, the review prompt counter,
 * the 8-step and 4-step grade scales with their limits, pull to refresh, paging, the forecast
 * tabs, the side menu and failures. Each test starts from the seeded Jongno position unless it
 * sets its own, and the backend's station readings for that position fix the expected grades and
 * numbers.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends HostTestBase {

    private View page(MainActivity main, int position) {
        ViewPager vp = main.findViewById(R.id.vp_main);
        // Pages are found by the tag icon_N on a child view. Its parent is the whole page, whose
        // own txtAddr and txtStatus are separate from the shared panel below it.
        return (View) vp.findViewWithTag("icon_" + position).getParent();
    }

    @Test
    public void mainScreenShowsTheStationReadingsAndForecast() {
        MainActivity main = startMain("", "");
        View page = page(main, 0);
        assertEquals("(서울특별시 종로구 세종로)", text(page, R.id.txtAddr));
        // A PM10 of 45 on the default 8-step scale must read as 보통.
        assertEquals("보통", text(page, R.id.txtStatus));
        assertEquals("2", text(page, R.id.txtTemp));
        assertEquals("-2", text(page, R.id.txtTempMin));
        assertEquals("5", text(page, R.id.txtTempMax));
        assertEquals(pref.GetRefreshDatetime(), text(page, R.id.txtDateTime));
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.ll_indicator)).getChildCount());
        assertEquals("보통", text(main, R.id.tv_forecast_mise1));
        // The panel shows readings with one decimal and the unit appended, so 45 becomes 45.0㎍/㎥.
        assertEquals("45.0㎍/㎥", text(main, R.id.tv_forecast_mise_num1));
        assertEquals("22.0㎍/㎥", text(main, R.id.tv_forecast_mise_num2));
        assertEquals("좋음", text(main, R.id.tv_forecast_mise3));
        assertEquals("0.03ppm", text(main, R.id.tv_forecast_mise_num3));
        assertEquals("최고", text(main, R.id.tv_forecast_mise5));
        assertEquals("맑음", text(main, R.id.tv_forecast_weather1));
        assertEquals("0/8", text(main, R.id.tv_forecast_temp1));
        // Only the suffix is checked because the weekday in tv_day1 depends on the current date.
        assertTrue(text(main, R.id.tv_day1).endsWith("요일) 예보"));
        assertEquals("보통", text(main, R.id.tv_day_mise1));
        assertEquals("제보ID : 수집데이터", text(main, R.id.tvJebo));
    }

    @Test
    public void adTypeZeroShowsAdMobElseAnImageAdThatOpensItsLink() {
        // With adType 0 the banner view must show and the image ad must hide; with any other value
        // it is the reverse.
        backend.adType = "0";
        MainActivity main = startMain("", "");
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_ad_image).getVisibility());

        backend.adType = "1";
        // A new MainActivity is built so that the second answer carries the changed ad type.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAnswer(main, null);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ad_image).getVisibility());
        click(main, R.id.iv_ad_image);
        Intent link = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://ad.example/misebear", link.getDataString());
    }

    @Test
    public void reviewPromptAtTheSeventhLoad() {
        // Starting at 6, the load in startMain raises the count to 7 without showing a prompt; the
        // prompt appears on the next load.
        pref.SetUseCount(6);
        MainActivity main = startMain("", "");
        assertEquals(7, pref.GetUseCount());
        assertTrue(ShadowDialog.getLatestDialog() == null);

        pullToRefresh(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining resets the count to 0; accepting sets it to 99 and opens the market URI for
        // this package.
        assertEquals(0, pref.GetUseCount());

        pref.SetUseCount(7);
        pullToRefresh(main);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(99, pref.GetUseCount());
        assertEquals("market://details?id=kr.co.mirilia.misebear", nextStarted(main).getDataString());

        // 마켓 앱이 없는 기기: 웹의 스토어 페이지로 연다.
        String web = "https://play.google.com/store/apps/details?id=kr.co.mirilia.misebear";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // With checkActivities(true), starting an intent that no activity resolves fails, so only
        // the web store intent registered above can start, and the app must fall back to it.
        shadowOf(main.getApplication()).checkActivities(true);
        pref.SetUseCount(7);
        pullToRefresh(main);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, nextStarted(main).getDataString());
    }

    @Test
    public void gradeScaleSwapsBetweenEightAndFourStepsAndIsKept() {
        // The Jeju readings rank 최고 on the 8-step scale but only 좋음 on the 4-step scale.
        pref.SetGpsLatitude(JEJU_LAT);
        pref.SetGpsLongitude(JEJU_LNG);
        MainActivity main = startMain("", "");
        assertEquals("최고", text(page(main, 0), R.id.txtStatus));
        assertEquals("최고", text(main, R.id.tv_forecast_mise1));
        assertEquals(R.drawable.top_btn, drawableId(main.findViewById(R.id.iv_type)));

        click(main, R.id.iv_type);
        // Each tap toggles the stored level between 8 and 4, swaps the button image, and re-grades
        // both the page and the panel.
        assertEquals(4, pref.GetLevel());
        assertEquals(R.drawable.top_btn2, drawableId(main.findViewById(R.id.iv_type)));
        assertEquals("좋음", text(page(main, 0), R.id.txtStatus));
        assertEquals("좋음", text(main, R.id.tv_forecast_mise1));

        click(main, R.id.iv_type);
        assertEquals(8, pref.GetLevel());
        assertEquals("최고", text(page(main, 0), R.id.txtStatus));
    }

    @Test
    public void gradeLimitsOnBothScalesOnThePageAndInThePanel() throws Exception {
        MainActivity main = startMain("", "");
        // {레벨, PM10, PM2.5, 기대 등급}: 경계값과 그 바로 위
        String[][] cases = {{"8", "30", "15", "좋음"}, {"8", "31", "16", "양호"}, {"8", "150", "75", "매우 나쁨"},
                {"8", "151", "76", "최악"}, {"4", "80", "35", "보통"}, {"4", "81", "36", "나쁨"}};
        for (String[] c : cases) {
            pref.SetLevel(Integer.parseInt(c[0]));
            // send also goes through the proxy, so this report from another user reaches the
            // backend and changes the Jongno station's readings before the refresh.
            send("http://server.example/if_report.php?id=other&nick=other&sname=" + java.net.URLEncoder.encode("종로구", "UTF-8")
                    + "&pm25=" + c[2] + "&pm10=" + c[1] + "&temp=3&wt=1");
            pullToRefresh(main);
            // The joined case, for example 8,31,16,양호, labels any assertion that fails.
            String at = String.join(",", c);
            assertEquals(at, c[3], text(page(main, 0), R.id.txtStatus));
            assertEquals(at, c[3], text(main, R.id.tv_forecast_mise1));
            assertEquals(at, c[3], text(main, R.id.tv_forecast_mise2));
        }
    }

    @Test
    public void pullingDownFetchesAgainAndTheHeaderReadsTheRefreshTime() {
        MainActivity main = startMain("", "");
        pref.SetRefreshDatetime("이전 시각");
        pullToRefresh(main);
        // Two calls are expected: the one from startMain and the one the pull triggers.
        assertEquals(2, requests("/if_data_all_v4.php"));
        // The refresh must replace the placeholder time seeded above, and the header must show the
        // new value.
        assertFalse(pref.GetRefreshDatetime().equals("이전 시각"));
        assertEquals(pref.GetRefreshDatetime(), text(main, R.id.tv_last_update));
    }

    @Test
    public void swipingToAnotherPageMovesTheDotAndThePanel() {
        MainActivity main = startMain(JEJU_LAT + "," + JEJU_LNG + ";", "제주특별자치도 제주시 이도이동;");
        ViewPager vp = main.findViewById(R.id.vp_main);
        // Moving to page 1 must switch the indicator images and load the Jeju readings into the
        // shared panel.
        vp.setCurrentItem(1);
        idleFor(500);
        android.view.ViewGroup dots = main.findViewById(R.id.ll_indicator);
        assertEquals(R.drawable.xml_indicator_off, drawableId(dots.getChildAt(0)));
        assertEquals(R.drawable.xml_indicator_on, drawableId(dots.getChildAt(1)));
        assertEquals("(제주특별자치도 제주시 이도이동)", text(page(main, 1), R.id.txtAddr));
        assertEquals("최고", text(main, R.id.tv_forecast_mise1));
        assertEquals("12.0㎍/㎥", text(main, R.id.tv_forecast_mise_num1));
    }

    @Test
    public void forecastTabsSwitchAndTheForecastButtonScrollsToThem() {
        MainActivity main = startMain("", "");
        // The weather tab hides the dust forecast and lights its half-circle icon; the dust tab
        // reverses that.
        click(main, R.id.ll_type_weather_btn);
        assertEquals(View.GONE, main.findViewById(R.id.ll_forecast_mise).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_forecast_weather).getVisibility());
        assertEquals(R.drawable.half_circle_on, drawableId(main.findViewById(R.id.iv_type_weather)));
        click(main, R.id.ll_type_mise_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_forecast_mise).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_forecast_weather).getVisibility());

        ScrollView sv = main.findViewById(R.id.sv_main);
        assertEquals(0, sv.getScrollY());
        click(main, R.id.ll_forecast_btn);
        // The scroll is animated, so frames have to be drawn before the scroll position moves past
        // 0.
        frames(main, 1000);
        assertTrue(sv.getScrollY() > 0);
    }

    @Test
    public void sideMenuOpensAndBackClosesItFirst() {
        MainActivity main = startMain("", "");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main, R.id.iv_side_menu);
        frames(main, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back must close the drawer rather than finish the activity.
        main.onBackPressed();
        frames(main, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theScaleAndReportButtonsBeforeAnyDataDoNoHarm() {
        // With the backend stopped no data arrives, yet the scale button must still toggle the
        // level to 4 and the report button must start nothing.
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_type);
        assertEquals(4, pref.GetLevel());
        click(main, R.id.tv_report_btn);
        assertNull(nextStarted(main));
    }

    @Test
    public void aStatusOtherThanOkAndAnUnreachableBackendGiveTheirToasts() {
        // A saved position that is not numeric must end in the retry toast.
        pref.SetUserPos("abc,def;");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("잠시 후 재시도 해주세요.");

        pref.SetUserPos("");
        // With no saved locations and the backend stopped, the connection error toast is expected.
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("서버에 접속할 수 없습니다.");
        assertNotNull(main);
    }
}
