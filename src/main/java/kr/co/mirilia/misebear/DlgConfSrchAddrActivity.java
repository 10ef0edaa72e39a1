/*
 * Lets the user type an address, searches for it over HTTP and returns the chosen match to the
 * caller. Pressing Enter in the text field calls SearchAddr, which starts a NetGetTextThread. The
 * thread's reply comes back through mHandler to ParseData, which refills arData, the list the
 * adapter displays. Tapping a row returns that entry's addr, lat and lng as result extras and
 * closes the dialog.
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
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class DlgConfSrchAddrActivity extends Activity implements OnItemClickListener {

	private static final String TAG = "DlgConfSrchAddrActivity";
	private static final int MSG_RECV_DATA = 2002;
	private PrefUtil mPref;

	private EditText tv_srch_addr;
	/**
	 * Search results, shared by reference with mAdapter through SetData in onCreate. ParseData
	 * changes this list in place and never replaces it, so the adapter keeps showing it.
	 */
	private ArrayList<AddrInfo> arData = null;
	private ListView lv_srch_addr = null;
	private AddrAdapter	 mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		
		setContentView(R.layout.dlg_srch_addr);

        mPref = new PrefUtil(this);
        mAdapter = new AddrAdapter();
        arData = new ArrayList<AddrInfo>();
        // The adapter must get the same list instance before any search runs. If arData were
        // reassigned later, the adapter would go on showing the old list.
        mAdapter.SetData(arData);
		InitUI();
	}

	private void InitUI() {
		tv_srch_addr = findViewById(R.id.tv_srch_addr);
		lv_srch_addr = findViewById(R.id.lv_srch_addr); 
		lv_srch_addr.setAdapter(mAdapter);
		lv_srch_addr.setOnItemClickListener(this);
		
		tv_srch_addr.setOnKeyListener(new OnKeyListener(){

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event starts a search, so each Enter press sends one request.
				// Returning false for the key-up and for other keys leaves them to the field's
				// normal handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					SearchAddr();
	                return true;
	            }
	            return false;
			}
			
		});
	}
	
	/**
	 * Receives the network reply on the thread that created this handler. ParseData updates the
	 * list and adapter, so it runs there and not on the network thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECV_DATA: 
				ParseData((String)msg.obj);
				break;
			}
		}
	};
	
	private void SearchAddr() {
		// An empty query sends no request and leaves the current results on screen.
		if (tv_srch_addr.getText().toString().length() <= 0)
			return;
		String url = "";
		try{
			url = URLEncoder.encode(""+tv_srch_addr.getText().toString(), "UTF-8");
		}catch(Exception e){
		}		
		url = "http://server.example/if_kakao_search_addr.php?q="+url;
		Log.i(TAG, "REQ URL : "+url);
		new NetGetTextThread(MSG_RECV_DATA, mHandler, url, null).start();
	}
	
	private void ParseData(String strRet ) {
		Log.e(TAG, "json : "+strRet);
		try {
			JSONObject jObj = new JSONObject(strRet);
			// When status is not "OK", the previous results stay as they are. A JSON error falls
			// to the catch and shows a toast instead.
			if ( jObj.getString("status").equals("OK")) {
				JSONArray jData;
				// The list is cleared before refilling, so one search's results replace the last
				// search's.
				arData.clear();
				JSONObject aObj;
				jData = jObj.getJSONArray("list");
				for (int i=0;i<jData.length();i++) {
					aObj = jData.getJSONObject(i);
					AddrInfo	ai = new AddrInfo();
					ai.setAddr(aObj.getString("addr"));
					ai.setLat(aObj.getString("lat"));
					ai.setLng(aObj.getString("lng"));
					arData.add(ai); 
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e(TAG, "WriteDataAndStart : "+e.getMessage());
			Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes arData directly, which is valid because the adapter displays this
		// same list.
		AddrInfo ai = arData.get(position);
		Intent	intent = new Intent();
		intent.putExtra("addr", ai.getAddr());
		intent.putExtra("lat", ai.getLat());
		intent.putExtra("lng", ai.getLng());
		// DlgConfigActivity.onActivityResult reads these three extras when it gets RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
}
