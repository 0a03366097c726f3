/*
 * Shows the contact layout with a back button and a title bar whose text comes from the "title"
 * extra that start puts into the launching Intent. It registers no listeners.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.cusview.TitleBuilder;

public class ContactUsActivity extends BaseActivity {
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initViews() {
        // If the activity is launched without start, the extra is absent and title is null.
        String title = getIntent().getStringExtra("title");
        new  TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(title).build();
    }

    @Override
    protected void initListeners() {

    }
}
