/*
 * Follows codes typed into the scanner through to the three detail screens and their server
 * actions, then types the same code again to see the changed state. scanner, typeCode and
 * stateDialog come from QRScanJobTest. nextStartedIs only peeks at the next started intent, so
 * waitFor can poll for the launch before startNext takes it. Every test runs with the tall h1000dp
 * qualifier.
 */
package com.peltelix.hmessenger.jobs;

import android.content.Intent;
import android.view.View;

import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;
import com.peltelix.hmessenger.ui.activity.QRGeneDetailActivity;
import com.peltelix.hmessenger.ui.activity.QRRegisterDetailActivity;
import com.peltelix.hmessenger.ui.activity.QRTakeDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.peltelix.hmessenger.jobs.QRScanJobTest.scanner;
import static com.peltelix.hmessenger.jobs.QRScanJobTest.stateDialog;
import static com.peltelix.hmessenger.jobs.QRScanJobTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a looked-up code leads to: register (type 0), outgoing (type 1) and gene sample (type 2)
 * detail screens and their buttons at the server.
 */
@Config(qualifiers = "h1000dp")
public class QRDetailJobTest extends JobSupport {

    private static boolean nextStartedIs(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued, so startNext can still take it; when
        // nothing has started, the null check yields false.
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    private static List<String> screen(android.app.Activity activity) {
        // idle lets rows that are filled asynchronously render before their texts are collected.
        idle(100);
        return texts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void paidOrderIsRegisteredAndThenShowsRegistered() throws Exception {
        // Tile 0 opens the register scanner, and order QRMO1001005 is paid but not yet registered.
        QRCaptureActivity scanner = scanner(0);
        typeCode(scanner, "QRMO1001005");
        waitFor(() -> nextStartedIs(QRRegisterDetailActivity.class));
        QRRegisterDetailActivity detail = startNext(QRRegisterDetailActivity.class);
        assertTrue(screen(detail).containsAll(Arrays.asList("已付款", "陈军", "330105196405051028", "过敏性鼻炎")));

        detail.findViewById(R.id.btn_register_qrregisterdetail).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals("挂号成功！", lastToast());

        // After three seconds of idle time the same code is looked up again, and a registered
        // order now reports its state in a dialog instead of opening the detail screen.
        idle(3000);
        typeCode(scanner, "QRMO1001005");
        assertEquals("已挂号", stateDialog());
    }

    @Test
    public void outgoingOrderShowsItsProductsAndShipsOnce() throws Exception {
        QRCaptureActivity scanner = scanner(1);
        typeCode(scanner, "QRIO1001001");
        waitFor(() -> nextStartedIs(QRTakeDetailActivity.class));
        QRTakeDetailActivity detail = startNext(QRTakeDetailActivity.class);
        List<String> shown = screen(detail);
        // The product lines of an outgoing order are shown as labelled texts: name, approval
        // number and quantity.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("徐勇", "330104199007031210", "高脂血症",
                "名称：电子血压计", "批准文号：浙械注准201920141001", "数量：1", "名称：医用外科口罩")));

        detail.findViewById(R.id.btn_take_qrtakedetail).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals("出库成功！", lastToast());

        // Shipped now: the server refuses a second shipment and the screen stays.
        typeCode(scanner, "QRIO1001001");
        // Shipped orders still open the detail screen, so the refusal comes from the server only
        // when shipping is pressed.
        waitFor(() -> nextStartedIs(QRTakeDetailActivity.class));
        QRTakeDetailActivity again = startNext(QRTakeDetailActivity.class);
        again.findViewById(R.id.btn_take_qrtakedetail).performClick();
        waitFor(() -> "订单已出库，不能出库".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void geneSampleIsTakenOnlyWhileWaiting() throws Exception {
        QRCaptureActivity scanner = scanner(2);
        typeCode(scanner, "QRGO1001003");
        waitFor(() -> nextStartedIs(QRGeneDetailActivity.class));
        QRGeneDetailActivity detail = startNext(QRGeneDetailActivity.class);
        List<String> rows = screen(detail);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("订单状态", "待取样", "检查项目", "耳聋基因筛查",
                "样本类型", "唾液", "患者姓名", "马静", "取样医院", "滨江仁心医院", "确认取样")));
        // The creation date is read from the text that follows its label: the time part is fixed,
        // while the date part only has to be well formed.
        assertTrue(rows.get(rows.indexOf("创建日期") + 1).matches("\\d{4}-\\d{2}-\\d{2} 11:39:27"));

        detail.findViewById(R.id.btn_confirm_qrgenedetail).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals("操作成功", lastToast());

        // After the sample is confirmed, the same code shows the sequencing state and hides the
        // confirm button.
        typeCode(scanner, "QRGO1001003");
        waitFor(() -> nextStartedIs(QRGeneDetailActivity.class));
        QRGeneDetailActivity taken = startNext(QRGeneDetailActivity.class);
        assertTrue(screen(taken).contains("测序中"));
        assertEquals(View.GONE, taken.findViewById(R.id.btn_confirm_qrgenedetail).getVisibility());

        // A creation time with a one-digit hour is 18 characters long and shown whole.
        typeCode(scanner, "QRGO1001010");
        waitFor(() -> nextStartedIs(QRGeneDetailActivity.class));
        List<String> shown = screen(startNext(QRGeneDetailActivity.class));
        // The unpadded hour 8 in the pattern checks that the time text was neither cut nor
        // reformatted.
        assertTrue(shown.get(shown.indexOf("创建日期") + 1).matches("\\d{4}-\\d{2}-\\d{2} 8:10:50"));
    }
}
