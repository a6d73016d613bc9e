/*
 * Drives the first-run flow under Robolectric, one screen at a time. The splash guide is paged to
 * its end, and its tappable last page must launch the permission screen and clear the first-run
 * preference. The last page of the permission pager must lead to Home, which must show five tabs
 * backed by a five-page pager. Each screen is started on its own, so the checks are made on the
 * component named by each launched intent.
 */
package com.welsavel.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsavel.engineer.activity.ActivityPermission;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.SplashActivity;
import com.welsavel.engineer.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    /** The first run pages through the guide, then the permission guide, then Home with its five tabs. */
    @Test
    public void firstRunGuideLeadsHome() {
        SplashActivity splash = start(SplashActivity.class, null);
        ViewPager guide = splash.findViewById(R.id.splash_viewpager);
        // The guide must have exactly three pages; the loop moves to pages 1 and 2 without
        // animation, idling each time so the pager can lay out the pages near the current one.
        assertEquals(3, guide.getAdapter().getCount());
        for (int page = 1; page < 3; page++) {
            guide.setCurrentItem(page, false);
            idle(100);
        }
        lastPage(guide).performClick();
        assertEquals(ActivityPermission.class.getName(), next(splash).getComponent().getClassName());
        // The preference is read with a default of true, so the check passes only if the guide
        // actually wrote false.
        assertTrue(!MyApplication.getApplication().getPreferenceConfig().getBoolean("isfirst", true));

        ActivityPermission permission = start(ActivityPermission.class, null);
        ViewPager pages = permission.findViewById(R.id.splash_viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        idle(100);
        ViewGroup last = (ViewGroup) lastPage(pages);
        // The child at index 1 of the last page is the one clicked; the assertion that Home is
        // launched is what ties that index to the continue action.
        last.getChildAt(1).performClick();
        assertEquals(HomePageActivity.class.getName(), next(permission).getComponent().getClassName());

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The tab bar is reached through the parent of the homepage button, so the count covers
        // every sibling button.
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.homepage).getParent();
        assertEquals(5, tabs.getChildCount());
        assertEquals("工作台", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals(5, ((ViewPager) home.findViewById(R.id.fragment_activity_main_viewpager)).getAdapter().getCount());
    }

    /** The guide's last page: the one that answers a tap. */
    private static android.view.View lastPage(ViewPager pager) {
        // The pager's children are only the pages it has laid out, and not in adapter order, so
        // the page carrying a click listener is taken as the last one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View child = pager.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        throw new AssertionError("last page not laid out");
    }
}
