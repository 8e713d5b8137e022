package com.daldanex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item gaps chosen per adapter position by getItemOffsets(int); gaps given as a ColorDecoration
 * are painted in its colour.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The gaps around the item at this adapter position, in pixels; null means none.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Decoration decoration = position == RecyclerView.NO_POSITION ? null : getItemOffsets(position);
        if (decoration == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration decoration = getItemOffsets(position);
            if (!(decoration instanceof ColorDecoration)) {
                continue;
            }
            mPaint.setColor(((ColorDecoration) decoration).decorationColor);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // Left and right strips span the corners, the top and bottom ones the item's width.
            if (decoration.left > 0) {
                c.drawRect(left - decoration.left, top - decoration.top, left, bottom + decoration.bottom, mPaint);
            }
            if (decoration.right > 0) {
                c.drawRect(right, top - decoration.top, right + decoration.right, bottom + decoration.bottom, mPaint);
            }
            if (decoration.top > 0) {
                c.drawRect(left, top - decoration.top, right, top, mPaint);
            }
            if (decoration.bottom > 0) {
                c.drawRect(left, bottom, right, bottom + decoration.bottom, mPaint);
            }
        }
    }

    /** Gap sizes in pixels. */
    public static class Decoration {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** Gaps painted in decorationColor (an ARGB colour). */
    public static class ColorDecoration extends Decoration {
        public int decorationColor;
    }
}
