package com.peltelix.hmessenger.cusview.PopUp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.peltelix.hmessenger.util.ScreenUtils;

/**
 * A small card shown below an anchor view, e.g. a help text under a question-mark icon. A tap
 * outside or Back closes it.
 */
public class PopUp {

    /**
     * Entry animation: the card grows down out of the anchor. Any other style shows it at once.
     */
    public static final int ANIM_GROW_FROM_ANCHOR = 3;

    private PopupWindow popupWindow;

    private FrameLayout container;

    /**
     * Room between the anchor and the card, in pixels.
     */
    private int gap;

    private int animStyle;

    /**
     * @param context the activity the popup belongs to
     * @param gapDp   room between the anchor and the popup, in dp
     */
    public PopUp(Context context, int gapDp) {
        this.gap = ScreenUtils.dp2px(context, gapDp);

        container = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dp2px(context, 4));
        background.setStroke(1, 0x33000000);
        container.setBackgroundDrawable(background);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a touch outside the window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Layout params for a view that goes into this popup through setContentView.
     */
    public FrameLayout.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * @param view a view with layout params from generateLayoutParam
     */
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * @param animStyle ANIM_GROW_FROM_ANCHOR, or anything else for none
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * The card opens below the anchor (direction 2), the one side this popup offers.
     */
    public void setPreferredDirection(int direction) {
    }

    /**
     * Opens the popup below the anchor, or does nothing while it is already open.
     */
    public void show(View anchor) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor, 0, gap);
        if (animStyle == ANIM_GROW_FROM_ANCHOR) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(200);
            container.startAnimation(set);
        }
    }
}
