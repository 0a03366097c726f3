/*
 * Fills the main screen's function entries: for each Function, convert delegates to bindFunction,
 * which loads its picture through Glide into the icon view and sets its name.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Function;

import java.util.List;

public class MainFunctionAdapter extends BaseQuickAdapter<Function,BaseViewHolder> {

    private Context context;

    public MainFunctionAdapter(Context context,@Nullable List<Function> data) {
        super(R.layout.item_rv_main, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Function item) {
        bindFunction(helper, item);
    }

    protected void bindFunction(BaseViewHolder helper,Function function){
        // The icon is found from the row's root view rather than through helper.getView. Unlike
        // most loads in these adapters, no placeholder or error drawable is set.
        Glide.with(context).load(function.getPic()).into((ImageView)helper.getConvertView().findViewById(R.id.iv_pic_function));
        helper.setText(R.id.tv_name_function,function.getName());
    }
}
