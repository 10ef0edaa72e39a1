/*
 * Shows a single web page in a title-less window with a transparent background, and a close button
 * that ends the activity. InitWebView runs before loadUrl so the page loads with JavaScript and
 * DOM storage on, caching off and a hardware layer.
 */
package kr.co.mirilia.misebear;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DlgYeboActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_dlg_yebo);

        InitWebView();

        findViewById(R.id.tv_close_btn).setOnClickListener(this);

        mWebView.loadUrl("http://api.example//yebo/yebo.html");
    }

    private void InitWebView()
    {
        mWebView = findViewById(R.id.wb);
        // 세팅
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each open fetch the page from the network, so server-side changes
        // show the next time the screen opens.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setLongClickable(true);

        // 캐시 없애기
        mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        // 하드웨어 가속
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The id check means only the close button finishes the activity.
        if (v.getId() == R.id.tv_close_btn)
        {
            finish();
        }
    }
}
