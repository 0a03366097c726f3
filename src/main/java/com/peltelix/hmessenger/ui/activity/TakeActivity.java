/*
 * Lists statistics for a date range and an optional company, fetched page by page from a single
 * endpoint with code 619, with pull-to-refresh and load-more paging. onCreate builds the two date
 * pickers, sets both dates to yesterday and runs the first query. The search button queries again
 * from the on-screen dates and company field once validateDates passes. startDateText,
 * endDateText, companyName and pageIndex hold the last successful query, which refresh and
 * load-more replay. Picking a start date clears the end date, and the end picker rejects a date
 * earlier than the start by comparing yyyyMMdd integers.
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
import com.peltelix.hmessenger.adapter.TakeAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Take;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.TimePickerHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class TakeActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private TakeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText companyNameEdit;
    private TextView startTimeView,endTimeView;
    private Button searchButton;

    /**
     * Built once in initPickers from onCreate. Their select callbacks update both the text views
     * and the numeric date fields.
     */
    TimePickerView startPicker,endPicker;
    /**
     * Selected dates stored as yyyyMMdd integers, so order can be checked by subtraction.
     * endDateNum is 0 when no valid end date is chosen.
     */
    private int startDateNum,endDateNum;
    /**
     * Dates of the last successful query in yyyy-MM-dd form, replayed by refresh and load-more.
     */
    private String startDateText="",endDateText="";
    private int pageRows = 20;
    private int pageIndex = 1;
    /**
     * Company filter reused by refresh and load-more. An empty value means no company was entered.
     */
    private String companyName="";
    private boolean enabled = true;
    /**
     * True while a pull-to-refresh's request runs, for its success message.
     */
    private boolean refreshing;

    /**
     * Launches the screen. Only the title is passed.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, TakeActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takestatistics;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        companyNameEdit = (EditText) findViewById(R.id.et_company_takestatistics);
        startTimeView = (TextView) findViewById(R.id.tv_starttime_takestatistics);
        endTimeView = (TextView) findViewById(R.id.tv_endtime_takestatistics);
        searchButton = (Button) findViewById(R.id.btn_search_takestatistics);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_takestatistics);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_takestatistics);
        adapter = new TakeAdapter(null);
        // The adapter starts empty. onLoadMoreRequested is bound to the scroll end of this
        // RecyclerView.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initListeners() {
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * startTimeView and endTimeView are used right after super.onCreate, so they must already be
     * bound by then. Both dates default to yesterday, so the first query covers a single day, and
     * it is sent only when checkNetwork passes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPickers();
        String date = getYesterdayDate();
        startTimeView.setText(date);
        endTimeView.setText(date);
        startDateText = date;
        endDateText = date;
        // Removing the dashes turns yyyy-MM-dd into a yyyyMMdd integer, so a later date always
        // gives a larger number.
        startDateNum = Integer.valueOf(date.replaceAll("-",""));
        endDateNum = Integer.valueOf(date.replaceAll("-",""));
        if (checkNetwork()){
            searchTake(startDateText,endDateText,companyName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_starttime_takestatistics:
                hideSoftKeyboard(startTimeView);
                // The start picker can always open. Choosing a date in it resets the end field.
                startPicker.show();
                break;
            case R.id.tv_endtime_takestatistics:
                // Compares against the placeholder text "点击选择". The end picker opens only when the
                // start field holds a date.
                if (startTimeView.getText().toString().trim().equals("点击选择")){
                    showToast("请选择开始时间");
                }else {
                    hideSoftKeyboard(startTimeView);
                    endPicker.show();
                }
                break;
            case R.id.btn_search_takestatistics:
                if (isClickAllowed()){
                    hideSoftKeyboard(recyclerView);
                    // Sends the trimmed screen values. They replace the saved query only if the
                    // response parses.
                    if (checkNetwork() && validateDates()){
                        searchTake(startTimeView.getText().toString().trim(),endTimeView.getText().toString().trim(),companyNameEdit.getText().toString().trim());
                    }
                }
                break;
        }
    }

    /**
     * Always requests page 1 of the given range and company. The arguments are copied into the
     * saved-query fields only when the response parses, so a failed search leaves refresh and
     * load-more on the previous query. onComplete turns load-more back on after onRefresh has
     * switched it off.
     */
    private void searchTake(final String beginDate, final String endDate, final String company){
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("PageRows", pageRows + "");
        map.put("PageIndex", 1 + "");
        map.put("BeginDate", beginDate);
        map.put("EndDate", endDate);
        map.put("CompanyName", company);
        NetUtils.post(TakeActivity.this, 619, ApiUrls.getGeneStatisticsUrl(),
                map,this, new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        Take takeList =parseJson(
                                responseStr,Take.class);
                        // A null parse leaves the list and the saved query unchanged.
                        if (takeList!=null){
                            saveToken(takeList.getToken());

                            TakeActivity.this.startDateText = beginDate;
                            TakeActivity.this.endDateText = endDate;
                            TakeActivity.this.companyName = company;

                            SharedPrefUtils.saveToken(TakeActivity.this,takeList.getToken());
                            if (refreshing){
                                showToast("刷新成功");
                            }
                            //设置当前是第1页
                            pageIndex = 1;
                            // setNewData replaces every row, which matches the reset of pageIndex
                            // to 1.
                            adapter.setNewData(takeList.getMessageJson());
                        }
                    }

                    @Override
                    public void onComplete() {
                        refreshing = false;
                        adapter.setEnableLoadMore(true);
                        hideLoading();

                    }

                    @Override
                    public void onFailure(Exception e, int errCode) {
                        handleError(e,errCode);
                    }
                });

    }

    /**
     * Returns true only when neither date field shows the placeholder.
     */
    private boolean validateDates(){
        boolean isValidate = false;
        if (startTimeView.getText().toString().trim().equals("点击选择")){
            showToast("请选择开始时间");
        }else if (endTimeView.getText().toString().trim().equals("点击选择")){
            showToast("请选择结束时间");
        }else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Both pickers come from TimePickerHelper. Only their select callbacks differ.
     */
    private void initPickers(){
        startPicker = TimePickerHelper.createTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = formatDate(date);
                startTimeView.setText(time);
                // A new start date cancels the chosen end date: endDateNum goes back to 0 and the
                // end field to its placeholder, so the range has to be picked again, start first.
                startDateNum = Integer.valueOf(time.replaceAll("-",""));
                endDateNum = 0;
                endTimeView.setText("点击选择");
            }
        }).build();
        endPicker = TimePickerHelper.createTimePicker(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = formatDate(date);
                endDateNum =Integer.valueOf(time.replaceAll("-",""));

                // As yyyyMMdd integers, the difference is negative only when the end date is
                // earlier. An end equal to the start gives 0 and is accepted. A rejected date
                // resets endDateNum but leaves the end field's earlier text in place.
                if((endDateNum-startDateNum) < 0){
                    showToast("选择的结束时间需大于开始时间，请重新选择");
                    endDateNum = 0;
                }else {
                    endTimeView.setText(time);
                }
            }
        }).build();
    }

    /**
     * Subtracts one day with Calendar.add, which rolls back across month and year boundaries, and
     * formats the result as yyyy-MM-dd in the device's default time zone.
     */
    private String getYesterdayDate(){
        Date today = new Date(); //当前时间
        Calendar c = new GregorianCalendar();
        c.setTime(today);
        c.add(Calendar.DATE,-1);
        Date yesterday = c.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(yesterday);
    }

    /**
     * Uses the same yyyy-MM-dd pattern as getYesterdayDate, so picker dates and the default date
     * compare the same way once the dashes are removed.
     */
    private String formatDate(Date date){
        DateFormat dfu = new SimpleDateFormat("yyyy-MM-dd");
        return dfu.format(date);// 日期转换
    }

    /**
     * Replays the saved query from page 1. Load-more is off during the request and the swipe
     * spinner is cleared at once. Without network no request runs, so load-more is turned back on
     * here.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()){
            refreshing = true;
            searchTake(startDateText,endDateText,companyName);
        }else {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * Swipe refresh stays disabled until this resolves, and the check runs 100 ms later through
     * the RecyclerView. Only a list exactly pageIndex times pageRows long asks for another page:
     * 20 rows at pageIndex 1 requests page 2. If page 2 then returns 7 rows, the list holds 27,
     * below 40, so paging ends.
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
                        map.put("PageIndex", (pageIndex + 1) + "");
                        // Uses the saved query, not the current screen fields, so edits made
                        // without searching don't mix into the paged results.
                        map.put("BeginDate", startDateText);
                        map.put("EndDate", endDateText);
                        map.put("CompanyName", companyName);
                        NetUtils.post(TakeActivity.this, 619,ApiUrls.getGeneStatisticsUrl(),
                                map,TakeActivity.this, new NetUtils.NetCallback() {
                                    @Override
                                    public void onSuccess(String responseStr) {
                                        Take takeList =parseJson(
                                                responseStr,Take.class);
                                        if (takeList!=null){
                                            saveToken(takeList.getToken());

                                            //加载更多数据到Adaper中
                                            adapter.addData(takeList.getMessageJson());
                                            adapter.loadMoreComplete();
                                            // Moves forward only after the rows are added, so a
                                            // failed page is retried with the same number.
                                            pageIndex++;
                                        }else {
                                            adapter.loadMoreFail();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Swipe refresh is turned back on once the request
                                        // completes.
                                        refreshLayout.setEnabled(true);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(Exception e, int errCode) {
                                        adapter.loadMoreFail();
                                        handleError(e,errCode);
                                    }
                                });
                    }else if (adapter.getData().size() <(pageIndex * pageRows)){
                        // A partial last page: stop paging and restore swipe refresh, since no
                        // request was made.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                }else {
                    // No network: mark the load as failed and restore swipe refresh, since no
                    // callback will run.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        },100);
    }
}
