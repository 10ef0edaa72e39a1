/*
 * Lets the user search for an address by typing a query and pressing Enter, lists the matches, and
 * stores the one picked. SearchAddr sends the encoded query on a NetGetTextThread, and the text it
 * delivers comes back through mHandler to ParseData on the main thread, which refills arData and
 * refreshes the adapter. Picking a row appends its address and coordinates to the lists kept in
 * PrefUtil and returns RESULT_OK to the caller.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.mirilia.misebear.adapter.AddrAdapter;
import kr.co.mirilia.misebear.data.AddrInfo;
import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DlgSrchAddrActivity extends Activity implements AdapterView.OnItemClickListener{
    private static final String TAG = "DlgSrchAddrActivity";


    private static final int MSG_RECV_DATA = 2002;

    private EditText tv_srch_addr;
    /**
     * Current search results; onItemClick uses the clicked row position directly as an index here,
     * so this list must stay in the same order as the rows shown.
     */
    private ArrayList<AddrInfo> arData = null;
    private ListView lv_srch_addr = null;
    private AddrAdapter mAdapter = null;
    private PrefUtil mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, and the transparent
        // background means only the layout's own views are drawn over the screen behind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_srch_addr);

        mPref = new PrefUtil(this);
        mAdapter = new AddrAdapter();
        arData = new ArrayList<AddrInfo>();
        mAdapter.SetData(arData);

        InitUI();
    }

    private void InitUI()
    {
        tv_srch_addr = findViewById(R.id.tv_srch_addr);
        lv_srch_addr = findViewById(R.id.lv_srch_addr);
        lv_srch_addr.setAdapter(mAdapter);
        lv_srch_addr.setOnItemClickListener(this);

        tv_srch_addr.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter starts a search and is consumed; the matching key-up
                // and every other key fall through to default handling, so one press sends one
                // request.
                if (event.getAction()==KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    SearchAddr();
                    return true;
                }
                return false;
            }
        });
    }

    private void SearchAddr()
    {
        if (tv_srch_addr.getText().toString().length() <= 0) return;

        String addr = "";

        try
        {
            // The query is percent-encoded as UTF-8 so spaces and non-ASCII text survive in the
            // query string; a space, for example, becomes '+'.
            addr = URLEncoder.encode(tv_srch_addr.getText().toString(), "UTF-8");
        }
        catch (Exception ex)
        {

        }

        String URL = "http://api.example/if_kakao_search_addr.php?q=" + addr;

        Log.i(TAG, "REQ URL : " + URL);
        new NetGetTextThread(MSG_RECV_DATA, mHandler, URL, null).start();
    }


    private void ParseData(String json)
    {
        Log.e(TAG, "json : " + json);

        try
        {
            JSONObject obj = new JSONObject(json);
            String result = obj.getString("status");

            // Any status other than OK leaves the previous results in place, since the list is
            // only cleared after this check.
            if (!result.equals("OK")) return;

            arData.clear();

            JSONArray list = obj.getJSONArray("list");

            for (int i = 0; i < list.length(); i++)
            {
                JSONObject oj = list.getJSONObject(i);

                AddrInfo info = new AddrInfo();
                info.setAddr(oj.getString("addr"));
                info.setLat(oj.getString("lat"));
                info.setLng(oj.getString("lng"));

                arData.add(info);
            }

            mAdapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "WriteDataAndStart : " + ex.getMessage());
            Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        AddrInfo info = arData.get(position);

        // Both stored values are semicolon-terminated lists that grow by one entry per pick: a
        // stored address of 'A;' plus a pick of 'B' gives 'A;B;', and the position list gains
        // 'lat,lng;' in the same slot.
        mPref.SetUserAddr(mPref.GetUserAddr() + info.getAddr() + ";");
        mPref.SetUserPos(mPref.GetUserPos() + info.getLat() + "," + info.getLng() + ";");

        Intent intent = new Intent();
        // The result carries no extras, so the caller only learns that a pick was made and must
        // read the new entry from the preferences.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Created with the activity, so it runs on the main thread, where ParseData may touch the
     * adapter and show a Toast.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_RECV_DATA:
                    ParseData((String) msg.obj);
                    break;
            }
        }
    };
}
