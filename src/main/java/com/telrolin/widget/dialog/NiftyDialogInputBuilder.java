/*
 * Dialog with a label and a text input, sharing the title, buttons and animation of
 * NiftyBaseDialog.
 */
package com.telrolin.widget.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.R;

/** 带输入框的对话框 */
public class NiftyDialogInputBuilder extends NiftyBaseDialog<NiftyDialogInputBuilder> {

    /**
     * Public so that button handlers can read the typed text directly.
     */
    public EditText mMessage;
    private final TextView label;

    private NiftyDialogInputBuilder(Context context) {
        super(context, R.layout.dialog_input_layout);
        mMessage = (EditText) findViewById(R.id.message);
        label = (TextView) findViewById(R.id.msg_label);
    }

    public static NiftyDialogInputBuilder getInstance(Context context) {
        return new NiftyDialogInputBuilder(context);
    }

    public NiftyDialogInputBuilder withLabel(CharSequence text) {
        label.setText(text);
        return this;
    }

    public NiftyDialogInputBuilder withInputHint(CharSequence hint) {
        mMessage.setHint(hint);
        return this;
    }
}
