/*
 * A row inflated from view_leftrightlayout, with left text, right text, a right image and an
 * arrow. At construction a slot is only switched to VISIBLE when its attribute has a value, and
 * the arrow is the only slot it can hide, so the starting visibility of the other slots comes from
 * the layout XML. The setters reveal a GONE slot and then fill it. The three setRightImg overloads
 * load through Glide from a URL, from a URL with a fallback drawable, or from a resource id.
 */
package com.peltelix.hmessenger.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.hmessenger.R;

public class LeftRightLayout extends RelativeLayout {
    private ImageView iv_right;
    private ImageView iv_arrow;
    private TextView tv_left;
    private TextView tv_right;

    private String leftText;
    private String rightText;
    private Drawable rightImg;

    private boolean isArrowShow = true;


    public LeftRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LeftRightLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_leftrightlayout, this);
        //拿布局view
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        tv_left = (TextView) view.findViewById(R.id.tv_left_leftrightlayout);
        tv_right = (TextView) view.findViewById(R.id.tv_right_leftrightlayout);
        iv_arrow = (ImageView) view.findViewById(R.id.iv);
        // With null attrs every getter falls back to its default: the arrow is shown and there are
        // no texts and no image.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightLayout);
        if (a != null) {
            isArrowShow = a.getBoolean(R.styleable.LeftRightLayout_lrl_arrowShow, true);
            leftText = (String) a.getText(R.styleable.LeftRightLayout_lrl_leftText);
            rightImg = a.getDrawable(R.styleable.LeftRightLayout_lrl_rightImg);
            rightText = (String) a.getText(R.styleable.LeftRightLayout_lrl_rightText);
        }

        if (!isArrowShow) {
            iv_arrow.setVisibility(View.GONE);
        }
        if (leftText != null) {
            tv_left.setVisibility(VISIBLE);
            tv_left.setText(leftText);
        }
        if (rightText != null) {
            tv_right.setVisibility(VISIBLE);
            tv_right.setText(rightText);
        }


        if (rightImg != null) {
            iv_right.setVisibility(VISIBLE);
            iv_right.setImageDrawable(rightImg);
        }
        // The TypedArray is recycled only after every value has been read and applied, and it must
        // not be used after this.
        a.recycle();

    }


    public void setLeftText(String text) {
        if (tv_left.getVisibility() == GONE) {
            tv_left.setVisibility(View.VISIBLE);
        }
        tv_left.setText(text);
    }

    public void setRightText(String text) {
        if (tv_right.getVisibility() == GONE) {
            tv_right.setVisibility(View.VISIBLE);
        }
        tv_right.setText(text);
    }


    public void setRightImg(String url, Context context) {
        if (iv_right.getVisibility() == GONE) {
            iv_right.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(url).centerCrop()
                .into(iv_right);
    }
    /**
     * error serves both as the placeholder shown while loading and as the image shown if the load
     * fails.
     */
    public void setRightImg(String url, int error, Context context) {
        if (iv_right.getVisibility() == GONE) {
            iv_right.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(url).centerCrop()
                .error(error)
                .placeholder(error)
                .into(iv_right);
    }
    /**
     * Loads a drawable resource id through Glide, so it gets the same center crop as the URL
     * loads.
     */
    public void setRightImg(Integer imgRes,Context context) {
        if (iv_right.getVisibility() == GONE) {
            iv_right.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(imgRes).centerCrop()
                .into(iv_right);
    }

    /**
     * Returns the left text from the XML attribute only. setLeftText changes the view but not this
     * field, so after calling it the two can differ.
     */
    public String getText() {
        return leftText;
    }


    /**
     * Reads from the view, so it reflects setRightText as well as the XML value, and gives an
     * empty string when nothing was set.
     */
    public String getRightText() {
        return tv_right.getText().toString();
    }

    /**
     * This only moves between VISIBLE and GONE. When hiding, an arrow that is INVISIBLE is left as
     * it is.
     */
    public void setRightArrow(boolean isShow) {
        if (isShow) {
            if (iv_arrow.getVisibility() == GONE) {
                iv_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_arrow.getVisibility() == VISIBLE) {
                iv_arrow.setVisibility(View.GONE);
            }
        }
    }
}
