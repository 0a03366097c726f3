/*
 * Exercises the main screen after login: its banner pager, function tile grid and news list, the
 * double back press that exits, and the cached data shown when the server is down or the device
 * offline. It also checks an account with fewer functions, whose grid gets no more tile, and the
 * full function screen reached through the main grid's last tile. Taps are judged by taking the
 * next started intent off the application's queue with nextStarted and comparing its component's
 * class name. The last test hands GlideModelConfig a context without an external cache directory
 * and passes if no exception is thrown.
 */
package com.peltelix.hmessenger.jobs;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.bumptech.glide.GlideBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.app.GlideModelConfig;
import com.peltelix.hmessenger.entity.Function;
import com.peltelix.hmessenger.ui.activity.FunctionActivity;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.ui.activity.PersonActivity;
import com.peltelix.hmessenger.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends JobSupport {

    /**
     * Short class names of the screens the twelve main tiles start, in grid order: three QR tiles
     * first and FunctionActivity last.
     */
    private static final List<String> MAIN_TILES = Arrays.asList("QRCaptureActivity", "QRCaptureActivity",
            "QRCaptureActivity", "ProductActivity", "StockActivity", "DrugOrderActivity", "SaleStatisticsActivity",
            "ProductActivity", "StockActivity", "InsOrderActivity", "SaleStatisticsActivity", "FunctionActivity");

    @Test
    public void mainShowsBannersFunctionsAndNewsAndOpensEachScreen() throws Exception {
        // Granting the camera permission first lets each QR tile start QRCaptureActivity, as
        // MAIN_TILES expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login();
        MainActivity main = open(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.rv_main);
        RecyclerView news = main.findViewById(R.id.rv_article_main);
        waitFor(() -> news.getAdapter().getItemCount() == 5);
        ViewPager banners = banners(main);
        assertEquals(3, banners.getAdapter().getCount());
        // This account has 16 functions, but the grid stops at twelve: eleven function tiles, then
        // at position 11 the tile that opens FunctionActivity.
        assertEquals(12, tiles.getAdapter().getItemCount());
        Function first = tileData(tiles).get(0);
        assertEquals("挂号扫描", first.getName());
        assertEquals(R.drawable.ic_qr, first.getPic());
        assertEquals(R.drawable.ic_salecount_green, tileData(tiles).get(10).getPic());
        assertEquals("更多", tileData(tiles).get(11).getName());

        // startNext also takes PersonActivity's start off the queue, so the banner loop below sees
        // only its own starts.
        main.findViewById(R.id.ll_my_main).performClick();
        startNext(PersonActivity.class);

        // Only the two banners marked PageJump 1 open their page.
        banners.setCurrentItem(1, false);
        // Moving to item 1 without animation and idling lets the pager lay out both neighbours, so
        // its children cover all three banners.
        idle(100);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            // A banner that opens no page starts nothing, so nextStarted returns null and that
            // banner is skipped.
            Intent web = nextStarted();
            if (web != null) {
                assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
                pages.add(web.getStringExtra("url").replaceAll(".*/", ""));
            }
        }
        // The pager's child order need not follow page order, so the names are sorted before the
        // comparison.
        pages.sort(null);
        assertEquals(Arrays.asList("N001.html", "N008.html"), pages);

        clickRow(news, 1);
        // Row 1 is the second news item, whose link ends in N002.html.
        assertTrue(nextStarted().getStringExtra("url").endsWith("/news/N002.html"));

        assertEquals(MAIN_TILES, opened(tiles, 0, 12));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast and leaves the screen open.
        assertEquals("再按一次退出程序", lastToast());
        // MainActivity times the presses with System.currentTimeMillis, which Robolectric leaves real.
        Thread.sleep(2100);
        // More than two seconds after the first, this press counts as a first press again and only
        // warns; the press right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainShowsItsCacheWhenTheServerIsAwayOrOfflineAndRefreshReloads() throws Exception {
        login();
        MainActivity first = open(MainActivity.class);
        RecyclerView firstNews = first.findViewById(R.id.rv_article_main);
        waitFor(() -> firstNews.getAdapter().getItemCount() == 5);
        ((BaseQuickAdapter<?, ?>) firstNews.getAdapter()).setNewData(null);
        first.onRefresh();
        waitFor(() -> firstNews.getAdapter().getItemCount() == 5);

        // With the server stopped, a new MainActivity still shows three banners, twelve tiles and
        // five news items from the earlier loads, and toasts the data error from its failed
        // request.
        HospitalServer.stop();
        MainActivity second = open(MainActivity.class);
        assertEquals(3, banners(second).getAdapter().getCount());
        RecyclerView tiles = second.findViewById(R.id.rv_main);
        RecyclerView news = second.findViewById(R.id.rv_article_main);
        waitFor(() -> news.getAdapter().getItemCount() == 5 && tiles.getAdapter().getItemCount() == 12);
        assertEquals(second.getString(R.string.net_error_data), lastToast());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Going offline: the next MainActivity sends nothing, shows no dialog beyond the earlier
        // count, toasts no-network and still has its three cached banners.
        shadowOf((ConnectivityManager) second.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = open(MainActivity.class);
        idle(500);
        assertEquals(second.getString(R.string.net_nonet), lastToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(3, banners(offline).getAdapter().getCount());
    }

    @Test
    public void twelveFunctionsOrFewerGetNoMoreTile() throws Exception {
        // Signs in with a second account through LoginJobTest.submit; the main screen it starts is
        // created with startNext once the login screen finishes.
        LoginPwdActivity login = open(LoginPwdActivity.class);
        LoginJobTest.submit(login, "2002", "lisi", "abc123");
        waitFor(() -> login.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.rv_main);
        // This account has eight functions, and all eight are tiles: the last is a function of its
        // own, not a more tile.
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        // Running on for 500 ms after the count reaches eight gives any later change to the grid
        // time to land before the names are read.
        idle(500);
        assertEquals("出库扫描", tileData(tiles).get(0).getName());
        assertEquals(R.drawable.ic_qrtake, tileData(tiles).get(0).getPic());
        assertEquals("相关下载", tileData(tiles).get(7).getName());
    }

    @Test
    public void allFunctionsShowEveryTileRefreshAndOpenTheirScreens() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        RecyclerView mainTiles = main.findViewById(R.id.rv_main);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_article_main)).getAdapter().getItemCount() == 5);
        // Position 11 is the main grid's last tile, which starts FunctionActivity.
        clickRow(mainTiles, 11);
        FunctionActivity functions = startNext(FunctionActivity.class);
        RecyclerView tiles = functions.findViewById(R.id.rv_function);
        // All 16 functions are there as soon as the screen is set up.
        assertEquals(16, tiles.getAdapter().getItemCount());

        // Emptying the list and notifying brings the count to zero, so the wait after onRefresh
        // proves that the refresh reloaded all 16.
        tileData(tiles).clear();
        tiles.getAdapter().notifyDataSetChanged();
        functions.onRefresh();
        waitFor(() -> tiles.getAdapter().getItemCount() == 16);
        assertEquals("相关下载", tileData(tiles).get(15).getName());
        assertEquals(R.drawable.ic_relativedown, tileData(tiles).get(15).getPic());

        // Tiles 11 to 15 lie beyond what the main grid shows, and each opens a screen of its own.
        assertEquals(Arrays.asList("GeneOrderActivity", "TakeActivity", "RetailMapActivity", "ContactUsActivity",
                "RelativeDownActivity"), opened(tiles, 11, 16));
    }

    @Test
    public void imagesKeepADiskCacheWithoutExternalStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // Reports no external cache directory, as when external storage is not mounted.
        Context unmounted = new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        // There is no assertion: the test passes if applyOptions returns without throwing.
        new GlideModelConfig().applyOptions(unmounted, new GlideBuilder(app));
    }

    /** Taps the tiles from one position to another and names the screen each starts. */
    private static List<String> opened(RecyclerView tiles, int from, int to) {
        List<String> opened = new ArrayList<>();
        for (int i = from; i < to; i++) {
            clickRow(tiles, i);
            // getShortClassName strips the package name, leaving for example
            // .ui.activity.StockActivity; removing that prefix leaves StockActivity.
            opened.add(nextStarted().getComponent().getShortClassName().replace(".ui.activity.", ""));
        }
        return opened;
    }

    private static ViewPager banners(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.banner);
    }

    @SuppressWarnings("unchecked")
    private static List<Function> tileData(RecyclerView tiles) {
        // The cast is unchecked because of erasure; the grid's adapter is expected to hold
        // Function items.
        return ((BaseQuickAdapter<Function, ?>) tiles.getAdapter()).getData();
    }
}
