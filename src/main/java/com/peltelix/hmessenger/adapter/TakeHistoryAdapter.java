/*
 * Formats sampling history rows. bindTakeHistory shows the entry id and the sample time cut to 19
 * characters, with T replaced by a space.
 */
package com.peltelix.hmessenger.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.TakeHistory;

public class TakeHistoryAdapter extends BaseQuickAdapter<TakeHistory.MessageJsonBean,BaseViewHolder> {

    protected TakeHistoryAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, TakeHistory.MessageJsonBean item) {
        bindTakeHistory(helper, item);
    }

    protected void bindTakeHistory(BaseViewHolder helper, TakeHistory.MessageJsonBean item){
        helper.setText(R.id.tv_num_item_takehistory,item.getId());
        String time=item.getSampleTime();
        // A time in the form yyyy-MM-ddTHH:mm:ss.fff is cut to yyyy-MM-ddTHH:mm:ss and then shown
        // as yyyy-MM-dd HH:mm:ss. Shorter strings are kept whole.
        if(time.length()>=19){
            time=time.substring(0, 19);
        }
        time=time.replaceAll("T"," ");
        helper.setText(R.id.tv_time_item_takehistory,time);
    }
}
