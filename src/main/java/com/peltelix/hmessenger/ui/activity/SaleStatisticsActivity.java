/*
 * Shows a paged, filterable list of sale statistics from one of two server endpoints, chosen by
 * the "type" extra. onCreate builds the date pickers and immediately queries yesterday's data. The
 * search button, pull-to-refresh and load-more all post the same parameter set through NetUtils. A
 * first-page query replaces the list and, only on a parsed response, records its filters and
 * resets pageIndex, so refresh and load-more reuse the last successful filters rather than
 * whatever is currently typed. Load-more asks for page pageIndex+1 only while the list holds
 * exactly pageIndex full pages, and it disables pull-to-refresh while it runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.OutGoingAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.OutGoing;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.TimePickerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class SaleStatisticsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    // 定义变量
    private TextView startDateView, endDateView;
    private EditText productNameInput, companyNameInput;
    private Button searchButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OutGoingAdapter adapter;

    /**
     * Set from the intent: 0 or 1 selects the request code and endpoint; any other value leaves
     * requestCode at 0 and requestPath at null.
     */
    private int requestType;
    private int requestCode;
    private String requestPath;

    // 设置变量
    private String beginDate = "";
    private String endDate = "";
    /**
     * A yyyy-MM-dd string with the dashes removed, so plain integer comparison follows calendar
     * order; 0 marks an end date that has been cleared or rejected.
     */
    private int startDateValue, endDateValue; // 用于时间校验
    /**
     * Rows per page, sent as PageRows and also used to tell whether the last page came back full.
     */
    private int pageSize = 20;
    /**
     * Number of pages currently in the adapter; with 20 rows loaded it is 1, so the next load-more
     * requests page 2.
     */
    private int pageIndex = 1;
    private String productName = "";
    private String companyName = "";

    // 时间选择控件
    TimePickerView startDatePicker, endDatePicker;

    /**
     * Launches this screen; title goes to the title bar, and type 0 or 1 picks the medicine or
     * instrument endpoint read in initViews.
     */
    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, SaleStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salestatistics;
    }

    @Override
    protected void initViews() {
        requestType = getIntent().getIntExtra("type", 0);
        if (requestType == 0) {
            requestCode = 617;
            requestPath = ApiUrls.getMedicineStatisticsUrl();
        } else if (requestType == 1) {
            requestCode = 618;
            requestPath = ApiUrls.getInstrumentStatisticsUrl();
        }
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        startDateView = (TextView) findViewById(R.id.tv_starttime_outgoing);
        endDateView = (TextView) findViewById(R.id.tv_endtime_outgoing);
        productNameInput = (EditText) findViewById(R.id.et_productname_outgoing);
        companyNameInput = (EditText) findViewById(R.id.et_companyname_outgoing);
        searchButton = (Button) findViewById(R.id.btn_search_outgoing);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_outgoing);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_outgoing);
        // 设置适配器
        adapter = new OutGoingAdapter(this, null);
        adapter.setEnableLoadMore(true);
        // Binding to recyclerView makes the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initListeners() {
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pickers must exist before onClick can show them.
        initTimePickers(); // 初始化控件
        // 默认请求昨天的数据
        String dateString = getYesterdayDate();
        startDateView.setText(dateString);
        endDateView.setText(dateString);
        beginDate = dateString;
        endDate = dateString;
        // Both bounds start at yesterday, so until a new start is picked, an end date earlier than
        // yesterday is rejected.
        startDateValue = Integer.valueOf(dateString.replaceAll("-", ""));
        endDateValue = Integer.valueOf(dateString.replaceAll("-", ""));
        if (checkNetwork()) loadStatistics("", "", beginDate, endDate);
    }

    /**
     * 请求统计数据
     * @param productName 产品名称
     * @param companyName 公司名称
     * @param beginDate 开始日期
     * @param endDate 结束日期
     */
    private void loadStatistics(final String productName,
                                final String companyName,
                                final String beginDate,
                                final String endDate) {
        // Always requests page 1; the filters and pageIndex are committed only in onSuccess, so a
        // failed search leaves refresh and load-more on the previous filters.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PageRows", pageSize + "");
        params.put("PageIndex", "1");  // 此处默认从1开始
        params.put("BeginDate", beginDate);
        params.put("EndDate", endDate);
        params.put("ProductName", productName);
        params.put("CompanyName", companyName);
        NetUtils.post(this, requestCode, requestPath, params, this,
                new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A null parse result leaves the list, filters and pageIndex unchanged.
                        OutGoing outgoing = parseJson(response, OutGoing.class);
                        if (outgoing != null) {
                            saveToken(outgoing.getToken());
                            // 保存当前请求的查询条件
                            SaleStatisticsActivity.this.productName = productName;
                            SaleStatisticsActivity.this.companyName = companyName;
                            SaleStatisticsActivity.this.beginDate = beginDate;
                            SaleStatisticsActivity.this.endDate = endDate;
                            // 返回的数据不为空 并加载数据,初始化加载为1
                            SaleStatisticsActivity.this.pageIndex = 1;
                            adapter.setNewData(outgoing.getMessageJson());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables load-more, which onRefresh switches off before calling this
                        // method.
                        adapter.setEnableLoadMore(true);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Exception e, int errorType) {
                        handleError(e, errorType);
                    }
                });
    }

    /**
     * 验证是否已选择开始时间和结束时间
     */
    private boolean validateDates() {
        // Compares against the placeholder text "点击选择", which the start picker writes back into
        // endDateView; any other text counts as a chosen date.
        boolean isLegal = false;
        if (startDateView.getText().toString().trim().equals("点击选择")) {
            showToast("请选择开始时间");
        }
        else if (endDateView.getText().toString().trim().equals("点击选择")) {
            showToast("请选择结束时间");
        }
        else {
            isLegal = true;
        }
        return isLegal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_starttime_outgoing:
                hideSoftKeyboard(startDateView); // 隐藏键盘
                startDatePicker.show();
                break;
            case R.id.tv_endtime_outgoing:
                // The end picker is only offered once a start date exists, because its callback
                // compares against startDateValue.
                if (startDateView.getText()
                        .toString()
                        .trim()
                        .equals("点击选择")) {
                    showToast("请选择开始时间");
                } else {
                    hideSoftKeyboard(startDateView);
                    endDatePicker.show();
                }
                break;
            // 点击搜索按钮
            case R.id.btn_search_outgoing:
                // 隐藏键盘
                hideSoftKeyboard(recyclerView);
                if (isClickAllowed()) {
                    if (checkNetwork()) {
                        if (validateDates()) {
                            // The date arguments are the yyyy-MM-dd strings the pickers wrote into
                            // the views.
                            loadStatistics(productNameInput.getText().toString().trim(),
                                    companyNameInput.getText().toString(),
                                    startDateView.getText().toString(),
                                    endDateView.getText().toString());
                        }
                    }
                }
                break;
        }
    }

    /**
     * 初始化时间选择控件
     */
    private void initTimePickers() {
        /** 初始化开始时间 */
        startDatePicker = TimePickerHelper.createTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                String strDate = formatDate(date);
                startDateView.setText(strDate);
                // 保存选中日期的数值
                startDateValue = Integer.valueOf(strDate.replaceAll("-", ""));
                endDateValue = 0;
                endDateView.setText("点击选择");
            }
        }).build();
        endDatePicker = TimePickerHelper.createTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String strDate = formatDate(date);
                endDateValue = Integer.valueOf(strDate.replaceAll("-", ""));
                // 结束时间不能早于开始时间
                if (endDateValue - startDateValue < 0) {
                    showToast("选择的结束时间需大于开始时间，请重新选择");
                    // The rejected choice is zeroed and endDateView keeps its previous text.
                    endDateValue = 0;
                } else {
                    endDateView.setText(strDate);
                }
            }
        }).build();
    }

    /**
     * 获取昨天的日期 格式yyyy-MM-dd
     */
    private String getYesterdayDate() {
        Date date = new Date();//取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add rolls over month and year boundaries when moving back one day.
        calendar.add(Calendar.DATE,-1);//把日期往前移动一天
        date = calendar.getTime(); //这个时间就是日期往前推一天的结果
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * 日期转字符串
     */
    private String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh and is turned back on in loadStatistics'
        // onComplete, or right here when there is no network.
        adapter.setEnableLoadMore(false);
        // The swipe spinner is dropped at once; showLoading in loadStatistics signals progress
        // instead.
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            loadStatistics(productName, companyName, beginDate, endDate);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked until the page request finishes or load-more is ended or
        // failed.
        refreshLayout.setEnabled(false);
        // The page check runs 100 ms later on the UI thread.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork()) {
                    // A full list means another page may exist: with pageSize 20 and pageIndex 2,
                    // 40 rows requests page 3, while 35 rows ends loading.
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("PageRows", pageSize + "");
                        params.put("PageIndex", pageIndex + 1 + "");
                        params.put("BeginDate", beginDate);
                        params.put("EndDate", endDate);
                        params.put("ProductName", productName);
                        params.put("CompanyName", companyName);
                        NetUtils.post(SaleStatisticsActivity.this, requestCode, requestPath, params,
                                SaleStatisticsActivity.this, new NetUtils.NetCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        OutGoing outgoing = parseJson(response, OutGoing.class);
                                        if (outgoing != null) {
                                            saveToken(outgoing.getToken());
                                            adapter.addData(outgoing.getMessageJson());
                                            adapter.loadMoreComplete();
                                            // Incremented only after rows are appended, so
                                            // pageIndex matches the number of pages held.
                                            pageIndex++;
                                        } else {
                                            // An unparsable response marks the load as failed, so
                                            // the adapter can retry it.
                                            adapter.loadMoreFail();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        refreshLayout.setEnabled(true);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(Exception e, int errorType) {
                                        adapter.loadMoreFail();
                                        handleError(e, errorType);
                                    }
                                });
                    } else if (adapter.getData().size() < pageIndex * pageSize) {
                        // A short last page means the server has nothing more; the adapter stops
                        // asking for more.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // Without network the load is marked failed and refresh is re-enabled.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }

            }
        }, 100);
    }
}
