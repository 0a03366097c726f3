/*
 * Paged list of the GetNews articles; a tap opens the article's page in WebViewActivity. The first
 * load and pull-to-refresh fetch page 1 and replace the list, and scrolling to the end fetches the
 * next page and appends it, as the other list screens do.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.ArticleAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Article;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class ArticleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;

    /**
     * Sent as PageRows and also the size a full page is measured against when deciding whether
     * another page exists.
     */
    private int pageRows = 20;
    /**
     * Number of the last page merged into the adapter.
     */
    private int pageIndex = 1;

    public static void start(Context context, String title) {
        Intent starter = new Intent(context, ArticleActivity.class);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_article);
        // Starts empty; setNewData fills it on the first successful load.
        adapter = new ArticleAdapter(this, null);
        adapter.setEnableLoadMore(true);
        // Load-more is bound to this RecyclerView, so onLoadMoreRequested fires when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_article);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The items are the MessageJsonBean entries that setNewData and addData took from
                // getMessageJson.
                Article.MessageJsonBean messageJsonBean =
                        (Article.MessageJsonBean) baseQuickAdapter.getData().get(position);
                WebViewActivity.startUrl(ArticleActivity.this, messageJsonBean.getTitle(), messageJsonBean.getUrl());
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network nothing is requested, and the list stays empty until a pull-to-refresh
        // succeeds.
        if (checkNetwork()) {
            loadArticles();
        }
    }

    /**
     * Fetches page 1 and replaces the list.
     */
    private void loadArticles() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Always page 1 whatever pageIndex is, so a refresh restarts paging from the top.
        params.put("PageIndex", "1");
        params.put("PageRows", "" + pageRows);
        NetUtils.post(this, 604, ApiUrls.getNewsUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                Article article = parseJson(response, Article.class);
                if (article != null) {
                    // Each accepted reply's token is stored before its data is used.
                    saveToken(article.getToken());
                    // Reset only when page 1 has arrived, so a failed refresh keeps the old list
                    // and its page count in step.
                    pageIndex = 1;
                    adapter.setNewData(article.getMessageJson());
                }
            }

            @Override
            public void onComplete() {
                // Turns load-more back on after onRefresh switched it off.
                adapter.setEnableLoadMore(true);
                hideLoading();
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is off during a refresh so that no page can be appended to a list that is
        // about to be replaced.
        adapter.setEnableLoadMore(false);
        // The swipe spinner is dropped at once; the loading dialog shows progress instead.
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            loadArticles();
        } else {
            // No request will run, so load-more is turned back on here rather than in onComplete.
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page loads so that page 1 cannot replace the list in the
        // middle of an append.
        refreshLayout.setEnabled(false);
        // The check runs 100 ms later on the RecyclerView's message queue, not inside the
        // adapter's callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // Only a full last page can be followed by another one.
                    if (adapter.getData().size() == pageIndex * pageRows) {
                        // For example, with 20 rows and pageIndex 2, exactly 40 items means page 2
                        // was full, so page 3 is requested.
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("PageIndex", "" + (pageIndex + 1));
                        params.put("PageRows", "" + pageRows);
                        NetUtils.post(ArticleActivity.this, 604, ApiUrls.getNewsUrl(), params, ArticleActivity.this, new NetUtils.NetCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Article article = parseJson(response, Article.class);
                                if (article != null) {
                                    saveToken(article.getToken());
                                    // If the new page is short, the sizes stop matching after
                                    // pageIndex++. For example, 40 + 15 = 55 against 3 * 20 = 60,
                                    // which ends paging on the next scroll.
                                    adapter.addData(article.getMessageJson());
                                    adapter.loadMoreComplete();
                                    pageIndex++;
                                } else {
                                    // A rejected reply leaves pageIndex unchanged, so the next
                                    // scroll asks for the same page again.
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                                // Refresh comes back once the page request is over.
                                refreshLayout.setEnabled(true);
                            }

                            @Override
                            public void onFailure(Exception e, int code) {
                                adapter.loadMoreFail();
                                handleError(e, code);
                            }
                        });
                    } else if (adapter.getData().size() < pageIndex * pageRows) {
                        // A short last page, for example 35 items against 2 * 20, means there is
                        // nothing more to fetch; loadMoreEnd(true) ends paging with the footer
                        // hidden.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // Without a network this load is marked as failed and pageIndex stays put, so
                    // a later attempt asks for the same page.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        }, 100);
    }
}
