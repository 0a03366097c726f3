/*
 * Shows one scanned registration order and lets the user confirm the registration. launch packs
 * the scanned code and the order bean into the Intent. initViews reads them back, builds the title
 * bar and finds the views. initListeners then shows the status text and patient fields, and
 * decides whether the register button appears. Pressing the button, after the network and login
 * checks, posts the code; a parsed response saves the returned token and closes the screen.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.BaseEntity;
import com.peltelix.hmessenger.entity.QRResult;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class QRRegisterDetailActivity extends BaseActivity {
	
	/**
	 * Read from the Intent in initViews and dereferenced in initListeners without a null check, so
	 * it must already be set when initListeners runs.
	 */
	private QRResult.MessageJsonBean orderBean;
	private int orderStatus;
	
	private TextView stateText;
	private TextView nameText;
	private TextView idCardText;
	private TextView diseaseText;
	private Button registerButton;
	
	
	private String qrCode;

	/**
	 * 启动此activity
	 */
	public static void launch(Context context,String code,QRResult.MessageJsonBean bean){
		Intent intent = new Intent(context, QRRegisterDetailActivity.class);
		intent.putExtra("code",code);
		intent.putExtra("bean",bean);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_qrregisterdetail;
	}

	@Override
	protected void initViews() {

        qrCode = getIntent().getStringExtra("code");
        orderBean = getIntent().getParcelableExtra("bean");
        
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
        .setTitleText("挂号详情").build();
		
		stateText = (TextView) findViewById(R.id.tv_state_qrregisterdetail);
		nameText = (TextView) findViewById(R.id.tv_name_qrregisterdetail);
		idCardText = (TextView) findViewById(R.id.tv_id_qrregisterdetail);
		diseaseText = (TextView) findViewById(R.id.tv_disease_qrregisterdetail);
		
		registerButton = (Button) findViewById(R.id.btn_register_qrregisterdetail);
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // With short-circuit &&, the login check runs only when the network check passes,
                // and nothing is sent unless both pass.
                if (checkNetwork() && checkLogin()) {
                    submitRegister();
                }
            }
		});
	}

	@Override
	protected void initListeners() {
		orderStatus = orderBean.getOrderStatus();
		// Only status 1 makes the register button visible, so registration is offered only in that
		// state. A status outside 0 to 4 matches no branch and leaves the state text and button
		// visibility as the layout set them.
		if (orderStatus == 0) {
			stateText.setText("未付款");
			registerButton.setVisibility(View.GONE);
		} else if (orderStatus == 1) {
			stateText.setText("已付款");
			registerButton.setVisibility(View.VISIBLE);
		} else if (orderStatus == 2) {
			stateText.setText("已挂号");
			registerButton.setVisibility(View.GONE);
		} else if (orderStatus == 3) {
			stateText.setText("已收货");
			registerButton.setVisibility(View.GONE);
		} else if (orderStatus == 4) {
			stateText.setText("已出库");
			registerButton.setVisibility(View.GONE);
		}
		nameText.setText(orderBean.getPatientName());
		idCardText.setText(orderBean.getPatientIdCard());
		diseaseText.setText(orderBean.getDiseaseName());
	}
	
	/**
     * 提交挂号请求
     */
	private void submitRegister() {
        // The loading indicator is hidden only in onComplete, not in onSuccess or onFailure.
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("Code", qrCode);
        // The scanned code is the only request field; 621 is the version code NetUtils appends to
        // the Authorization header.
        NetUtils.post(this, 621,ApiUrls.getRegisterEnterUrl(),
                map, this, new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // If parsing yields null, nothing happens and the screen stays open with
                        // no toast. Only a non-null result stores the new token, shows the toast
                        // and finishes.
                        BaseEntity result = parseJson(response,BaseEntity.class);
                        if (result != null) {
                            saveToken(result.getToken());
							showToast("挂号成功！");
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
