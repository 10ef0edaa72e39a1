/*
 * Shows an invite screen styled as a dialog. Its invite button hands a plain-text message with the
 * app's store page to whichever sharing app the user picks, and its close button finishes the
 * activity.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class DlgInviteActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_dlg_invite);

        findViewById(R.id.tv_invite_btn).setOnClickListener(this);
        findViewById(R.id.tv_close_btn).setOnClickListener(this);
    }

    // 초대 메시지를 다른 앱으로 보내기
    private void SendInvite()
    {
        // The store link is built from getPackageName, so it follows the installed package id
        // rather than a fixed string.
        String szMsg = "미세먼지와 날씨를 한눈에! 미세베어를 함께 사용해요.\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "[미세베어] 친구초대");
        intent.putExtra(Intent.EXTRA_TEXT, szMsg);
        // Wrapping the intent in a chooser shows the app picker every time, even when the user has
        // set a default for ACTION_SEND.
        startActivity(Intent.createChooser(intent, "친구초대"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_invite_btn:
                SendInvite();
                break;

            case R.id.tv_close_btn:
                finish();
                break;
        }
    }
}
