/*
 * Lets the user submit an observation report for a station and change their display nickname. The
 * station name and address come in as intent extras, and the nickname field starts with the stored
 * nick or, if that is empty, the user ID. The nickname button and the OK button each send a GET
 * request on a NetGetTextThread. mHandler sends the reply to ParseNickResult or ParseReportResult
 * by message code; a successful nick change is written to preferences, and a successful report
 * closes the dialog.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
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
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;

import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONObject;

public class DlgReportActivity extends Activity implements OnClickListener {

	private static final String TAG = "DlgReportActivity";
	private static final int MSG_CHANGE_NICK = 1001;
	private static final int MSG_REPORT = 1002;

	private PrefUtil mPref;
	/**
	 * The station name from the intent. It is sent URL-encoded as sname in the report; the address
	 * is only displayed.
	 */
	private String szSname;
	private String szAddr;

	private EditText	et_addr, et_nick, et_pm10, et_pm25, et_temp;
	private Spinner		sp_weather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		setContentView(R.layout.activity_dlg_report);
		
		szSname = getIntent().getStringExtra("sname");
		szAddr = getIntent().getStringExtra("addr");

		mPref = new PrefUtil(this);

		et_addr = findViewById(R.id.et_addr);
		et_nick = findViewById(R.id.et_nick);
		et_pm25 = findViewById(R.id.et_pm25);
		et_pm10 = findViewById(R.id.et_pm10);
		et_temp = findViewById(R.id.et_temp);
		sp_weather = findViewById(R.id.sp_weather);
		
		// Shows the stored nickname if one exists, or else the user ID, so the field is never
		// blank on open.
		if ( mPref.GetUserNick().length() > 0)
			et_nick.setText(mPref.GetUserNick());
		else
			et_nick.setText(mPref.GetUserID());

		et_addr.setText(szAddr);

		ArrayAdapter<CharSequence> adapter = 
				ArrayAdapter.createFromResource(this, R.array.weatherArray, R.layout.v_weather_item);
		adapter.setDropDownViewResource(R.layout.v_weather_item);
		sp_weather.setAdapter(adapter);

		sp_weather.setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is treated as "nothing chosen" here and in SendReport, which rejects
				// it.
				if (sp_weather.getSelectedItemPosition() > 0)
					Log.v("알림",sp_weather.getSelectedItem().toString()+"is selected");
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		findViewById(R.id.tv_change_nick_btn).setOnClickListener(this);
		findViewById(R.id.tv_ok_btn).setOnClickListener(this);
		findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_nick_btn:
			ChangeNick();
			break;

		case R.id.tv_cancel_btn:
			finish();
			break;

		case R.id.tv_ok_btn:
			SendReport();
			break;
		}
	}

	private void ChangeNick() {
		if (et_nick.getText().toString().length() <= 0) {
			Toast.makeText(this, "변경하실 아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else {
			// A value equal to the current nick or the user ID sends no request.
			if (et_nick.getText().toString().equals(mPref.GetUserNick()) ||
					et_nick.getText().toString().equals(mPref.GetUserID()) ) {
				Toast.makeText(this, "현재 아이디와 동일합니다.", Toast.LENGTH_SHORT).show();
			} else {
				String nick = "";
				try{
					nick = URLEncoder.encode(""+et_nick.getText().toString(), "UTF-8");
				}catch(Exception e){
				}
				String url = String.format("http://server.example/if_change_nick.php?id=%s&nick=%s", Uri.encode(mPref.GetUserID()), nick);
				new NetGetTextThread(MSG_CHANGE_NICK, mHandler, url, null).start();
			}
		}
	}
	
	private void SendReport() {
		// Fields are checked in order and only the first failure is shown. PM values that are
		// empty or exactly "0" are refused; temperature only has to be non-empty.
		if (et_pm25.getText().toString().length() <= 0 || et_pm25.getText().toString().equals("0")) {
			Toast.makeText(this, "PM 2.5 를 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else if (et_pm10.getText().toString().length() <= 0 || et_pm10.getText().toString().equals("0")) {
			Toast.makeText(this, "PM 10 을 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else if (et_temp.getText().toString().length() <= 0 ) {
			Toast.makeText(this, "기온을 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else if (sp_weather.getSelectedItemPosition() <= 0 ) {
			Toast.makeText(this, "날씨를 선택해 주세요.", Toast.LENGTH_SHORT).show();
		} else {
			String	nick = "", sname = "", wt = "";
			try{
				// The nick sent comes from preferences, not from the edit field, so text that was
				// never confirmed through ChangeNick is not used.
				nick = mPref.GetUserNick().length() > 0 ? URLEncoder.encode(mPref.GetUserNick(), "UTF-8")
						: Uri.encode(mPref.GetUserID());
				sname = URLEncoder.encode(szSname, "UTF-8");
			}catch(Exception e){
			}
			
			// Spinner positions map to codes that are not consecutive: position 1 sends "1", 2
			// sends "2", 3 sends "4", 4 sends "6" and 5 sends "8".
			if (sp_weather.getSelectedItemPosition() == 1)
				wt = "1";
			else if (sp_weather.getSelectedItemPosition() == 2)
				wt = "2";
			else if (sp_weather.getSelectedItemPosition() == 3)
				wt = "4";
			else if (sp_weather.getSelectedItemPosition() == 4)
				wt = "6";
			else if (sp_weather.getSelectedItemPosition() == 5)
				wt = "8";

			// The PM and temperature values are inserted as typed, without encoding, while the ID,
			// nick and station name are encoded.
			String	url = String.format("http://server.example/if_report.php?id=%s&nick=%s&sname=%s&pm25=%s&pm10=%s&temp=%s&wt=%s", 
					Uri.encode(mPref.GetUserID()), nick, sname, 
					et_pm25.getText().toString(), et_pm10.getText().toString(), et_temp.getText().toString(), wt);
			new NetGetTextThread(MSG_REPORT, mHandler, url, null).start();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_NICK: ParseNickResult((String)msg.obj);
			break;
			case MSG_REPORT: ParseReportResult((String)msg.obj);
			break;
			}
		}
	};

	private void ParseNickResult( String strRet ) {
		try {
			JSONObject obj = new JSONObject(strRet);
			if (obj.getString("status").equals("OK") ) {
				// The new nick is saved only after the server accepts it, so later reports send
				// it. A status other than OK, DUP or INVALID shows nothing.
				mPref.SetUserNick(et_nick.getText().toString());
				Toast.makeText(this, "아이디가 변경되었습니다.", Toast.LENGTH_SHORT).show();
			} else if (obj.getString("status").equals("DUP") ) { 
				Toast.makeText(this, "이미 사용중인 아이디입니다.", Toast.LENGTH_SHORT).show();
			} else if (obj.getString("status").equals("INVALID") ) { 
				Toast.makeText(this, "사용할수 없는 아이디입니다.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "일시적인 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	private void ParseReportResult( String strRet ) {
		try {
			JSONObject obj = new JSONObject(strRet);
			// Only an "OK" status shows confirmation and closes the dialog; any other status
			// leaves it open with no message.
			if (obj.getString("status").equals("OK") ) {
				Toast.makeText(this, "제보가 접수되었습니다.", Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, "일시적인 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
