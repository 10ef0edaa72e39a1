/*
 * Drives a home-screen widget that shows temperature, PM10 and PM2.5 readings and weather and face
 * images, all taken from a JSON string cached in preferences. A system update or a tap on the
 * refresh icon leads to RequestServerData, which fetches fresh JSON on a background thread. The
 * handler stores that JSON in prefs, and RealUpdate then redraws every placed instance through
 * updateAppWidget. A refresh tap first sets bProgress and redraws with the progress view shown,
 * then waits 1.5 s before requesting. The static mPref, mCtxt and bProgress are shared by all
 * provider instances, and mCtxt keeps the first context seen.
 */
package kr.co.mirilia.misebear;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONObject;

public class MB2AppWidget extends AppWidgetProvider {
    private static String ACTION_REFRESH_BTN = "kr.co.mirilia.misebear.WIDGET_BOTTON1";
    private static String ACTION_CONFIG_BTN = "kr.co.mirilia.misebear.WIDGET_BOTTON2";

    private final static int	MSG_GET_DATA			= 9001;
    private final static int	MSG_REFRESH			    = 9002;

    /**
     * Indexed by the JSON values face_pm25 and face_pm10, so those must be 0–8; indices 0 and 1
     * give the same drawable. An index outside that range throws inside the try, which leaves the
     * later image setters in that block unapplied.
     */
    private static final int[] nCharImgColor = {R.drawable.char_line_1, R.drawable.char_line_1, R.drawable.char_line_2,
            R.drawable.char_line_3, R.drawable.char_line_4, R.drawable.char_line_5, R.drawable.char_line_6, R.drawable.char_line_7,
            R.drawable.char_line_8};

    /**
     * Indexed by the JSON weather value under the same 0–8 range; several indices share sun_wh.
     */
    private static final int[] nWeatherImgWhite = {R.drawable.sun_wh, R.drawable.sun_wh, R.drawable.cloud_wh,
            R.drawable.sun_wh, R.drawable.tarnish_wh, R.drawable.sun_wh, R.drawable.rain_wh, R.drawable.sun_wh,
            R.drawable.snow_wh};

    private static PrefUtil mPref  = null;
    private static Context mCtxt = null;
    /**
     * True from a refresh tap until the server reply is applied; updateAppWidget reads it to show
     * or hide bgb_widget.
     */
    private static boolean bProgress = false;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo widgetInfo = manager.getAppWidgetInfo(appWidgetId);

        // Only providers labelled MB2Widget are drawn; for any other id the method returns before
        // building or pushing any views.
        if(widgetInfo.label.equals("MB2Widget") == false) return;

        if(mCtxt == null) mCtxt = context;
        if(mPref == null) mPref = new PrefUtil(context);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mb2_app_widget);

        // => JSON Parse
        try {
            // Holds the last response stored by the MSG_GET_DATA handler; if it is not a valid
            // JSON object the constructor throws and no text or image is set.
            String str = mPref.GetWidgetJson();

            JSONObject json = new JSONObject(str);

            //=== Set Text ===
            views.setTextViewText(R.id.tv_temp, json.getString("temp"));
            // getString and getInt throw on a missing key, so one absent field skips every setter
            // after it in this block.
            views.setTextViewText(R.id.tv_msg_pm10, json.getString("msg_pm10"));
            views.setTextViewText(R.id.tv_pm10, json.getString("pm10"));
            views.setTextViewText(R.id.tv_msg_pm25, json.getString("msg_pm25"));
            views.setTextViewText(R.id.tv_pm25, json.getString("pm25"));


            //=== Set Image ===
            views.setImageViewResource(R.id.iv_weather, nWeatherImgWhite[json.getInt("weather")]);
            views.setImageViewResource(R.id.iv_pm25, nCharImgColor[json.getInt("face_pm25")]);
            views.setImageViewResource(R.id.iv_pm10, nCharImgColor[json.getInt("face_pm10")]);
        }
        catch (Exception e) {
        }

        // The buttons and the progress state below are set outside the try, so the refresh button
        // still works and the widget body and config icon still open the app when the cached JSON
        // is missing or malformed.
        Intent refreshIntent = new Intent(ACTION_REFRESH_BTN);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent);

        if(bProgress)
        {
            views.setViewVisibility(R.id.bgb_widget, View.VISIBLE);
        }
        else
        {
            views.setViewVisibility(R.id.bgb_widget, View.GONE);
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName( context, MainActivity.class));
        // Request code 0 with no flags; this single PendingIntent opens MainActivity from both the
        // widget body and the config icon.
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0,intent, 0);

        views.setOnClickPendingIntent(R.id.ll_widget_main, pendingIntent);
        views.setOnClickPendingIntent(R.id.iv_config, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if(mPref == null) mPref = new PrefUtil(context);

        if(mCtxt == null) mCtxt = context;

        // The passed ids are not used here: the fetch result is applied to all instances later by
        // RealUpdate.
        RequestServerData();
    }

    /**
     * Created without a Looper, so messages run on the thread that built this provider instance;
     * MSG_GET_DATA carries the response text in msg.obj.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    mPref.SetWidgetJson((String) msg.obj);
                    RealUpdate();

                    break;

                case MSG_REFRESH:
                    RequestServerData();
                    break;
            }
        }
    };

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(mPref == null) mPref = new PrefUtil(context);

        if(mCtxt == null) mCtxt = context;

        // Shows the progress view at once, then posts MSG_REFRESH after 1500 ms, and the handler
        // calls RequestServerData from there.
        if (intent.getAction().equals(ACTION_REFRESH_BTN)) {
            ShowWidgetProgress();
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1500);
        }

        // Still called for every intent so that the standard widget broadcasts reach onUpdate and
        // the other callbacks.
        super.onReceive(context, intent);
    }

    private void RequestServerData()
    {
        // Relies on mCtxt already being set, which onUpdate and onReceive do before reaching here.
        if(mPref == null) mPref = new PrefUtil(mCtxt);

        // User id and coordinates are the last values stored in prefs; the id is encoded for the
        // query.
        String url = String.format("http://api.example/if_widget.php?id=%s&lat=%s&lng=%s", Uri.encode(mPref.GetUserID()), mPref.GetGpsLatitude(), mPref.GetGpsLongitude());

        // The response text comes back to mHandler as MSG_GET_DATA.
        new NetGetTextThread(MSG_GET_DATA, mHandler, url, null).start();
    }

    private void RealUpdate()
    {
        // Cleared before redrawing so each instance hides the progress view in the same pass that
        // shows the new data.
        bProgress = false;

        AppWidgetManager manager = AppWidgetManager.getInstance(mCtxt);
        ComponentName thisWidget = new ComponentName(mCtxt.getPackageName(), MB2AppWidget.class.getName());
        // Covers every placed instance of this provider, so several widgets update together.
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(mCtxt, manager, appWidgetId);
        }
    }

    private void ShowWidgetProgress()
    {
        // Same loop as RealUpdate but with the flag set, so each instance redraws from the old
        // cached JSON with the progress view visible.
        bProgress = true;

        AppWidgetManager manager = AppWidgetManager.getInstance(mCtxt);
        ComponentName thisWidget = new ComponentName(mCtxt.getPackageName(), MB2AppWidget.class.getName());
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(mCtxt, manager, appWidgetId);
        }
    }
}
