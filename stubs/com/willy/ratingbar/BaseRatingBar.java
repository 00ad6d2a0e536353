// Stand-in for com.willy.ratingbar.BaseRatingBar, written from the app's calls: five stars; tapping
// the n-th sets the rating to n, fills stars 1 to n and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;

    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= NUM_STARS; i++) {
            final int stars = i;
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            star.setContentDescription(stars + " star");
            // Only a tap sets the rating here; the library's bar also follows a finger dragged
            // across the stars.
            star.setOnClickListener(v -> {
                setRating(stars, true);
                onStarTapped(v);
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        showRating();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Private here, while the library's setRating is public.
     */
    private void setRating(float rating, boolean fromUser) {
        this.rating = rating;
        showRating();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating
                    ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }

    /** Called after a tap on star; subclasses animate it. */
    protected void onStarTapped(View star) {
    }
}
