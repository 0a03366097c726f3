/*
 * Binds the product lines of a drug order detail to list rows. convert passes each row to
 * bindDrugOrderDetail, which fills in the product name, sale count and a Glide-loaded thumbnail.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.DrugOrderDetail;

import java.util.List;

public class DrugOrderDetailAdapter extends BaseQuickAdapter<DrugOrderDetail.MessageJsonBean.ProductsBean,BaseViewHolder> {

    private Context context;

    public DrugOrderDetailAdapter(Context context,@Nullable List<DrugOrderDetail.MessageJsonBean.ProductsBean> data) {
        super(R.layout.item_rv_drugorderdetail, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugOrderDetail.MessageJsonBean.ProductsBean item) {
        bindDrugOrderDetail(helper, item);
    }

    protected void bindDrugOrderDetail(BaseViewHolder helper, DrugOrderDetail.MessageJsonBean.ProductsBean item){
        helper.setText(R.id.tv_name_item_drugorderdetail,item.getProductName());
        // Appending "" turns the count into a string, so the CharSequence form of setText is used
        // whatever type the count has.
        helper.setText(R.id.tv_count_item_drugorderdetail,item.getSaleCount()+"");
        Glide.with(context).load(item.getSmallImg1Url()).centerCrop().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into((ImageView)helper.getView(R.id.iv_photo_item_drugorderdetail));
        // Registering the photo as a child click target sends taps on it to the adapter's
        // item-child click listener rather than the row click.
        helper.addOnClickListener(R.id.iv_photo_item_drugorderdetail);
    }
}
