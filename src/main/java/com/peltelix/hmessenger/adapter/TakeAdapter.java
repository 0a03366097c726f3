/*
 * Shows one row per company with its sale count; convert delegates to bindTake. It keeps no
 * Context because it only sets text.
 */
package com.peltelix.hmessenger.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Take;

import java.util.List;

public class TakeAdapter extends BaseQuickAdapter<Take.MessageJsonBean,BaseViewHolder> {

    public TakeAdapter(@Nullable List<Take.MessageJsonBean> data) {
        super(R.layout.item_rv_take, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Take.MessageJsonBean item) {
        bindTake(helper, item);
    }

    protected void bindTake(BaseViewHolder helper, Take.MessageJsonBean item){
        helper.setText(R.id.tv_company_item_take,item.getCompanyName());
        // The "" suffix makes the count a string, so the CharSequence form of setText is used.
        helper.setText(R.id.tv_count_item_take,item.getSaleCount()+"");
    }
}
