// Stand-in for com.varunest.sparkbutton.SparkButton, written from the app's calls: an image that
// shows the active image when checked and the inactive one when not; playAnimation pops it with a
// short scale animation.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {

    private final ImageView image;
    private int activeImage;
    private int inactiveImage;
    private boolean checked;

    public SparkButton(Context context) {
        this(context, null);
    }

    /**
     * No click handling is set here: the library's button toggles its checked state and plays its
     * animation on a tap, and that animation also draws a ring and dots.
     */
    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    public boolean isChecked() {
        return checked;
    }

    private void showImage() {
        int resId = checked ? activeImage : inactiveImage;
        if (resId != 0) {
            image.setImageResource(resId);
        } else {
            image.setImageDrawable(null);
        }
    }

    public void playAnimation() {
        image.animate().cancel();
        image.setScaleX(0.4f);
        image.setScaleY(0.4f);
        image.animate().scaleX(1f).scaleY(1f).setDuration(500)
                .setInterpolator(new OvershootInterpolator(4f)).start();
    }
}
