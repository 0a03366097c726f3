/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): the Builder
 * and OnTimeSelectListener as util/TimePickerHelper uses them, over the framework's
 * DatePickerDialog. It honours setDate (the date shown first), setRangDate (earliest and latest
 * date), setType (year, month and day come from the picker when shown, the other fields from the
 * set date; the framework picker offers no hour, minute or second), the background colour and the
 * button texts and colours, and calls onTimeSelect(date, view) on confirm. The title is empty, so
 * the dialog shows none and the title's size and colours have nothing to apply to; the wheel look
 * (content size, divider, centre text colour, line spacing, gravity, centre label) has no
 * counterpart in the framework picker.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final Builder builder;
    private final DatePickerDialog dialog;

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        Calendar date = builder.date;
        dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                returnData(view, year, month, dayOfMonth);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = dialog.getDatePicker();
        picker.setMinDate(builder.startDate.getTimeInMillis());
        picker.setMaxDate(builder.endDate.getTimeInMillis());
        picker.setBackgroundColor(builder.bgColor);
        // The dialog itself handles both buttons: confirm reports the date, cancel closes.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, dialog);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    private void returnData(View view, int year, int month, int dayOfMonth) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(builder.date.getTimeInMillis());
        boolean[] type = builder.type;
        if (type[0]) result.set(Calendar.YEAR, year);
        if (type[1]) result.set(Calendar.MONTH, month);
        if (type[2]) result.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        result.set(Calendar.MILLISECOND, 0);
        builder.timeSelectListener.onTimeSelect(result.getTime(), view);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private String submitText;
        private String cancelText;
        private int submitColor;
        private int cancelColor;
        private int bgColor;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean[] type;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            return this;
        }

        public Builder setTitleText(String titleText) {
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder gravity(int gravity) {
            return this;
        }

        /**
         * The date shown when the picker first opens.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * The earliest and latest date that can be picked.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Which of year, month, day, hour, minute, second are picked.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
