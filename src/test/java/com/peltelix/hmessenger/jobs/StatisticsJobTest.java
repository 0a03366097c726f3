/*
 * Drives the sales and sample statistics screens through their date pickers, text filters and
 * search buttons, and checks the rows each screen's BaseQuickAdapter holds. The helpers work
 * together: pick opens a date field's picker, sets a day counted back from today and confirms it;
 * search records the adapter's current list and waits for the adapter to hold a different one.
 * Each test first waits for the first page of 20 rows before it scrolls or picks anything. The
 * tests check that a screen opens on yesterday, that scrolling loads further pages, that filters
 * narrow the rows, and how the pickers treat a range.
 */
package com.peltelix.hmessenger.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.OutGoing;
import com.peltelix.hmessenger.ui.activity.SaleStatisticsActivity;
import com.peltelix.hmessenger.ui.activity.TakeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatisticsJobTest extends JobSupport {

    /**
     * The toast text both range tests expect after an end day earlier than the start is picked.
     */
    private static final String REFUSED = "选择的结束时间需大于开始时间，请重新选择";

    /**
     * Holds only while the list's adapter is a BaseQuickAdapter; the list returned is the
     * adapter's own data, whose identity search compares.
     */
    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static Calendar daysAgo(int days) {
        // Counts back from the current clock, and Calendar.add rolls month and year, so 1 day back
        // from the first of a month is the last day of the month before.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the date field's picker, sets the day and confirms it. */
    private static void pick(Activity screen, int id, int days) {
        screen.findViewById(id).performClick();
        // The click must come first, since the dialog read here is simply the latest one shown.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = daysAgo(days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the screen a short idle after confirming, before the caller reads the fields or a
        // toast.
        idle(50);
    }

    /** Taps the search button and waits for a new list. */
    private static void search(Activity screen, int id, final RecyclerView list) throws Exception {
        // The wait ends only when the adapter holds a different list object, so a search that
        // refilled the same list in place would never end it.
        final List<?> before = rows(list);
        tap(screen.findViewById(id));
        waitFor(() -> rows(list) != before);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void medicineSalesOpenOnYesterdayPageAndFilter() throws Exception {
        SaleStatisticsActivity screen = openFunction(7, SaleStatisticsActivity.class);  // 药品销售统计
        final RecyclerView list = screen.findViewById(R.id.rv_outgoing);
        // The pattern must match how the screen prints its dates, or the equality checks below
        // fail.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(1).getTime());
        assertEquals(yesterday, text(screen, R.id.tv_starttime_outgoing));
        assertEquals(yesterday, text(screen, R.id.tv_endtime_outgoing));
        // Yesterday's paid orders name all 24 medicines: a full page, then 4 more.
        waitFor(() -> rows(list).size() == 20);
        // Scrolling past the first page of 20 loads the next one: 20 + 4 = 24 rows.
        list.scrollToPosition(20);
        waitFor(() -> rows(list).size() == 24);

        ((EditText) screen.findViewById(R.id.et_productname_outgoing)).setText("片");
        ((EditText) screen.findViewById(R.id.et_companyname_outgoing)).setText("杭州安和");
        search(screen, R.id.btn_search_outgoing, list);
        // Both filters apply at once, so every row must match the company and contain the product
        // text.
        assertEquals(5, rows(list).size());
        for (OutGoing.MessageJsonBean row : (List<OutGoing.MessageJsonBean>) rows(list)) {
            assertEquals("杭州安和药业有限公司", row.getCompanyName());
            assertTrue(row.getProductName().contains("片"));
        }
    }

    @Test
    public void instrumentSalesPickersRefuseAnEndBeforeTheStart() throws Exception {
        SaleStatisticsActivity screen = openFunction(11, SaleStatisticsActivity.class);  // 器械销售统计
        final RecyclerView list = screen.findViewById(R.id.rv_outgoing);
        waitFor(() -> rows(list).size() == 20);

        // A new start clears the end, and a search needs both.
        pick(screen, R.id.tv_starttime_outgoing, 4);
        // The end field is back to its placeholder text.
        assertEquals("点击选择", text(screen, R.id.tv_endtime_outgoing));
        // A search with the start set but no end is refused with its own toast.
        tap(screen.findViewById(R.id.btn_search_outgoing));
        assertEquals("请选择结束时间", lastToast());

        // An end 5 days ago is one day before the start 4 days ago, so it is refused and the field
        // stays empty.
        pick(screen, R.id.tv_endtime_outgoing, 5);
        assertEquals(REFUSED, lastToast());
        assertEquals("点击选择", text(screen, R.id.tv_endtime_outgoing));

        // The same day is a valid range: 5 orders paid 4 days ago hold 8 instruments.
        pick(screen, R.id.tv_endtime_outgoing, 4);
        // Equal texts show the same-day end was accepted.
        assertEquals(text(screen, R.id.tv_starttime_outgoing), text(screen, R.id.tv_endtime_outgoing));
        search(screen, R.id.btn_search_outgoing, list);
        assertEquals(8, rows(list).size());
    }

    @Test
    public void geneTakeOpensOnYesterdayFiltersAndSetsARange() throws Exception {
        TakeActivity screen = openFunction(13, TakeActivity.class);  // 采血统计, under 更多
        final RecyclerView list = screen.findViewById(R.id.rv_takestatistics);
        // Samples were taken yesterday at 23 hospitals.
        waitFor(() -> rows(list).size() == 20);
        list.scrollToPosition(20);
        // 20 on the first page plus 3 on the second.
        waitFor(() -> rows(list).size() == 23);

        EditText company = screen.findViewById(R.id.et_company_takestatistics);
        company.setText("康宁");
        search(screen, R.id.btn_search_takestatistics, list);
        // 8 of the 23 rows match the company text.
        assertEquals(8, rows(list).size());

        pick(screen, R.id.tv_starttime_takestatistics, 7);
        assertEquals("点击选择", text(screen, R.id.tv_endtime_takestatistics));
        // 8 days ago is before the start 7 days ago, so it is refused; 3 days ago below is after
        // it and is kept.
        pick(screen, R.id.tv_endtime_takestatistics, 8);
        assertEquals(REFUSED, lastToast());
        assertEquals("点击选择", text(screen, R.id.tv_endtime_takestatistics));
        pick(screen, R.id.tv_endtime_takestatistics, 3);
        // Cleared so the range search is not narrowed by company as well.
        company.setText("");
        search(screen, R.id.btn_search_takestatistics, list);
        assertEquals(5, rows(list).size());
    }
}
