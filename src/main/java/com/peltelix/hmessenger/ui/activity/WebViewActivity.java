/*
 * Shows either a remote page or an in-memory HTML string in a WebView, chosen by the intent's
 * type. startUrl sets type 2 with a url extra, and startHtml sets type 3 with an htmlstr extra.
 * initViews reads the extra that matches the type, initListeners configures the WebView and its
 * clients, and onCreate then loads the content if checkNetwork passes. A progress bar tracks the
 * load, and the WebView is destroyed along with the activity.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.TitleBuilder;

public class WebViewActivity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;

    private String TAG = "WebViewActivity";
    private int type;
    private String url,pageType,htmlStr,title;

    public static void startUrl(Context context, String title,String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type",2);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public static void startHtml(Context context, String title,String htmlStr) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type",3);
        intent.putExtra("htmlstr",htmlStr);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        title =getIntent().getStringExtra("title");
        // A missing type defaults to 0, which reads no extra and later loads nothing.
        type = getIntent().getIntExtra("type",0);
        if (type==1){
            pageType = getIntent().getStringExtra("pagetype");
        }else if (type==2){
            url = getIntent().getStringExtra("url");
        }else if (type==3){
            htmlStr = getIntent().getStringExtra("htmlstr");
        }

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(title)
                .build();
        progressBar = (ProgressBar) findViewById(R.id.pb_content_webview);
        webView =  (WebView)findViewById(R.id.wv_webview);
    }

    @Override
    protected void initListeners() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, while DOM storage and the database are off. Zoom works
        // by gesture, with the on-screen controls hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading indicator shown for the type 2 URL load.
                hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent and otherwise shown with the current progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkNetwork()){
            if (type==1){
                loadPageType();
            }else if (type==2){
                // Only the URL load shows the loading indicator. onPageFinished dismisses it.
                showLoading();
                webView.loadUrl(url);
            }else if (type==3){
                // The HTML is rendered as UTF-8 text/html with no base URL and no history URL.
                webView.loadDataWithBaseURL(null,htmlStr,"text/html","utf-8",null);
            }
        }
    }

    private void loadPageType(){

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is set to null.
        if (webView!=null){
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
