/*
 * Builds the home screen: a banner carousel, a four-column grid of function shortcuts and a short
 * article list, all inside a swipe-to-refresh layout. initListeners wires the click handlers and
 * then starts a chained load. loadBanners calls loadFunctions when it completes, loadFunctions
 * calls loadArticles, and the article stage's completion hides the loading indicator. Unless
 * refreshing, each stage first shows the list SharedPrefUtils cached last time, then posts to the
 * server, saves the returned token and caches the new list. The function stage fills allFunctions
 * and mainFunctions, which the grid click handler later reads. Camera shortcuts pass through
 * PermissionsDispatcher-annotated callbacks before the QR scanner opens.
 */
package com.peltelix.hmessenger.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.adapter.ArticleAdapter;
import com.peltelix.hmessenger.adapter.MainFunctionAdapter;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.util.DialogHelper;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.ScreenUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.StringUtils;
import com.peltelix.hmessenger.cusview.banner.BannerLayout;
import com.peltelix.hmessenger.cusview.banner.GlideImageLoader;
import com.peltelix.hmessenger.entity.Article;
import com.peltelix.hmessenger.entity.Banner;
import com.peltelix.hmessenger.entity.Function;
import com.peltelix.hmessenger.entity.IndexFunction;
import com.peltelix.hmessenger.tools.MainGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds one icon per entry of the integer array code_function_main, matched by index in
     * loadFunctions. Both arrays must therefore keep the same order, and this one must be at least
     * as long as that one.
     */
    public static int[] functionIcons = new int[] {R.drawable.ic_qr, R.drawable.ic_qrtake, R.drawable.ic_gene,
            R.drawable.ic_drugproduct, R.drawable.ic_storestock, R.drawable.ic_order,
            R.drawable.ic_outgoing, R.drawable.ic_instrument, R.drawable.ic_salestock,
            R.drawable.ic_selfandstationorder, R.drawable.ic_salecount_green,
            R.drawable.ic_selfproduct, R.drawable.ic_take, R.drawable.ic_stationmanage,
            R.drawable.ic_contactus, R.drawable.ic_relativedown};

    private String logTag = "MainActivity";
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout userLayout;
    private TextView nameText;
    private BannerLayout banner;
    private RecyclerView functionRecycler;
    private MainFunctionAdapter functionAdapter;
    /**
     * Every server function whose code appears in code_function_main, kept in server order; the
     * more entry hands this full list to FunctionActivity.
     */
    private List<Function> allFunctions;
    /**
     * Holds at most 12 entries for the grid; the twelfth is replaced by the more entry when
     * allFunctions has more than 12.
     */
    private List<Function> mainFunctions;
    private RelativeLayout moreLayout;
    private TextView articleTypeText;
    private RecyclerView articleRecycler;
    private ArticleAdapter articleAdapter;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Built on the first camera rationale and shown again for later ones.
     */
    private Dialog rationaleDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);

        userLayout = (LinearLayout) findViewById(R.id.ll_my_main);
        nameText = (TextView) findViewById(R.id.tv_name_main);

        banner = (BannerLayout) findViewById(R.id.banner);
        // The banner spans the screen width at a 2.5:1 ratio, e.g. 1080 px wide gives (int)(1080 /
        // 2.5) = 432 px tall.
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth() / 2.5));
        banner.setLayoutParams(linearParams);

        functionRecycler = (RecyclerView) findViewById(R.id.rv_main);
        allFunctions = new ArrayList<>();
        mainFunctions = new ArrayList<>();
        // Both adapters start with no data; the caches and the load chain fill them.
        functionAdapter = new MainFunctionAdapter(this, null);
        functionRecycler.setAdapter(functionAdapter);
        functionRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        MainGridItemDecoration itemDecoration = new MainGridItemDecoration(this, 1, R.color.gray_light);
        itemDecoration.setVertical(true);
        functionRecycler.addItemDecoration(itemDecoration);
        // Nested scrolling is off for both lists so they move with the page instead of scrolling
        // on their own.
        functionRecycler.setNestedScrollingEnabled(false);

        moreLayout = (RelativeLayout) findViewById(R.id.rl_more_main);
        articleTypeText = (TextView) findViewById(R.id.tv_articletype_main);
        articleRecycler = (RecyclerView) findViewById(R.id.rv_article_main);
        articleAdapter = new ArticleAdapter(this, null);
        articleRecycler.setLayoutManager(new LinearLayoutManager(this));
        articleRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        articleRecycler.setAdapter(articleAdapter);
        articleRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListeners() {

        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(Banner.MessageJsonBean messageJsonBean) {

                int pageJump = messageJsonBean.getPageJump();
                String url = messageJsonBean.getUrl();

                // Banners without a URL ignore clicks, including the blank placeholder that
                // loadBanners stores when the server sends none.
                if (StringUtils.isEmpty(url)) {
                    return;
                }

                // only banners marked with page jump 1 open a web page
                if (pageJump == 1) {
                    WebViewActivity.startUrl(MainActivity.this, messageJsonBean.getTitle(), url);
                }
            }
        });

        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(MainActivity.this);
            }
        });

        functionAdapter.setOnItemClickListener(new FunctionItemClickListener());

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article list screen receives whatever text the article type label currently
                // shows.
                ArticleActivity.start(MainActivity.this, articleTypeText.getText().toString());
            }
        });

        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, which may still be the cached
                // list.
                Article.MessageJsonBean messageJsonBean =
                        (Article.MessageJsonBean) adapter.getData().get(position);
                WebViewActivity.startUrl(MainActivity.this, messageJsonBean.getTitle(), messageJsonBean.getUrl());
            }
        });

        // Starts the banner, function and article chain; passing false makes each stage show its
        // cached list first.
        loadBanners(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags Bugly crash reports with the stored user key and phone code.
        CrashReport.putUserData(this, "userkey", SharedPrefUtils.getEmptyString(this));
        CrashReport.putUserData(this, "usercode", SharedPrefUtils.getPhoneCode(this));

        // Relies on nameText, which initViews assigns.
        showUserInfo();
    }

    private void loadBanners(boolean isRefresh) {

        // A refresh skips the cache, so the current banners stay on screen until the reply
        // arrives.
        if (!isRefresh) {
            banner.setViewUrls(SharedPrefUtils.loadBanners(this));
        }

        // With no network the chain stops here: no loading indicator appears, and the function and
        // article stages never run, not even from cache.
        if (!checkNetwork()) {
            return;
        }

        showLoading();
        // onComplete moves on with loadFunctions(false), so even a pull-to-refresh reapplies the
        // cached functions and articles before their network results arrive.
        NetUtils.post(this, 603, ApiUrls.getAdImageTextUrl(), null, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String string) {

                Banner b = parseJson(string, Banner.class);
                // A null parse result leaves the banners on screen and in the cache unchanged.
                if (b == null) {
                    return;
                }

                saveToken(b.getToken());

                List<Banner.MessageJsonBean> beans = new ArrayList<>();
                // An empty list is replaced by one blank item. For example, zero banners from the
                // server still caches and shows a single entry with an empty URL, title and image.
                if (b.getMessageJson().size() != 0) {
                    beans.addAll(b.getMessageJson());
                } else {
                    Banner.MessageJsonBean bean = new Banner.MessageJsonBean();
                    bean.setUrl("");
                    bean.setId("");
                    bean.setTitle("");
                    bean.setPageJump(0);
                    bean.setTitleImage("");
                    beans.add(bean);
                }
                // The list is cached before it is displayed, so the next launch shows it
                // immediately.
                SharedPrefUtils.saveBanners(MainActivity.this, beans);

                banner.setViewUrls(beans);
            }

            @Override
            public void onComplete() {
                loadFunctions(false);
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    private void loadFunctions(boolean isRefresh) {

        if (!isRefresh) {
            functionAdapter.setNewData(SharedPrefUtils.loadFunctions(this));
        }

        if (!checkNetwork()) {
            return;
        }

        NetUtils.post(this, 626, ApiUrls.getNodesUrl(), null, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String string) {

                IndexFunction bean = parseJson(string, IndexFunction.class);
                if (bean == null) {
                    return;
                }

                saveToken(bean.getToken());

                // Both lists are rebuilt on each successful reply, so a refresh doesn't duplicate
                // entries.
                allFunctions.clear();
                mainFunctions.clear();

                List<Integer> codes = new ArrayList<>();
                List<String> names = new ArrayList<>();

                if (!bean.getMessageJson().isEmpty()) {

                    // Only server codes present in this resource array are kept, and the index j
                    // of the matching entry selects the icon from functionIcons.
                    int[] codeMains = getResources().getIntArray(R.array.code_function_main);

                    for (int i = 0; i < bean.getMessageJson().size(); i++) {
                        codes.add(bean.getMessageJson().get(i).getId());
                        names.add(bean.getMessageJson().get(i).getName());
                    }

                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < codeMains.length; j++) {
                            // The boxed Integer is unboxed against the int, so this compares
                            // values. The break keeps the first match if a code appears twice in
                            // the array.
                            if (codes.get(i) == codeMains[j]) {
                                Function f = new Function(codes.get(i), functionIcons[j], names.get(i));
                                allFunctions.add(f);
                                // the main page shows only the first 12 functions
                                if (mainFunctions.size() < 12) {
                                    mainFunctions.add(f);
                                }
                                break;
                            }
                        }
                    }
                }

                // With more than 12 matches the last grid slot becomes the more entry. For
                // example, 15 matches show functions 1 to 11 plus more, while allFunctions keeps
                // all 15. With exactly 12 matches all are shown and no more entry appears.
                if (allFunctions.size() > 12) {
                    mainFunctions.set(
                            mainFunctions.size() - 1,
                            new Function(getResources().getInteger(R.integer.code_more),
                                    R.drawable.ic_about, "更多")
                    );
                }

                // The saved list includes the more entry, so the cached grid looks the same on the
                // next launch.
                SharedPrefUtils.saveFunctions(MainActivity.this, mainFunctions);

                functionAdapter.setNewData(mainFunctions);

            }

            @Override
            public void onComplete() {
                loadArticles(false);
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    private void loadArticles(boolean isRefresh) {

        if (!isRefresh) {
            articleAdapter.setNewData(SharedPrefUtils.loadArticles(this));
        }

        if (!checkNetwork()) {
            return;
        }

        // Only the first page of five articles is fetched for the home screen.
        Map<String, String> params = new HashMap<>();
        params.put("PageIndex", "1");
        params.put("PageRows", "5");
        NetUtils.post(this, 604, ApiUrls.getNewsUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String string) {

                Article article = parseJson(string, Article.class);
                if (article == null) {
                    return;
                }

                saveToken(article.getToken());
                // Unlike the banners, an empty article list is cached and shown as it is.
                SharedPrefUtils.saveArticles(MainActivity.this, article.getMessageJson());
                articleAdapter.setNewData(article.getMessageJson());
            }

            @Override
            public void onComplete() {
                // End of the chain; this hides the indicator that loadBanners showed.
                hideLoading();
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; progress is shown by the loading indicator that
        // loadBanners brings up instead.
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            // true skips only the banner cache; the later stages still run with false.
            loadBanners(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 0 and RESULT_OK, the grid is replaced by the list under the key bean.
        // mainFunctions and the saved cache are left as they were.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ArrayList<Function> functions = data.getParcelableArrayListExtra("bean");
            functionAdapter.setNewData(functions);
        }
    }

    private void showUserInfo() {
        String company = SharedPrefUtils.getCompanyName(this);
        String name = SharedPrefUtils.getName(this);
        // Company and name are joined with two spaces into one label.
        nameText.setText(company + "  " + name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms finish the activity. For example, presses at t and
            // t+1500 ms exit. A second press at t+2500 ms only shows the toast again and restarts
            // the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is consumed in this branch, so super.onKeyDown never receives it.
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * PermissionsDispatcher runs this once the camera permission is held; type and title pass
     * straight to the QR capture screen.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void onCameraPermissionGranted(int type, String title) {
        QRCaptureActivity.start(this, title, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded to MainCameraPermissions, the same helper the grid uses to
        // request the camera.
        MainCameraPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        if (rationaleDialog == null) {

            rationaleDialog =
                    DialogHelper.newCustomDialog(this, "提示",
                            getResources().getString(R.string.permission_camera_rationale),
                            "确定",
                            "取消",
                            true,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming continues the pending permission request; the
                                    // cancel button below ends it without a grant.
                                    request.proceed();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    request.cancel();
                                }
                            })
                            .create();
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
     * Maps the tapped function's code to its screen by comparing it with integer resources; a code
     * with no match does nothing.
     */
    private class FunctionItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            Function function = (Function) adapter.getData().get(position);
            String title = function.getName();
            int code = function.getCode();

            // The three QR shortcuts need the camera, and each passes type 0, 1 or 2 through the
            // permission flow to QRCaptureActivity.
            if (code == getResources().getInteger(R.integer.code_registerqr)) {
                MainCameraPermissions.startCameraWithPermission(MainActivity.this, 0, title);
            } else if (code == getResources().getInteger(R.integer.code_takeqr)) {
                MainCameraPermissions.startCameraWithPermission(MainActivity.this, 1, title);
            } else if (code == getResources().getInteger(R.integer.code_bloodqr)) {
                MainCameraPermissions.startCameraWithPermission(MainActivity.this, 2, title);
            } else if (code == getResources().getInteger(R.integer.code_drugproduct)) {
                // ProductActivity, StockActivity and SaleStatisticsActivity each serve two
                // shortcuts told apart by 0 or 1. StockActivity takes the flag before the title,
                // unlike the other two.
                ProductActivity.start(MainActivity.this, title, 0);
            } else if (code == getResources().getInteger(R.integer.code_drugstock)) {
                StockActivity.start(MainActivity.this, 0, title);
            } else if (code == getResources().getInteger(R.integer.code_drugorder)) {
                DrugOrderActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_drugstatistics)) {
                SaleStatisticsActivity.start(MainActivity.this, title, 0);
            } else if (code == getResources().getInteger(R.integer.code_insproduct)) {
                ProductActivity.start(MainActivity.this, title, 1);
            } else if (code == getResources().getInteger(R.integer.code_insstock)) {
                StockActivity.start(MainActivity.this, 1, title);
            } else if (code == getResources().getInteger(R.integer.code_insorder)) {
                InsOrderActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_insstatistics)) {
                SaleStatisticsActivity.start(MainActivity.this, title, 1);
            } else if (code == getResources().getInteger(R.integer.code_bloodorder)) {
                GeneOrderActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_bloodstatistics)) {
                TakeActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_contactus)) {
                ContactUsActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_down)) {
                RelativeDownActivity.launch(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_retailmap)) {
                RetailMapActivity.start(MainActivity.this, title);
            } else if (code == getResources().getInteger(R.integer.code_more)) {
                // Opens the full list built in loadFunctions; it stays empty until a function
                // reply arrives, even if the cached grid already shows the more entry.
                FunctionActivity.start(MainActivity.this, allFunctions);
            }
        }
    }
}
