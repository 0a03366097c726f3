/*
 * Lists medicine orders page by page, filtered by an order-status tab and an optional keyword.
 * Every fresh query (tab tap, search, refresh) goes through loadOrders, which always requests page
 * 1. Only after a successful parse does it store the keyword and status in keyWords and
 * orderStatus and reset pageIndex. Pull-to-refresh and load-more reuse those stored values, so
 * they repeat the last query that loaded successfully. The search label doubles as a mode switch
 * between running a keyword search and clearing the keyword.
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

public class DrugOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String tag = "DrugOrderActivity";
    /**
     * Page size sent as PageRows. onLoadMoreRequested compares the loaded row count with pageIndex
     * * pageRows to decide whether another page can exist.
     */
    private int pageRows = 20;
    /**
     * Last page loaded, counted from 1. It is reset to 1 by each successful loadOrders and
     * advanced only after a load-more page is added.
     */
    private int pageIndex = 1;
    private TopTextBotViewLayout allTab;
    private TopTextBotViewLayout waitRegisterTab;
    private TopTextBotViewLayout waitTakeTab;
    private TopTextBotViewLayout finishedTab;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    /**
     * Defaults to -1, the all tab's status, until the first successful load stores -1 or a tab
     * status.
     */
    private int orderStatus = -1;
    private EditText keywordEdit;
    private TextView searchText;
    /**
     * Keyword of the last successful query; empty means no filter. Refresh and load-more send it
     * as KeyWords.
     */
    private String keyWords = "";
    public static void start(Context context, String title) {
        Intent intent = new Intent(context,DrugOrderActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drugorder;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(title).build();
        keywordEdit = (EditText) findViewById(R.id.et_keyword_drugorder);
        searchText = (TextView) findViewById(R.id.tv_search_drugorder);
        allTab = (TopTextBotViewLayout) findViewById(R.id.c_all_drugorder);
        waitRegisterTab = (TopTextBotViewLayout) findViewById(R.id.c_waitregister_drugorder);
        waitTakeTab = (TopTextBotViewLayout) findViewById(R.id.c_waittake_drugorder);
        finishedTab = (TopTextBotViewLayout) findViewById(R.id.c_finished_drugorder);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_drugorder);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_drugorder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Starts with no data; rows arrive through setNewData in loadOrders.
        orderAdapter = new OrderAdapter(null);
        orderAdapter.setEnableLoadMore(true);
        orderAdapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void initListeners() {
        allTab.setOnClickListener(this);
        waitRegisterTab.setOnClickListener(this);
        waitTakeTab.setOnClickListener(this);
        finishedTab.setOnClickListener(this);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordEdit.clearFocus();
                // The label text selects the action. "搜索" runs the typed keyword; "全部" clears the
                // field and reloads without a keyword. Both keep the current status.
                if (searchText.getText().toString().equals("搜索")) {
                    String keyword = keywordEdit.getText().toString().trim();
                    loadOrders(keyword,orderStatus);
                } else if (searchText.getText().toString().equals("全部")) {
                    keywordEdit.setText("");
                    loadOrders("",orderStatus);
                }
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString().trim();
                    keywordEdit.clearFocus();
                    loadOrders(keyword, orderStatus);
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs after the search starts.
                return false;
            }
        });
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field switches the label back to "搜索" even while a keyword filter
                // is shown. The next tap then searches the edited text instead of clearing it.
                if (hasFocus) {
                    searchText.setText("搜索");
                }
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter rows are Order.MessageJsonBean items added by setNewData and addData.
                // The detail screen is opened with the tapped row's id.
                Order.MessageJsonBean order = (Order.MessageJsonBean) adapter.getData().get(position);
                DrugOrderDetailActivity.start(DrugOrderActivity.this,order.getId());
            }
        });
    }

    /**
     * The initial load runs only after super.onCreate has bound the views. It works by simulating
     * a click on the "all" tab, so it passes through the same isClickAllowed gate as a user tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkNetwork()) {
            allTab.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (isClickAllowed()) {
            // Tab ids map to the status codes sent as OrderStatus: all is -1, wait-register 1,
            // wait-take 2, finished 3. Tab taps always drop the keyword.
            switch (v.getId()) {
                case R.id.c_all_drugorder:
                    loadOrders("",-1);
                    break;
                case R.id.c_finished_drugorder:
                    loadOrders("",3);
                    break;
                case R.id.c_waitregister_drugorder:
                    loadOrders("",1);
                    break;
                case R.id.c_waittake_drugorder:
                    loadOrders("",2);
                    break;
            }
        }
    }

    /**
     * Clears all four tabs, then highlights the one whose status matches. A status outside -1, 1,
     * 2 and 3 leaves none selected.
     */
    private void selectTab(int status) {
        allTab.setSelected(false);
        waitRegisterTab.setSelected(false);
        waitTakeTab.setSelected(false);
        finishedTab.setSelected(false);
        switch (status) {
            case -1:
                allTab.setSelected(true);
                break;
            case 3:
                finishedTab.setSelected(true);
                break;
            case 1:
                waitRegisterTab.setSelected(true);
                break;
            case 2:
                waitTakeTab.setSelected(true);
                break;
        }
    }

    private void loadOrders(final String keyword, final int status) {
        selectTab(status);
        hideSoftKeyboard(recyclerView);
        if (checkNetwork()) {
            showLoading();
            Map<String, String> body = new HashMap<>();
            body.put("PageRows", "" + pageRows);
            // Always page 1, so a new filter never inherits the load-more position. pageIndex is
            // reset to match once the response parses.
            body.put("PageIndex", "1");
            body.put("OrderStatus", "" + status);
            body.put("KeyWords", keyword);
            int requestId = 611;
            String url = ApiUrls.getMedicineOrdersListUrl();
            NetUtils.post(this, requestId, url, body, this, new NetUtils.NetCallback() {
                @Override
                public void onSuccess(String response) {
                    Order entity = parseJson(response, Order.class);
                    if (entity != null) {
                        saveToken(entity.getToken());
                        // Only a parsed response commits the keyword and status, so refresh and
                        // load-more then repeat this query.
                        DrugOrderActivity.this.keyWords = keyword;
                        DrugOrderActivity.this.orderStatus = status;
                        // An empty keyword leaves the label as "搜索". A non-empty one switches it
                        // to "全部" so the next tap can clear the filter.
                        if (keyword.equals("")) {
                            searchText.setText("搜索");
                        } else {
                            searchText.setText("全部");
                        }
                        pageIndex = 1;
                        // Replaces the whole list instead of appending, which matches the reset of
                        // pageIndex to 1.
                        orderAdapter.setNewData(entity.getMessageJson());
                    }
                }

                @Override
                public void onComplete() {
                    // Re-enables load-more, which onRefresh turns off while a refresh query is
                    // pending.
                    orderAdapter.setEnableLoadMore(true);
                    hideLoading();
                }

                @Override
                public void onFailure(Exception e,int code) {
                    handleError(e,code);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled so no further page is requested during the refresh. The swipe
        // spinner is stopped at once because loadOrders shows its own loading indicator.
        orderAdapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            loadOrders(keyWords,orderStatus);
        } else {
            // With no network, loadOrders is not called, so its onComplete cannot re-enable
            // load-more; it is re-enabled here instead.
            orderAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms later, posted through the RecyclerView, rather than directly
        // inside the adapter's callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // A full last page means more rows may exist. Example: 20 rows with pageIndex
                    // 1 gives 20 == 1 * 20, so page 2 is requested. If page 2 brings 7 rows, the
                    // count becomes 27 against 2 * 20 = 40, and the next request ends loading.
                    if (orderAdapter.getData().size() == pageIndex * pageRows) {
                        showLoading();
                        Map<String,String> body = new HashMap<>();
                        body.put("KeyWords",keyWords);
                        body.put("OrderStatus",""+orderStatus);
                        body.put("PageRows",""+pageRows);
                        body.put("PageIndex",""+(pageIndex+1));
                        int requestId = 611;
                        String url = ApiUrls.getMedicineOrdersListUrl();
                        NetUtils.post(DrugOrderActivity.this, requestId, url, body, DrugOrderActivity.this, new NetUtils.NetCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Order entity = parseJson(response, Order.class);
                                if (entity !=null) {
                                    saveToken(entity.getToken());
                                    orderAdapter.addData(entity.getMessageJson());
                                    orderAdapter.loadMoreComplete();
                                    // pageIndex advances only after the rows are added, keeping
                                    // the count check aligned with what is shown.
                                    pageIndex++;
                                } else {
                                    // A response that does not parse marks this load-more attempt
                                    // as failed instead of ending the list.
                                    orderAdapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onFailure(Exception e,int code) {
                                orderAdapter.loadMoreFail();
                                handleError(e,code);
                            }
                        });
                    } else if (orderAdapter.getData().size() < pageIndex * pageRows){
                        // A short page means there is no more data, so loading is ended.
                        orderAdapter.loadMoreEnd(true);
                    }
                } else {
                    // Without network the attempt is marked failed rather than ended, so the list
                    // is not treated as complete.
                    orderAdapter.loadMoreFail();
                }
            }
        },100);
    }
}
