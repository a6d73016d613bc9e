/*
 * Shows a short toast through the application context, so the toast does not hold onto the
 * caller's activity.
 */
package com.telrolin.widget;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
