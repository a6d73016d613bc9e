package com.welsavel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.engineer.AppTestCase;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.CashDepositActivity;
import com.welsavel.engineer.activity.DanbaoMainActivity;
import com.welsavel.engineer.activity.HomePageActivity;
import com.welsavel.engineer.activity.PayActivity;
import com.welsavel.engineer.activity.SelectBankActivity;
import com.welsavel.engineer.activity.UpdateBankInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 9: the Me tab's fee, deposit, guarantee and bank screens, started as the Me tab starts them. */
public class FeeScreensTest extends AppTestCase {
    private static final String PHONE = "13800000009";

    /** A verified engineer with the fee unpaid: the Me tab asks for it, the payment does not go through. */
    @Test
    public void feeUnpaid() {
        HomePageActivity home = me("2").get();
        assertEquals("缴纳信息服务费", text(home, R.id.user_state_do));
        click(home, R.id.user_state_do);
        PayActivity pay = start(PayActivity.class, next(home));
        assertEquals("缴纳信息服务费", text(pay, R.id.title));
        click(pay, R.id.pay_btn);
        assertEquals("支付未完成", toast());
        assertEquals("0", pref("annual_fee_state"));
        assertFalse(pay.isFinishing());
    }

    /** The same, paid: the fee state is stored and the Me tab shows the engineer verified. */
    @Test
    public void feePaid() {
        ActivityController<HomePageActivity> controller = me("2");
        HomePageActivity home = controller.get();
        click(home, R.id.user_state_do);
        PayActivity pay = start(PayActivity.class, next(home));
        BillingService.paid = true;
        try {
            click(pay, R.id.pay_btn);
        } finally {
            BillingService.paid = false;
        }
        assertEquals("1", pref("annual_fee_state"));
        assertTrue(pay.isFinishing());
        controller.pause().resume();
        waitUntil(() -> "已认证".equals(text(home, R.id.user_state)));
    }

    /** Waiting for the deposit: the screen shows it and the payment does not go through. */
    @Test
    public void deposit() {
        HomePageActivity home = me("5").get();
        click(home, R.id.user_promise_layout);
        CashDepositActivity deposit = start(CashDepositActivity.class, next(home));
        assertEquals(pref("userdeposit"), text(deposit, R.id.deposit));
        click(deposit, R.id.pay_btn);
        assertEquals("支付未完成", toast());
    }

    /** The guarantee tag opens the programme page, which says the engineer is not in it. */
    @Test
    public void guarantee() {
        HomePageActivity home = me("2").get();
        click(home, R.id.user_danbao);
        Intent intent = next(home);
        assertEquals(DanbaoMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("未加入保障", text(start(DanbaoMainActivity.class, intent), R.id.danbao_state));
    }

    /** The bank row: pick a bank, enter the card, save; the server then returns the new card. */
    @Test
    public void bankCard() {
        HomePageActivity home = me("2").get();
        click(home, R.id.user_bank_layout);
        Intent intent = next(home);
        UpdateBankInfoActivity bank = start(UpdateBankInfoActivity.class, intent);
        click(bank, R.id.bank_name);
        Intent pick = shadowOf(bank).getNextStartedActivityForResult().intent;
        Activity select = Robolectric.buildActivity(SelectBankActivity.class, pick).create().get();
        shadowOf(select).setCallingActivity(new ComponentName(bank, UpdateBankInfoActivity.class));
        ListView banks = select.findViewById(R.id.bank_listview);
        String second = (String) banks.getAdapter().getItem(1);
        shadowOf(banks).performItemClick(1);
        shadowOf(bank).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(second, text(bank, R.id.bank_name));
        setText(bank, R.id.bank_no, "6222020200112233");
        setText(bank, R.id.bank_user_name, "王师傅");
        click(bank, R.id.save);
        waitUntil(bank::isFinishing);
        assertEquals("银行卡信息已更新", toast());

        UpdateBankInfoActivity again = start(UpdateBankInfoActivity.class, intent);
        waitUntil(() -> "6222020200112233".equals(text(again, R.id.bank_no)));
        assertEquals(second, text(again, R.id.bank_name));
        assertEquals("王师傅", text(again, R.id.bank_user_name));
    }

    /** Signs in, lets the platform set the account state, and opens Home's Me tab once it shows the account. */
    private ActivityController<HomePageActivity> me(String state) {
        signIn(PHONE);
        server.review(PHONE, state);
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        click(home, R.id.me);
        waitUntil(() -> state.equals(pref("userstate")) && !text(home, R.id.user_phone).isEmpty());
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
