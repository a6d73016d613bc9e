/*
 * Shows one pay button that starts the "annual_fee" purchase through the billing service. A paid
 * result saves the fee state in the app preferences and closes the screen; any other result shows
 * a toast and leaves the user here.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.view.View;

import com.telrolin.widget.CustomToast;
import com.welsavel.billing.BillingService;
import com.welsavel.engineer.R;

/**
 * 缴纳信息服务费
 */
public class PayActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        findTitle("缴纳信息服务费");
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.pay(PayActivity.this, "annual_fee", new BillingService.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            // Only a paid result writes "1" under "annual_fee_state", and the
                            // write happens before finish, so the value is stored by the time the
                            // screen closes.
                            getCoreApplication().getPreferenceConfig().setString("annual_fee_state", "1");
                            finish();
                        } else {
                            CustomToast.showToast(PayActivity.this, "支付未完成");
                        }
                    }
                });
            }
        });
    }
}
