/*
 * Drives each menu dialog reachable from the main screen and checks what it hands to the system:
 * the forecast page, the help text, share and invite intents wrapped in a chooser, the saved push
 * settings and the partner dialog's two choices. Each test opens one dialog through its button on
 * a freshly started main screen and closes it again. The push-settings test seeds a stored record
 * with send before the main screen starts and reads the record back afterwards, so those two calls
 * bracket what the dialog loads and saves.
 */
package kr.co.mirilia.misebear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Spinner;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

public class MenuTest extends HostTestBase {

    /**
     * Unwraps a share: the next started intent must be a chooser, and the intent it carries must
     * be a send action, which is returned so the caller can check its type and extras.
     */
    private static Intent chosen(Activity a) {
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void forecastPageLoadsInTheWebView() {
        MainActivity main = startMain("", "");
        DlgYeboActivity yebo = openFrom(main, R.id.v_yebo_btn, DlgYeboActivity.class);
        WebView wb = yebo.findViewById(R.id.wb);
        assertEquals("http://api.example//yebo/yebo.html", shadowOf(wb).getLastLoadedUrl());
        click(yebo, R.id.tv_close_btn);
        assertTrue(yebo.isFinishing());
    }

    @Test
    public void helpExplainsTheAppAndCloses() {
        MainActivity main = startMain("", "");
        DlgHelpActivity help = openFrom(main, R.id.v_help_btn, DlgHelpActivity.class);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Searches the dialog's whole window for views whose text contains the phrase about
        // deleting a location; exactly one must match, so the phrase must neither vanish nor
        // repeat.
        help.getWindow().getDecorView().findViewsWithText(found, "위치 삭제", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(help, R.id.tv_close_btn);
        assertTrue(help.isFinishing());
    }

    @Test
    public void inviteHandsTheStoreAddressToOtherApps() {
        MainActivity main = startMain("", "");
        DlgInviteActivity invite = openFrom(main, R.id.v_invite_btn, DlgInviteActivity.class);
        click(invite, R.id.tv_invite_btn);
        Intent send = chosen(invite);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=kr.co.mirilia.misebear"));
        click(invite, R.id.tv_close_btn);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void pushSettingsReadBackAChosenAddressAndSave() throws Exception {
        // Stores a record for user tester before the dialog opens: switch off (cy=N), location
        // type C, hours 7 to 21, interval 3 and grade values 2 and 6.
        send("http://server.example/if_config.php?mode=U&id=tester&ci=3&cy=N&ct=C&ca=" + URLEncoder.encode("서울특별시 중구 명동", "UTF-8")
                + "&clat=37.5636&clng=126.9827&cu=2&cd=6&cs=7&ce=21");
        MainActivity main = startMain("", "");
        DlgConfigActivity conf = openFrom(main, R.id.v_config_btn, DlgConfigActivity.class);
        waitUntil("the settings", () -> text(conf, R.id.et_addr).length() > 0);
        // The first three spinners sit one position below the stored value (interval 3 → 2, up 2 →
        // 1, down 6 → 5), while the two hour spinners use the hour itself as the position (7 → 7,
        // 21 → 21).
        assertEquals(2, ((Spinner) conf.findViewById(R.id.sp_interval)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) conf.findViewById(R.id.sp_status_up)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) conf.findViewById(R.id.sp_status_down)).getSelectedItemPosition());
        assertEquals(7, ((Spinner) conf.findViewById(R.id.sp_time_from)).getSelectedItemPosition());
        assertEquals(21, ((Spinner) conf.findViewById(R.id.sp_time_to)).getSelectedItemPosition());
        assertEquals(R.drawable.set_off, drawableId(conf.findViewById(R.id.iv_onoff)));
        assertEquals(R.drawable.now_gps, drawableId(conf.findViewById(R.id.iv_gps_custom)));

        // Turning the switch on and picking a custom address are what later save as conf_yn Y and
        // conf_type S.
        click(conf, R.id.iv_onoff);
        click(conf, R.id.iv_gps_custom);
        Intent started = nextStarted(conf);
        DlgConfSrchAddrActivity srch = open(DlgConfSrchAddrActivity.class, started);
        LocationsTest.search(srch, "서교");
        LocationsTest.tapResult(srch, "서울특별시 마포구 서교동");
        // Robolectric does not pass one activity's result to another, so the search dialog's
        // result intent is delivered to the settings dialog by hand, under the intent that started
        // it.
        shadowOf(conf).receiveResult(started, Activity.RESULT_OK, shadowOf(srch).getResultIntent());
        assertEquals("서울특별시 마포구 서교동", text(conf, R.id.et_addr));

        ((Spinner) conf.findViewById(R.id.sp_time_to)).setSelection(20);
        // The hour spinner was just set to position 20; by the same hour mapping that saves as
        // conf_end 20, while the untouched interval still saves as 3.
        click(conf, R.id.tv_ok_btn);
        waitForToast("설정이 저장되었습니다.");
        assertTrue(conf.isFinishing());
        // Reads the record back in read mode; latitude 37.5551 comes from the picked search
        // result, not from the seeded 37.5636.
        JSONObject saved = new JSONObject(send("http://server.example/if_config.php?mode=R&id=tester"));
        assertEquals("Y", saved.getString("conf_yn"));
        assertEquals("S", saved.getString("conf_type"));
        assertEquals("서울특별시 마포구 서교동", saved.getString("conf_addr"));
        assertEquals("37.5551", saved.getString("conf_lat"));
        assertEquals("3", saved.getString("conf_interval"));
        assertEquals("20", saved.getString("conf_end"));

        DlgConfigActivity again = open(DlgConfigActivity.class, new Intent());
        click(again, R.id.tv_cancel_btn);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareCapturesTheScreenAndHandsTheImageToOtherApps() {
        MainActivity main = startMain("", "");
        click(main, R.id.ll_share_btn);
        // Tapping share writes the screen capture to this file before the share dialog opens; a
        // non-empty file shows the capture was saved.
        File shot = new File(Environment.getExternalStorageDirectory(), "misebear/share.jpg");
        assertTrue(shot.length() > 0);
        DlgShareActivity share = open(DlgShareActivity.class, nextStarted(main));
        assertNotNull(((android.widget.ImageView) share.findViewById(R.id.iv_share)).getDrawable());
        click(share, R.id.tv_share_btn);
        Intent send = chosen(share);
        assertEquals("image/jpeg", send.getType());
        // The image goes out as a content URI under the app's file provider authority rather than
        // as a plain file path.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("kr.co.mirilia.misebear.fileprovider", uri.getAuthority());
        click(share, R.id.tv_close_btn);
        assertTrue(share.isFinishing());
    }

    @Test
    public void reviewOrPartnerMailDialogOffersBoth() {
        MainActivity main = startMain("", "");
        click(main, R.id.v_partner_btn);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("partner@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Pressing a button closes the dialog, so it is opened again to try the negative choice,
        // which opens the store page through the market scheme.
        click(main, R.id.v_partner_btn);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=kr.co.mirilia.misebear", nextStarted(main).getDataString());
    }
}
