/*
 * Typed getters and setters over one private SharedPreferences file, with each pair bound to one
 * fixed key. Getters return a default when the key was never written: "" for strings and 0 for
 * most ints. The exceptions are 1 for FIRSTUSE, 8 for LEVEL, 30 for WIDGET_TERM and true for both
 * push flags. Some setters use commit, which writes synchronously on the calling thread. Others
 * use apply, which updates memory at once and writes to disk in the background. Later getters on
 * the same file see the new value either way.
 */
package kr.co.mirilia.misebear.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private Context m_ctxt = null;
    private SharedPreferences m_pref = null;

    public PrefUtil(Context ctxt) {
        this.m_ctxt = ctxt;
        // Every PrefUtil instance opens this same file name, so instances created from different
        // contexts read and write the same values.
        this.m_pref = this.m_ctxt.getSharedPreferences("com.onetop.bcv", Context.MODE_PRIVATE);
    }

    public void SetFcm(String val) {
        m_pref.edit().putString("FCMKEY", val).apply();
    }
    /**
     * Returns "" until SetFcm has stored a value.
     */
    public String GetFcm() { return m_pref.getString("FCMKEY", ""); }

    public void SetUserID(String val) {
        // commit returns a success flag, but the flag is ignored here.
        m_pref.edit().putString("USERID", val).commit();
    }
    public String GetUserID() { return m_pref.getString("USERID", ""); }

    public void SetUserNick(String val) {
        m_pref.edit().putString("USERNICK", val).commit();
    }
    public String GetUserNick() { return m_pref.getString("USERNICK", ""); }

    public void SetPhone(String val) {
        m_pref.edit().putString("PHONE", val).commit();
    }
    public String GetPhone() { return m_pref.getString("PHONE", ""); }

    public void SetAppVersion(int val) {
        m_pref.edit().putInt("APP_VERSION", val).commit();
    }
    public int GetAppVersion() { return m_pref.getInt("APP_VERSION", 0); }

    public void SetPoint(int val) {
        m_pref.edit().putInt("POINT", val).commit();
    }
    public int GetPoint() { return m_pref.getInt("POINT", 0);}

    public void SetFirstUse(int val) {
        m_pref.edit().putInt("FIRSTUSE", val).commit();
    }
    public int GetFirstUse() {
        // Defaults to 1 rather than 0, so an install that never called SetFirstUse reads 1.
        return m_pref.getInt("FIRSTUSE", 1);
    }

    public void SetChannel(String val) {
        m_pref.edit().putString("CHANNEL", val).apply();
    }
    public String GetChannel() {
        return m_pref.getString("CHANNEL", "");
    }

    public void SetLatitude(String val) {
        m_pref.edit().putString("LAT", val).apply();
    }
    /**
     * Coordinates are kept as strings, so callers must convert them, and "" means nothing is
     * stored yet.
     */
    public String GetLatitude() { return m_pref.getString("LAT", ""); }

    public void SetLongitude(String val) {
        m_pref.edit().putString("LNG", val).apply();
    }
    public String GetLongitude() {
        return m_pref.getString("LNG", "");
    }

    public void SetGpsLatitude(String val) {
        m_pref.edit().putString("GLAT", val).apply();
    }
    public String GetGpsLatitude() { return m_pref.getString("GLAT", ""); }

    public void SetGpsLongitude(String val) {
        m_pref.edit().putString("GLNG", val).apply();
    }
    public String GetGpsLongitude() {
        return m_pref.getString("GLNG", "");
    }

    public void SetAddress(String val) {
        m_pref.edit().putString("ADDR", val).apply();
    }
    public String GetAddress() {
        return m_pref.getString("ADDR", "");
    }

    public void SetLevel(int val) {
        m_pref.edit().putInt("LEVEL", val).commit();
    }
    public int GetLevel() {
        // Reads 8 when SetLevel has never run.
        return m_pref.getInt("LEVEL", 8);
    }

    public void SetRefreshDatetime(String val) {
        m_pref.edit().putString("RFDT", val).apply();
    }
    public String GetRefreshDatetime() {
        return m_pref.getString("RFDT", "");
    }

    public void SetUserPos(String val) {
        m_pref.edit().putString("USERPOS", val).apply();
    }
    public String GetUserPos() {
        return m_pref.getString("USERPOS", "");
    }

    public void SetUserAddr(String val) {
        m_pref.edit().putString("USERADDR", val).apply();
    }
    public String GetUserAddr() {
        return m_pref.getString("USERADDR", "");
    }

    public void SetPushYn(boolean val) {
        m_pref.edit().putBoolean("PUSHYN", val).apply();
    }
    public boolean IsPushYn() {
        // Both push flags read true until explicitly set to false.
        return m_pref.getBoolean("PUSHYN", true);
    }

    public void SetPushTypeGps(boolean val) {
        m_pref.edit().putBoolean("PUSHGPS", val).apply();
    }
    public boolean IsPushTypeGps() {
        return m_pref.getBoolean("PUSHGPS", true);
    }

    public void SetPushAddr(String val) {
        m_pref.edit().putString("PUSHADDR", val).apply();
    }
    public String GetPushAddr() {
        return m_pref.getString("PUSHADDR", "");
    }

    public void SetLastTime() {
        // Stores wall-clock milliseconds since the epoch; GetLastTime reads 0 until this has run
        // once.
        m_pref.edit().putLong("LASTTIME", System.currentTimeMillis()).commit(); }
    public long GetLastTime() { return m_pref.getLong("LASTTIME", 0); }


    public void SetWidgetTerm(int val) {
        m_pref.edit().putInt("WIDGET_TERM", val).commit();
    }
    public int GetWidgetTerm() {
        // Reads 30 when SetWidgetTerm has never run.
        return m_pref.getInt("WIDGET_TERM", 30);
    }

    public void SetWidgetTransparent(int widgetid, int val) {
        // Each widget id gets its own key, so id 5 uses "WIDGET_TRANS5" and values for different
        // widgets never overwrite each other.
        m_pref.edit().putInt("WIDGET_TRANS"+widgetid, val).commit();
    }
    public int GetWidgetTransparent(int widgetid) {
        return m_pref.getInt("WIDGET_TRANS"+widgetid, 0);
    }

    public void SetWidgetJson(String val) {
        m_pref.edit().putString("WIDGETJSON", val).apply();
    }
    public String GetWidgetJson() {
        return m_pref.getString("WIDGETJSON", "");
    }

    public void SetUseCount(int val) {
        m_pref.edit().putInt("USECOUNT", val).commit();
    }
    public int GetUseCount() {
        return m_pref.getInt("USECOUNT", 0);
    }

}
