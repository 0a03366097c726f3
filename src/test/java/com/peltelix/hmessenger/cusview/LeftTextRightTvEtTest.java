/*
 * Builds LeftTextRightTvEt rows from attribute sets under the xhdpi qualifier and compares the
 * pixel text sizes of the left label and right input with sp values times the display's
 * scaledDensity.
 */
package com.peltelix.hmessenger.cusview;

import android.content.Context;
import android.widget.TextView;

import com.peltelix.hmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Text sizes given to the row in a layout, on a screen of twice the base density. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LeftTextRightTvEtTest {

    @Test
    public void textSizesAreScaledOnceAndDefaultTo14sp() {
        Context context = RuntimeEnvironment.getApplication();
        // scaledDensity turns sp into pixels; at xhdpi with the default font scale it is 2, so
        // 20sp should come out near 40 px, and the 0.5 tolerance allows for rounding.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        LeftTextRightTvEt sized = new LeftTextRightTvEt(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tvet_leftText, "名称")
                .addAttribute(R.attr.tvet_leftTextSize, "20sp")
                .addAttribute(R.attr.tvet_rightTextSize, "16sp")
                .build());
        assertEquals(20 * scale, ((TextView) sized.findViewById(R.id.tv_left)).getTextSize(), 0.5f);
        assertEquals(16 * scale, ((TextView) sized.findViewById(R.id.et_input)).getTextSize(), 0.5f);

        LeftTextRightTvEt plain = new LeftTextRightTvEt(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tvet_leftText, "名称")
                .build());
        // With no size attributes the label falls back to 14sp, about 28 px here; a size scaled a
        // second time would land near 56 px and fail.
        assertEquals(14 * scale, ((TextView) plain.findViewById(R.id.tv_left)).getTextSize(), 0.5f);
    }
}
