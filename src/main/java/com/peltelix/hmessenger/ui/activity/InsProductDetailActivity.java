/*
 * Shows one instrument product. The id from the intent is posted to the instrument-data endpoint,
 * and the parsed payload sets up to two large images and nine name/value rows. Each image view is
 * made visible only when its URL is non-empty, and Glide loads it with the same placeholder and
 * error drawable. initViews creates infoItems and its adapter before onCreate starts the request.
 * showProduct then appends to that list and notifies the adapter once.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.NameInfoAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.InstrumentDetail;
import com.peltelix.hmessenger.entity.NameInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 器械详细信息界面
 */

public class InsProductDetailActivity extends BaseActivity {

    private String TAG = InsProductDetailActivity.this.getClass().getSimpleName();
    /**
     * Read from the "id" extra and sent to the server as "Id", the same key pair the order screen
     * uses.
     */
    private String productId;
    /**
     * Made visible only by showProduct, so when a URL is missing the view keeps whatever
     * visibility the layout gives it.
     */
    private ImageView bigImage1;
    private ImageView bigImage2;
    private List<NameInfoItem> infoItems;
    private NameInfoAdapter infoAdapter;
    private RecyclerView infoRecyclerView;

    public static void start(Context context, String id) {
        Intent i = new Intent(context, InsProductDetailActivity.class);
        i.putExtra("id", id);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insproductdetail;
    }

    @Override
    protected void initViews() {
        productId = getIntent().getStringExtra("id");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("产品详情")
                .build();

        bigImage1 = findViewById(R.id.iv_01_insproductdetail);
        bigImage2 = findViewById(R.id.iv_02_insproductdetail);
        infoRecyclerView = findViewById(R.id.rv_insproductdetail);

        infoItems = new ArrayList<>();
        infoAdapter = new NameInfoAdapter(this, infoItems);
        infoRecyclerView.setAdapter(infoAdapter);
        infoRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Auto-measure lets the list size itself to its content. setHasFixedSize tells
        // RecyclerView that adapter changes do not alter the list's own bounds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        infoRecyclerView.setHasFixedSize(true);
        infoRecyclerView.setNestedScrollingEnabled(false);
        infoRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request runs only after super.onCreate, which builds the views through initViews;
        // without a network nothing is loaded and the list stays empty.
        if (checkNetwork()) {
            loadProductDetail();
        }
    }

    private void loadProductDetail() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", productId);
        NetUtils.post(this, 608, ApiUrls.getInstrumentDataUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String body) {
                InstrumentDetail productDetail = parseJson(body, InstrumentDetail.class);
                // A null parse result skips both the token save and the display, so the images
                // stay untouched and the list stays empty.
                if (productDetail != null) {
                    saveToken(productDetail.getToken());
                    // showProduct reads every field from the message payload, so it is handed that
                    // bean rather than the whole response.
                    showProduct(productDetail.getMessageJson());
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

    private void showProduct(InstrumentDetail.MessageJsonBean productDetail) {
        // TextUtils.isEmpty treats null and "" alike, so a missing URL and an empty one both leave
        // the image untouched.
        if (!TextUtils.isEmpty(productDetail.getBigImg1Url())) {
            //如果有商品大图，显示图片
            bigImage1.setVisibility(View.VISIBLE);
            // centerCrop fills the view and crops the overflow. The same drawable shows while the
            // image loads and replaces it if the load fails.
            Glide.with(this).load(productDetail.getBigImg1Url()).centerCrop()
                    .error(R.drawable.ic_imgloading)
                    .placeholder(R.drawable.ic_imgloading)
                    .into(bigImage1);
        }

        if (!TextUtils.isEmpty(productDetail.getBigImg2Url())) {
            //如果有商品大图，显示图片
            bigImage2.setVisibility(View.VISIBLE);
            Glide.with(this).load(productDetail.getBigImg2Url()).centerCrop()
                    .error(R.drawable.ic_imgloading)
                    .placeholder(R.drawable.ic_imgloading)
                    .into(bigImage2);
        }

        // The nine rows are appended in this fixed order. The two-character labels are padded with
        // spaces to line up with the four-character ones.
        infoItems.add(new NameInfoItem("商品名称", productDetail.getName()));
        infoItems.add(new NameInfoItem("通用名称", productDetail.getGenericName()));
        infoItems.add(new NameInfoItem("批准文号", productDetail.getApprovalNumber()));
        infoItems.add(new NameInfoItem("品    牌", productDetail.getBrand()));
        infoItems.add(new NameInfoItem("规    格", productDetail.getSpecifications()));
        infoItems.add(new NameInfoItem("重    量", productDetail.getWeight()));
        infoItems.add(new NameInfoItem("主要成分", productDetail.getMainMaterial()));
        infoItems.add(new NameInfoItem("适用范围", productDetail.getScopeofapplication()));
        infoItems.add(new NameInfoItem("生产厂家", productDetail.getProductCompany()));

        // showProduct never clears infoItems, so each call adds nine more rows. Its only caller
        // runs once per onCreate, and one notify after all additions redraws the full list.
        infoAdapter.notifyDataSetChanged();
    }
}
