/*
 * Shows one order as label/value rows. The id passed to start is sent to
 * ApiUrls.getGeneOrderDataUrl(), and the parsed reply becomes NameInfoItem rows for
 * NameInfoAdapter. initViews must run before initListeners, because it reads from the intent the
 * orderId that the request needs. Nothing is shown until a reply parses; on failure the list stays
 * empty.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.NameInfoAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.GeneOrderDetail;
import com.peltelix.hmessenger.entity.NameInfoItem;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneOrderDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NameInfoAdapter adapter;
    private String orderId;
    /**
     * Rows built from the reply, in display order. They are handed to the adapter as a whole once
     * complete.
     */
    private List<NameInfoItem> items = new ArrayList<>();

    /**
     * The id extra is read back in initViews as orderId.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, GeneOrderDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_geneorderdetail;
    }

    @Override
    protected void initViews() {
        orderId = getIntent().getStringExtra("id");
        new TitleBuilder(this)
                .setTitleText("详情")
                .build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_geneorderdetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts empty; setNewData in the success callback fills it.
        adapter = new NameInfoAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        if (checkNetwork()) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            // The id from the launching intent is the only request parameter.
            params.put("Id", orderId);
            NetUtils.post(this, 616, ApiUrls.getGeneOrderDataUrl(), params,
                    this, new NetUtils.NetCallback() {
                        @Override
                        public void onSuccess(String content) {
                            GeneOrderDetail orderData = parseJson(content, GeneOrderDetail.class);
                            if (orderData != null) {
                                saveToken(orderData.getToken());
                                // The order number row shows the id that was requested, not a
                                // field of the reply.
                                items.add(new NameInfoItem("订单编号", orderId));
                                String status = "";
                                // Status 1 maps to the 待采血 label and 2 through 5 map to 已采血. Any
                                // other value leaves the status row blank.
                                int ostatus = orderData.getMessageJson().getOrderStatus();
                                if (ostatus == 1) {
                                    status = "待采血";
                                } else if (ostatus == 2) {
                                    status = "已采血";
                                } else if (ostatus == 3) {
                                    status = "已采血";
                                } else if (ostatus == 4) {
                                    status = "已采血";
                                } else if (ostatus == 5) {
                                    status = "已采血";
                                }
                                items.add(new NameInfoItem("订单状态", status));
                                // Times from the reply are passed through
                                // StringUtils.formatDateTime before display.
                                items.add(new NameInfoItem("支付日期", StringUtils.formatDateTime(
                                        orderData.getMessageJson().getPaymentTime())));
                                items.add(new NameInfoItem("患者姓名", orderData.getMessageJson().getPatientName()));
                                items.add(new NameInfoItem("患者身份证", orderData.getMessageJson().getPatientIdCard()));
                                items.add(new NameInfoItem("检测项目", orderData.getMessageJson().getTitle()));
                                items.add(new NameInfoItem("取样方式", orderData.getMessageJson().getSampleTypeName()));
                                // The sampling date row is added for every status except 1. Status
                                // 3 gives eight rows; status 1 gives seven.
                                if (ostatus != 1) {
                                    items.add(new NameInfoItem("取样日期", StringUtils.formatDateTime(
                                            orderData.getMessageJson().getSimpleGetTime())));
                                }
                                // The adapter gets the list only after every row has been added.
                                adapter.setNewData(items);
                            }
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(Exception ex, int code) {
                            // On failure handleError takes over and no rows are added, so the
                            // screen stays empty.
                            handleError(ex, code);
                        }
                    });
        }
    }
}
