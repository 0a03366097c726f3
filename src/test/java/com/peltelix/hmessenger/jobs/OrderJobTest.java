/*
 * Exercises the drug, instrument and gene order lists opened from the function grid: status tabs,
 * keyword search, refresh, paging on scroll and the detail screens that rows open. Every list is
 * read through its BaseQuickAdapter data. load taps a control and waits until the adapter holds a
 * different list instance, which is how a fresh first-page response is detected. A first page
 * holds 20 rows, and the other counts are the totals each filter is expected to yield.
 */
package com.peltelix.hmessenger.jobs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.NameInfoItem;
import com.peltelix.hmessenger.ui.activity.DrugOrderActivity;
import com.peltelix.hmessenger.ui.activity.DrugOrderDetailActivity;
import com.peltelix.hmessenger.ui.activity.GeneOrderActivity;
import com.peltelix.hmessenger.ui.activity.GeneOrderDetailActivity;
import com.peltelix.hmessenger.ui.activity.InsOrderActivity;
import com.peltelix.hmessenger.ui.activity.InsOrderDetailActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobTest extends JobSupport {

    private static List<?> rows(RecyclerView list) {
        // The cast to BaseQuickAdapter reaches the adapter's backing list, and the wildcard types
        // let one helper serve every order screen.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Taps a tab or button and waits for the list it loads. */
    private static void load(Activity screen, int id, final RecyclerView list) throws Exception {
        // Identity is compared rather than size, so a reload that returns the same number of rows
        // is still detected once the adapter holds a new list.
        final List<?> before = rows(list);
        tap(screen.findViewById(id));
        waitFor(() -> rows(list) != before);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void medicineOrdersByTabKeywordPageAndDetail() throws Exception {
        // Grid position 6 opens the drug order list, whose first page is 20 rows under the all
        // tab.
        DrugOrderActivity screen = openFunction(6, DrugOrderActivity.class);  // 药品订单
        final RecyclerView list = screen.findViewById(R.id.rv_drugorder);
        waitFor(() -> rows(list).size() == 20);
        assertTrue(screen.findViewById(R.id.c_all_drugorder).isSelected());

        // Page 2 keeps the tab's status: 24 orders wait for registration.
        load(screen, R.id.c_waitregister_drugorder, list);
        assertTrue(screen.findViewById(R.id.c_waitregister_drugorder).isSelected());
        // Position 20 is the first row beyond page one, so scrolling there asks for the next page;
        // 24 orders means page 2 adds 4.
        list.scrollToPosition(20);
        waitFor(() -> rows(list).size() == 24);

        ((EditText) screen.findViewById(R.id.et_keyword_drugorder)).setText("支气管炎");
        load(screen, R.id.tv_search_drugorder, list);
        // Six orders match the keyword, and the search button now offers to clear the filter.
        assertEquals(6, rows(list).size());
        assertEquals("全部", ((TextView) screen.findViewById(R.id.tv_search_drugorder)).getText().toString());
        // onRefresh is called directly, as a pull-to-refresh would call it; it must repeat the
        // keyword search, so the count is still 6 once the new list arrives.
        screen.onRefresh();
        final List<?> searched = rows(list);
        waitFor(() -> rows(list) != searched);
        assertEquals(6, rows(list).size());

        // Products load separately from the detail fields, so the test waits on the products
        // adapter; in the fields, status sits at index 0 and the patient name at index 2.
        clickRow(list, 0);
        DrugOrderDetailActivity detail = startNext(DrugOrderDetailActivity.class);
        final RecyclerView products = detail.findViewById(R.id.rv_product_drugorderdetail);
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        List<NameInfoItem> fields = (List<NameInfoItem>) rows((RecyclerView) detail.findViewById(R.id.rv_drugorderdetail));
        assertEquals("待挂号", fields.get(0).getInfo());
        assertEquals("患者姓名", fields.get(2).getName());
        assertFalse(fields.get(2).getInfo().isEmpty());
        assertTrue(texts(products).size() > 1);

        // A tab drops the keyword: all 14 orders waiting to be taken.
        load(screen, R.id.c_waittake_drugorder, list);
        assertEquals(14, rows(list).size());
        // The label reverts to search, showing that the tab change also cleared the keyword
        // filter.
        assertEquals("搜索", ((TextView) screen.findViewById(R.id.tv_search_drugorder)).getText().toString());
    }

    @Test
    public void keyboardSearchThatCannotGoOutLeavesPagingOn() throws Exception {
        // Gene orders (grid 12, 50 in all) and instrument orders (grid 10, 46 in all) must page
        // the same way.
        pagesOnAfterOfflineSearch(openFunction(12, GeneOrderActivity.class),  // 基因订单
                R.id.rv_geneorder, R.id.et_keyword_geneorder, 50);
        pagesOnAfterOfflineSearch(openFunction(10, InsOrderActivity.class),  // 器械订单
                R.id.rv_insorder, R.id.et_keyword_insorder, 46);
    }

    /** Two pages in, a keyboard search offline, then the next page once online. */
    private static void pagesOnAfterOfflineSearch(Activity screen, int listId, int keywordId, int all) throws Exception {
        final RecyclerView list = screen.findViewById(listId);
        waitFor(() -> rows(list).size() == 20);
        list.scrollToPosition(20);
        // Two full pages (40 rows) are loaded first, so the offline search interrupts a list that
        // still has more to fetch.
        waitFor(() -> rows(list).size() == 40);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EditText keyword = screen.findViewById(keywordId);
        keyword.setText("徐勇");
        // onEditorAction with IME_ACTION_SEARCH takes the keyboard path instead of the button;
        // offline it must only toast and leave the list and its paging state as they were.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(screen.getString(R.string.net_nonet), lastToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        list.scrollToPosition(40);
        // Once back online, scrolling to row 40 must fetch page 3 of the unfiltered list: it adds
        // 10 rows for 50 orders and 6 for 46.
        waitFor(() -> rows(list).size() == all);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void instrumentFinishedTabListsFinishedOrders() throws Exception {
        InsOrderActivity screen = openFunction(10, InsOrderActivity.class);  // 器械订单
        final RecyclerView list = screen.findViewById(R.id.rv_insorder);
        waitFor(() -> rows(list).size() == 20);
        // The finished tab holds 8 instrument orders, fewer than a page, so a single load brings
        // all of them.
        load(screen, R.id.c_finished_insorder, list);
        assertEquals(8, rows(list).size());
        assertTrue(screen.findViewById(R.id.c_finished_insorder).isSelected());

        clickRow(list, 0);
        InsOrderDetailActivity detail = startNext(InsOrderDetailActivity.class);
        final RecyclerView products = detail.findViewById(R.id.rv_product_insorderdetail);
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        List<NameInfoItem> fields = (List<NameInfoItem>) rows((RecyclerView) detail.findViewById(R.id.rv_insorderdetail));
        // Status is the first detail field and reads finished; index 2 must carry a value.
        assertEquals("已完成", fields.get(0).getInfo());
        assertFalse(fields.get(2).getInfo().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void geneOrderDetailShowsSampleDateOnlyOnceSampled() throws Exception {
        GeneOrderActivity screen = openFunction(12, GeneOrderActivity.class);  // 基因订单, under 更多
        final RecyclerView list = screen.findViewById(R.id.rv_geneorder);
        waitFor(() -> rows(list).size() == 20);
        // The waiting tab has 22 gene orders: 20 arrive on the first page and 2 more after
        // scrolling to position 20.
        load(screen, R.id.c_wait_geneorder, list);
        list.scrollToPosition(20);
        waitFor(() -> rows(list).size() == 22);

        clickRow(list, 0);
        GeneOrderDetailActivity waiting = startNext(GeneOrderDetailActivity.class);
        final RecyclerView fields = waiting.findViewById(R.id.rv_geneorderdetail);
        // An order not yet sampled shows 7 fields, the last being the sampling method; a sampled
        // order shows an eighth, the sampling date.
        waitFor(() -> fields.getAdapter().getItemCount() == 7);
        List<NameInfoItem> shown = (List<NameInfoItem>) rows(fields);
        assertEquals("待采血", shown.get(1).getInfo());
        assertEquals("取样方式", shown.get(6).getName());

        load(screen, R.id.c_finished_geneorder, list);
        assertEquals(14, rows(list).size());
        clickRow(list, 0);
        GeneOrderDetailActivity sampled = startNext(GeneOrderDetailActivity.class);
        final RecyclerView sampledFields = sampled.findViewById(R.id.rv_geneorderdetail);
        waitFor(() -> sampledFields.getAdapter().getItemCount() == 8);
        shown = (List<NameInfoItem>) rows(sampledFields);
        assertEquals("已采血", shown.get(1).getInfo());
        assertEquals("取样日期", shown.get(7).getName());
        // The sampling date must begin with a yyyy-MM-dd date and a space, followed by any time
        // part.
        assertTrue(shown.get(7).getInfo().matches("\\d{4}-\\d{2}-\\d{2} .*"));
    }
}
