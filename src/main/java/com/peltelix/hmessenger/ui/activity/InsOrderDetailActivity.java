/*
 * Shows one instrument order. The order id from the intent is posted to the order-data endpoint,
 * and the parsed response fills two lists: name/value rows of order facts and product rows. Each
 * list backs its own vertical RecyclerView with dividers. initViews creates the lists and adapters
 * that loadOrderDetail later appends to, so it must run before any load. Each request shows the
 * loading indicator first and hides it in onComplete. A RESULT_OK for request code 0 clears both
 * lists and loads again.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.InsOrderDetailAdapter;
import com.peltelix.hmessenger.adapter.NameInfoAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.StringUtils;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.InsOrderDetail;
import com.peltelix.hmessenger.entity.NameInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 器械订单详细界面
 */

public class InsOrderDetailActivity extends BaseActivity {

    private String TAG = InsOrderDetailActivity.this.getClass().getSimpleName();
    private String orderId;
    /**
     * Filled in onSuccess and cleared in onActivityResult; rows are appended, never replaced, so a
     * second load without clearing would show every row twice.
     */
    private List<NameInfoItem> infoItems;
    /**
     * Product rows taken from the response's message payload and shown through productAdapter.
     */
    private List<InsOrderDetail.MessageJsonBean.ProductsBean> products;
    private NameInfoAdapter infoAdapter;
    private InsOrderDetailAdapter productAdapter;
    private RecyclerView infoRecyclerView;
    private RecyclerView productRecyclerView;

    /**
     * Opens the order screen for one order; the id is read back in initViews under the "id" extra
     * and sent to the server as "Id", so both keys must stay in step.
     */
    public static void start(Context context, String id) {
        Intent i = new Intent(context, InsOrderDetailActivity.class);
        i.putExtra("id", id);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insorderdetail;
    }

    @Override
    protected void initViews() {
        // Is null if the activity was started without the "id" extra, and is then put into the
        // request as it is.
        orderId = getIntent().getStringExtra("id");
        infoItems = new ArrayList<>();
        products = new ArrayList<>();

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("订单详情")
                .build();

        // Both lists get the same vertical layout, dividers and nested-scrolling setting; they
        // differ only in their adapter and backing list.
        infoRecyclerView = findViewById(R.id.rv_insorderdetail);
        infoAdapter = new NameInfoAdapter(this, infoItems);
        infoRecyclerView.setAdapter(infoAdapter);
        infoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        infoRecyclerView.setNestedScrollingEnabled(false);

        productRecyclerView = findViewById(R.id.rv_product_insorderdetail);
        productAdapter = new InsOrderDetailAdapter(this, products);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        productRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListeners() {
        productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * initViews is called through BaseActivity during super.onCreate, so the lists and adapters
     * exist before the request starts; loading before super.onCreate would use null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkNetwork()) {
            loadOrderDetail();
        }
    }

    private void loadOrderDetail() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", orderId);
        NetUtils.post(this, 614, ApiUrls.getInstrumentOrderDataUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String body) {
                InsOrderDetail insOrderDetail = parseJson(body, InsOrderDetail.class);
                // A null parse result adds nothing, so both lists keep the rows they already had.
                if (insOrderDetail != null) {
                    saveToken(insOrderDetail.getToken());
                    InsOrderDetail.MessageJsonBean bean = insOrderDetail.getMessageJson();

                    // Maps the numeric order status to its label. Only 1, 2 and 3 have labels; any
                    // other value, such as 0 or 4, leaves the status row with an empty string.
                    String status = "";
                    if (bean.getOrderStatus() == 1)
                        status = "待取货";
                    else if (bean.getOrderStatus() == 2)
                        status = "待出库";
                    else if (bean.getOrderStatus() == 3)
                        status = "已完成";
                    // The four rows are appended in this order, so the screen lists status,
                    // payment time, patient name and patient ID card from top to bottom.
                    infoItems.add(new NameInfoItem("订单状态", status));
                    infoItems.add(new NameInfoItem("支付日期", StringUtils.formatDateTime(bean.getPaymentTime())));
                    infoItems.add(new NameInfoItem("患者姓名", bean.getPatientName()));
                    infoItems.add(new NameInfoItem("患者身份证", bean.getPatientIdCard()));
                    infoAdapter.notifyDataSetChanged();

                    // Products are appended after the info rows, and each adapter is notified only
                    // after its own list has changed.
                    products.addAll(insOrderDetail.getMessageJson().getProducts());
                    productAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when a request started with code 0 returns RESULT_OK. The lists are cleared
        // first because onSuccess appends; skipping the clear would duplicate every row.
        if (resultCode == RESULT_OK && requestCode == 0) {
            infoItems.clear();
            products.clear();
            loadOrderDetail();
        }
    }
}
