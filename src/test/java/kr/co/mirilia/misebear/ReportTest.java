/*
 * Covers the report dialog and what reports do to the main screen: sending a report, the input
 * checks, nickname changes, likes and the monthly ranking. Reports by other users are posted
 * straight to the backend with otherReport, and pullToRefresh makes the main screen show the
 * latest report. requests and lastRequest count and read what the app sent to a given path. The
 * user is tester throughout, so a report under that id counts as the user's own.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends HostTestBase {

    /**
     * Posts a finished report under another id and nickname, with a fixed district and fixed
     * values, without going through the dialog.
     */
    private void otherReport(String uid, String nick) throws Exception {
        send("http://server.example/if_report.php?id=" + uid + "&nick=" + URLEncoder.encode(nick, "UTF-8")
                + "&sname=" + URLEncoder.encode("종로구", "UTF-8") + "&pm25=30&pm10=60&temp=4&wt=2");
    }

    private static void type(DlgReportActivity dlg, int id, String value) {
        ((EditText) dlg.findViewById(id)).setText(value);
    }

    private static DlgReportActivity openReport(MainActivity main) {
        return openFrom(main, R.id.tv_report_btn, DlgReportActivity.class);
    }

    @Test
    public void aReportIsSentAndTheMainScreenShowsItsValues() {
        MainActivity main = startMain("", "");
        DlgReportActivity dlg = openReport(main);
        // The dialog opens prefilled with the current address and the user's nickname.
        assertEquals("서울특별시 종로구 세종로", text(dlg, R.id.et_addr));
        assertEquals("tester", text(dlg, R.id.et_nick));
        type(dlg, R.id.et_pm25, "20");
        type(dlg, R.id.et_pm10, "35");
        type(dlg, R.id.et_temp, "5");
        ((Spinner) dlg.findViewById(R.id.sp_weather)).setSelection(2);
        // The weather spinner was just set to position 2; that position goes out unchanged as
        // wt=2.
        click(dlg, R.id.tv_ok_btn);
        waitForToast("제보가 접수되었습니다.");
        assertTrue(dlg.isFinishing());
        assertTrue(lastRequest("/if_report.php").contains("wt=2"));

        pullToRefresh(main);
        assertEquals("제보ID : tester", text(main, R.id.tvJebo));
        // The refreshed report shows PM10 35 in the first slot and PM2.5 20 in the second, each
        // with one decimal and its unit.
        assertEquals("35.0㎍/㎥", text(main, R.id.tv_forecast_mise_num1));
        assertEquals("20.0㎍/㎥", text(main, R.id.tv_forecast_mise_num2));
        assertEquals("5", text(main, R.id.txtTemp));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_like).getVisibility());
    }

    @Test
    public void theReportChecksRunInOrderAndSendNothing() {
        MainActivity main = startMain("", "");
        DlgReportActivity dlg = openReport(main);
        // Each press reports only the first failing check, in the order PM2.5, PM10, temperature,
        // weather; a PM10 of 0 counts as not entered.
        click(dlg, R.id.tv_ok_btn);
        assertEquals("PM 2.5 를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(dlg, R.id.et_pm25, "20");
        type(dlg, R.id.et_pm10, "0");
        click(dlg, R.id.tv_ok_btn);
        assertEquals("PM 10 을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(dlg, R.id.et_pm10, "35");
        click(dlg, R.id.tv_ok_btn);
        assertEquals("기온을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        type(dlg, R.id.et_temp, "5");
        click(dlg, R.id.tv_ok_btn);
        assertEquals("날씨를 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // settle lets pending work run, so a request sent late would still be counted.
        settle();
        assertEquals(0, requests("/if_report.php"));
    }

    @Test
    public void nicknameChangeAnswersEachCase() throws Exception {
        // Registers 판다 under another id first, so that nickname is already taken.
        send("http://server.example/if_change_nick.php?id=other&nick=" + URLEncoder.encode("판다", "UTF-8"));
        MainActivity main = startMain("", "");
        DlgReportActivity dlg = openReport(main);
        // Order matters: tester must be tried while it is still the current nickname, before the
        // change to 곰돌이; the last case holds a space and a punctuation mark.
        String[][] cases = {{"", "변경하실 아이디를 입력해 주세요."}, {"tester", "현재 아이디와 동일합니다."},
                {"곰돌이", "아이디가 변경되었습니다."}, {"판다", "이미 사용중인 아이디입니다."},
                {"곰 돌이!", "사용할수 없는 아이디입니다."}};
        for (String[] c : cases) {
            // Clears old toasts so each wait matches this case's message and not one from an
            // earlier case.
            ShadowToast.reset();
            type(dlg, R.id.et_nick, c[0]);
            click(dlg, R.id.tv_change_nick_btn);
            waitForToast(c[1]);
        }
        // Only the valid change is kept; the later taken and rejected names leave 곰돌이 stored.
        assertEquals("곰돌이", pref.GetUserNick());
    }

    @Test
    public void aLikeCountsOnceAndNotForOwnOrPublicData() throws Exception {
        MainActivity main = startMain("", "");
        // With no report yet the screen shows public data, so a like sends nothing.
        click(main, R.id.iv_like);
        settle();
        assertEquals(0, requests("/if_like.php"));

        otherReport("other", "판다");
        pullToRefresh(main);
        assertEquals("제보ID : 판다", text(main, R.id.tvJebo));
        click(main, R.id.iv_like);
        waitUntil("the like", () -> requests("/if_like.php") == 1);
        // The like request carries only the reporter's id.
        assertEquals("/if_like.php?{id=other}", lastRequest("/if_like.php"));
        click(main, R.id.iv_like);
        assertEquals("이미 좋아요 하셨습니다.", ShadowToast.getTextOfLatestToast());

        otherReport("tester", "tester");
        pullToRefresh(main);
        // A report under tester's own id cannot be liked, so the count stays at the one earlier
        // request.
        click(main, R.id.iv_like);
        assertEquals("내가 제보한 데이터입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("/if_like.php"));
    }

    @Test
    public void theRankingShowsThisMonthsReportersByCountThenLikes() throws Exception {
        // u2 reports twice and only u3 gets a like, so the order is u2 (2 reports), u3 (1 report,
        // 1 like), u1 (1 report, 0 likes).
        otherReport("u1", "하나");
        otherReport("u2", "둘");
        otherReport("u2", "둘");
        otherReport("u3", "셋");
        send("http://api.example/if_like.php?id=u3");
        MainActivity main = startMain("", "");
        ReportRankActivity rank = openFrom(main, R.id.v_report_rank, ReportRankActivity.class);
        waitUntil("the rows", () -> text(rank, R.id.tv_nick1).length() > 0);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar months start at 0, hence the +1 in the title.
        assertEquals(now.get(java.util.Calendar.YEAR) + "년 " + (now.get(java.util.Calendar.MONTH) + 1) + "월",
                text(rank, R.id.tv_report_rank_title));
        // The fourth checked row is the eighth slot, which has no reporter and shows a dash with
        // zero counts.
        String[][] rows = {{"둘", "2", "0♥"}, {"셋", "1", "1♥"}, {"하나", "1", "0♥"}, {"-", "0", "0♥"}};
        int[][] ids = {{R.id.tv_nick1, R.id.tv_count1, R.id.tv_like1}, {R.id.tv_nick2, R.id.tv_count2, R.id.tv_like2},
                {R.id.tv_nick3, R.id.tv_count3, R.id.tv_like3}, {R.id.tv_nick8, R.id.tv_count8, R.id.tv_like8}};
        for (int r = 0; r < rows.length; r++) {
            for (int k = 0; k < 3; k++) assertEquals(rows[r][k], text(rank, ids[r][k]));
        }
        click(rank, R.id.tv_ok_btn);
        assertTrue(rank.isFinishing());
    }
}
