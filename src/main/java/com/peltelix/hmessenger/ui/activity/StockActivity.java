/*
 * Shows a paged, searchable stock list for one of two categories picked by the launching intent's
 * type, with pull-to-refresh and scroll-to-end paging. initViews chooses the request code and URL
 * and wires up the adapter, and initListeners sends the first search with empty filters. The search
 * button, swipe refresh and load-more callbacks all post to that same endpoint through NetUtils.
 * The fields keyWords, companyName and pageIndex hold the last successful query and page, so
 * refresh and load-more repeat it, and a new search always restarts at page 1. Swipe refresh and
 * load-more switch each other off while a request runs and turn the other back on when it
 * completes.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.StockAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.PopUp.PopUp;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Stock;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.ScreenUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

public class StockActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private StockAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText companyNameEdit,productNameEdit;
    private TextView searchButton;
    private ImageView helpIcon;
    private PopUp helpPopUp;

    /**
     * Rows per page. Load-more compares the list size against pageIndex times this value to tell
     * whether the last page came back full.
     */
    private int pageRows = 20;
    /**
     * Number of pages currently in the adapter. Every successful search resets it to 1, and it
     * goes up only after a load-more page has been added.
     */
    private int pageIndex = 1;
    /**
     * type holds the intent type. requestCode is the numeric code passed to NetUtils.post beside
     * requestUrl, and it stays 0 when the type is neither 0 nor 1.
     */
    private int type,requestCode;
    /**
     * keyWords and companyName start empty, so the first search has no filter. They are
     * overwritten only when a search response parses.
     */
    private String requestUrl,keyWords="",companyName="";
    private boolean enabled = true;

    /**
     * Launches the screen. A type of 0 or 1 selects the stock category in initViews, and title
     * becomes the title bar text.
     */
    public static void start(Context context,int type, String title) {
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock;
    }

    @Override
    protected void initViews() {
        // A missing type extra defaults to 0, the medicine branch. Any value other than 0 or 1
        // leaves requestCode at 0 and requestUrl null.
        type = getIntent().getIntExtra("type", 0);
        if (type==0){
            requestCode = 609;
            requestUrl = ApiUrls.getMedicineStockDataUrl();
        }else if (type==1){
            requestCode = 610;
            requestUrl = ApiUrls.getInstrumentStockDataUrl();
        }
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        companyNameEdit = (EditText) findViewById(R.id.et_company_stock);
        productNameEdit = (EditText) findViewById(R.id.et_productname_stock);
        searchButton = (TextView) findViewById(R.id.btn_search_stock);
        helpIcon = (ImageView) findViewById(R.id.iv_questionmark_stock);

        recyclerView = (RecyclerView) findViewById(R.id.rv_stock);
        // The adapter starts with no data, and the first search fills it through setNewData.
        // Load-more is bound to this RecyclerView, so scrolling to its end calls
        // onLoadMoreRequested.
        adapter = new StockAdapter(null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_stock);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initListeners() {
        helpIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Initial query with no filter, built from the empty keyWords and companyName fields.
        searchStock(keyWords,companyName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_stock:
                if (isClickAllowed()){
                    // Sends the trimmed product field as KeyWords and the trimmed company field as
                    // CompanyName, only when isClickAllowed returns true.
                    searchStock(productNameEdit.getText().toString().trim(),companyNameEdit.getText().toString().trim());
                }
                break;
            case R.id.iv_questionmark_stock:
                // The popup is built on the first tap and then kept, so its animation style and
                // direction are set again before each show.
                showHelpPopUp();
                helpPopUp.setAnimStyle(PopUp.ANIM_GROW_FROM_ANCHOR);
                helpPopUp.setPreferredDirection(2);
                helpPopUp.show(v);
                break;
        }
    }

    /**
     * Always requests page 1 with the given filters. The parameters are copied into the fields
     * only after the response parses to a non-null Stock, so a failed or unparsable search keeps
     * the previous query for refresh and load-more. onComplete turns load-more back on, which
     * onRefresh switches off before calling here.
     */
    private void searchStock(final String keyWords, final String companyName){
        hideSoftKeyboard(searchButton);
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("PageRows", pageRows + "");
        map.put("PageIndex", 1 + "");
        map.put("CompanyName", companyName);
        map.put("KeyWords", keyWords);
        NetUtils.post(StockActivity.this, requestCode, requestUrl,
                map,this, new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        Stock stockList =parseJson(
                                responseStr,Stock.class);
                        // A null parse leaves the list, the page index and the saved query as they
                        // were.
                        if (stockList!=null){
                            saveToken(stockList.getToken());

                            StockActivity.this.keyWords = keyWords;
                            StockActivity.this.companyName = companyName;

                            //保存最新的token值
                            SharedPrefUtils.saveToken(StockActivity.this,stockList.getToken());
                            //设置当前是第1页
                            pageIndex = 1;
                            // setNewData replaces the whole list, so pageIndex must be 1 to match
                            // it. With pageRows at 20, a full first page of 20 rows lets load-more
                            // ask for page 2.
                            adapter.setNewData(stockList.getMessageJson());
                        }
                    }

                    @Override
                    public void onComplete() {
                        adapter.setEnableLoadMore(true);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Exception e,int errCode) {
                        handleError(e,errCode);
                    }
                });

    }

    /**
     * Creates the help popup only once. Later calls do nothing because helpPopUp is kept. The text
     * gets 20 dp of padding and 4 dp of extra line spacing, converted to pixels for this screen.
     */
    private void showHelpPopUp(){
        if (helpPopUp==null){
            helpPopUp = new PopUp(this,2);

            TextView tv = new TextView(this);
            tv.setLayoutParams(helpPopUp.generateLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setLineSpacing(ScreenUtils.dp2px(this,4),1.0f);
            int padding = ScreenUtils.dp2px(this,20);
            tv.setPadding(padding,padding,padding,padding);
            // Explains the two stock figures: actual stock on hand, and sales stock, which is
            // actual stock minus items ordered but not yet shipped.
            tv.setText("实际库存：当前仓库中实际存在的产品数量。\n销售库存：实际库存 - 已下单未出库的产品数量");

            helpPopUp.setContentView(tv);
            helpPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Load-more is turned off so the two requests can't overlap, and the swipe spinner is cleared
     * at once. Without network no request runs and onComplete never fires, so load-more is turned
     * back on here instead.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()){
            searchStock(keyWords,companyName);
        }else {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * Swipe refresh stays disabled until this page request resolves, and the check runs 100 ms
     * later through the RecyclerView. A full list, one whose size equals pageIndex times pageRows,
     * means another page may exist: with pageIndex 2 and 40 rows it asks for page 3. A shorter
     * list, say 33 rows at pageIndex 2 (below 40), means the last page came back partial, so
     * paging ends.
     */
    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()){
                    if (adapter.getData().size() ==(pageIndex * pageRows)){
                        showLoading();
                        Map<String,String> map = new HashMap<>();
                        map.put("PageRows", pageRows + "");
                        // The next page number. pageIndex itself moves forward only after the rows
                        // have been added.
                        map.put("PageIndex", (pageIndex + 1) + "");
                        map.put("CompanyName", companyName);
                        map.put("KeyWords", keyWords);
                        NetUtils.post(StockActivity.this, requestCode,requestUrl,
                                map,StockActivity.this, new NetUtils.NetCallback() {
                                    @Override
                                    public void onSuccess(String responseStr) {
                                        Stock stockList =parseJson(
                                                responseStr,Stock.class);
                                        if (stockList!=null){
                                            saveToken(stockList.getToken());
                                            //保存最新的token值
                                            SharedPrefUtils.saveToken(StockActivity.this,stockList.getToken());

                                            //加载更多数据到Adaper中
                                            adapter.addData(stockList.getMessageJson());
                                            adapter.loadMoreComplete();
                                            // Incremented after addData, so a failed or unparsable
                                            // page is retried with the same number.
                                            pageIndex++;
                                        }else {
                                            // Reports the failure to the adapter and leaves
                                            // pageIndex unchanged.
                                            adapter.loadMoreFail();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Swipe refresh is turned back on here once the request
                                        // completes.
                                        refreshLayout.setEnabled(true);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(Exception e,int errCode) {
                                        adapter.loadMoreFail();
                                        handleError(e,errCode);
                                    }
                                });
                    }else if (adapter.getData().size() <(pageIndex * pageRows)){
                        // loadMoreEnd(true) stops paging. Refresh is restored here because no
                        // request was sent.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                }else {
                    // No network: report the failure and restore swipe refresh, since no callback
                    // will run.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        },100);
    }
}
