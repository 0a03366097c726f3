/*
 * Lists the detail lines of a QR result as plain text. bindQRResult writes product name, approval
 * number and sale count, each behind a fixed Chinese label. No Context is kept because no images
 * are loaded.
 */
package com.peltelix.hmessenger.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.QRResult;

import java.util.List;

public class QRResultAdapter extends BaseQuickAdapter<QRResult.MessageJsonBean.DetailsBean,BaseViewHolder> {

    public QRResultAdapter(@Nullable List<QRResult.MessageJsonBean.DetailsBean> data) {
        super(R.layout.item_rv_qrresult, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRResult.MessageJsonBean.DetailsBean item) {
        bindQRResult(helper, item);
    }

    protected void bindQRResult(BaseViewHolder helper, QRResult.MessageJsonBean.DetailsBean item){
        helper.setText(R.id.tv_name_item_qrresult,"名称："+item.getProductName());
        helper.setText(R.id.tv_license_item_qrresult,"批准文号："+item.getApprovalNumber());
        // The count is joined onto the label by string concatenation, so no formatting or unit is
        // added.
        helper.setText(R.id.tv_count_item_qrresult,"数量："+item.getSaleCount());
    }
}
