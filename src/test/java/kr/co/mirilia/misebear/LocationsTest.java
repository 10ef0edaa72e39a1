/*
 * Covers saved locations: searching for an address in the search dialog, the cap on saved entries,
 * and deleting an entry by long press. Saved locations are kept as two parallel preference
 * strings, positions and addresses, each entry ending with a semicolon, and both strings must stay
 * in the same order. In these tests page 0 shows the current position and page n shows the n-th
 * saved entry.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LocationsTest extends HostTestBase {

    /** Types into the search box and presses Enter. */
    static void search(Activity dlg, String query) {
        EditText box = dlg.findViewById(R.id.tv_srch_addr);
        box.setText(query);
        // Only the ACTION_DOWN event of the Enter key is sent, so the dialog must start its search
        // on that event alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void tapResult(Activity dlg, String addr) {
        ListView list = dlg.findViewById(R.id.lv_srch_addr);
        waitUntil("search results", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds each row fresh to read its address text, instead of relying on the
            // list's laid-out children.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_addr)).getText().toString().equals(addr)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no result " + addr);
    }

    @Test
    public void aSearchedAddressIsSavedAndShownOnANewPage() {
        MainActivity main = startMain("", "");
        click(main, R.id.iv_gps);
        Intent started = nextStarted(main);
        DlgSrchAddrActivity dlg = open(DlgSrchAddrActivity.class, started);

        // An empty query must send no search request; settle gives any stray request half a second
        // to arrive before the count is taken.
        search(dlg, "");
        settle();
        assertEquals(0, requests("/if_kakao_search_addr.php"));

        search(dlg, "해운대");
        tapResult(dlg, "부산광역시 해운대구 우동");
        assertTrue(dlg.isFinishing());
        assertEquals("부산광역시 해운대구 우동;", pref.GetUserAddr());
        // Both strings gain one entry ending with a semicolon, in the same position.
        assertEquals("35.1630,129.1630;", pref.GetUserPos());

        View oldDot = ((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0);
        // The dialog's result intent is handed to Main with receiveResult, as the framework would
        // deliver it on return.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(dlg).getResultIntent());
        waitForAnswer(main, oldDot);
        ViewPager vp = main.findViewById(R.id.vp_main);
        // Main moves to page 1, which holds the newly added location.
        assertEquals(1, vp.getCurrentItem());
        assertEquals("(부산광역시 해운대구 우동)", text((View) vp.findViewWithTag("icon_1").getParent(), R.id.txtAddr));
    }

    @Test
    public void tenSavedLocationsGiveADialogInsteadOfTheSearch() {
        StringBuilder pos = new StringBuilder(), addr = new StringBuilder();
        // Ten identical Jeju entries reach the count at which the search button shows a dialog
        // instead.
        for (int i = 0; i < 10; i++) {
            pos.append(JEJU_LAT).append(',').append(JEJU_LNG).append(';');
            addr.append("제주특별자치도 제주시 이도이동;");
        }
        MainActivity main = startMain(pos.toString(), addr.toString());
        click(main, R.id.iv_gps);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, nextStarted(main));
    }

    @Test
    public void longPressDeletesTheLocationAndKeepsTheOthersPaired() {
        MainActivity main = startMain("37.5551,126.9186;33.4990,126.5310;35.1630,129.1630;",
                "서울특별시 마포구 서교동;제주특별자치도 제주시 이도이동;부산광역시 해운대구 우동;");
        ViewPager vp = main.findViewById(R.id.vp_main);
        // A long press on page 0, the current position, must not offer a delete dialog.
        vp.findViewWithTag("icon_0").performLongClick();
        idleFor(100);
        assertEquals(null, ShadowDialog.getLatestDialog());

        vp.setCurrentItem(2);
        idleFor(500);
        View oldDot = ((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0);
        // Page 2 is the second saved entry, Jeju. Deleting it must also drop its position, so Mapo
        // and Busan stay paired, and the pager is left with 3 pages and Busan on page 2.
        vp.findViewWithTag("icon_2").performLongClick();
        idleFor(100);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("서울특별시 마포구 서교동;부산광역시 해운대구 우동;", pref.GetUserAddr());
        assertEquals("37.5551,126.9186;35.1630,129.1630;", pref.GetUserPos());
        waitForToast("삭제되었습니다.");
        waitForAnswer(main, oldDot);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("(부산광역시 해운대구 우동)", text((View) vp.findViewWithTag("icon_2").getParent(), R.id.txtAddr));
    }
}
