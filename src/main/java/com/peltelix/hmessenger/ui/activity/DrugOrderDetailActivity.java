/*
 * Shows one medicine order, fetched by the id passed through start. loadOrderDetail posts that id,
 * then fills two lists from the response. The first holds label-and-value rows for status, payment
 * time, patient name and ID card; the second holds the ordered products. Both lists are only
 * appended to or cleared, never replaced, so a reload must clear them first, as onActivityResult
 * does.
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
import com.peltelix.hmessenger.adapter.DrugOrderDetailAdapter;
import com.peltelix.hmessenger.adapter.NameInfoAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.DrugOrderDetail;
import com.peltelix.hmessenger.entity.NameInfoItem;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugOrderDetailActivity extends BaseActivity {
    private String tag = "OrderManageDetail";
    private RecyclerView infoRecyclerView;
    private RecyclerView productRecyclerView;
    private List<NameInfoItem> infoItems;
    private NameInfoAdapter infoAdapter;
    private DrugOrderDetailAdapter productAdapter;
    private List<DrugOrderDetail.MessageJsonBean.ProductsBean> products;
    /**
     * Read from the "id" extra in initViews and sent as Id. It is null if the activity was
     * launched without start.
     */
    private String orderId;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context,DrugOrderDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drugorderdetail;
    }

    @Override
    protected void initViews() {
        orderId = getIntent().getStringExtra("id");
        // Created before the adapters that receive them. loadOrderDetail later fills these same
        // lists and calls notifyDataSetChanged.
        infoItems = new ArrayList<>();
        products = new ArrayList<>();
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("订单详情").build();
        infoRecyclerView = (RecyclerView) findViewById(R.id.rv_drugorderdetail);
        infoAdapter = new NameInfoAdapter(this,infoItems);
        infoRecyclerView.setAdapter(infoAdapter);
        infoRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        infoRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        infoRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView = (RecyclerView) findViewById(R.id.rv_product_drugorderdetail);
        productAdapter = new DrugOrderDetailAdapter(this,products);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        productRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the views and adapters are bound. Without network no
        // request is made and both lists stay empty.
        if (checkNetwork()) {
            loadOrderDetail();
        }
    }

    private void loadOrderDetail() {
        showLoading();
        Map<String,String> body = new HashMap<>();
        body.put("Id",orderId);
        // 612 marks this detail request, distinct from the 611 used by the order list.
        int requestId = 612;
        String url = ApiUrls.getMedicineOrderDataUrl();
        NetUtils.post(this, requestId, url, body, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                DrugOrderDetail orderDetail = parseJson(response, DrugOrderDetail.class);
                if (orderDetail != null) {
                    saveToken(orderDetail.getToken());
                    DrugOrderDetail.MessageJsonBean data = orderDetail.getMessageJson();
                    int status = data.getOrderStatus();
                    // Status codes match the order list tabs: 1, 2 and 3 each get a label, and any
                    // other code shows an empty status.
                    String orderStatus = "";
                    if (status == 2) {
                        orderStatus = "待取货";
                    } else if (status == 1) {
                        orderStatus = "待挂号";
                    } else if (status == 3) {
                        orderStatus = "已完成";
                    }
                    // Four rows are appended per successful load, so a second load without
                    // clearing would show eight.
                    infoItems.add(new NameInfoItem("订单状态",orderStatus));
                    // Payment time is shown through StringUtils.formatDateTime rather than as
                    // received.
                    infoItems.add(new NameInfoItem("支付日期",StringUtils.formatDateTime(data.getPaymentTime())));
                    infoItems.add(new NameInfoItem("患者姓名",data.getPatientName()));
                    infoItems.add(new NameInfoItem("患者身份证",data.getPatientIdCard()));
                    infoAdapter.notifyDataSetChanged();

                    // products is the list given to productAdapter in initViews, and it is
                    // refreshed separately from the info rows.
                    products.addAll(orderDetail.getMessageJson().getProducts());
                    productAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onFailure(Exception e,int code) {
                // On failure both lists keep whatever they held before.
                handleError(e,code);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 triggers a reload. Both lists are cleared first
        // because loadOrderDetail appends rather than replaces.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            infoItems.clear();
            products.clear();
            loadOrderDetail();
        }
    }
}
