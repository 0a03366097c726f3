/*
 * Shows the details of one drug product whose id arrives in the launch intent. start puts the id
 * in the intent, and initViews reads it back and wires an empty row list to the adapter. onCreate
 * then calls loadDetail if a network check passes. loadDetail posts the id to the server. On
 * success it saves the returned token and hands the message part to showDetail, which loads the
 * two images and appends the label/value rows. loadDetail reads the id field, so it must run after
 * initViews has set it.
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
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.DrugDetail;
import com.peltelix.hmessenger.entity.NameInfoItem;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品品种详细信息页面
 */
public class DrugProductDetailActivity extends BaseActivity {

    private String TAG = "DrugProductDetailActivity";
    private ImageView frontImage;
    private ImageView backImage;
    private RecyclerView recyclerView;
    private NameInfoAdapter adapter;
    private List<NameInfoItem> items;

    /**
     * Product id from the "id" intent extra, sent to the server as the "Id" parameter; null when
     * the extra is absent.
     */
    private String id;

    /**
     * The extra key "id" here must match the key read in initViews.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DrugProductDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drugproductdetail;
    }

    @Override
    protected void initViews() {
        id = getIntent().getStringExtra("id");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("产品详情").build();

        frontImage = (ImageView) findViewById(R.id.iv_01_drugproductdetail);
        backImage = (ImageView) findViewById(R.id.iv_02_drugproductdetail);

        recyclerView = (RecyclerView) findViewById(R.id.rv_drugproductdetail);
        // The adapter keeps this same list object, so rows added later in showDetail appear once
        // notifyDataSetChanged is called.
        items = new ArrayList<>();
        adapter = new NameInfoAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so this list does not pass its scroll events to an enclosing
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no network the page stays empty; nothing retries the load later.
        if (checkNetwork()){
            loadDetail();
        }
    }

    private void loadDetail(){
        // Paired with hideLoading in onComplete, which runs on success and failure alike.
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The request key is "Id" with a capital I, unlike the lowercase "id" intent extra.
        params.put("Id", id);
        NetUtils.post(this, 606, ApiUrls.getMedicineDataUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                DrugDetail data = parseJson(response, DrugDetail.class);
                // When parsing yields null, nothing is shown. The progress indicator is still
                // hidden, because onComplete runs separately from onSuccess.
                if (data != null){
                    // The token is stored before anything is displayed, so a new token is kept
                    // even if rendering the detail fails.
                    saveToken(data.getToken());
                    showDetail(data.getMessageJson());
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

    /**
     * Each image view is made visible only when its URL is non-empty; otherwise it keeps the
     * visibility the layout gives it.
     */
    private void showDetail(DrugDetail.MessageJsonBean bean){
        if (!TextUtils.isEmpty(bean.getBigImg1Url())){
            frontImage.setVisibility(View.VISIBLE);
            // While the image loads Glide shows ic_imgloading, on failure it shows ic_imgfailed,
            // and centerCrop fills the view by cropping.
            Glide.with(this)
                    .load(bean.getBigImg1Url())
                    .centerCrop()
                    .error(R.drawable.ic_imgfailed)
                    .placeholder(R.drawable.ic_imgloading)
                    .into(frontImage);
        }

        if (!TextUtils.isEmpty(bean.getBigImg2Url())){
            backImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(bean.getBigImg2Url())
                    .centerCrop()
                    .error(R.drawable.ic_imgfailed)
                    .placeholder(R.drawable.ic_imgloading)
                    .into(backImage);
        }

        // Eighteen rows are appended in this fixed order and the list is not cleared first, so
        // each call adds to whatever rows are already there.
        items.add(new NameInfoItem("商品名称", bean.getName()));
        items.add(new NameInfoItem("通用名称", bean.getGenericName()));
        items.add(new NameInfoItem("英文名称", bean.getEnglishName()));
        items.add(new NameInfoItem("汉语拼音", bean.getHanyuPinyin()));
        items.add(new NameInfoItem("批号", bean.getApprovalNumber()));
        items.add(new NameInfoItem("成分", bean.getMainComponent()));
        items.add(new NameInfoItem("性    状", bean.getCharacter()));
        items.add(new NameInfoItem("适应症", bean.getFunctionIndications()));
        items.add(new NameInfoItem("规    格", bean.getSpecifications()));
        items.add(new NameInfoItem("用法用量", bean.getAsageAndDosage()));
        items.add(new NameInfoItem("药物互相作用", bean.getInteraction()));
        items.add(new NameInfoItem("不良反应", bean.getAdverseReaction()));
        items.add(new NameInfoItem("禁    忌", bean.getTaboo()));
        items.add(new NameInfoItem("注意事项", bean.getMainitems()));
        items.add(new NameInfoItem("贮    藏", bean.getStorage()));
        items.add(new NameInfoItem("有效期", bean.getTermOfValidity()));
        items.add(new NameInfoItem("企业名称", bean.getCompanyName()));
        items.add(new NameInfoItem("生产厂家", bean.getProductCompany()));

        // A full refresh is needed because the adapter is not told which positions were inserted.
        adapter.notifyDataSetChanged();
    }

}
