/*
 * Splash screen that gathers what the main screen needs before starting it. It creates the
 * notification channel once, makes sure location and storage permissions have been asked for, then
 * polls GlobalApplication once a second for a location fix. With a fix it sends the stored
 * coordinates, uid and fcm value to the server, saves the returned uid and address, and opens
 * MainActivity. Without one it falls back to coordinates saved earlier or ends with a dialog. Each
 * step runs on the main thread, chained through mHandler message codes.
 */
package kr.co.mirilia.misebear;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONObject;

public class IntroActivity extends Activity
{
    private static final String TAG = "IntroActivity";

    private static final int MSG_CHECK_LOCATION = 1001;
    private static final int MSG_GET_ADDRESS    = 1002;
    private static final int MSG_PERMISSIONS_REQ= 1003;

    private TextView tv_loading;
    private Animation animBlink;

    /**
     * Counts failed location checks; the sixth failure ends polling, as traced in
     * CheckUserLocation.
     */
    private int nGpsRetryCount = 0;

    private PrefUtil mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        mPref = new PrefUtil(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The stored channel name marks that the channel already exists, so this block runs
            // only while that preference is empty on Android 8.0 or later.
            if (mPref.GetChannel().length() <= 0)
            {
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel mChannel = new NotificationChannel("MiseBear", "MiseBear", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mNM.createNotificationChannel(mChannel);

                mPref.SetChannel("MiseBear");
            }
        }

        tv_loading = findViewById(R.id.tv_loading);
        animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
        tv_loading.startAnimation(animBlink);

        CheckMisebearPermission();
    }

    private void CheckMisebearPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // The request is skipped only when all four permissions are already granted; if any
            // one is missing, the full set is requested again.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                // The first location check waits 1.5 s, leaving the blinking loading text on
                // screen meanwhile.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION, 1500);
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MSG_PERMISSIONS_REQ);
            }
        }
        else
        {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION, 1500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] permissions, int[] grantResults)
    {
        switch (req)
        {
            case MSG_PERMISSIONS_REQ:
            {
                // The check is scheduled whatever the user chose; if location was denied,
                // startLocationUpdate does nothing and the retry limit below decides the outcome.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION, 1500);
            }
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_CHECK_LOCATION:
                    CheckUserLocation();
                    break;

                case MSG_GET_ADDRESS:
                    SaveAddrAndStart((String)msg.obj);
                    break;
            }
        }
    };

    private void CheckUserLocation()
    {
        // Repeated calls on each retry do not register again, because startLocationUpdate returns
        // while updates are already running.
        GlobalApplication.getGlobalApplicationContext().startLocationUpdate();

        // bGpsOk stays true for the life of the process, so a later launch in the same process
        // goes straight to the address request with the last stored coordinates.
        if (GlobalApplication.bGpsOk == true)
        {
            Log.i(TAG, "위치 받았음!!!");
            GetAddressFromGps();
        }
        else
        {
            nGpsRetryCount++;
            // Worked timing: the first check runs 1.5 s after permissions are settled, each miss
            // retries after 1 s, and the sixth miss (count 6) stops polling at about 6.5 s.
            if (nGpsRetryCount > 5)
            {
                // Coordinates saved on an earlier run let the app continue without a fresh fix.
                if (mPref.GetGpsLongitude().length() > 0 && mPref.GetGpsLatitude().length() > 0)
                {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                else
                {
                    // GPS 가 안잡혀 종료 함
                    mHandler.removeCallbacksAndMessages(null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("현재위치를 찾을수 없습니다! GPS가 켜져있는지 확인하고 앱을 다시 실행해 주세요.");
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
            else
            {
                Log.i(TAG, "위치 수신중...");
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION, 1000);
            }
        }
    }

    private void GetAddressFromGps()
    {
        // Latitude and longitude go in as stored strings, while uid and fcm are URI-encoded so any
        // reserved characters in them are escaped.
        String URL = String.format("http://api.example/if_kakao_pos2addr.php?lat=%s&lng=%s&uid=%s&fcm=%s",
                mPref.GetGpsLatitude(),
                mPref.GetGpsLongitude(),
                Uri.encode(mPref.GetUserID()),
                Uri.encode(mPref.GetFcm()));

        Log.i(TAG, "URL : " + URL);
        new NetGetTextThread(MSG_GET_ADDRESS, mHandler, URL, null).start();
    }

    private void SaveAddrAndStart(String json)
    {
        try
        {
            JSONObject obj = new JSONObject(json);

            // The server's uid replaces the stored one, so the next request sends what this
            // response returned.
            mPref.SetUserID(obj.getString("uid"));
            mPref.SetAddress(obj.getString("addr"));

            Log.i(TAG, "userid : " + mPref.GetUserID());
            Log.i(TAG, "addr : " + mPref.GetAddress());

            // MainActivity starts only after both values are saved, so it reads the new uid and
            // address.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        catch (Exception ex)
        {
            // 서버 응답이 없거나 잘못된 경우 알리고 종료 함
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Any parse failure or missing key lands here; the dialog cannot be cancelled, so its
            // button, which closes the splash, is the only way out.
            builder.setMessage("서버에 접속할 수 없습니다. 잠시 후 앱을 다시 실행해 주세요.");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }
}
