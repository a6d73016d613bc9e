/*
 * Two-page profile verification screen in a pager with swiping turned off. The user info passed in
 * the intent is pushed into both fragments once their views exist, and the address is refreshed on
 * each resume.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrolin.widget.MyViewPager;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.fragment.InfoPerfectFragment;
import com.welsavel.engineer.fragment.VerifyIdentityFragment;

/**
 * 认证资料
 */
public class InfoPerfectActivity extends CommonActivity {

    public MyViewPager listPager;
    /**
     * Both fragments are created once with the activity, and the adapter returns these same
     * instances.
     */
    private InfoPerfectFragment infoPerfectFragment = new InfoPerfectFragment();
    private VerifyIdentityFragment verifyIdentityFragment = new VerifyIdentityFragment();
    private UserInfoEntity userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_perfect);
        findTitle("认证资料");
        userInfo = (UserInfoEntity) getIntent().getSerializableExtra("userInfo");
        listPager = (MyViewPager) findViewById(R.id.list_pager);
        // Swiping is off, so pages change only through listPager in code.
        listPager.setDisableScroll(true);
        listPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? infoPerfectFragment : verifyIdentityFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // finishUpdate runs after each pager update, so this waits until both fragments
                // have views before filling them.
                if (userInfo != null && infoPerfectFragment.getView() != null && verifyIdentityFragment.getView() != null) {
                    verifyIdentityFragment.fillData(userInfo);
                    infoPerfectFragment.setImageRes(userInfo.getHeadImgUrl(), userInfo.getIdCardImgUrl());
                    // Clearing userInfo makes the fill happen only once.
                    userInfo = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, since the fragment field already exists.
        verifyIdentityFragment.refreshAddress();
    }
}
