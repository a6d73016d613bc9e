/*
 * ImageView that keeps panning its image back and forth diagonally. startPanning runs an endless
 * reversing animator from 0 to 1, and each frame builds a scale-and-translate matrix from the
 * current fraction. The animator is cancelled on detach.
 */
package com.telrolin.widget.panningview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.telrolin.R;

/** 图片在视图内缓慢来回平移 */
public class PanningView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

    private final int duration;
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public PanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanningView);
        // Milliseconds for one sweep in a single direction; the default is 10000 when the
        // attribute is absent.
        duration = a.getInt(R.styleable.PanningView_panningDurationInMs, 10000);
        a.recycle();
    }

    public void startPanning() {
        // Cancelling first means a repeat call restarts the motion instead of running two
        // animators.
        if (animator != null) {
            animator.cancel();
        }
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE repeats makes the fraction run 0→1→0 forever.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // Frames are skipped until there is a drawable with a real size and the view has been laid
        // out.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw == 0 || vh == 0) {
            return;
        }
        // 铺满视图再放大1.2倍，沿对角线平移多出的部分
        float scale = Math.max((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight()) * 1.2f;
        float fraction = (Float) animation.getAnimatedValue();
        matrix.setScale(scale, scale);
        // With that example the extra is 320x60 px, so at fraction 0.5 the image shifts by (−160,
        // −30); at 1 its bottom-right corner meets the view's corner.
        matrix.postTranslate(-(d.getIntrinsicWidth() * scale - vw) * fraction, -(d.getIntrinsicHeight() * scale - vh) * fraction);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stopping here keeps a detached view from running updates forever.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
