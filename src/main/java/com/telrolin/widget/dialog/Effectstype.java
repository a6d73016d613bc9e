/*
 * Entrance animations for dialogs; each constant implements start.
 */
package com.telrolin.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/** 对话框出现动画 */
public enum Effectstype {

    SlideBottom {
        @Override
        void start(View view, long duration) {
            // The view slides up from a third of the screen height below its place to its resting
            // position while fading in, over the given duration.
            float distance = view.getResources().getDisplayMetrics().heightPixels / 3f;
            ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, distance, 0),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1))
                    .setDuration(duration).start();
        }
    };

    abstract void start(View view, long duration);
}
