/*
 * Shows a PDF in a WebView by loading the pdf.js viewer bundled in the app assets and passing the
 * intent's path as the viewer's file parameter. initViews reads the extras, sets the title and
 * configures the WebView, and initListeners then loads the viewer URL.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.TitleBuilder;

public class PDFShowActivity extends BaseActivity {

    WebView webView;
    private String pagePath;
    private String logTag = "PDFShowActivity";

    /**
     * Every viewer URL starts with this, and shouldOverrideUrlLoading uses it to tell the viewer
     * apart from other file URLs.
     */
    String viewerUrlPrefix = "file:///android_asset/pdfjs/web/viewer.html?file=";

    public static void start(Context context, String title, String path) {
        Intent intent = new Intent(context, PDFShowActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdfshow;
    }

    @Override
    protected void initViews() {

        pagePath = getIntent().getStringExtra("path");

        new TitleBuilder(this)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        webView = (WebView) findViewById(R.id.wv_pdfshow);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.regionMatches(true, 0, "file:", 0, 5)
                        && !url.startsWith(viewerUrlPrefix)) {
                    return true;
                }
                // Any other URL, such as an http link, loads in this same WebView rather than in
                // another app.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setBuiltInZoomControls(true);
        // No cross-origin access for file-origin scripts: the viewer reads the server's PDF
        // under the server's CORS answer.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void initListeners() {
        // the bundled pdf.js viewer renders the file given by path
        webView.loadUrl(viewerUrlPrefix + Uri.encode(pagePath));
    }
}
