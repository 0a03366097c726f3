/*
 * Shows a terminal's details: a header image, name, address, contact and phone, plus entries for
 * its introduction and signed contract. The screen opens either with a ready bean through launch,
 * or from a map Marker through launchFromMarker, which rebuilds the bean from the marker's extra
 * Bundle. initViews reads the bean and binds every view. initListeners wires the two entries to
 * onClick, which opens the contract as a PDF or the introduction as HTML. onActivityResult
 * forwards an OK result for request code 0 to the caller and closes.
 */
package com.peltelix.hmessenger.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.bumptech.glide.Glide;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.LeftRightLayout;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Retail;
import com.peltelix.hmessenger.util.ScreenUtils;
import com.peltelix.hmessenger.util.StringUtils;

/**
 * 终端详情
 */
public class RetailDetailActivity extends BaseActivity implements View.OnClickListener {

    private Retail.MessageJsonBean retailBean;
    private String tag = "RetailDetailActiivty";

    private ImageView headImage;
    private TextView nameText;
    private TextView addressText;
    private TextView contactText;
    private TextView contactPhoneText;
    private LeftRightLayout introductLayout;
    private LeftRightLayout contractLayout;

    public static void launchFromMarker(Context ctx,Marker marker){

        // Each field is read from a fixed lowercase key in the marker's extra Bundle. Bundle's
        // getters return null for a missing string key and 0 for a missing companytype. The keys
        // must match the ones written into the marker's extra info.
        Retail.MessageJsonBean retailBean=new Retail.MessageJsonBean();
        Bundle bundle = marker.getExtraInfo();
        retailBean.setAddress(bundle.getString("address"));
        retailBean.setCompanyDsc(bundle.getString("companydec"));
        retailBean.setCompanyName(bundle.getString("companyname"));
        retailBean.setCompanyType(bundle.getInt("companytype"));
        retailBean.setContacts(bundle.getString("contacts"));
        retailBean.setContractFile(bundle.getString("contractfile"));
        retailBean.setHeadImg(bundle.getString("headimg"));
        retailBean.setId(bundle.getString("id"));
        retailBean.setTel(bundle.getString("tel"));
        retailBean.setLatitude(bundle.getString("latitude"));
        retailBean.setLongitude(bundle.getString("longitude"));

        launch(ctx,retailBean);
    }

    public static void launch(Context ctx,Retail.MessageJsonBean retailBean){
        Intent in=new Intent(ctx, RetailDetailActivity.class);
        in.putExtra("bean", retailBean);
        ctx.startActivity(in);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_retaildetail;
    }

    @Override
    protected void initViews() {
        retailBean=getIntent().getParcelableExtra("bean");
        new TitleBuilder(this).setTitleText("详情").build();

        headImage = (ImageView) findViewById(R.id.iv_pic_retaildetail);
        //显示大图
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth() / 2.5));
        // The image spans the full screen width and is width / 2.5 high, truncated to int; for
        // example, a 1080-pixel-wide screen gives 1080 by 432. All margins are zeroed.
        layoutParams.setMargins(0, 0, 0, 0);
        headImage.setLayoutParams(layoutParams);

        nameText = (TextView) findViewById(R.id.tv_name_retaildetail);
        addressText = (TextView) findViewById(R.id.tv_address_retaildetail);
        contactText = (TextView) findViewById(R.id.tv_contact_retaildetail);
        contactPhoneText = (TextView) findViewById(R.id.tv_contactphone_retaildetail);
        introductLayout = (LeftRightLayout) findViewById(R.id.c_introduct_retaildetail);
        contractLayout = (LeftRightLayout) findViewById(R.id.c_contactfile_retaildetail);

        // Data is bound here in initViews rather than initListeners, so retailBean must be present
        // when the screen starts; the same placeholder image is shown while loading and on failure.
        Glide.with(this).load(retailBean.getHeadImg()).placeholder(R.drawable.ic_imgloading)
                .error(R.drawable.ic_imgloading).into(headImage);
        nameText.setText(retailBean.getCompanyName());
        addressText.setText(retailBean.getAddress());
        // The labels are joined with string concatenation, so a null contact or phone appears as
        // the text "null" after the prefix.
        contactText.setText("联系人："+retailBean.getContacts());
        contactPhoneText.setText("联系电话："+retailBean.getTel());
    }

    @Override
    protected void initListeners() {
        introductLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.c_contactfile_retaildetail: //合同
                // When StringUtils.isEmpty reports the contract path empty, a toast is shown and
                // the case ends before PDFShowActivity is started.
                if (StringUtils.isEmpty(retailBean.getContractFile())) {
                    showToast("当前终端未上传签约合同");
                    break;
                }
                PDFShowActivity.start(this, "签约合同",retailBean.getContractFile());
                break;

            case R.id.c_introduct_retaildetail: //企业介绍
                // The company description goes straight to WebViewActivity.startHtml with no empty
                // check, unlike the contract case.
                WebViewActivity.startHtml(this, "企业介绍", retailBean.getCompanyDsc());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is acted on: the screen passes OK on to its own
        // caller and finishes. Any other result only reaches the super call.
        if (requestCode==0){
            if (resultCode== Activity.RESULT_OK){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }


    }
}
