/*
 * Lists orders, writing each row's order id and payment time behind fixed Chinese labels; convert
 * delegates to bindOrder. No Context is held because nothing here loads images.
 */
package com.peltelix.hmessenger.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Order;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Order.MessageJsonBean,BaseViewHolder> {

    public OrderAdapter(@Nullable List<Order.MessageJsonBean> data) {
        super(R.layout.item_rv_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order.MessageJsonBean item) {
        bindOrder(helper, item);
    }

    protected void bindOrder(BaseViewHolder helper, Order.MessageJsonBean item){
        helper.setText(R.id.tv_id_item_order,"订单编号："+item.getId());
        // The payment time is passed through StringUtils.formatDateTime before display rather than
        // being shown as received.
        helper.setText(R.id.tv_time_item_order,"支付日期："+ StringUtils.formatDateTime(item.getPaymentTime()));
    }
}
