/*
 * Returns a picker builder with fixed colors, sizes and labels for choosing a year, month and day;
 * the caller can change it further and creates the view from it.
 */
package com.peltelix.hmessenger.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.bigkoo.pickerview.TimePickerView;
import com.peltelix.hmessenger.R;

import java.util.Calendar;

public class TimePickerHelper {
    public static String TAG = "PickerHelper";

    /**
     * 创建年月日选择器
     */
    public static TimePickerView.Builder createTimePicker(Context context, TimePickerView.OnTimeSelectListener listener) {

        Calendar startDate = Calendar.getInstance();
        // Calendar.set(year, month, day) changes only those fields, so both bounds keep the
        // current time of day.
        startDate.set(2017, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2037, Calendar.DECEMBER, 31);

        // Selection is limited to the range 2017-01-01 through 2037-12-31, and the wheels start at
        // today's date.
        return new TimePickerView.Builder(context, listener)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setDividerColor(context.getResources().getColor(R.color.maincolor))
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setLineSpacingMultiplier(1.6f)
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setSubmitColor(context.getResources().getColor(R.color.maincolor))
                .setCancelColor(context.getResources().getColor(R.color.gray_font))
                .gravity(Gravity.RIGHT)
                .setDate(Calendar.getInstance())// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒
                .isCenterLabel(false);
    }


}
