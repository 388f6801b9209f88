/*
 * Bends a list's rows onto an arc and tracks which row sits closest to the vertical middle. The
 * view registers itself as its own scroll listener, so each scroll runs refresh. Refresh shifts
 * every visible row sideways and, when the middle row changes, tells the listener the new and old
 * positions along with a swipe direction.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list whose rows lie on an arc: each row is shifted sideways by how far it sits from the middle. */
public class CircularListView extends ListView implements AbsListView.OnScrollListener {

    private int radius;
    /**
     * A value of -1 means no middle row has been reported yet, so the first change is reported
     * with direction None.
     */
    private int centerPosition = -1;
    private CircularListListener listener;

    public CircularListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCircularListViewListener(CircularListListener listener) {
        this.listener = listener;
    }

    /** Lays the visible rows on the arc again and reports a new middle row. */
    public void refresh() {
        int middle = getHeight() / 2;
        int nearest = -1, nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int distance = Math.abs((row.getTop() + row.getBottom()) / 2 - middle);
            double y = Math.min(distance, radius);
            // The shift is radius minus the arc's height at distance y. With radius 100 and
            // distance 60, sqrt(10000-3600)=80, so the row shifts by 20. Rows at or beyond the
            // radius shift by the full radius, and a radius of 0 leaves every row unshifted.
            row.setTranslationX((float) (radius - Math.sqrt((double) radius * radius - y * y)));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                // Adding the first visible position to the child index gives the adapter position,
                // so positions still compare correctly across scrolls.
                nearest = getFirstVisiblePosition() + i;
            }
        }
        if (nearest != -1 && nearest != centerPosition) {
            int previous = centerPosition;
            centerPosition = nearest;
            SwipeDirection direction = previous == -1 ? SwipeDirection.None
                    : nearest > previous ? SwipeDirection.Left : SwipeDirection.Right;
            // The direction is passed as its ordinal. A higher position than the previous one
            // counts as Left.
            if (listener != null) listener.onItemChanged(this, nearest, previous, direction.ordinal());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
