/*
 * Shows a screen whose title bar text comes from the "title" extra that launch puts into the
 * Intent; the layout supplies the rest and initListeners attaches nothing.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.TitleBuilder;

/**
 * 相关下载列表
 */

public class RelativeDownActivity extends BaseActivity {

    private String tag="RelativeDown";

    /**
     * 启动此activity
     */
    public static void launch(Context ctx,String title){
        Intent intent = new Intent(ctx, RelativeDownActivity.class);
        // initViews reads this same "title" key for the title bar, so both places must use the
        // same key.
        intent.putExtra("title",title);

        ctx.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_relativedown;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title")).build();

    }

    @Override
    protected void initListeners() {

    }
}
