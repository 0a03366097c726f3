/*
 * Checks the stock screen in two modes, reading rows straight from its BaseQuickAdapter and each
 * row's texts from its item view. The first test reads one row, filters by product and company,
 * then refreshes and expects the same filtered rows. The second pages to the end of the list,
 * checks a row's sale stock, and opens the help popup twice, dismissing it in between.
 */
package com.peltelix.hmessenger.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Stock;
import com.peltelix.hmessenger.ui.activity.StockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StockJobTest extends JobSupport {

    /**
     * The unchecked cast holds only while the adapter's items are Stock.MessageJsonBean.
     */
    @SuppressWarnings("unchecked")
    private static List<Stock.MessageJsonBean> rows(RecyclerView list) {
        return ((BaseQuickAdapter<Stock.MessageJsonBean, ?>) list.getAdapter()).getData();
    }

    @Test
    public void medicineStockFiltersByProductAndCompanyWithBothStocks() throws Exception {
        StockActivity screen = openFunction(5, StockActivity.class);  // 药品库存
        final RecyclerView list = screen.findViewById(R.id.rv_stock);
        waitFor(() -> rows(list).size() == 20);
        // Sale stock is the real stock less what is ordered and not shipped yet.
        List<String> first = texts(list.findViewHolderForAdapterPosition(0).itemView);
        // 300 real less 290 for sale means 10 ordered and not shipped yet.
        assertEquals(Arrays.asList("阿莫西林胶囊", "产品编码：YP101", "供货公司：杭州安和药业有限公司",
                "销售库存：290", "实际库存：300"), first);

        ((EditText) screen.findViewById(R.id.et_productname_stock)).setText(" 片 ");
        ((EditText) screen.findViewById(R.id.et_company_stock)).setText("杭州安和");
        tap(screen.findViewById(R.id.btn_search_stock));
        waitFor(() -> rows(list).size() == 5);
        for (Stock.MessageJsonBean row : rows(list)) {
            assertEquals("杭州安和药业有限公司", row.getCompanyName());
            assertTrue(row.getName().contains("片"));
        }

        // Refresh repeats the filters of the last search.
        List<Stock.MessageJsonBean> before = rows(list);
        // Called directly, not by a swipe; the wait ends once the adapter holds a new list, and 5
        // rows again show the filters were reused.
        screen.onRefresh();
        waitFor(() -> rows(list) != before);
        assertEquals(5, rows(list).size());
    }

    @Test
    public void instrumentStockPagesAndExplainsTheTwoFigures() throws Exception {
        StockActivity screen = openFunction(9, StockActivity.class);  // 器械库存
        final RecyclerView list = screen.findViewById(R.id.rv_stock);
        waitFor(() -> rows(list).size() == 20);
        assertEquals("QX101", rows(list).get(0).getProductCode());
        list.scrollToPosition(20);
        // 20 on the first page plus 2; a page shorter than 20 ends the list.
        waitFor(() -> rows(list).size() == 22);
        list.scrollToPosition(22);
        idle(300);
        // After scrolling to the end and idling, the count stays at 22, so no further page was
        // loaded.
        assertEquals(22, list.getAdapter().getItemCount());
        // Sale stock is kept as text, so it is compared as a string.
        assertEquals("78", rows(list).get(14).getSaleStock());

        screen.findViewById(R.id.iv_questionmark_stock).performClick();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        List<String> lines = texts(help.getContentView());
        assertTrue(lines.get(0).contains("销售库存：实际库存 - 已下单未出库的产品数量"));
        help.dismiss();
        screen.findViewById(R.id.iv_questionmark_stock).performClick();
        // The earlier popup object shows again, so the screen reopens one popup rather than making
        // a new one.
        assertTrue(help.isShowing());
    }
}
