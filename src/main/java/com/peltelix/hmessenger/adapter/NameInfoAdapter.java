/*
 * Shows name and value pairs as rows. Each NameInfoItem also chooses how its value is aligned and
 * whether it appears as text or as an image. bindNameInfo sets both texts first, then applies the
 * gravity and type codes. With type 1 the info string serves as the Glide image source and the
 * text view is hidden.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.NameInfoItem;

import java.util.List;

public class NameInfoAdapter extends BaseQuickAdapter<NameInfoItem,BaseViewHolder> {

    private Context context;

    public NameInfoAdapter(Context context,@Nullable List<NameInfoItem> data) {
        super(R.layout.item_rv_nameinfo, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NameInfoItem item) {
        bindNameInfo(helper, item);
    }

    protected void bindNameInfo(BaseViewHolder helper, NameInfoItem item){
        helper.setText(R.id.tv_name_item_nameinfo,item.getName());
        helper.setText(R.id.tv_info_item_nameinfo,item.getInfo());

        // Gravity codes are 1 for centre, 0 for left and 2 for right. Any other value leaves
        // whatever gravity the reused row's view last had.
        if(item.getGravity()==1){
            ((TextView)helper.getView(R.id.tv_info_item_nameinfo)).setGravity(Gravity.CENTER);
        }else if(item.getGravity()==0){
            ((TextView)helper.getView(R.id.tv_info_item_nameinfo)).setGravity(Gravity.LEFT);
        }else if(item.getGravity()==2){
            ((TextView)helper.getView(R.id.tv_info_item_nameinfo)).setGravity(Gravity.RIGHT);
        }

        // Type 1 swaps the text for an image loaded from the info string, and type 0 shows the
        // text and hides the image. Other types change neither view's visibility, so a recycled
        // row keeps its previous state.
        if(item.getType()==1){
            helper.setVisible(R.id.iv_info_item_nameinfo,true);
            helper.setVisible(R.id.tv_info_item_nameinfo,false);
            Glide.with(context).load(item.getInfo()).centerCrop().error(R.drawable.ic_imgfailed).placeholder(R.drawable.ic_imgloading).into((ImageView)helper.getView(R.id.iv_info_item_nameinfo));
        }else if(item.getType()==0){
            helper.setVisible(R.id.iv_info_item_nameinfo,false);
            helper.setVisible(R.id.tv_info_item_nameinfo,true);
        }
    }
}
