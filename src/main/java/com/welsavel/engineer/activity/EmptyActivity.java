/*
 * Activity that closes itself right after creation, still running the base status-bar tint first.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;

public class EmptyActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

}
