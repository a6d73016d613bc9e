/*
 * Shows a page in a WebView with JavaScript enabled, taking the title and address from the
 * "titleName" and "serverUrl" extras. When "showShare" is set, the header's go view opens a
 * one-tap share dialog for the same title and address.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welsavel.engineer.R;
import com.welsavel.engineer.http.MyHttpClient;

/**
 * 网页
 */
public class WebActivity extends CommonActivity {

    private WebView webView;
    private String titleName, serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleName = getIntent().getStringExtra("titleName");
        serverUrl = getIntent().getStringExtra("serverUrl");
        findTitle(titleName);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The address passes through MyHttpClient.getUrl before loading; an empty or missing extra
        // leaves the view blank.
        if (!TextUtils.isEmpty(serverUrl)) {
            webView.loadUrl(MyHttpClient.getUrl(serverUrl));
        }
        if (getIntent().getBooleanExtra("showShare", false)) {
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }
    }

    private void showShare() {
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(titleName);
        // The share dialog uses the raw serverUrl extra, not the getUrl result the page was loaded
        // with.
        oks.setTitleUrl(serverUrl);
        oks.setText(titleName);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(serverUrl);
        oks.show(getApplicationContext());
    }

}
