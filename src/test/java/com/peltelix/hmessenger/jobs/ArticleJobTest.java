/*
 * Drives the article list and web page screens against the HospitalServer that JobSupport starts
 * for each test. Each test signs in, then opens the list either from the main screen or directly.
 * It pages through the list by scrolling to its end, refreshes it, and opens a copy while offline.
 * It also checks what the web page screen loads, from a link or from an HTML string. Every wait
 * runs the main looper through waitFor until the adapter holds the expected number of articles.
 */
package com.peltelix.hmessenger.jobs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Article;
import com.peltelix.hmessenger.ui.activity.ArticleActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleJobTest extends JobSupport {

    @Test
    public void articlesPageOnAndOpenTheirPage() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Waiting for the five news items means the main screen's loads have answered before its
        // more row is tapped.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_article_main)).getAdapter().getItemCount() == 5);
        main.findViewById(R.id.rl_more_main).performClick();
        ArticleActivity articles = startNext(ArticleActivity.class);
        assertTrue(texts(articles.getWindow().getDecorView()).contains("新闻资讯"));
        RecyclerView list = articles.findViewById(R.id.rv_article);
        // The first page holds 20 articles; scrolling to the last row asks for the next page,
        // which brings only 4 more, 24 in all.
        waitFor(() -> data(list).size() == 20);

        scrollToEnd(list);
        waitFor(() -> data(list).size() == 24);
        // The last page was short: reaching the end again asks for nothing and the footer goes.
        scrollToEnd(list);
        idle(500);
        // getItemCount counts a footer row as well, so 24 shows both that no third page came and
        // that the footer was removed.
        assertEquals(24, list.getAdapter().getItemCount());

        // Tapping the last of the 24 rows starts WebViewActivity with that article's link in the
        // url extra, which the WebView is then asked to load.
        list.findViewHolderForAdapterPosition(23).itemView.performClick();
        WebViewActivity page = startNext(WebViewActivity.class);
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url.endsWith("/news/N024.html"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        // The tapped article's title must be among the page's visible texts.
        assertTrue(texts(page.getWindow().getDecorView()).contains(data(list).get(23).getTitle()));
    }

    @Test
    public void refreshStartsAgainFromPageOneAndOfflineSendsNothing() throws Exception {
        login();
        ArticleActivity articles = open(ArticleActivity.class);
        RecyclerView list = articles.findViewById(R.id.rv_article);
        waitFor(() -> data(list).size() == 20);
        scrollToEnd(list);
        waitFor(() -> data(list).size() == 24);
        // Calling onRefresh directly, as a swipe would, drops the second page, so the list goes
        // back to the 20 of page one.
        articles.onRefresh();
        waitFor(() -> data(list).size() == 20);

        // With no active network, a new list screen sends nothing: it toasts the no-network
        // message, stays empty, and shows no dialog beyond the count taken before it opened.
        shadowOf((ConnectivityManager) articles.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        ArticleActivity offline = open(ArticleActivity.class);
        idle(500);
        assertEquals(offline.getString(R.string.net_nonet), lastToast());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.rv_article)).getAdapter().getItemCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void webPageShowsAnHtmlString() throws Exception {
        String html = "<p>公司简介</p>";
        // startHtml needs only some activity to start from, so a plain Activity will do; the title
        // must show among the page's texts and the HTML must reach loadDataWithBaseURL unchanged.
        WebViewActivity.startHtml(open(Activity.class), "公司简介", html);
        WebViewActivity page = startNext(WebViewActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("公司简介"));
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data);
    }

    @SuppressWarnings("unchecked")
    private static List<Article.MessageJsonBean> data(RecyclerView list) {
        // The cast is unchecked because the adapter's item type is erased at runtime; the list is
        // expected to hold Article.MessageJsonBean items.
        return ((BaseQuickAdapter<Article.MessageJsonBean, ?>) list.getAdapter()).getData();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row and running the looper briefly lets the list lay that row out,
        // which is what prompts the adapter to ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(50);
    }
}
