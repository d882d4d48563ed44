/*
 * Displays one page in a WebView: initView sets up the view and the close icon, initData loads the
 * "url" extra if present, back walks the page history before leaving, and onDestroy releases the
 * WebView.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.calmevel.android.k3a.base.BaseActivity;

/**
 * Shows one web page or bundled document (user agreement, privacy policy, store page) named by
 * the "url" extra; the close icon leaves.
 */
public class CommentActivity extends BaseActivity {

    @BindView(com.calmevel.android.k3aPlus.R.id.iv_close)
    ImageView iv_close;
    @BindView(com.calmevel.android.k3a.R.id.webView)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.k3a.R.layout.activity_comment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        iv_close.setOnClickListener(v -> finish());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here so it does not outlive the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
