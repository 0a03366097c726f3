/*
 * Binds outgoing entries to rows. bindOutGoing writes the product name, then code, supplier
 * company and sale count behind fixed Chinese labels, and loads the small product image with
 * Glide. Unlike the order detail adapters, no child click is registered on the image.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.OutGoing;

import java.util.List;

public class OutGoingAdapter extends BaseQuickAdapter<OutGoing.MessageJsonBean,BaseViewHolder> {
    private Context context;

    public OutGoingAdapter(Context context,@Nullable List<OutGoing.MessageJsonBean> data) {
        super(R.layout.item_rv_outgoing, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OutGoing.MessageJsonBean item) {
        bindOutGoing(helper, item);
    }

    protected void bindOutGoing(BaseViewHolder helper, OutGoing.MessageJsonBean item){
        helper.setText(R.id.tv_name_item_outgoing,item.getProductName());
        helper.setText(R.id.tv_productcode_item_outgoing,"产品编码："+item.getProductCode());
        helper.setText(R.id.tv_company_item_outgoing,"供货公司："+item.getCompanyName());
        // The count is joined straight onto the label, so a count of 12 shows as the label
        // followed by 12.
        helper.setText(R.id.tv_count_item_outgoing,"数量："+item.getSaleCount());
        // Uses ic_imgloading during the load and ic_imgfailed if it fails, cropped to fill the
        // view.
        Glide.with(context).load(item.getSmallImg1Url()).centerCrop().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into((ImageView)helper.getView(R.id.iv_photo_item_outgoing));
    }
}
