/*
 * Shows the test layout with no view setup and no listeners.
 */
package com.peltelix.hmessenger.ui.activity;

import com.peltelix.hmessenger.R;

public class TestActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
