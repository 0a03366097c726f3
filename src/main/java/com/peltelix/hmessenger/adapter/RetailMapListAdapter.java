/*
 * Binds retail outlets to rows. bindRetailMap loads each outlet's head image, shows the company
 * name and address, and formats its distance in metres or kilometres.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Retail;

import java.math.BigDecimal;
import java.util.List;

public class RetailMapListAdapter extends BaseQuickAdapter<Retail.MessageJsonBean,BaseViewHolder> {

    private Context context;

    public RetailMapListAdapter(Context context,@Nullable List<Retail.MessageJsonBean> data) {
        super(R.layout.item_rv_retailmaplist, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Retail.MessageJsonBean item) {
        bindRetailMap(helper, item);
    }

    protected void bindRetailMap(BaseViewHolder helper, Retail.MessageJsonBean item){
        // ic_hospital serves as both placeholder and error image, so outlets without a usable
        // picture look like one still loading.
        Glide.with(context).load(item.getHeadImg()).placeholder(R.drawable.ic_hospital).error(R.drawable.ic_hospital).into((ImageView)helper.getView(R.id.iv_pic_item_retailmaplist));
        helper.setText(R.id.tv_name_item_retailmaplist,item.getCompanyName());
        helper.setText(R.id.tv_address_item_retailmaplist,item.getAddress());
        double distance=item.getDistance();
        // Below 1 the distance is shown in whole metres, truncated, so 0.4567 becomes 456m. From 1
        // up it is rounded half up to two decimals in km, so 3.14159 becomes 3.14km.
        if(distance<1){
            helper.setText(R.id.tv_distance_item_retailmaplist,(int)(distance*1000)+"m");
        }else{
            BigDecimal b = new BigDecimal(distance);
            // Going back to double drops trailing zeros, so 1.5 prints as 1.5km, not 1.50km.
            distance=b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            helper.setText(R.id.tv_distance_item_retailmaplist,(distance)+"km");
        }
    }
}
