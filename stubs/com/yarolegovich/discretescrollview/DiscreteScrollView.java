// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView, written from the app's
// calls: a horizontal RecyclerView that snaps the item nearest the centre into the centre and
// tells its listeners which item is current.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the library's snapping carousel with a stock horizontal LinearLayoutManager, a
 * LinearSnapHelper and side padding, whereas the library lays items out with its own layout
 * manager and also offers a vertical orientation. Here the orientation is fixed to horizontal, and
 * the view's left and right padding is overwritten once after the first layout, sized from the
 * first child's width.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private boolean slideOnFling;
    private int slideOnFlingThreshold = 2100;
    private int currentPosition;
    private boolean paddingSet;
    private boolean centrePending;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        // Without slide on fling (or below its threshold velocity) a fling moves one item at most.
        new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(LayoutManager manager, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(manager, velocityX, velocityY);
                if (target != NO_POSITION && (!slideOnFling || Math.abs(velocityX) < slideOnFlingThreshold)) {
                    target = Math.max(currentPosition - 1, Math.min(currentPosition + 1, target));
                }
                return target;
            }
        }.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }
                View centre = findCentreView();
                int position = centre == null ? NO_POSITION : getChildAdapterPosition(centre);
                if (position != NO_POSITION && position != currentPosition) {
                    currentPosition = position;
                    notifyCurrent();
                }
            }
        });
    }

    private View findCentreView() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - getWidth() / 2);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private void notifyCurrent() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener listener : listeners) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        if (!paddingSet) {
            // Side padding lets the first and last items reach the centre.
            paddingSet = true;
            final int padding = (getWidth() - getChildAt(0).getWidth()) / 2;
            post(() -> {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
            });
            return;
        }
        View current = layoutManager.findViewByPosition(currentPosition);
        if (centrePending && current != null) {
            centrePending = false;
            final int dx = (current.getLeft() + current.getRight()) / 2 - getWidth() / 2;
            post(() -> {
                if (dx != 0) {
                    scrollBy(dx, 0);
                }
                notifyCurrent();
            });
        }
    }

    /** Makes the item at position current: it is centred and the listeners are told. */
    @Override
    public void scrollToPosition(int position) {
        stopScroll();
        currentPosition = position;
        centrePending = true;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public <T extends ViewHolder> void addOnItemChangedListener(@NonNull OnItemChangedListener<T> listener) {
        listeners.add(listener);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }
}
