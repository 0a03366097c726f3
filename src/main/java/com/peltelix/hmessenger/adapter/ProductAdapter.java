/*
 * Binds product entries to rows. bindProduct writes the name, product code and approval number,
 * the last two behind fixed Chinese labels, and loads the small product image with Glide using
 * loading and failure drawables.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Product;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<Product.MessageJsonBean,BaseViewHolder> {

    private Context context;

    public ProductAdapter(Context context,@Nullable List<Product.MessageJsonBean> data) {
        super(R.layout.item_rv_selfproduct, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Product.MessageJsonBean item) {
        bindProduct(helper, item);
    }

    protected void bindProduct(BaseViewHolder helper,Product.MessageJsonBean item){
        helper.setText(R.id.tv_name_item_selfproduct,item.getName());
        // Concatenation renders the code as is, so a null code would appear as the text null after
        // the label.
        helper.setText(R.id.tv_code_item_selfproduct,"产品编码："+item.getProductCode());
        helper.setText(R.id.tv_license_item_selfproduct,"批准文号："+item.getApprovalNumber());

        // centerCrop fills the image view and cuts off whatever overflows, instead of letting the
        // view shrink to the image.
        Glide.with(context).load(item.getSmallImg1Url()).centerCrop().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into((ImageView)helper.getView(R.id.iv_pic_item_selfproduct));
    }
}
