/*
 * Shows a swipeable guide of brand-specific permission-setting screenshots, with a row of dot
 * indicators that follows the current page. onCreate reads the "showTitle" extra, which picks
 * between two modes. With a title, the top bar is shown, its back button just closes the screen,
 * and the pages get no action button. Without one, the pages get a "知道了" button that opens
 * HomePageActivity and finishes. The system back key always goes to HomePageActivity, whichever
 * mode is active.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsavel.engineer.R;
import com.welsavel.engineer.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One dot view is kept per guide page in dotViewsList, and the page-change listener restyles those
 * dots by index.
 */
public class ActivityPermission extends CommonActivity {
    private ViewPager splashViewpager;
    private LinearLayout dotLayout;
    private List<View> dotViewsList = new ArrayList<View>();
    private RelativeLayout titleLayout;
    private ImageButton backBtn;
    /**
     * Taken from the launching intent; it must be set before showPermission runs, because the
     * adapter's button text and callback depend on it.
     */
    boolean isShowTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        isShowTitle = getIntent().getBooleanExtra("showTitle", false);
        splashViewpager = (ViewPager) findViewById(R.id.splash_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backBtn = (ImageButton) findViewById(R.id.back);
        // In title mode the back button only calls finish, so no home screen is started.
        if (isShowTitle) {
            titleLayout.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        showPermission();
    }

    private void showPermission() {
        int[] resIds = {R.drawable.mi_1, R.drawable.mi_2, R.drawable.mi_3};
        // The brand is compared in upper case, so "Huawei" and "HUAWEI" match alike; any unlisted
        // brand keeps the three default images set above.
        if (Build.BRAND.toUpperCase().equals("SMARTISAN")) {
            resIds = new int[]{R.drawable.smartisan_1, R.drawable.smartisan_2, R.drawable.smartisan_3, R.drawable.smartisan_4};
        } else if (Build.BRAND.toUpperCase().equals("HUAWEI")) {
            resIds = new int[]{R.drawable.huawei_1, R.drawable.huawei_2, R.drawable.huawei_3, R.drawable.huawei_4};
        } else if (Build.BRAND.toUpperCase().equals("REDMI")) {
            resIds = new int[]{R.drawable.mi_1, R.drawable.mi_2, R.drawable.mi_3};
        }
        // In title mode the button text is empty and the callback is null; otherwise tapping the
        // button goes home.
        splashViewpager.setAdapter(new GuideAdapter(ActivityPermission.this,
                isShowTitle ? "" : "知道了", resIds, isShowTitle ? null: new GuideAdapter.ISplashAdapter() {
            @Override
            public void doOnClick() {
                toHome();
            }
        }));
        // Builds exactly one dot per image, so dot index i always matches page index i.
        int size = resIds.length;
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(imageView, params);
            dotViewsList.add(imageView);
        }
        int dotsize = dotViewsList.size();
        for (int i = 0; i < dotsize; i++) {
            // Page 0 is shown first, so only the first dot starts focused.
            if (i == 0) {
                dotViewsList.get(0).setBackgroundResource(
                        R.drawable.dot_focus);
            } else {
                dotViewsList.get(i).setBackgroundResource(
                        R.drawable.dot_blur);
            }
        }
        splashViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks the dot at the selected position as focused and every other dot as
                // blurred.
                int size = dotViewsList.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        dotViewsList.get(position).setBackgroundResource(
                                R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the home screen and removes this one from the back stack.
     */
    private void toHome() {
        Intent intent = new Intent();
        intent.setClass(ActivityPermission.this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Overrides the default back behaviour so the user lands on HomePageActivity, even when the
     * screen was opened in title mode.
     */
    @Override
    public void onBackPressed() {
        toHome();
    }
}
