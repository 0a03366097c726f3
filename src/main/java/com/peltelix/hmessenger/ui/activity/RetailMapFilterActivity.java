/*
 * Lets the user pick the retail map's search radius on a seek bar and sends it back. The filter
 * arrives as an extra and its distance sets the seek bar's starting position. The confirm button
 * writes the bar's progress into that filter and returns it with RESULT_OK; leaving the screen any
 * other way returns no filter.
 */
package com.peltelix.hmessenger.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xw.repo.BubbleSeekBar;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.RetailMapFilter;

public class RetailMapFilterActivity extends BaseActivity {

    RetailMapFilter filter;
    int distance;
    BubbleSeekBar seekBar;

    public static void start(Context context, RetailMapFilter filter, int requestCode) {
        Intent starter = new Intent(context, RetailMapFilterActivity.class);
        // The context must be an Activity, because the result comes back through
        // startActivityForResult.
        starter.putExtra("filter", filter);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retailmapfilter;
    }

    @Override
    protected void initViews() {
        filter = getIntent().getParcelableExtra("filter");
        distance = filter.getDistance();

        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText("筛选");
        titleBuilder.setRightText("确定");
        titleBuilder.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The progress is read at confirm time, so it is the bar's final position, not the
                // starting distance.
                filter.setDistance(seekBar.getProgress());
                intent.putExtra("filter", filter);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        titleBuilder.build();

        seekBar = (BubbleSeekBar) findViewById(R.id.sb_distance_retailmapfilter);
        seekBar.setProgress(distance);
    }

    @Override
    protected void initListeners() {

    }
}
