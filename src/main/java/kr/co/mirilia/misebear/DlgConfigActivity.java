/*
 * Edits the user's alert settings: on/off, a GPS or custom location, query interval, upper and
 * lower dust-status levels, and a time range. onCreate sends a read request (mode=R), and
 * ParseConfigResult fills the widgets and flags from the reply. Clicks on the location image
 * switch between the stored GPS address and a custom address picked in DlgConfSrchAddrActivity,
 * whose result is handled in onActivityResult. OK calls SaveConfigData, which sends an update
 * request (mode=U); ParseConfigUpdateResult closes the dialog once the server answers "OK". Both
 * requests share mHandler and are told apart by message code.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;

import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONObject;

public class DlgConfigActivity extends Activity implements OnClickListener {

	private static final String TAG = "DlgConfigActivity";
	private static final int MSG_CONFIG_READ = 1001;
	private static final int MSG_CONFIG_UPDATE = 1002;
	private static final int MSG_SRCH_ADDR_RESULT = 1003;

	private PrefUtil mPref;
	
	/**
	 * True while the location comes from the stored GPS values. It decides the image shown, the ct
	 * flag sent and which address and coordinates are saved.
	 */
	private boolean bConfTypeGps = true;
	/**
	 * On/off state, sent as cy="Y" or "N". It is toggled by the iv_onoff click and set from
	 * conf_yn.
	 */
	private boolean bConfYn = true;
	
	private EditText et_addr;
	private Spinner sp_interval, sp_status_up, sp_status_down, sp_time_from, sp_time_to;
	private ImageView iv_onoff, iv_gps_custom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		setContentView(R.layout.activity_dlg_config);
		
		mPref = new PrefUtil(this);
		
		InitUI();
		
		// The user ID is URI-encoded before it goes into the query string. The widgets show their
		// defaults until the reply reaches ParseConfigResult.
		String	url = String.format("http://server.example/if_config.php?mode=R&id=%s", Uri.encode(mPref.GetUserID()));
		new NetGetTextThread(MSG_CONFIG_READ, mHandler, url, null).start();
	}
	
	private void InitUI() {
		et_addr = findViewById(R.id.et_addr);
		sp_interval = findViewById(R.id.sp_interval);
		sp_status_up = findViewById(R.id.sp_status_up);
		sp_status_down = findViewById(R.id.sp_status_down);
		sp_time_from = findViewById(R.id.sp_time_from);
		sp_time_to = findViewById(R.id.sp_time_to);
		
		iv_onoff = findViewById(R.id.iv_onoff);
		iv_gps_custom = findViewById(R.id.iv_gps_custom);

		// 조회 주기 설정
		ArrayAdapter<CharSequence> adapter = 
				ArrayAdapter.createFromResource(this, R.array.intervalArray, R.layout.v_interval_item);
        adapter.setDropDownViewResource(R.layout.v_interval_item);
		sp_interval.setAdapter(adapter);
		
		sp_interval.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sp_interval.getSelectedItemPosition();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// 미세먼지 상태 설정
		adapter = ArrayAdapter.createFromResource(this, R.array.statusArray, R.layout.v_interval_item);
        adapter.setDropDownViewResource(R.layout.v_interval_item);
		sp_status_up.setAdapter(adapter);
		// Both status spinners share one adapter, so they offer the same choices. The same holds
		// for the two time spinners below.
		sp_status_down.setAdapter(adapter);
		
		sp_status_up.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		sp_status_down.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// 시간대 설정
		adapter = ArrayAdapter.createFromResource(this, R.array.timeArray, R.layout.v_interval_item);
		adapter.setDropDownViewResource(R.layout.v_interval_item);
		sp_time_from.setAdapter(adapter);
		sp_time_to.setAdapter(adapter);

		sp_time_from.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		sp_time_to.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		findViewById(R.id.tv_ok_btn).setOnClickListener(this);
		findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
		iv_onoff.setOnClickListener(this);
		iv_gps_custom.setOnClickListener(this);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONFIG_READ: 
				ParseConfigResult((String)msg.obj);
				break;
			case MSG_CONFIG_UPDATE: 
				ParseConfigUpdateResult((String)msg.obj);
				break;
			}
		}
	};

	/**
	 * Custom location values. They come from the server read or from the address search result,
	 * and SaveConfigData uses them only when bConfTypeGps is false.
	 */
	private String szAddr, szLat, szLng;
	
	private void ParseConfigResult(String strRet ) {
		try {
			JSONObject jObj = new JSONObject(strRet);
			if ( jObj.getString("status").equals("OK")) {
				// The server's interval is 1-based and the spinner is 0-based. A conf_interval of
				// 1 selects position 0, and SaveConfigData adds the 1 back.
				sp_interval.setSelection(jObj.getInt("conf_interval")-1);
				if (jObj.getString("conf_yn").equals("Y")) {
					iv_onoff.setImageResource(R.drawable.set_on);
					bConfYn = true;
				} else {
					iv_onoff.setImageResource(R.drawable.set_off);
					bConfYn = false;
				}
				// Type "C" means GPS mode; any other value means a custom address, matching the
				// "C"/"S" values SaveConfigData sends.
				if (jObj.getString("conf_type").equals("C")) {
					iv_gps_custom.setImageResource(R.drawable.now_gps);
					bConfTypeGps = true;
				} else {
					iv_gps_custom.setImageResource(R.drawable.select_gps);
					bConfTypeGps = false;
				}
				et_addr.setText(jObj.getString("conf_addr"));
				szAddr = jObj.getString("conf_addr");
				szLat = jObj.getString("conf_lat");
				szLng = jObj.getString("conf_lng");
				// conf_up and conf_down use the same 1-based offset as the interval. conf_start
				// and conf_end are used directly as spinner positions, and SaveConfigData sends
				// them back without an offset.
				sp_status_up.setSelection(jObj.getInt("conf_up")-1);
				sp_status_down.setSelection(jObj.getInt("conf_down")-1);
				sp_time_from.setSelection(jObj.getInt("conf_start"));
				sp_time_to.setSelection(jObj.getInt("conf_end"));

			} else {
				Toast.makeText(this, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseData : "+e.getMessage());
			Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	private void ParseConfigUpdateResult(String strRet ) {
		try {
			JSONObject jObj = new JSONObject(strRet);
			if ( jObj.getString("status").equals("OK")) {
				Toast.makeText(this, "설정이 저장되었습니다.", Toast.LENGTH_SHORT).show();
				// The dialog closes only after the server confirms the save. On any other status
				// it stays open so the user can retry.
				finish(); 
			} else {
				Toast.makeText(this, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseData : "+e.getMessage());
			Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gps_custom:
			// Switching to GPS shows the stored GPS address at once. Switching to custom sets the
			// flag before the search result arrives, and onActivityResult switches back if no
			// address is picked.
			if (bConfTypeGps == false) {
				iv_gps_custom.setImageResource(R.drawable.now_gps);
				bConfTypeGps = true;
				et_addr.setText(mPref.GetAddress());
			} else {
				iv_gps_custom.setImageResource(R.drawable.select_gps);
				bConfTypeGps = false;
				Intent intent = new Intent(this, DlgConfSrchAddrActivity.class);
				// The request code is reused as the key that onActivityResult checks.
				startActivityForResult(intent, MSG_SRCH_ADDR_RESULT);
			}
			break;
			
		case R.id.iv_onoff:
			if (bConfYn == false) {
				iv_onoff.setImageResource(R.drawable.set_on);
				bConfYn = true;
			} else {
				iv_onoff.setImageResource(R.drawable.set_off);
				bConfYn = false;
			}
			break;
			
		case R.id.tv_cancel_btn:
			finish();
			break;
			
		case R.id.tv_ok_btn:
			SaveConfigData();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as backing out of the search, puts the dialog back in GPS mode.
		// The earlier custom szAddr, szLat and szLng values are left in place but unused.
		if (resultCode == RESULT_OK) {
			if (requestCode == MSG_SRCH_ADDR_RESULT) {
				szAddr = data.getStringExtra("addr");
				szLat = data.getStringExtra("lat");
				szLng = data.getStringExtra("lng");
				
				et_addr.setText(szAddr);
			}
		} else {
			iv_gps_custom.setImageResource(R.drawable.now_gps);
			bConfTypeGps = true;
			et_addr.setText(mPref.GetAddress());
		}
	}

	private void SaveConfigData() {
		// Defaults match bConfYn and bConfTypeGps both true. Each is overridden only when its flag
		// is false.
		String	cy = "Y", ct = "C";
		String	ca, clat, clng;
		if (bConfYn == false)
			cy = "N";
		// In custom mode the address and coordinates come from the search or server read. In GPS
		// mode they come from the values stored in preferences.
		if (bConfTypeGps == false) {
			ct = "S";
			ca = szAddr;
			clat = szLat;
			clng = szLng;
		} else {
			ca = mPref.GetAddress();
			clat = mPref.GetGpsLatitude();
			clng = mPref.GetGpsLongitude();
		}
		String	cp = "";
		// Only the address is URL-encoded. The latitude and longitude strings go into the URL as
		// they are.
		try{
			cp = URLEncoder.encode(ca, "UTF-8");
		}catch(Exception e){
		}
		

		// Spinner positions become server values. For example, interval position 2 sends ci=3,
		// status positions 0 and 3 send cu=1 and cd=4, and time positions 6 and 22 send cs=6 and
		// ce=22 unchanged.
		String	url = String.format("http://server.example/if_config.php?mode=U&id=%s&ci=%d&cy=%s&ct=%s&ca=%s"+
				"&clat=%s&clng=%s&cu=%d&cd=%d&cs=%d&ce=%d", 
				Uri.encode(mPref.GetUserID()), sp_interval.getSelectedItemPosition()+1, cy, ct, cp, clat, clng, 
				sp_status_up.getSelectedItemPosition()+1, sp_status_down.getSelectedItemPosition()+1, 
				sp_time_from.getSelectedItemPosition(), sp_time_to.getSelectedItemPosition());
		new NetGetTextThread(MSG_CONFIG_UPDATE, mHandler, url, null).start();
	}
}
