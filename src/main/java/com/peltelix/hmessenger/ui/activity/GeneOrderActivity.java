/*
 * Shows a paged, searchable list of orders from ApiUrls.getGeneOrdersListUrl(), filtered by one of
 * three status tabs, and opens GeneOrderDetailActivity with the tapped order's id. Tab clicks, the
 * search button, the keyboard search action and pull-to-refresh all go through loadOrders, which
 * always asks for page 1. Only when a reply parses does it commit keyword and orderStatus and
 * replace the list. onLoadMoreRequested then reuses that committed filter and pageIndex to append
 * later pages. Because the filter fields change only on success, a failed request leaves refresh
 * and paging working on the last filter that loaded.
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
 * the three tabs, the SwipeRefreshLayout and the adapter all call back into this instance.
 */
public class GeneOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private String logTag = "GeneOrderActivity";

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
     * Last page appended to the list, counted from 1. While more pages may exist the list holds
     * exactly pageIndex * pageSize rows, e.g. 40 rows after page 2.
     */
    private int pageIndex = 1;

    /**
     * 搜索关键字
     */
    private String keyword = "";
    /**
     * Status filter of the last successful load: -1 for the all tab, 1 and 2 for the other two. It
     * is -1, the all tab's, until a first load succeeds.
     */
    private int orderStatus = -1;

    /**
     * The title extra becomes the title bar text in initViews.
     */
    public static void start(Context context, String title) {
        Intent starter = new Intent(context, GeneOrderActivity.class);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_geneorder;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        searchEdit = (EditText) findViewById(R.id.et_keyword_geneorder);
        searchButton = (TextView) findViewById(R.id.tv_search_geneorder);
        allTab = (TopTextBotViewLayout) findViewById(R.id.c_all_geneorder);
        waitTab = (TopTextBotViewLayout) findViewById(R.id.c_wait_geneorder);
        finishedTab = (TopTextBotViewLayout) findViewById(R.id.c_finished_geneorder);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_geneorder);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_geneorder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        // Starts with no data; rows arrive through setNewData in loadOrders. Load-more is bound to
        // recyclerView, so the adapter calls onLoadMoreRequested when the list reaches its end.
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
                // The button label decides its role. With 搜索 it searches the typed text under the
                // current status. With 全部 it empties the box and reloads the current status with
                // no keyword.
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
                // Only the keyboard's search action triggers a load. Returning false leaves the
                // event unconsumed.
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
                // Focusing the box turns a 全部 label back into 搜索, so the next click searches the
                // edited text instead of clearing it.
                if (hasFocus) {
                    searchButton.setText("搜索");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is an Order.MessageJsonBean, and its id is the only data handed to the
                // detail screen.
                GeneOrderDetailActivity.start(GeneOrderActivity.this,
                        ((Order.MessageJsonBean) adapter.getData().get(position)).getId());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The simulated tap on the all tab sends the first load through onClick and its
        // isClickAllowed check. allTab must already be assigned and have its listener set by the
        // time super.onCreate returns.
        if (checkNetwork()) {
            allTab.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks do nothing when isClickAllowed returns false. Each tab reloads from page 1
        // with an empty keyword, so switching tabs drops any search.
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.c_all_geneorder:
                    loadOrders("", -1);
                    break;
                case R.id.c_wait_geneorder:
                    loadOrders("", 1);
                    break;
                case R.id.c_finished_geneorder:
                    loadOrders("", 2);
                    break;
            }
        }
    }

    /**
     * Selects exactly one tab for -1, 1 or 2. Any other status leaves all three unselected.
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
            case 2:
                finishedTab.setSelected(true);
                break;
        }
    }

    /**
     * 获取订单数据
     */
    private void loadOrders(final String keyword, final int status) {
        // The tab highlight and keyboard hiding happen before the network check, so they change
        // even offline or when the request later fails.
        updateTabs(status);
        hideSoftKeyboard(recyclerView);
        if (checkNetwork()) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("PageRows", pageSize + "");
            // Always page 1: this method replaces the list, while onLoadMoreRequested fetches the
            // later pages.
            params.put("PageIndex", "1");
            params.put("OrderStatus", status + "");
            params.put("KeyWords", keyword);
            // The callbacks run after the reply. They use the final keyword and status parameters,
            // so the committed filter is the one that was requested.
            NetUtils.post(this, 615, ApiUrls.getGeneOrdersListUrl(), params,
                    this, new NetUtils.NetCallback() {
                        @Override
                        public void onSuccess(String content) {
                            Order orderData = parseJson(content, Order.class);
                            if (orderData != null) {
                                saveToken(orderData.getToken());
                                // The filter is committed only here, after a parsed reply, so
                                // refresh and load-more keep using the last filter that actually
                                // loaded.
                                GeneOrderActivity.this.keyword = keyword;
                                GeneOrderActivity.this.orderStatus = status;
                                // An empty keyword leaves the button as 搜索; a non-empty one makes
                                // it 全部, so the next click clears the search.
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
                            // Re-enables load-more, which onRefresh switched off, whether the
                            // request succeeded or not.
                            adapter.setEnableLoadMore(true);
                            hideLoading();
                        }

                        @Override
                        public void onFailure(Exception ex, int code) {
                            // On failure the list, the filter fields and pageIndex stay as they
                            // were.
                            handleError(ex, code);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 reloads, so no page append is requested for a
        // list that is about to be replaced. The swipe spinner stops at once; showLoading inside
        // loadOrders shows progress instead.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            loadOrders(keyword, orderStatus);
        } else {
            // Offline, loadOrders is skipped and so is its onComplete, so load-more has to be
            // re-enabled here.
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms later on the main thread, after the adapter's callback has
        // returned.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // A full last page means more rows may exist. With pageSize 20 and pageIndex
                    // 2, a list of 40 rows requests page 3.
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("KeyWords", keyword);
                        params.put("OrderStatus", orderStatus + "");
                        params.put("PageRows", pageSize + "");
                        // Asks for the next page using the committed keyword and status.
                        params.put("PageIndex", "" + (pageIndex + 1));
                        NetUtils.post(GeneOrderActivity.this, 615, ApiUrls.getGeneOrdersListUrl(), params,
                                GeneOrderActivity.this, new NetUtils.NetCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        Order orderData = parseJson(content, Order.class);
                                        if (orderData != null) {
                                            saveToken(orderData.getToken());
                                            // pageIndex advances only after the rows are appended.
                                            // The size check therefore stays equal to pageIndex *
                                            // pageSize only if the page came back full.
                                            adapter.addData(orderData.getMessageJson());
                                            adapter.loadMoreComplete();
                                            pageIndex++;
                                        } else {
                                            // A reply that does not parse marks the load-more as
                                            // failed and leaves pageIndex unchanged, so a retry
                                            // asks for the same page.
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
                    // Offline, the load-more is marked as failed without sending a request.
                    adapter.loadMoreFail();
                }
            }
        }, 100L);
    }


}
