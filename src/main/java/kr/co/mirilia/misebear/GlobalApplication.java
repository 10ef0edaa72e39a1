/*
 * Holds process-wide state and runs location tracking for the app. startLocationUpdate registers
 * one listener with both the GPS and network providers. The first fix from either is saved to
 * PrefUtil, sets bGpsOk, stops all updates and, if a handler was given through setMainHandler,
 * sends it MSG_GPS_REFRESH once. Other classes reach this instance through the static
 * getGlobalApplicationContext, which is set in onCreate.
 */
package kr.co.mirilia.misebear;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import kr.co.mirilia.misebear.utils.ConstantUtils;
import kr.co.mirilia.misebear.utils.PrefUtil;

public class GlobalApplication extends Application {
    private static final String TAG = "GlobalApplication";

    /**
     * Once any fix arrives this stays true for the rest of the process; only onCreate clears it,
     * so stopping updates does not reset it.
     */
    public static boolean bGpsOk = false;

    private PrefUtil mPref;

    private LocationManager locationMgr;
    /**
     * Keeps the listener from being registered twice; it is set only after a successful request
     * and cleared by stopLocationUpdate.
     */
    private static boolean bLocationUpdate = false;

    /**
     * A one-shot receiver: it is cleared after the first refresh message, so a caller must set it
     * again to hear about a later fix.
     */
    private Handler mHandler = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        obj = this;
        locationMgr = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
        mPref = new PrefUtil(getApplicationContext());
        bLocationUpdate = false;
        bGpsOk = false;
    }

    private static volatile GlobalApplication obj  = null;
    public static GlobalApplication getGlobalApplicationContext() {
        return obj;
    }

    private static volatile Activity currentActivity = null;
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static void setCurrentActivity(Activity currentActivity) {
        GlobalApplication.currentActivity = currentActivity;
    }

    public void SetFcmData(String fcm)
    {
        mPref.SetFcm(fcm);
    }

    private final LocationListener mLocationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            mPref.SetGpsLatitude("" + location.getLatitude());
            mPref.SetGpsLongitude("" + location.getLongitude());

            Log.i(TAG, " onLocationChanged() !! ");

            bGpsOk = true;

            // Updates stop after the first fix, so a fresh position needs another call to
            // startLocationUpdate.
            stopLocationUpdate();

            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(ConstantUtils.MSG_GPS_REFRESH);
                mHandler = null;
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.i(TAG, " onStatusChanged() !! ");
        }
        public void onProviderEnabled(String provider)
        {
            Log.i(TAG, " onProviderEnabled() !! " + provider);
        }
        public void onProviderDisabled(String provider)
        {
            Log.i(TAG, " onProviderDisabled() !! " + provider);
        }
    };

    @SuppressLint("MissingPermission")
    public void startLocationUpdate()
    {
        if (bLocationUpdate == true) return;
        // 위치 권한이 없으면 요청하지 않는다 (거부된 경우 위치 없이 진행)
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;

        // Both providers feed the same listener with a 100 ms minimum interval and a 1 m minimum
        // distance, and whichever reports first is the one saved.
        locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, mLocationListener);
        locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, mLocationListener);

        // Set only after registration, so a call that returned early for lack of permission leaves
        // it false and a later call can still register.
        bLocationUpdate = true;
        Log.i(TAG, " 위치수신 시작!! ");
    }

    public void stopLocationUpdate()
    {
        locationMgr.removeUpdates(mLocationListener);
        bLocationUpdate = false;
        Log.i(TAG, " 위치수신 종료!! ");
    }

    public void setMainHandler(Handler handler)
    {
        mHandler = handler;
    }

    @Override
    public void onTerminate() {
        stopLocationUpdate();
        super.onTerminate();
    }
}
