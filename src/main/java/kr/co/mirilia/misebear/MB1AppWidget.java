/*
 * Home screen widget that shows two particulate readings with matching face images and opens
 * MainActivity when tapped. A system update request does not redraw directly. onUpdate fetches
 * fresh data using the stored user id and coordinates, mHandler caches the reply text in PrefUtil,
 * and RealUpdate redraws every instance of this provider from that cached text. mCtxt and mPref
 * are static so the handler, which runs later, can still reach a context and the preferences.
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
import android.widget.RemoteViews;

import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class MB1AppWidget extends AppWidgetProvider
{
    private static final int MSG_GET_DATA = 9001;

    private static Context mCtxt = null;
    private static PrefUtil mPref = null;
    private static boolean bProgress = false;

    /**
     * Maps a face value from the server to a drawable; valid values run from 0 to 8, and 0 and 1
     * both give char_line_1.
     */
    private static final int[] nCharImgColor =   {R.drawable.char_line_1,
                                                    R.drawable.char_line_1,
                                                    R.drawable.char_line_2,
                                                    R.drawable.char_line_3,
                                                    R.drawable.char_line_4,
                                                    R.drawable.char_line_5,
                                                    R.drawable.char_line_6,
                                                    R.drawable.char_line_7,
                                                    R.drawable.char_line_8};

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        final AppWidgetManager appMgr = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = appMgr.getAppWidgetInfo(appWidgetId);
        String name = info.label;

        // Only widgets whose provider label is MB1Widget are drawn; any other id is left
        // untouched.
        if( ! name.equals("MB1Widget"))
        {
            return;
        }

        if (mCtxt == null) mCtxt = context;
        if (mPref == null) mPref = new PrefUtil(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mb1_app_widget);

        try
        {
            String json = mPref.GetWidgetJson();

            // A parse error, a missing key or a face value outside 0..8 ends the filling early:
            // fields set before the failure keep their new values, the rest keep the layout
            // defaults, and the click target is still attached below.
            JSONObject obj = new JSONObject(json);

            views.setTextViewText(R.id.tv_msg_pm10, obj.getString("msg_pm10"));
            views.setTextViewText(R.id.tv_pm10, obj.getString("pm10"));
            views.setTextViewText(R.id.tv_msg_pm25, obj.getString("msg_pm25"));
            views.setTextViewText(R.id.tv_pm25, obj.getString("pm25"));
            views.setImageViewResource(R.id.iv_pm25, nCharImgColor[obj.getInt("face_pm25")]);
            views.setImageViewResource(R.id.iv_pm10, nCharImgColor[obj.getInt("face_pm10")]);
        }
        catch (Exception ex)
        {

        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName( context, MainActivity.class));
        // Request code 0 with no flags means every instance shares one PendingIntent for this
        // launcher intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.ll_widget_main, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        if (mPref == null) mPref = new PrefUtil(context);
        if (mCtxt == null) mCtxt = context;

        // The ids passed in are not used here; RealUpdate looks up all current ids once the reply
        // arrives.
        RequestServerData();
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
    }


    private void RequestServerData()
    {
        if (mPref == null) mPref = new PrefUtil(mCtxt);


        String URL = String.format("http://api.example/if_widget.php?id=%s&lat=%s&lng=%s", Uri.encode(mPref.GetUserID()), mPref.GetGpsLatitude(), mPref.GetGpsLongitude());
        new NetGetTextThread(MSG_GET_DATA, mHandler, URL, null).start();
    }

    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_GET_DATA:
                    // The reply is cached before drawing because updateAppWidget reads its data
                    // only from the preferences.
                    mPref.SetWidgetJson((String)msg.obj);
                    RealUpdate();
                    break;
            }
        }
    };


    private void RealUpdate()
    {
        AppWidgetManager appManager = AppWidgetManager.getInstance(mCtxt);
        ComponentName compName = new ComponentName(mCtxt.getPackageName(), MB1AppWidget.class.getName());
        // Ids are fetched when the reply arrives, so widgets added or removed while the request
        // was pending are handled.
        int[] appWidgetIds = appManager.getAppWidgetIds(compName);

        for (int appWidgetId : appWidgetIds)
        {
            updateAppWidget(mCtxt, appManager, appWidgetId);
        }
    }
}
