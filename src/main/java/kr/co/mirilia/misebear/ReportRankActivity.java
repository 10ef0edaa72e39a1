/*
 * Shows a dialog-style ranking screen with a month title and eight rows of nickname, count and
 * like totals. onCreate removes the title bar, makes the window background transparent, binds the
 * views in InitUI and starts a background GET for the rank data. The reply returns to mHandler as
 * MSG_GETDATA, and ParseResult fills the rows. The OK button closes the activity.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.mirilia.misebear.net.NetGetTextThread;

import org.json.JSONObject;

public class ReportRankActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ReportRankActivity";

	private TextView tv_report_rank_title;
	private TextView tv_nick1, tv_nick2, tv_nick3, tv_nick4, tv_nick5, tv_nick6, tv_nick7, tv_nick8;
	private TextView tv_count1, tv_count2, tv_count3, tv_count4, tv_count5, tv_count6, tv_count7, tv_count8;
	private TextView tv_like1, tv_like2, tv_like3, tv_like4, tv_like5, tv_like6, tv_like7, tv_like8;
	/**
	 * Code the fetch thread posts with; the handler matches it to route the response body to
	 * ParseResult.
	 */
	private final static int	MSG_GETDATA			= 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since the platform throws if a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.activity_report_rank);

		InitUI();
		
		String szUrl = "http://api.example/if_rank.php";

		// Started after InitUI so every view is bound before a reply can reach ParseResult.
		new NetGetTextThread(MSG_GETDATA, mHandler, szUrl, null).start();
	}

	private void InitUI()
	{
		tv_report_rank_title = findViewById(R.id.tv_report_rank_title);

		tv_nick1 = findViewById(R.id.tv_nick1);
		tv_nick2 = findViewById(R.id.tv_nick2);
		tv_nick3 = findViewById(R.id.tv_nick3);
		tv_nick4 = findViewById(R.id.tv_nick4);
		tv_nick5 = findViewById(R.id.tv_nick5);
		tv_nick6 = findViewById(R.id.tv_nick6);
		tv_nick7 = findViewById(R.id.tv_nick7);
		tv_nick8 = findViewById(R.id.tv_nick8);

		tv_count1 = findViewById(R.id.tv_count1);
		tv_count2 = findViewById(R.id.tv_count2);
		tv_count3 = findViewById(R.id.tv_count3);
		tv_count4 = findViewById(R.id.tv_count4);
		tv_count5 = findViewById(R.id.tv_count5);
		tv_count6 = findViewById(R.id.tv_count6);
		tv_count7 = findViewById(R.id.tv_count7);
		tv_count8 = findViewById(R.id.tv_count8);

		tv_like1 = findViewById(R.id.tv_like1);
		tv_like2 = findViewById(R.id.tv_like2);
		tv_like3 = findViewById(R.id.tv_like3);
		tv_like4 = findViewById(R.id.tv_like4);
		tv_like5 = findViewById(R.id.tv_like5);
		tv_like6 = findViewById(R.id.tv_like6);
		tv_like7 = findViewById(R.id.tv_like7);
		tv_like8 = findViewById(R.id.tv_like8);

		findViewById(R.id.tv_ok_btn).setOnClickListener(this);
	}
	
	/**
	 * Built during activity construction on the main thread, so ParseResult runs there and can set
	 * view text directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_GETDATA: {
					ParseResult((String) msg.obj);
	        	}
				break;
				
				default:
					break;
			}
		}
	};

	private void ParseResult(String val)
	{
    	try
		{
			// A body that is not a JSON object, or any missing key in the OK branch, throws into
			// the catch and shows the connection toast, even if some rows were already filled.
			JSONObject json = new JSONObject(val);

			String status = json.getString("status");
			// Any status other than OK leaves every row unchanged and only shows the retry toast.
			if(status.equals("OK") == true)
			{
				tv_report_rank_title.setText(json.getString("month"));
				
				tv_nick1.setText(json.getString("nick1"));
				tv_nick2.setText(json.getString("nick2"));
				tv_nick3.setText(json.getString("nick3"));
				tv_nick4.setText(json.getString("nick4"));
				tv_nick5.setText(json.getString("nick5"));
				tv_nick6.setText(json.getString("nick6"));
				tv_nick7.setText(json.getString("nick7"));
				tv_nick8.setText(json.getString("nick8"));
				
				tv_count1.setText(json.getString("count1"));
				tv_count2.setText(json.getString("count2"));
				tv_count3.setText(json.getString("count3"));
				tv_count4.setText(json.getString("count4"));
				tv_count5.setText(json.getString("count5"));
				tv_count6.setText(json.getString("count6"));
				tv_count7.setText(json.getString("count7"));
				tv_count8.setText(json.getString("count8"));
				
				// Each like value gets a heart appended, so a like1 of 12 displays as 12♥.
				tv_like1.setText(json.getString("like1")+"♥");
				tv_like2.setText(json.getString("like2")+"♥");
				tv_like3.setText(json.getString("like3")+"♥");
				tv_like4.setText(json.getString("like4")+"♥");
				tv_like5.setText(json.getString("like5")+"♥");
				tv_like6.setText(json.getString("like6")+"♥");
				tv_like7.setText(json.getString("like7")+"♥");
				tv_like8.setText(json.getString("like8")+"♥");
			}
			else
			{
				Toast.makeText(this, "잠시 후 재시도 해주세요.", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{
			// getMessage can be null, which the concatenation logs as the text null.
			Log.e(TAG, "ParseData : " + e.getMessage());
			
			Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			// Only the OK button is registered with this listener, in InitUI.
			case R.id.tv_ok_btn:
				finish();
				break;
		}
	}
}
