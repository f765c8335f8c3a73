/*
 * Spacing for a grid, built through Builder. getItemOffsets reserves a gap right of each cell that
 * is not last in its row and below every cell. onDraw paints the divider into the right and bottom
 * strip of every visible child. spanCount defaults to 1.
 */
package com.hg.fruitstar.ws.view.drag;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spaceSize pixels right of every cell but the last of its row and below every cell, and
 * paints the divider into those gaps.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int spaceSize;
    private final int spanCount;

    /**
     * The divider must be set, since onDraw uses it without a null check.
     */
    private DividerGridItemDecoration(Builder builder) {
        divider = builder.divider;
        spaceSize = builder.spaceSize;
        spanCount = builder.spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position. With spanCount 3, positions 2, 5 and 8 are
        // last in their row and get no right gap. A view with NO_POSITION (-1) gives 0 % n == 0
        // and is treated as last in its row.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : spaceSize, spaceSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip reaches spaceSize below the cell so it also fills the corner where
            // the right and bottom gaps meet.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + spaceSize, child.getBottom() + spaceSize);
            divider.draw(c);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spaceSize);
            divider.draw(c);
        }
    }

    public static class Builder {
        private Drawable divider;
        private int spaceSize;
        /**
         * The default of 1 keeps the modulo in getItemOffsets from dividing by zero; spanCount(0)
         * would throw an ArithmeticException there.
         */
        private int spanCount = 1;

        public Builder divider(Drawable divider) {
            this.divider = divider;
            return this;
        }

        public Builder spaceSize(int spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public DividerGridItemDecoration build() {
            return new DividerGridItemDecoration(this);
        }
    }
}
