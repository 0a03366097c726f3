/*
 * A form row with a left label and a right field. The right field is either a selectable text (the
 * rl_choose block holding tv_right) or a free EditText. The tvet_selectable attribute picks the
 * mode at construction by hiding one block and showing the other. After that, setRightText,
 * setRightGrayText and getRightText check which block is VISIBLE to decide where to write or read.
 * Gray text and black text tell a preset value apart from one set in code.
 */
package com.peltelix.hmessenger.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.hmessenger.R;

public class LeftTextRightTvEt extends RelativeLayout {
    TextView tv_left;
    TextView tv_right;
    RelativeLayout rl;
    EditText et;
    ImageView iv_arrow;
    View v_underline;

    private boolean selectable = false;
    private String leftText;
    private String rightText;
    private String rightHint;
    private boolean isUnderLine;
    private boolean isEtSingleLine = false;
    private float leftTextSize;
    private float rightTextSize;
    private int model;

    /**
     * Caches the right value. It is set from the XML right text in selectable mode, by
     * setRightText, and again by every getRightText call.
     */
    private String text;


    public LeftTextRightTvEt(Context context) {
        this(context, null);
    }

    public LeftTextRightTvEt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_lefttextrighttvet, this);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_righttext);
        rl = (RelativeLayout) view.findViewById(R.id.rl_choose);
        et = (EditText) view.findViewById(R.id.et_input);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_right);
        v_underline = view.findViewById(R.id.v_bot);

        // With null attrs the row is not selectable, both sizes are 14sp, the edit field is
        // multi-line and the underline is shown.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftTextRightTvEt);
        if (a != null) {
            //是否可选择
            selectable = a.getBoolean(R.styleable.LeftTextRightTvEt_tvet_selectable, false);
            leftText = (String) a.getText(R.styleable.LeftTextRightTvEt_tvet_leftText);
            rightText = (String) a.getText(R.styleable.LeftTextRightTvEt_tvet_rightText);
            rightHint = (String) a.getText(R.styleable.LeftTextRightTvEt_tvet_rightTextTip);
            // Sizes are kept in pixels, as getDimension returns them; the default is 14sp.
            float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics());
            leftTextSize = a.getDimension(R.styleable.LeftTextRightTvEt_tvet_leftTextSize, defaultTextSize);
            rightTextSize = a.getDimension(R.styleable.LeftTextRightTvEt_tvet_rightTextSize, defaultTextSize);
            isEtSingleLine = a.getBoolean(R.styleable.LeftTextRightTvEt_tvet_etSingleLine, false);
            isUnderLine = a.getBoolean(R.styleable.LeftTextRightTvEt_tvet_underline, true);
        }
        a.recycle();
        //配置参数
        if (leftText != null) {
            tv_left.setText(leftText);
            // The size is applied in pixels because getDimension has already converted sp or dp to
            // pixels. For example, 14sp at a density scale of 3 is 42px; applied as sp it would be
            // scaled again to 126px.
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        if (isUnderLine) {
            v_underline.setVisibility(View.VISIBLE);
        } else {
            v_underline.setVisibility(View.GONE);
        }
        if (selectable) {
            et.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            if (rightText != null) {
                text = rightText;
                tv_right.setText(rightText);
            }
            // In selectable mode the XML text starts gray, and setRightText later shows values in
            // black.
            tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            tv_right.setTextColor(getResources().getColor(R.color.gray_font));
        } else {
            et.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            if (rightHint != null) {
                et.setHint(rightHint);
            }
            // rightTextSize applies to whichever right field is shown.
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            if (isEtSingleLine) {
                et.setMaxLines(1);
                et.setSingleLine();
            } else {
                // Multi-line input starts at the top, so text fills a tall box from its top edge.
                et.setGravity(Gravity.TOP);
            }

        }

    }

    /**
     * Writes to whichever right block is visible. If both are gone, only the cached field changes.
     */
    public void setRightText(String text) {
        this.text = text;
        if (rl.getVisibility() == VISIBLE) {
            tv_right.setText(this.text);
            tv_right.setTextColor(getResources().getColor(R.color.black));
        } else if (et.getVisibility() == VISIBLE) {
            et.setText(this.text);
            // Moves the cursor to the end of the new text. In edit mode text must not be null,
            // because its length is read here.
            et.setSelection(this.text.length());
            et.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Unlike setRightText, this leaves the cached text and the cursor position untouched.
     */
    public void setRightGrayText(String text) {
        if (rl.getVisibility() == VISIBLE) {
            tv_right.setText(text);
            tv_right.setTextColor(getResources().getColor(R.color.gray_font));
        } else if (et.getVisibility() == VISIBLE) {
            et.setText(text);
            et.setTextColor(getResources().getColor(R.color.gray_font));
        }
    }

    public String getRightTextFromTextview() {
        return tv_right.getText().toString();
    }

    public String getRightTextFromEdittext() {
        // Trims surrounding whitespace, so "  abc " gives "abc".
        return et.getText().toString().trim();
    }

    public void setEtFoucseChangeListener(OnFocusChangeListener listener) {
        et.setOnFocusChangeListener(listener);
    }

    /**
     * In edit mode the result is trimmed; in selectable mode it is returned as shown. Either way
     * the result also replaces the cached text.
     */
    public String getRightText() {
        if (rl.getVisibility() == VISIBLE) {
            text = tv_right.getText().toString();
        } else {
            text = et.getText().toString().trim();
        }
        return text;
    }

    /**
     * Disabling the field centers its text vertically. Enabling it does not bring back the TOP
     * gravity used for multi-line input.
     */
    public void setEditTextEnabled(boolean enabled) {
        et.setEnabled(enabled);
        if (!enabled) {
            et.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

}
