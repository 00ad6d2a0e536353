package com.zendetor.pedometer.free.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with rounded ends, drawn in the theme's accent colour on a light
 * track.
 */
public class RoundedHorizontalProgressBar extends ProgressBar {

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(1000f);
        track.setColor(0x33000000);
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(1000f);
        bar.setColor(accent.data);
        // A ScaleDrawable keeps the rounded end of the bar, which a ClipDrawable would cut off.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ScaleDrawable(bar, Gravity.START, 1f, -1f)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    /**
     * Moves the progress from one value to another over duration ms.
     */
    public void animateProgress(int duration, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
