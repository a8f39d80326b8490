/*
 * Hosts a WebView that loads the URL from the launching intent's data. For each navigation,
 * handleUrl decides whether the app consumes the URL or the page loads it. Subclasses override
 * handleUrl, onBackPressed and onNavigateBack. The base routes URLs through UrlRouter, walks web
 * history on back, and finishes on the toolbar close icon. A chrome client drives a progress bar
 * in the app bar and copies page titles to the toolbar.
 */
package com.oblafen.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.oblafen.app.App;
import com.oblafen.ui.R;
import com.oblafen.util.UrlRouter;

/**
 * 统一处理 URL 路由的 WebView 页面
 */
public class WebViewActivity extends BaseSchemeActivity {
    protected WebView webView;
    protected String url = "";
    protected ProgressBar progressBar;

    /**
     * True means the URL was consumed and must not load; PageWebViewClient calls this for each
     * overridden navigation.
     */
    public boolean handleUrl(Activity activity, String urlStr) {
        return UrlRouter.handleUrl(activity, urlStr);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        FrameLayout frameHolder = (FrameLayout) findViewById(R.id.frame_holder);
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar);
        progressBar = (ProgressBar) getLayoutInflater()
                .inflate(R.layout.progressbar, appBar, false);
        // Index 1 places the bar after the app bar's first child.
        appBar.addView(progressBar, 1);

        // Built in code rather than inflated, so onDestroy has to detach and destroy it.
        webView = new WebView(App.getAppContext());
        frameHolder.addView(webView);

        // With no intent data, url stays empty.
        Uri data = getIntent().getData();
        if (data != null) {
            url = data.toString();
        }

        mToolbar.setNavigationIcon(R.drawable.vector_close);
        mToolbar.setNavigationOnClickListener(v -> onNavigateBack());
        // setWebContentsDebuggingEnabled exists from API 19, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PageWebViewClient());
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());

        // Loads only after both clients are set, so the first page already reports progress and
        // titles.
        webView.loadUrl(normalizeUrl(url));
    }

    private String normalizeUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr) == false && urlStr.contains("http") == false) {
            return "https://" + urlStr;
        }
        return urlStr;
    }

    @Override public void onBackPressed() {
        // Back walks web history first, and finishes with RESULT_OK only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onNavigateBack() {
        finish();
    }

    @Override protected void onDestroy() {
        // WebView.destroy expects the view to be detached from its parent, so loading is stopped
        // and the view removed first.
        if (webView != null) {
            webView.stopLoading();
            ((FrameLayout) findViewById(R.id.frame_holder)).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    //处理 URI 覆盖的 client
    class PageWebViewClient extends WebViewClient {
        //页面加载完成
        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Both error callbacks end here, so load errors get no handling on the app side.
         */
        @SuppressWarnings("deprecation") @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // From API 23 the request-based callback forwards its fields to the older signature.
            onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        }

        @Override public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
            // Disabling the WebView for one second drops further taps while a navigation is being
            // decided.
            webView.setEnabled(false);
            webView.postDelayed(() -> webView.setEnabled(true), 1000);
            // When handleUrl consumes the URL, loading stops and true tells the WebView not to
            // load it.
            if (handleUrl(getActivity(), urlStr)) {
                webView.stopLoading();
                return true;
            } else {
                // Otherwise the URL is loaded explicitly on this WebView.
                webView.loadUrl(urlStr);
                return false;
            }
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar stays visible while progress is below 100 and hides at 100.
            progressBar.setProgress(newProgress);
            if (progressBar != null && newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                // title不为空的时候设置
                mToolbar.setTitle(title);
            }
        }
    }
}
