// A stand-in for the payment service, not rebuilt here; it answers unpaid.
package com.welsavel.billing;

import android.app.Activity;

public class BillingService {

    /** The answer every payment gets; only test code in this package may set it. */
    static boolean paid = false;

    public interface Callback {
        void onResult(boolean paid);
    }

    public static void pay(Activity activity, String item, Callback callback) {
        callback.onResult(paid);
    }
}
