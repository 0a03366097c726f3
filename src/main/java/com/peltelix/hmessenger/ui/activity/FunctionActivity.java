/*
 * Shows a four-column grid of function entries and opens the screen that matches the tapped
 * entry's code. The starting list comes from the caller's intent, and a swipe refresh rebuilds it
 * from the server in place. Only codes listed in a resource array are kept, each paired with the
 * icon at the same index. Entries that scan QR codes first go through the CAMERA permission flow:
 * FunctionCameraPermissions starts the request and receives the results, and the annotated methods
 * handle grant, rationale, denial and never-ask-again. Leaving through the back arrow or the back
 * key returns the list as the activity result, but only when dataChanged is set.
 */
package com.peltelix.hmessenger.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.MainFunctionAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Function;
import com.peltelix.hmessenger.entity.IndexFunction;
import com.peltelix.hmessenger.tools.MainGridItemDecoration;
import com.peltelix.hmessenger.util.DialogHelper;
import com.peltelix.hmessenger.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 全部功能页面
 */
@RuntimePermissions
public class FunctionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter via setNewData, so the grid and the returned result both read this
     * one list.
     */
    private List<Function> functions;
    private MainFunctionAdapter adapter;

    /**
     * Built on the first rationale request and reused by later ones.
     */
    private Dialog rationaleDialog;
    /**
     * Decides whether finishWithResult sends the list back to the caller; loadFunctions resets it
     * to false.
     */
    private boolean dataChanged = false;

    /**
     * context must be an Activity and beans an ArrayList, or the casts throw ClassCastException.
     * The caller receives the result under request code 0.
     */
    public static void start(Context context, List<Function> beans) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putParcelableArrayListExtra("bean", (ArrayList<Function>) beans);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    protected void initViews() {
        // The adapter is handed this same list object in initListeners. Clearing and refilling it in
        // loadFunctions therefore changes the adapter's data in place.
        functions = getIntent().getParcelableArrayListExtra("bean");

        // The back arrow goes through finishWithResult, the same as the back key, so both exits
        // follow one result rule.
        TitleBuilder builder = new TitleBuilder(this);
        builder.setLeftImage(R.drawable.ic_back).setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        }).setTitleText("全部应用").build();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_function);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));

        recyclerView = (RecyclerView) findViewById(R.id.rv_function);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        MainGridItemDecoration decoration = new MainGridItemDecoration(this, 1, R.color.gray_light);
        decoration.setVertical(true);
        recyclerView.addItemDecoration(decoration);

        // The adapter starts with no data and receives the list in initListeners.
        adapter = new MainFunctionAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setNewData(functions);
        adapter.setOnItemClickListener(new FunctionItemClickListener());
    }

    /**
     * super is not called; finishWithResult calls finish itself after any result has been set.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * If no result is set, Android reports RESULT_CANCELED with no data to the caller.
     */
    private void finishWithResult() {
        if (dataChanged) {
            Intent result = new Intent();
            result.putParcelableArrayListExtra("bean", (ArrayList<Function>) functions);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once. Loading feedback comes from showLoading instead.
        // Without a network, loadFunctions does nothing.
        refreshLayout.setRefreshing(false);
        loadFunctions();
    }

    private void loadFunctions() {
        if (checkNetwork()) {
            dataChanged = false;
            showLoading();
            // The request carries no parameters; 626 is passed through unchanged as the request's
            // code.
            NetUtils.post(this, 626, ApiUrls.getNodesUrl(), null, this, new NetUtils.NetCallback() {
                @Override
                public void onSuccess(String response) {
                    IndexFunction data = parseJson(response, IndexFunction.class);
                    if (data != null) {
                        saveToken(data.getToken());
                        // The list is cleared only after a successful parse, so a failed parse or
                        // request leaves the old grid in place.
                        functions.clear();
                        List<Integer> codes = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        // An empty server list leaves an empty grid.
                        if (!data.getMessageJson().isEmpty()) {
                            // Index j in this array must line up with
                            // MainActivity.functionIcons[j], because the icon is picked by the
                            // matching index.
                            int[] functionCodes = getResources().getIntArray(R.array.code_function_main);
                            for (int i = 0; i < data.getMessageJson().size(); i++) {
                                codes.add(data.getMessageJson().get(i).getId());
                                names.add(data.getMessageJson().get(i).getName());
                            }
                            // For example, server ids [5, 9] and array [9, 3, 5] give 5 with
                            // icon[2], then 9 with icon[0]. The grid follows the server's order,
                            // ids missing from the array are dropped, and break stops at the first
                            // match.
                            for (int i = 0; i < codes.size(); i++) {
                                for (int j = 0; j < functionCodes.length; j++) {
                                    if (codes.get(i) == functionCodes[j]) {
                                        Function f = new Function(codes.get(i), MainActivity.functionIcons[j], names.get(i));
                                        functions.add(f);
                                        break;
                                    }
                                }
                            }
                        }
                        // The same list object is passed back, so the adapter refreshes from the
                        // data it already holds.
                        adapter.setNewData(functions);
                    }
                }

                @Override
                public void onComplete() {
                    hideLoading();
                }

                @Override
                public void onFailure(Exception e, int code) {
                    handleError(e, code);
                }
            });
        }
    }

    /**
     * 打开二维码扫描页面
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void onCameraPermissionGranted(int type, String title) {
        QRCaptureActivity.start(this, title, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to FunctionCameraPermissions, which picks the
        // follow-up for the camera request.
        FunctionCameraPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        if (rationaleDialog == null) {
            rationaleDialog = DialogHelper.newCustomDialog(this, "提示", getResources().getString(R.string.permission_camera_rationale),
                    "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.proceed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.cancel();
                        }
                    }).create();
        }
        rationaleDialog.show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        showToast(getResources().getString(R.string.permission_camera_denied));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_camera_never));
    }

    /**
     * Maps the tapped entry's code to a screen by comparing it with integer resources one after
     * another. A code that matches none of them does nothing. The three QR codes pass types 0, 1
     * and 2 to the camera flow. The paired product, stock and statistics screens get 0 for the
     * drug entries and 1 for the ins entries.
     */
    private class FunctionItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes the adapter's data, which is the functions list.
            Function f = (Function) adapter.getData().get(position);
            String name = f.getName();
            int functionCode = f.getCode();
            if (functionCode == getResources().getInteger(R.integer.code_registerqr)) {
                FunctionCameraPermissions.startCameraWithPermission(FunctionActivity.this, 0, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_takeqr)) {
                FunctionCameraPermissions.startCameraWithPermission(FunctionActivity.this, 1, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_bloodqr)) {
                FunctionCameraPermissions.startCameraWithPermission(FunctionActivity.this, 2, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_drugproduct)) {
                ProductActivity.start(FunctionActivity.this, name, 0);
            } else if (functionCode == getResources().getInteger(R.integer.code_drugstock)) {
                StockActivity.start(FunctionActivity.this, 0, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_drugorder)) {
                DrugOrderActivity.start(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_drugstatistics)) {
                SaleStatisticsActivity.start(FunctionActivity.this, name, 0);
            } else if (functionCode == getResources().getInteger(R.integer.code_insproduct)) {
                ProductActivity.start(FunctionActivity.this, name, 1);
            } else if (functionCode == getResources().getInteger(R.integer.code_insstock)) {
                StockActivity.start(FunctionActivity.this, 1, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_insorder)) {
                InsOrderActivity.start(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_insstatistics)) {
                SaleStatisticsActivity.start(FunctionActivity.this, name, 1);
            } else if (functionCode == getResources().getInteger(R.integer.code_bloodorder)) {
                GeneOrderActivity.start(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_bloodstatistics)) {
                TakeActivity.start(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_contactus)) {
                ContactUsActivity.start(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_down)) {
                RelativeDownActivity.launch(FunctionActivity.this, name);
            } else if (functionCode == getResources().getInteger(R.integer.code_retailmap)) {
                RetailMapActivity.start(FunctionActivity.this, name);
            }
        }
    }
}
