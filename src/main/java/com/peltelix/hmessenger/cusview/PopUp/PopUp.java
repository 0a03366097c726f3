package com.peltelix.hmessenger.cusview.PopUp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A small card shown beside an anchor view, e.g. a help text next to a question-mark icon. It
 * opens on the preferred side of the anchor when the content fits there, else on the opposite
 * side, else on whichever side has the most room, and stays inside the visible part of the
 * screen. A tap outside or Back closes it.
 */
public class PopUp {

    /**
     * Sides of the anchor.
     */
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_BOTTOM = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;

    /**
     * Entry animation: the card grows out of the side facing the anchor. Any other style shows it
     * at once.
     */
    public static final int ANIM_GROW_FROM_ANCHOR = 3;

    private static final long ANIM_DURATION = 200;

    private Context context;

    private PopupWindow popupWindow;

    private FrameLayout container;

    /**
     * Room between the anchor and the card, in pixels.
     */
    private int gap;

    /**
     * Room kept between the card and the screen edges, in pixels.
     */
    private int screenMargin;

    private int animStyle;

    private int preferredDirection = DIRECTION_BOTTOM;

    /**
     * @param context the activity the popup belongs to
     * @param gapDp   room between the anchor and the popup, in dp
     */
    public PopUp(Context context, int gapDp) {
        this.context = context;
        this.gap = dp2px(gapDp);
        this.screenMargin = dp2px(8);

        container = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(4));
        background.setStroke(1, 0x33000000);
        container.setBackgroundDrawable(background);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets a touch outside the window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(dp2px(4));
        }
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
     * @param direction one of the DIRECTION_ constants
     */
    public void setPreferredDirection(int direction) {
        this.preferredDirection = direction;
    }

    /**
     * Opens the popup beside the anchor, or does nothing while it is already open.
     */
    public void show(View anchor) {
        if (popupWindow.isShowing()) {
            return;
        }

        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        if (frame.isEmpty()) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            frame.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        frame.inset(screenMargin, screenMargin);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // Room on each side of the anchor, indexed by direction.
        int[] room = new int[5];
        room[DIRECTION_TOP] = anchorRect.top - gap - frame.top;
        room[DIRECTION_BOTTOM] = frame.bottom - anchorRect.bottom - gap;
        room[DIRECTION_LEFT] = anchorRect.left - gap - frame.left;
        room[DIRECTION_RIGHT] = frame.right - anchorRect.right - gap;

        // Natural size of the content within the whole visible frame.
        container.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.AT_MOST));
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();

        int direction = chooseDirection(room, width, height);

        // Measure again within the room of the side taken.
        int maxWidth = frame.width();
        int maxHeight = frame.height();
        if (direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM) {
            maxHeight = Math.max(room[direction], 0);
        } else {
            maxWidth = Math.max(room[direction], 0);
        }
        container.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        width = container.getMeasuredWidth();
        height = container.getMeasuredHeight();

        int x;
        int y;
        switch (direction) {
            case DIRECTION_TOP:
                x = anchorRect.centerX() - width / 2;
                y = anchorRect.top - gap - height;
                break;
            case DIRECTION_BOTTOM:
                x = anchorRect.centerX() - width / 2;
                y = anchorRect.bottom + gap;
                break;
            case DIRECTION_LEFT:
                x = anchorRect.left - gap - width;
                y = anchorRect.centerY() - height / 2;
                break;
            default:
                x = anchorRect.right + gap;
                y = anchorRect.centerY() - height / 2;
                break;
        }
        x = clamp(x, frame.left, frame.right - width);
        y = clamp(y, frame.top, frame.bottom - height);

        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        Animation animation = createAnimation(direction, anchorRect.centerX() - x, anchorRect.centerY() - y,
                width, height);
        if (animation != null) {
            container.startAnimation(animation);
        }
    }

    /**
     * The preferred side when the content fits there, then its opposite, then the roomiest side
     * the content fits on, and when it fits nowhere the roomiest side of all.
     */
    private int chooseDirection(int[] room, int width, int height) {
        if (fits(preferredDirection, room, width, height)) {
            return preferredDirection;
        }
        int opposite = opposite(preferredDirection);
        if (fits(opposite, room, width, height)) {
            return opposite;
        }
        int best = -1;
        for (int direction = DIRECTION_TOP; direction <= DIRECTION_RIGHT; direction++) {
            if (fits(direction, room, width, height) && (best == -1 || room[direction] > room[best])) {
                best = direction;
            }
        }
        if (best != -1) {
            return best;
        }
        best = DIRECTION_BOTTOM;
        for (int direction = DIRECTION_TOP; direction <= DIRECTION_RIGHT; direction++) {
            if (room[direction] > room[best]) {
                best = direction;
            }
        }
        return best;
    }

    private boolean fits(int direction, int[] room, int width, int height) {
        if (direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM) {
            return height <= room[direction];
        }
        return width <= room[direction];
    }

    private int opposite(int direction) {
        switch (direction) {
            case DIRECTION_TOP:
                return DIRECTION_BOTTOM;
            case DIRECTION_BOTTOM:
                return DIRECTION_TOP;
            case DIRECTION_LEFT:
                return DIRECTION_RIGHT;
            default:
                return DIRECTION_LEFT;
        }
    }

    /**
     * @param anchorX anchor centre, relative to the popup's left edge
     * @param anchorY anchor centre, relative to the popup's top edge
     */
    private Animation createAnimation(int direction, int anchorX, int anchorY, int width, int height) {
        if (animStyle != ANIM_GROW_FROM_ANCHOR) {
            return null;
        }
        // Pivot on the edge that faces the anchor, in line with the anchor's centre.
        float pivotX = clamp(anchorX, 0, width);
        float pivotY = clamp(anchorY, 0, height);
        switch (direction) {
            case DIRECTION_TOP:
                pivotY = height;
                break;
            case DIRECTION_BOTTOM:
                pivotY = 0;
                break;
            case DIRECTION_LEFT:
                pivotX = width;
                break;
            default:
                pivotX = 0;
                break;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(ANIM_DURATION);
        return set;
    }

    private int clamp(int value, int min, int max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(value, max));
    }

    private int dp2px(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
