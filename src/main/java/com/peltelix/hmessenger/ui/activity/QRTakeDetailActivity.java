/*
 * Shows the detail rows of a scanned order and lets the user confirm its release from stock.
 * launch stores the scanned code and the order bean in the Intent. initViews reads them, builds
 * the views and attaches an empty list adapter. initListeners then binds the patient fields and
 * hands the order's details to that adapter. The take button checks network and login, then posts
 * the code; a parsed response saves the returned token, shows a toast and closes the screen.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.QRResultAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.BaseEntity;
import com.peltelix.hmessenger.entity.QRResult;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class QRTakeDetailActivity extends BaseActivity {

	private QRResult.MessageJsonBean orderBean;
	private int orderStatus;
	private String qrCode;
	
	private TextView nameText;
	private TextView idCardText;
	private TextView diseaseText;
	private RecyclerView detailList;
	private QRResultAdapter adapter;
	private Button takeButton;

    /**
     * The keys "code" and "bean" must match the reads at the start of initViews.
     */
    public static void launch(Context context,String code ,QRResult.MessageJsonBean bean){
        Intent intent = new Intent(context, QRTakeDetailActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }


	@Override
	protected int getLayoutId() {
		return R.layout.activity_qrtakedetail;
	}

	@Override
	protected void initViews() {

		// The bean is read before any view setup because initListeners dereferences it without a
		// null check.
		orderBean = getIntent().getParcelableExtra("bean");
		qrCode = getIntent().getStringExtra("code");
		new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
				.setTitleText("出库详情").build();

		nameText = (TextView) findViewById(R.id.tv_name_qrtakedetail);
		idCardText = (TextView) findViewById(R.id.tv_id_qrtakedetail);
		diseaseText = (TextView) findViewById(R.id.tv_disease_qrtakedetail);
		
		detailList = (RecyclerView) findViewById(R.id.rv_qrtakedetail);
		detailList.setLayoutManager(new LinearLayoutManager(this));
		detailList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// The adapter starts with no data; initListeners fills it from the order's details once
		// the bean is read.
		adapter = new QRResultAdapter(null);
		detailList.setAdapter(adapter);

		takeButton = (Button) findViewById(R.id.btn_take_qrtakedetail);
		takeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Here the button's visibility is not tied to the order status; only the network
                // and login checks gate the submission.
                if (checkNetwork()&&checkLogin()){
                    submitTake();
                }
			}
		});
	}

	@Override
	protected void initListeners() {
		orderStatus = orderBean.getOrderStatus();
		nameText.setText(orderBean.getPatientName());
		idCardText.setText(orderBean.getPatientIdCard());
		diseaseText.setText(orderBean.getDiseaseName());
		// setNewData replaces the adapter's initial null data with the order's detail rows.
		adapter.setNewData(orderBean.getDetails());
	}

    private void submitTake() {
        // The indicator shown here is hidden only in onComplete.
        showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("Code", qrCode);
		// 623 is the version code NetUtils appends to the Authorization header; the scanned code
		// is the only field sent.
		NetUtils.post(QRTakeDetailActivity.this, 623,
				ApiUrls.getOutGoingEnterUrl(), map,
				QRTakeDetailActivity.this,
				new NetUtils.NetCallback() {
					@Override
					public void onSuccess(String msg) {
						// A null parse result leaves the screen open with no message. Only a
						// parsed result stores the new token, shows the toast and finishes.
						BaseEntity result = parseJson(msg, BaseEntity.class);
						if (result != null) {
							saveToken(result.getToken());
							showToast("出库成功！");
							finish();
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


}
