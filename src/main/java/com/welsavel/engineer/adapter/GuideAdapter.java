/*
 * Builds one page per image resource id, each a FrameLayout with its image stretched to fill it.
 * Only the last page gets a click listener that calls ISplashAdapter. That listener serves the
 * whole page and, when the button text is non-empty, a button placed at the bottom.
 */
package com.welsavel.engineer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Full-screen guide images; the last page (and its button, if any) finishes the guide. */
public class GuideAdapter extends PagerAdapter {

    /**
     * Callback that runs when the last page or its button is tapped.
     */
    public interface ISplashAdapter {
        void doOnClick();
    }

    private final Context context;
    private final String buttonText;
    private final int[] imageResIds;
    private final ISplashAdapter cb;

    public GuideAdapter(Context context, String buttonText, int[] imageResIds, ISplashAdapter cb) {
        this.context = context;
        this.buttonText = buttonText;
        this.imageResIds = imageResIds;
        this.cb = cb;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(imageResIds[position]);
        page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The last index is length - 1. With three images only position 2 is clickable; with a
        // single image, position 0 is.
        if (position == imageResIds.length - 1) {
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callback is allowed and makes the taps do nothing.
                    if (cb != null) {
                        cb.doOnClick();
                    }
                }
            };
            page.setOnClickListener(click);
            // Null or empty button text leaves only the page itself clickable.
            if (!TextUtils.isEmpty(buttonText)) {
                Button button = new Button(context);
                button.setText(buttonText);
                button.setOnClickListener(click);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // Converts 60 dp to pixels with the screen density, for example 120 px at density
                // 2.0.
                lp.bottomMargin = (int) (60 * context.getResources().getDisplayMetrics().density);
                page.addView(button, lp);
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
