package com.hg.fruitstar.ws.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hg.fruitstar.ws.R;

/**
 * Shows the web page of the extra "url" (terms, notices) under a title bar.
 */
public class CommonWebViewActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        initTitleBar("");
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
