/*
 * Shows a previously captured screenshot from external storage in a dialog-styled activity. The
 * user can send it to another app as a JPEG through a content URI, or close the dialog. The file
 * is located and decoded once in onCreate, and ShareImage reuses the same File.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

public class DlgShareActivity extends Activity implements View.OnClickListener {
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_dlg_share);

        // MainActivity.ShareDisplay 에서 캡처한 화면
        mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/misebear/share.jpg");
        ImageView iv_share = findViewById(R.id.iv_share);
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // image view empty without raising an error.
        iv_share.setImageBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()));

        findViewById(R.id.tv_share_btn).setOnClickListener(this);
        findViewById(R.id.tv_close_btn).setOnClickListener(this);
    }

    // 캡처 이미지를 다른 앱으로 공유하기
    private void ShareImage()
    {
        // The authority must match a FileProvider declared for this package; getUriForFile throws
        // IllegalArgumentException if the file lies outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "공유하기"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_share_btn:
                ShareImage();
                break;

            case R.id.tv_close_btn:
                finish();
                break;
        }
    }
}
