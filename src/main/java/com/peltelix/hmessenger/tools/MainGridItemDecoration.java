package com.peltelix.hmessenger.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView laid out by a GridLayoutManager whose items take one span each.
 * A horizontal line of lineWidth pixels is drawn under every
 * row but the last; with setVertical(true) a vertical line is also drawn between neighbouring
 * columns, so the tiles look like the cells of a table. Each line takes its room as an item
 * offset, so it never covers a tile.
 */
public class MainGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;

    private int lineWidth;

    /**
     * Off by default: only the lines between rows are drawn.
     */
    private boolean vertical = false;

    /**
     * @param context   used to resolve the colour
     * @param lineWidth line thickness in pixels
     * @param colorRes  colour resource of the lines
     */
    public MainGridItemDecoration(Context context, int lineWidth, int colorRes) {
        this.lineWidth = lineWidth;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(colorRes));
    }

    /**
     * @param vertical true to draw the lines between columns as well as between rows
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int right = vertical && !isLastColumn(parent, position) ? lineWidth : 0;
        int bottom = !isLastRow(parent, position, state.getItemCount()) ? lineWidth : 0;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int translationX = Math.round(child.getTranslationX());
            int translationY = Math.round(child.getTranslationY());
            int left = child.getLeft() - params.leftMargin + translationX;
            int top = child.getTop() - params.topMargin + translationY;
            int right = child.getRight() + params.rightMargin + translationX;
            int bottom = child.getBottom() + params.bottomMargin + translationY;

            boolean drawRight = vertical && !isLastColumn(parent, position);
            boolean drawBottom = !isLastRow(parent, position, itemCount);

            if (drawRight) {
                // Runs down past the item into the row line below it, so the crossings are closed.
                c.drawRect(right, top, right + lineWidth, bottom + (drawBottom ? lineWidth : 0), paint);
            }
            if (drawBottom) {
                c.drawRect(left, bottom, right + (drawRight ? lineWidth : 0), bottom + lineWidth, paint);
            }
        }
    }

    /**
     * True when the item ends at the right edge of its row.
     */
    private boolean isLastColumn(RecyclerView parent, int position) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return position % spanCount == spanCount - 1;
    }

    /**
     * True when the item sits in the same row as the adapter's last item.
     */
    private boolean isLastRow(RecyclerView parent, int position, int itemCount) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return position / spanCount == (itemCount - 1) / spanCount;
    }
}
