/*
 * Shows a searchable, paged list of either medicines or instruments, chosen by the "type" extra.
 * The first load, search and pull-to-refresh all go through searchProducts, which always fetches
 * page 1 and replaces the list. Scrolling to the end calls onLoadMoreRequested, which fetches the
 * next page and appends it. The fields keyWords and pageIndex hold the last successful query and
 * the last page loaded, so refresh repeats the same keyword and load-more continues from where the
 * list ends. The search button's text switches between "搜索" and "全部", and that text decides what a
 * click does.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.ProductAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Product;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    public String TAG = "ProductActivity";

    private int type;   //页面类型：药品、器械  0：药品  1：器械
    private EditText keywordInput;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private String requestUrl;    //网络请求地址
    private int requestCode;    //网络请求标识

    private ProductAdapter adapter;
    // 搜索参数
    private int pageRows = 20;
    /**
     * Number of the last page merged into the adapter; set back to 1 after each successful search
     * and raised only after a further page has been appended.
     */
    private int pageIndex = 1;
    /**
     * Changed only when a search response parses, so after a failed search both refresh and
     * load-more keep using the previous keyword.
     */
    private String keyWords = "";

    /**
     * The title is shown in the title bar; type 0 or 1 selects which list and detail screen are
     * used.
     */
    public static void start(Context context, String title, int type) {
        Intent starter = new Intent(context, ProductActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected void initViews() {
        // A missing extra gives 0, so the medicine list is the default; any value other than 0 or
        // 1 leaves requestUrl and requestCode unset.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            requestUrl = ApiUrls.getMedicineListUrl();
            requestCode = 605;
        } else if (type == 1) {
            requestUrl = ApiUrls.getInstrumentListUrl();
            requestCode = 607;
        }
        // 设置标题
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        keywordInput = (EditText) findViewById(R.id.et_keyword_product);
        searchButton = (TextView) findViewById(R.id.tv_search_product);
        recyclerView = (RecyclerView) findViewById(R.id.rv_product);

        // The adapter starts with no data and is filled by the first successful searchProducts
        // call.
        adapter = new ProductAdapter(this, null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);  //设置监听
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_product);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared first so that tapping the box again fires the focus listener,
                // which switches the label back to "搜索".
                keywordInput.clearFocus();    //去掉输入框焦点
                // The label acts as the mode: "搜索" runs the typed keyword, while "全部" clears the
                // box and reloads the unfiltered list.
                if (searchButton.getText().toString().equals("搜索")) {
                    String keyword = keywordInput.getText().toString().trim();
                    searchProducts(keyword);

                } else if (searchButton.getText().toString().equals("全部")) {
                    keywordInput.setText("");
                    searchProducts("");
                }
            }
        });

        // 搜索框获取焦点触发事件
        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setText("搜索");
                }
            }
        });

        // 在编辑框上的键盘确认触发事件
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = textView.getText().toString().trim();
                    keywordInput.clearFocus();
                    searchProducts(keyword);

                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The cast relies on the adapter holding only Product.MessageJsonBean items, which
                // is all that setNewData and addData put into it.
                Product.MessageJsonBean messageJsonBean = (Product.MessageJsonBean) baseQuickAdapter.getData().get(i);
                if (type == 0) {
                    // 进入药品详情
                    DrugProductDetailActivity.start(ProductActivity.this, messageJsonBean.getId());

                } else if (type == 1) {
                    // 进入医疗器械详情
                    InsProductDetailActivity.start(ProductActivity.this, messageJsonBean.getId());
                }

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load runs only when the network is available; otherwise the list stays empty
        // until the user refreshes or searches.
        if (checkNetwork()) {
            // 加载全部数据
            searchProducts("");
        }

    }
    /**
     * 搜索产品
     * @param keyword 搜索关键字
     */
    private void searchProducts(final String keyword) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PageRows", "" + pageRows);
        // The page is always 1, so every search replaces the list rather than adding to it.
        params.put("PageIndex", "1");
        params.put("KeyWords", keyword);
        NetUtils.post(this, requestCode, requestUrl, params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                Product product = parseJson(response, Product.class);
                if (product != null) {
                    saveToken(product.getToken());
                    // The keyword and label change only once a response parses; a "全部" label
                    // therefore means a filter is currently applied.
                    keyWords = keyword;
                    if (keyword.equals(""))
                        searchButton.setText("搜索");
                    else searchButton.setText("全部");

                    // Resetting to 1 together with setNewData keeps the load-more size check
                    // consistent with the new list.
                    pageIndex = 1;
                    adapter.setNewData(product.getMessageJson());
                }
            }

            @Override
            public void onComplete() {
                // This turns load-more back on after onRefresh switched it off, whether or not the
                // request succeeded.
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
        // Load-more is switched off while a refresh is running so the two requests do not mix
        // pages; it is turned back on in searchProducts' onComplete, or in the else branch when
        // offline.
        adapter.setEnableLoadMore(false);
        // The swipe spinner is dropped at once; showLoading inside searchProducts shows the
        // progress instead.
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            searchProducts(keyWords);
        } else
            adapter.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is blocked during a page load so pageIndex cannot be reset midway; every exit
        // path below turns it back on.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // A full last page means more may follow. For example, with 20 rows and
                    // pageIndex 2, the next page is requested only when exactly 40 items are
                    // shown; 35 items means the last page was short, so loading ends.
                    if (adapter.getData().size() == pageIndex*pageRows) {
                        showLoading();
                        // 加载下一页数据
                        Map<String, String> params = new HashMap<>();
                        params.put("PageRows", ""+pageRows);
                        params.put("PageIndex", ""+(pageIndex+1));
                        params.put("KeyWords", keyWords);
                        NetUtils.post(ProductActivity.this, requestCode, requestUrl, params, ProductActivity.this, new NetUtils.NetCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Product product = parseJson(response, Product.class);
                                if (product != null) {
                                    saveToken(product.getToken());
                                    adapter.addData(product.getMessageJson());
                                    adapter.loadMoreComplete();
                                    // pageIndex advances only after the rows are added, so a
                                    // failed page is requested again with the same number on the
                                    // next scroll.
                                    pageIndex++;
                                } else {
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                                refreshLayout.setEnabled(true);
                            }

                            @Override
                            public void onFailure(Exception e, int code) {
                                // Marking the load as failed lets the adapter offer a retry, and
                                // the error is then passed to the shared handler.
                                adapter.loadMoreFail();
                                handleError(e, code);
                            }
                        });

                    } else if (adapter.getData().size() < pageIndex*pageRows) {
                        //完成数据加载
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);

                    }
                } else {
                    // When offline, the load is marked failed rather than ended, so scrolling
                    // again can still retry once the network returns.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        }, 100);
    }
}
