/*
 * Shows the retail items handed over by the map screen as a vertical list and opens a detail
 * screen when an item is tapped. The list travels as a parcelable extra and is read back in
 * initViews. It reaches the adapter only in initListeners, through setNewData.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.RetailMapListAdapter;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Retail;

import java.util.ArrayList;
import java.util.List;

public class RetailMapListActivity extends BaseActivity {

    private String TAG = "RetailMapListActvity";
    private List<Retail.MessageJsonBean> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RetailMapListAdapter adapter;

    public static void start(Context context, List<Retail.MessageJsonBean> dataList) {
        Intent starter = new Intent(context, RetailMapListActivity.class);
        // The raw cast requires the list passed in to be an ArrayList of parcelable beans; the map
        // screen passes its ArrayList field.
        starter.putParcelableArrayListExtra("datalist", (ArrayList) dataList);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retailmaplist;
    }

    @Override
    protected void initViews() {
        // The extra replaces the empty list the field was initialised with.
        dataList = getIntent().getParcelableArrayListExtra("datalist");
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText("终端列表");
        titleBuilder.build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_retailmaplist);
        // The adapter starts empty; the data is set in initListeners, which therefore has to run
        // after initViews.
        adapter = new RetailMapListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is taken from the adapter's current data at the tapped position, so it
                // is the same bean the row shows.
                RetailDetailActivity.launch(RetailMapListActivity.this,(Retail.MessageJsonBean) adapter.getData().get(position) );
            }
        });
        adapter.setNewData(dataList);
    }
}
