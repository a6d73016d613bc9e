package com.telrolin.widget;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    private static Toast toast;
    private static Context toastContext;

    public static void showToast(Context context, String msg) {
        Context app = context.getApplicationContext();
        if (toast == null || toastContext != app) {
            toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
            toastContext = app;
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
