/*
 * Dialog that shows just a ListView over a background drawable. Callers create it through
 * getInstance and chain the adapter and click setters before showing it.
 */
package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrolin.R;

/** 列表选择对话框 */
public class NiftyBDDialogBuilder extends Dialog {

    private final ListView list;

    /**
     * The constructor is private, so instances only come from getInstance.
     */
    private NiftyBDDialogBuilder(Context context) {
        super(context, R.style.dialog_untran);
        list = new ListView(context);
        list.setBackgroundResource(R.drawable.dialog_bg);
        setContentView(list);
        // The window width is set to 85% of the screen width and the height wraps the content;
        // this comes after setContentView.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }

    public static NiftyBDDialogBuilder getInstance(Context context) {
        return new NiftyBDDialogBuilder(context);
    }

    public NiftyBDDialogBuilder setListAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        return this;
    }

    public NiftyBDDialogBuilder setListItemClick(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
        return this;
    }
}
