/*
 * Shows the details of one scanned gene sample from the parcelable bean and code passed by start,
 * and when the order status is 1 offers a button that confirms the sample with the server.
 * initViews reads the extras and sets up an empty list adapter, while initListeners fills the rows
 * from the bean and wires the button, so initListeners depends on initViews having run first. A
 * successful confirmation saves the returned token and closes the screen.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.NameInfoAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.BaseEntity;
import com.peltelix.hmessenger.entity.GeneQRResult;
import com.peltelix.hmessenger.entity.NameInfoItem;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基因详情
 */
public class QRGeneDetailActivity extends BaseActivity {

	private RecyclerView recyclerView;

	private NameInfoAdapter adapter;

	private List<NameInfoItem> items;

    /**
     * 订单状态（1：待取样，2：测序中，3：已完成）
     */
    private int orderStatus;

	/**
	 * 二维码识别码
	 */
	private String code;

    private Button confirmButton;

    /**
     * Read from the intent in initViews; the bean must be present because its status is read right
     * away.
     */
    private GeneQRResult.MessageJsonBean messageBean;

	/**
	 * The bean goes in as a parcelable extra and is read back with getParcelableExtra in
	 * initViews.
	 */
	public static void start(Context context, String code, GeneQRResult.MessageJsonBean bean) {
		Intent intent = new Intent(context, QRGeneDetailActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("bean", bean);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qrgenedetail;
	}

	@Override
	protected void initViews() {
		// 获取数据
        messageBean = getIntent().getParcelableExtra("bean");
        code = getIntent().getStringExtra("code");
        orderStatus = messageBean.getOrderStatus();

		// 配置头部
		new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("详情").build();

		recyclerView = (RecyclerView) findViewById(R.id.rv_qrgenedetail);
		items = new ArrayList<>();
		adapter = new NameInfoAdapter(this, items);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        confirmButton = (Button) findViewById(R.id.btn_confirm_qrgenedetail);
        // Only status 1, waiting for sampling, shows the confirm button.
        if (orderStatus == 1) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
	}

	@Override
	protected void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked only when the network check passes, and nothing is posted
                // unless both pass.
                if (checkNetwork() && checkLogin()) {
                    confirmOrder();
                }
            }
        });

		// 初始化数据

        int status = messageBean.getOrderStatus();
        // Statuses other than 1, 2 and 3 show an empty status text.
        String sState = "";
        if (status == 1) {
            sState = "待取样";
        } else if (status == 2) {
            sState = "测序中";
        } else if (status == 3) {
            sState = "已完成";
        }

		items.add(new NameInfoItem("订单状态", sState));
        items.add(new NameInfoItem("检查项目", messageBean.getTemplateName()));
        items.add(new NameInfoItem("样本类型", messageBean.getSampleTypeName()));
        items.add(new NameInfoItem("联系电话", messageBean.getMobile()));
        items.add(new NameInfoItem("患者姓名", messageBean.getPatientName()));
        items.add(new NameInfoItem("患者身份证", messageBean.getPatientIdCard()));
        items.add(new NameInfoItem("取样医院", messageBean.getHospitalName()));

		String time;
        // Keeps the first 19 characters, for example "2000-01-01T10:20:30.123" becomes "2000-01-01
        // 10:20:30".
        if (messageBean.getCreationTime().length() >= 19) {
			time = messageBean.getCreationTime().substring(0, 19).replace("T", " ");
		} else {
            // Shorter values are not truncated; only the T is replaced.
            time = messageBean.getCreationTime().replace("T", " ");
		}
		items.add(new NameInfoItem("创建日期", time));

		// A single notify after all eight rows are added refreshes the list at once.
		adapter.notifyDataSetChanged();
	}

    /**
     * 提交确认取样
     */
    private void confirmOrder() {
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("Code", code);

        // Posts the same code that the scanner looked up; a null parse result leaves the screen
        // open, and onComplete only hides the loader.
        NetUtils.post(this, 625, ApiUrls.getSampleEnterUrl(), params, this, new NetUtils.NetCallback() {

            @Override
            public void onSuccess(String result) {
                BaseEntity entity = parseJson(result, BaseEntity.class);
                if (entity != null) {
                    saveToken(entity.getToken());
                    showToast("操作成功");
                    finish();
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onFailure(Exception ex, int code) {
                QRGeneDetailActivity.this.handleError(ex, code);
            }

        });
    }

}
