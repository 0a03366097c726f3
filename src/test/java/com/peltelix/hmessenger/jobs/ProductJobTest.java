/*
 * Tests the product list screen for medicines (grid 4) and instruments (grid 8): paging by
 * scrolling, keyword search and its clearing, refresh, retry of a page missed offline, and both
 * detail screens. rows reads the typed adapter data so names and product codes can be checked.
 * scrollToEnd moves to the last adapter position, where the next page is requested. Pages hold 20
 * rows, and the medicine list has 24, so page 2 brings 4 rows and ends paging.
 */
package com.peltelix.hmessenger.jobs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Product;
import com.peltelix.hmessenger.ui.activity.DrugProductDetailActivity;
import com.peltelix.hmessenger.ui.activity.InsProductDetailActivity;
import com.peltelix.hmessenger.ui.activity.ProductActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductJobTest extends JobSupport {

    @SuppressWarnings("unchecked")
    private static List<Product.MessageJsonBean> rows(RecyclerView list) {
        // The unchecked cast exposes Product.MessageJsonBean rows so their names and codes can be
        // compared.
        return ((BaseQuickAdapter<Product.MessageJsonBean, ?>) list.getAdapter()).getData();
    }

    private static void scrollToEnd(RecyclerView list) {
        // While a load-more footer is present it occupies the last position, so scrolling there
        // requests the next page; idle(300) gives the response time to arrive.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(300);
    }

    @Test
    public void medicinesSearchRefreshPageAndOpenDetail() throws Exception {
        ProductActivity screen = openFunction(4, ProductActivity.class);  // 药品产品
        final RecyclerView list = screen.findViewById(R.id.rv_product);
        EditText keyword = screen.findViewById(R.id.et_keyword_product);
        TextView button = screen.findViewById(R.id.tv_search_product);
        waitFor(() -> rows(list).size() == 20);

        // A full first page asks for page 2; its 4 rows are short, so paging ends there.
        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 24);
        // A second scroll after the short page must not fetch again: the count stays at 24, with
        // no footer row added.
        scrollToEnd(list);
        assertEquals(24, list.getAdapter().getItemCount());

        keyword.setText("YP10");
        button.performClick();
        // The YP10 code filter matches 9 products, all of them on one page.
        waitFor(() -> rows(list).size() == 9);
        assertEquals("全部", button.getText().toString());

        // Refresh fetches the last search again, not what the box holds now.
        keyword.setText("头孢");
        List<Product.MessageJsonBean> before = rows(list);
        screen.onRefresh();
        waitFor(() -> rows(list) != before);
        assertEquals(9, rows(list).size());

        // "全部" clears the box and the filter.
        button.performClick();
        // Clearing returns to the unfiltered first page of 20 rows and empties the keyword box.
        waitFor(() -> rows(list).size() == 20);
        assertEquals("", keyword.getText().toString());
        assertEquals("搜索", button.getText().toString());

        clickRow(list, 0);
        DrugProductDetailActivity detail = startNext(DrugProductDetailActivity.class);
        final RecyclerView fields = detail.findViewById(R.id.rv_drugproductdetail);
        // The drug detail shows 18 field rows and both product images.
        waitFor(() -> fields.getAdapter().getItemCount() == 18);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_01_drugproductdetail).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_02_drugproductdetail).getVisibility());
    }

    @Test
    public void instrumentDetailShowsNineRowsAndOnlyTheImagesNamed() throws Exception {
        ProductActivity screen = openFunction(8, ProductActivity.class);  // 器械产品
        final RecyclerView list = screen.findViewById(R.id.rv_product);
        waitFor(() -> rows(list).size() == 20);
        int position = 0;
        // The row is found by name, and the loop runs past the end with an
        // IndexOutOfBoundsException if that name is not on page one.
        while (!rows(list).get(position).getName().equals("血糖试纸")) {
            position++;
        }
        clickRow(list, position);
        InsProductDetailActivity detail = startNext(InsProductDetailActivity.class);
        final RecyclerView fields = detail.findViewById(R.id.rv_insproductdetail);
        waitFor(() -> fields.getAdapter().getItemCount() == 9);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("血糖试纸"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_01_insproductdetail).getVisibility());
        // Only one image is named for this product, so the second image view is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_02_insproductdetail).getVisibility());
    }

    @Test
    public void pageMissedOfflineIsFetchedOnRetry() throws Exception {
        ProductActivity screen = openFunction(4, ProductActivity.class);  // 药品产品
        final RecyclerView list = screen.findViewById(R.id.rv_product);
        waitFor(() -> rows(list).size() == 20);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        scrollToEnd(list);
        assertEquals(screen.getString(R.string.net_nonet), lastToast());
        // The failed page leaves the footer at position 20, right after the 20 loaded rows,
        // showing the retry text; no rows were added.
        final TextView footer = (TextView) list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("加载失败，点击重试", footer.getText().toString());
        assertEquals(20, rows(list).size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping the footer retries page 2, so row 20 is that page's first product, YP121, and
        // the total reaches 24.
        footer.performClick();
        waitFor(() -> rows(list).size() == 24);
        assertEquals("YP121", rows(list).get(20).getProductCode());
    }
}
