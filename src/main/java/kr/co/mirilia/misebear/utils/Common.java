/*
 * Static helpers that keep no state between calls. They read the version listed on the Play Store
 * page by scanning its HTML, read an installed package's versionName, read and normalize the
 * device phone number, underline text and format an integer with locale grouping. getMarketVersion
 * does its network I/O on whatever thread calls it.
 */
package kr.co.mirilia.misebear.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

import kr.co.mirilia.misebear.GlobalApplication;

public class Common {

    /**
     * Reads the current version shown on the Google Play Store page.
     *
     * @param app_id package name of the app on the store
     */
    public static String getMarketVersion(String app_id) {
        String marketVersion = null;
        String htmlMarket = "";
        try {
            String appInfo = "https://play.google.com/store/apps/details?id=";
            appInfo += app_id;

            URL url = new URL(appInfo);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            if(conn == null) {
                return null;
            }
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoOutput(false);

            // A non-200 response leaves htmlMarket empty, so the token search below finds nothing
            // and null is returned.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    htmlMarket += line;
                }
                br.close();
            }

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The version is located by matching this exact markup, and when the page does not contain
        // it the method returns null.
        String startToken = "<div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">";
        int indx = htmlMarket.indexOf(startToken);
        if (indx != -1) {
            // Takes the 100 characters after the token and cuts them at the closing tags, so text
            // like " 1.2.3 </span></div>..." yields "1.2.3" after trim.
            String tmpStr = htmlMarket.substring(indx + startToken.length(), indx + startToken.length() + 100);
            marketVersion = tmpStr.substring(0, tmpStr.indexOf("</span></div>"));
            marketVersion = marketVersion.trim();
        }

        return marketVersion;
    }

    /**
     * Returns the versionName of the named installed package, or null when the lookup throws, for
     * example when no such package is installed.
     */
    public static String getAppVersion(String app_name) {
        String ret = null;
        try {
            PackageManager pm = GlobalApplication.getGlobalApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(app_name, 0);
            ret = info.versionName;
        } catch (Exception ee) {
            ret = null;
        }
        return ret;
    }


    /**
     * Returns "" without reading anything when READ_PHONE_STATE is not granted. It returns null
     * and shows a toast when the line number is null or empty. Otherwise it returns the number
     * with a leading Korean country code replaced by 0.
     */
    public static String getPhoneNumber(Context ctxt) {
        String phoneNumber = "";
        int permission = ActivityCompat.checkSelfPermission(ctxt, "android.permission.READ_PHONE_STATE");
        if ( permission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mgr = (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = mgr.getLine1Number();

			if ((phoneNumber == null) || phoneNumber.equals("")) {
				Toast.makeText(ctxt, "일반 전화가 가능한 스마트폰에서만 동작합니다.", Toast.LENGTH_LONG).show();
				return null;
			} else {
				// "+821012345678" becomes "01012345678" here, and "821012345678" takes the next
				// branch to reach the same result.
				if (phoneNumber.substring(0, 3).equals("+82")) {
					phoneNumber = "0" + phoneNumber.substring(3);
				} else if (phoneNumber.substring(0, 2).equals("82")) {
					phoneNumber = "0" + phoneNumber.substring(2);
				}
			}
        }
        return phoneNumber;
    }


    public static SpannableString getUnderlineText(String text) {
        SpannableString content = new SpannableString(text);
        // The span covers the whole text from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }


    public static String getNumberFormat(int number) {

        // Uses the default locale, so 1234567 becomes "1,234,567" where commas group digits.
        NumberFormat df = NumberFormat.getNumberInstance();
        return df.format(number);
    }
}
