/*
 * Shows a paged, searchable list of orders from ApiUrls.getInstrumentOrdersListUrl(), filtered by
 * three status tabs, and opens InsOrderDetailActivity with the tapped order's id. Tabs, the search
 * button, the keyboard search action and pull-to-refresh all call loadOrders, which fetches page
 * 1. Only a reply that parses commits keyword and orderStatus and replaces the rows.
 * onLoadMoreRequested appends later pages using that committed filter and pageIndex. A failed load
 * therefore leaves refresh and paging on the last filter that succeeded.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.OrderAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.cusview.TopTextBotViewLayout;
import com.peltelix.hmessenger.entity.Order;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the tab click listener, the refresh listener and the load-more listener, so
 * the tabs, the SwipeRefreshLayout and the adapter all call back here.
 */
public class InsOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private String logTag = "InsOrderActivity";

    private EditText searchEdit;
    private TextView searchButton;
    private TopTextBotViewLayout allTab;
    private TopTextBotViewLayout waitTab;
    private TopTextBotViewLayout finishedTab;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private OrderAdapter adapter;

    /**
     * 分页数
     */
    private int pageSize = 20;
    /**
     * Last page appended, counted from 1. While more pages may exist the row count equals
     * pageIndex * pageSize, e.g. 60 rows after page 3.
     */
    private int pageIndex = 1;

    /**
     * 搜索关键字
     */
    private String keyword = "";
    /**
     * Status of the last successful load: -1 for the all tab, 1 and 3 for the others. It is -1,
     * the all tab's, until one succeeds.
     */
    private int orderStatus = -1;

    /**
     * The title extra is shown in the title bar by initViews.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, InsOrderActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insorder;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        searchEdit = (EditText) findViewById(R.id.et_keyword_insorder);
        searchButton = (TextView) findViewById(R.id.tv_search_insorder);
        allTab = (TopTextBotViewLayout) findViewById(R.id.c_all_insorder);
        waitTab = (TopTextBotViewLayout) findViewById(R.id.c_waittake_insorder);
        finishedTab = (TopTextBotViewLayout) findViewById(R.id.c_finished_insorder);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_insorder);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_insorder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        // Starts empty; loadOrders fills it with setNewData. Binding load-more to recyclerView
        // makes the adapter call onLoadMoreRequested at the list's end.
        adapter = new OrderAdapter(null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        allTab.setOnClickListener(this);
        waitTab.setOnClickListener(this);
        finishedTab.setOnClickListener(this);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the action. 搜索 runs a search for the trimmed text under the
                // current status. 全部 clears the box and reloads the current status without a
                // keyword.
                searchEdit.clearFocus();
                if (searchButton.getText().toString().equals("搜索")) {
                    String keyword = searchEdit.getText().toString().trim();
                    loadOrders(keyword, orderStatus);
                } else if (searchButton.getText().toString().equals("全部")) {
                    searchEdit.setText("");
                    loadOrders("", orderStatus);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action loads. Returning false does not consume the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString().trim();
                    searchEdit.clearFocus();
                    loadOrders(keyword, orderStatus);
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus restores the 搜索 label, so a click after editing searches rather
                // than clears.
                if (hasFocus) {
                    searchButton.setText("搜索");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are Order.MessageJsonBean items, and only the id is passed on to the detail
                // screen.
                InsOrderDetailActivity.start(InsOrderActivity.this,
                        ((Order.MessageJsonBean) adapter.getData().get(position)).getId());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load goes through allTab's click, and so through onClick and isClickAllowed.
        // allTab and its listener must already be set up when super.onCreate returns.
        if (checkNetwork()) {
            allTab.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when isClickAllowed returns false. Every tab loads page 1 with an empty
        // keyword, so a tab change drops the current search.
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.c_all_insorder:
                    loadOrders("", -1);
                    break;
                case R.id.c_waittake_insorder:
                    loadOrders("", 1);
                    break;
                case R.id.c_finished_insorder:
                    loadOrders("", 3);
                    break;
            }
        }
    }

    /**
     * Exactly one tab is selected for -1, 1 or 3. For any other value none is selected.
     */
    private void updateTabs(int status) {
        allTab.setSelected(false);
        waitTab.setSelected(false);
        finishedTab.setSelected(false);
        switch (status) {
            case -1:
                allTab.setSelected(true);
                break;
            case 1:
                waitTab.setSelected(true);
                break;
            case 3:
                finishedTab.setSelected(true);
                break;
        }
    }

    /**
     * 获取订单数据
     */
    private void loadOrders(final String keyword, final int status) {
        // The tab highlight changes and the keyboard hides before the network check, even if the
        // load then fails or is skipped.
        updateTabs(status);
        hideSoftKeyboard(recyclerView);
        if (checkNetwork()) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("PageRows", pageSize + "");
            // Always page 1, since this method replaces the rows; onLoadMoreRequested handles the
            // later pages.
            params.put("PageIndex", "1");
            params.put("OrderStatus", status + "");
            params.put("KeyWords", keyword);
            // The final keyword and status parameters are captured by the callbacks, tying the
            // committed filter to the request that produced the reply.
            NetUtils.post(this, 613, ApiUrls.getInstrumentOrdersListUrl(), params,
                    this, new NetUtils.NetCallback() {
                        @Override
                        public void onSuccess(String content) {
                            Order orderData = parseJson(content, Order.class);
                            if (orderData != null) {
                                saveToken(orderData.getToken());
                                // The filter fields change only after a parsed reply, so refresh
                                // and load-more keep using the last successful filter.
                                InsOrderActivity.this.keyword = keyword;
                                InsOrderActivity.this.orderStatus = status;
                                // An empty keyword keeps the 搜索 label; a non-empty one shows 全部,
                                // so the next click clears the search.
                                if (keyword.equals("")) {
                                    searchButton.setText("搜索");
                                } else {
                                    searchButton.setText("全部");
                                }
                                pageIndex = 1;
                                adapter.setNewData(orderData.getMessageJson());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Runs after success and failure alike, turning load-more back on
                            // after onRefresh disabled it.
                            adapter.setEnableLoadMore(true);
                            hideLoading();
                        }

                        @Override
                        public void onFailure(Exception ex, int code) {
                            // On failure the rows, the filter fields and pageIndex are unchanged.
                            handleError(ex, code);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while page 1 reloads, so no append is requested for rows about to
        // be replaced. The swipe spinner is stopped at once, and showLoading in loadOrders shows
        // progress instead.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            loadOrders(keyword, orderStatus);
        } else {
            // Offline, loadOrders and its onComplete never run, so load-more is re-enabled here.
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Deferred by 100 ms onto the main thread, after the adapter's callback has returned.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // Only a full last page fetches more. With pageSize 20 and pageIndex 1, 20
                    // rows request page 2.
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("KeyWords", keyword);
                        params.put("OrderStatus", orderStatus + "");
                        params.put("PageRows", pageSize + "");
                        // The next page is requested with the committed keyword and status.
                        params.put("PageIndex", "" + (pageIndex + 1));
                        NetUtils.post(InsOrderActivity.this, 613, ApiUrls.getInstrumentOrdersListUrl(), params,
                                InsOrderActivity.this, new NetUtils.NetCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        Order orderData = parseJson(content, Order.class);
                                        if (orderData != null) {
                                            saveToken(orderData.getToken());
                                            adapter.addData(orderData.getMessageJson());
                                            adapter.loadMoreComplete();
                                            // pageIndex is incremented only after the rows are
                                            // appended. The size check therefore matches again
                                            // only when the page was full.
                                            pageIndex++;
                                        } else {
                                            // A reply that does not parse marks the load-more as
                                            // failed; pageIndex stays the same, so a retry
                                            // requests the same page.
                                            adapter.loadMoreFail();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(Exception ex, int code) {
                                        adapter.loadMoreFail();
                                        handleError(ex, code);
                                    }
                                });
                    } else if (adapter.getData().size() < pageIndex * pageSize) {
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    // Offline, the load-more is marked as failed and no request is sent.
                    adapter.loadMoreFail();
                }
            }
        }, 100L);
    }
}
