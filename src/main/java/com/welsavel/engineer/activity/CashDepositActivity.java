/*
 * Shows the stored deposit amount and offers a pay button only for one user state. A successful
 * payment closes the screen, and an unfinished one shows a toast.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.welsavel.billing.BillingService;
import com.welsavel.engineer.R;

/**
 * 保证金
 */
public class CashDepositActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_deposit);
        findTitle("保证金");
        ((TextView) findViewById(R.id.deposit)).setText(getCoreApplication().getPreferenceConfig().getString("userdeposit", ""));
        View pay = findViewById(R.id.pay_btn);
        // The button is visible only when the stored userstate is exactly "5"; a missing value
        // hides it.
        pay.setVisibility("5".equals(getCoreApplication().getPreferenceConfig().getString("userstate", "")) ? View.VISIBLE : View.GONE);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingService.pay(CashDepositActivity.this, "deposit", new BillingService.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        // A finished payment closes this screen; otherwise the user stays here and
                        // sees a toast.
                        if (paid) {
                            finish();
                        } else {
                            CustomToast.showToast(CashDepositActivity.this, "支付未完成");
                        }
                    }
                });
            }
        });
    }
}
