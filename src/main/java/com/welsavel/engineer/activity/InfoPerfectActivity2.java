/*
 * Hosts one identity-verification fragment for completing the profile. It asks that fragment to
 * refresh its address on every resume, so a change made on another screen shows when the user
 * comes back.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;

import com.welsavel.engineer.R;
import com.welsavel.engineer.fragment.VerifyIdentityFragment2;

/**
 * 完善资料
 */
public class InfoPerfectActivity2 extends CommonActivity {

    private VerifyIdentityFragment2 verifyIdentityFragment2 = new VerifyIdentityFragment2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_perfect2);
        findTitle("完善资料");
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, verifyIdentityFragment2).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        verifyIdentityFragment2.refreshAddress();
    }
}
