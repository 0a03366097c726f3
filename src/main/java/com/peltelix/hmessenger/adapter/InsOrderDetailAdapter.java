/*
 * Binds the product lines of an instrument order detail to rows. convert delegates to
 * bindInsOrderDetail, which sets name and sale count and loads the small image with Glide.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.InsOrderDetail;

import java.util.List;

public class InsOrderDetailAdapter extends BaseQuickAdapter<InsOrderDetail.MessageJsonBean.ProductsBean,BaseViewHolder> {

    private Context context;

    public InsOrderDetailAdapter(Context context,@Nullable List<InsOrderDetail.MessageJsonBean.ProductsBean> data) {
        super(R.layout.item_rv_insorderdetail, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InsOrderDetail.MessageJsonBean.ProductsBean item) {
        bindInsOrderDetail(helper, item);
    }

    protected void bindInsOrderDetail(BaseViewHolder helper,InsOrderDetail.MessageJsonBean.ProductsBean item){
        helper.setText(R.id.tv_name_item_insorderdetail,item.getProductName());
        // The "" suffix makes the count text, so the CharSequence overload of setText is chosen.
        helper.setText(R.id.tv_count_item_insorderdetail,item.getSaleCount()+"");
        // While the image loads, ic_imgloading is shown; if the load fails, it is replaced by
        // ic_imgfailed.
        Glide.with(context).load(item.getSmallImg1Url()).centerCrop().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into((ImageView)helper.getView(R.id.iv_photo_item_insorderdetail));
        // Makes the photo a child click target, so a listener set for item-child clicks receives
        // taps on it.
        helper.addOnClickListener(R.id.iv_photo_item_insorderdetail);
    }
}
