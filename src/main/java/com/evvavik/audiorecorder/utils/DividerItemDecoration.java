/*
 * Draws a horizontal divider drawable beneath every child currently laid out in a RecyclerView.
 * Each divider spans the list's inner width, between its left and right padding.
 */
package com.evvavik.audiorecorder.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvavik.audiorecorder.R;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable mDivider;

    public DividerItemDecoration(Context context)
    {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * Runs after the children are drawn, so each divider paints on top of the items. The top of
     * each divider is the child's bottom plus its bottom margin, and its height is the drawable's
     * intrinsic height. The last visible child gets a divider too.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
