/*
 * A settings row inflated from view_litrt, with a left image, left text, right text, right image
 * and a right arrow. Its XML attributes are read once at construction, and each slot with no value
 * is set to GONE. The arrow shows unless the attribute turns it off. The setters later reveal a
 * hidden slot before filling it, so a row declared without right text can still get some at
 * runtime.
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

public class LITRTLayout extends RelativeLayout {
    ImageView iv_arrow;
    ImageView iv_right;
    TextView tv_left;
    TextView tv_right;
    ImageView iv;

    private Drawable img;
    private String leftText;
    private String rightText;
    private Drawable rightImg;
    private boolean isArrowShow = true;


    public LITRTLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LITRTLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the children to this layout, so the lookups on
        // the returned view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_litrt, this);
        iv = (ImageView) view.findViewById(R.id.iv_leftimg);
        tv_left = (TextView) view.findViewById(R.id.tv_lefttext);
        tv_right = (TextView) view.findViewById(R.id.tv_righttext);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_rightarrow);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        // With null attrs, which is what the one-argument constructor passes, every getter falls
        // back to its default. The arrow stays visible and the texts and images are null, so only
        // the arrow shows.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LITRT);
        if (a != null) {
            isArrowShow = a.getBoolean(R.styleable.LITRT_litrt_rightArrow, true);
            leftText = (String) a.getText(R.styleable.LITRT_litrt_leftText);
            rightText = (String) a.getText(R.styleable.LITRT_litrt_rightText);
            img = a.getDrawable(R.styleable.LITRT_litrt_leftImg);
            rightImg = a.getDrawable(R.styleable.LITRT_litrt_rightImg);

        }
        a.recycle();
        if (!isArrowShow) {
            iv_arrow.setVisibility(View.GONE);
        }
        if (leftText != null) {
            tv_left.setText(leftText);
        } else {
            tv_left.setVisibility(GONE);
        }

        if (rightText != null) {
            tv_right.setText(rightText);
        } else {
            tv_right.setVisibility(GONE);
        }

        if (img != null) {
            iv.setImageDrawable(img);
        } else {
            iv.setVisibility(GONE);
        }
        if (rightImg != null) {
            iv_right.setImageDrawable(rightImg);
        } else {
            iv_right.setVisibility(GONE);
        }


    }

    public void setLeftImg(Drawable img){
        if(iv.getVisibility()==GONE){
            iv.setVisibility(View.VISIBLE);
        }
        iv.setImageDrawable(img);
    }


    public void setLeftText(String text){
        if(tv_left.getVisibility()==GONE){
            tv_left.setVisibility(View.VISIBLE);
        }
        tv_left.setText(text);
    }

    public void setRightText(String text){
        if(tv_right.getVisibility()==GONE){
            tv_right.setVisibility(View.VISIBLE);
        }
        tv_right.setText(text);
    }

    /**
     * Glide loads the image from url asynchronously and center-crops it into the right slot. The
     * context decides which lifecycle Glide ties the request to.
     */
    public void setRightImg(Context context,String url){
        if(iv_right.getVisibility()==GONE){
            iv_right.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(url).centerCrop()
                .into(iv_right);



    }


    /**
     * This only switches between VISIBLE and GONE. When hiding, an arrow that is INVISIBLE is left
     * as it is.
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
