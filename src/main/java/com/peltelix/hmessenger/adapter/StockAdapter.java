/*
 * Lists product stock rows. bindStock writes the name, then product code, supplier company, sale
 * stock and real stock, each behind a fixed Chinese label, so both stock figures show side by
 * side.
 */
package com.peltelix.hmessenger.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Stock;

import java.util.List;

public class StockAdapter extends BaseQuickAdapter<Stock.MessageJsonBean,BaseViewHolder> {

    public StockAdapter(@Nullable List<Stock.MessageJsonBean> data) {
        super(R.layout.item_rv_stock, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Stock.MessageJsonBean item) {
        bindStock(helper, item);
    }

    protected void bindStock(BaseViewHolder helper, Stock.MessageJsonBean item){
        helper.setText(R.id.tv_name_item_stock,item.getName());
        helper.setText(R.id.tv_productcode_item_stock,"产品编码："+item.getProductCode());
        helper.setText(R.id.tv_company_item_stock,"供货公司："+item.getCompanyName());
        // Sale stock and real stock come from separate getters and are not compared or combined
        // here.
        helper.setText(R.id.tv_salecount_item_stock,"销售库存："+item.getSaleStock());
        helper.setText(R.id.tv_actcount_item_stock,"实际库存："+item.getRealStock());
    }
}
