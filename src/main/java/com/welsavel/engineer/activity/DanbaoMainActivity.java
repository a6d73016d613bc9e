/*
 * Shows whether the user has joined the protection service, based on the isDanbao intent flag,
 * which defaults to not joined.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welsavel.engineer.R;

/**
 * 保障
 */
public class DanbaoMainActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danbao_main);
        findTitle("保障服务");
        ((TextView) findViewById(R.id.danbao_state)).setText(getIntent().getBooleanExtra("isDanbao", false) ? "已加入保障" : "未加入保障");
    }
}
