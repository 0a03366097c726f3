/*
 * Robolectric tests of the retailer detail screen, opened either from a map marker's info window
 * or from a row of the map's list page. The first test checks the detail texts, the intro page's
 * HTML, and the contract link. That link must load the bundled pdf.js viewer with the server PDF's
 * encoded URL after file=. The test then fetches that URL to check its CORS header and PDF
 * signature. The second test checks that a retailer without a contract shows a toast and starts
 * nothing. Both tests reuse the map setup from RetailMapJobTest.
 */
package com.peltelix.hmessenger.jobs;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.ui.activity.PDFShowActivity;
import com.peltelix.hmessenger.ui.activity.RetailDetailActivity;
import com.peltelix.hmessenger.ui.activity.RetailMapActivity;
import com.peltelix.hmessenger.ui.activity.RetailMapListActivity;
import com.peltelix.hmessenger.ui.activity.WebViewActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RetailDetailJobTest extends JobSupport {

    /**
     * The contract's URL is appended, encoded, right after this prefix, so the test strips exactly
     * this many characters and decodes the rest.
     */
    private static final String VIEWER = "file:///android_asset/pdfjs/web/viewer.html?file=";

    /**
     * The intro page and the contract page both show their title in tv_mid_title, so one reader
     * serves both.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_mid_title)).getText().toString();
    }

    @Test
    public void detailShowsTheRetailerAndOpensItsIntroAndContract() throws Exception {
        RetailMapActivity map = RetailMapJobTest.openMapWithMarkers();
        BaiduMap baiduMap = RetailMapJobTest.map(map);
        // The marker lookup throws an AssertionError when R100101 has no marker, so a missing
        // retailer fails here with its id.
        baiduMap.performMarkerClick(RetailMapJobTest.marker(baiduMap, "R100101"));
        map.findViewById(R.id.ll_infowindow).performClick();
        RetailDetailActivity detail = startNext(RetailDetailActivity.class);
        // The texts of the whole content view are compared as an exact ordered list, so adding,
        // removing or reordering a text view on the detail screen breaks this assertion.
        assertEquals(Arrays.asList("详情", "杭州康宁大药房（文三路店）", "浙江省杭州市西湖区文三路10号",
                "联系人：赵洋", "联系电话：0571-86100000", "企业介绍", "签约合同"),
                texts(detail.findViewById(android.R.id.content)));

        detail.findViewById(R.id.c_introduct_retaildetail).performClick();
        WebViewActivity intro = startNext(WebViewActivity.class);
        assertEquals("企业介绍", title(intro));
        // The intro arrives as HTML data through loadDataWithBaseURL, not as a URL, so the
        // shadow's last loaded data is read.
        String html = shadowOf((WebView) intro.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h3>杭州康宁大药房（文三路店）</h3><p>"));

        // The contract opens in the bundled pdf.js viewer, given the server's PDF.
        detail.findViewById(R.id.c_contactfile_retaildetail).performClick();
        PDFShowActivity contract = startNext(PDFShowActivity.class);
        assertEquals("签约合同", title(contract));
        String url = shadowOf((WebView) contract.findViewById(R.id.wv_pdfshow)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(VIEWER));
        // If the loaded URL is VIEWER followed by the encoded server address, cutting
        // VIEWER.length() characters and decoding leaves the plain absolute PDF URL.
        String file = Uri.decode(url.substring(VIEWER.length()));
        // The expected address is built from the api.host system property; if that property is
        // unset, the expected string starts with "null" and the assertion fails.
        assertEquals(System.getProperty("api.host") + "/files/contract/R100101.pdf", file);
        // The file-origin viewer gets no cross-origin access; the server lets it read the PDF.
        assertFalse(((WebView) contract.findViewById(R.id.wv_pdfshow)).getSettings().getAllowUniversalAccessFromFileURLs());
        // A real HTTP request goes to the same server the app was pointed at.
        URLConnection connection = new URL(file).openConnection();
        try (InputStream viewer = contract.getAssets().open("pdfjs/web/viewer.html");
             InputStream pdf = connection.getInputStream()) {
            // The wildcard CORS header is what lets the file-origin viewer fetch the PDF, because
            // universal file access is off, as checked above.
            assertEquals("*", connection.getHeaderField("Access-Control-Allow-Origin"));
            assertTrue(viewer.read() != -1);
            byte[] head = new byte[4];
            assertEquals(4, pdf.read(head));
            // Every PDF starts with the four ASCII bytes %PDF, so this proves the body is a PDF
            // and not an error page.
            assertEquals("%PDF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void retailerWithoutContractSaysSoAndOpensNoViewer() throws Exception {
        RetailMapActivity map = RetailMapJobTest.openMapWithMarkers();
        map.findViewById(R.id.tv_list_retailmap).performClick();
        RetailMapListActivity list = startNext(RetailMapListActivity.class);
        // Gives the list time to load its rows before a row is clicked.
        idle(100);
        // Row 3 is R100105, which has no contract.
        clickRow((RecyclerView) list.findViewById(R.id.rv_retailmaplist), 3);
        RetailDetailActivity detail = startNext(RetailDetailActivity.class);
        assertEquals("杭州惠民医药超市（延安路店）",
                ((TextView) detail.findViewById(R.id.tv_name_retaildetail)).getText().toString());
        detail.findViewById(R.id.c_contactfile_retaildetail).performClick();
        assertEquals("当前终端未上传签约合同", lastToast());
        // No viewer or other activity was started by the click.
        assertNull(nextStarted());
    }
}
