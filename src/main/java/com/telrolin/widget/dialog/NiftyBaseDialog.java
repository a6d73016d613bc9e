/*
 * Common base for the message and input dialogs. It inflates a given layout, takes the title
 * panel, title and two buttons by id, and offers chainable setters. self() casts to the subclass
 * type so chained calls keep subclass methods. show plays the chosen Effectstype on the parent
 * panel after the dialog appears.
 */
package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.R;

/** NiftyDialogBuilder与NiftyDialogInputBuilder共用的标题、按钮与动画 */
abstract class NiftyBaseDialog<T extends NiftyBaseDialog<T>> extends Dialog {

    /**
     * Package-private so subclasses can restyle these views; every layout passed in must contain
     * these ids.
     */
    final View parentPanel;
    final View topPanel;
    final TextView title;
    final Button button1;
    final Button button2;
    private Effectstype effect;
    /**
     * Animation length in milliseconds, used only when an effect is set.
     */
    private int duration = 700;

    NiftyBaseDialog(Context context, int layout) {
        super(context, R.style.dialog_untran);
        setContentView(layout);
        // Same sizing as the list dialog: 85% of the screen width, with height wrapping the
        // content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parentPanel = findViewById(R.id.parentPanel);
        topPanel = findViewById(R.id.topPanel);
        title = (TextView) findViewById(R.id.alertTitle);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
    }

    @SuppressWarnings("unchecked")
    T self() {
        // The unchecked cast is valid because each subclass binds T to itself.
        return (T) this;
    }

    /** null时隐藏标题 */
    public T withTitle(CharSequence text) {
        // Hiding the whole top panel, not just the text, also removes its background.
        topPanel.setVisibility(text == null ? View.GONE : View.VISIBLE);
        title.setText(text);
        return self();
    }

    public T withTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // "red!"
        title.setTextColor(Color.parseColor(color));
        return self();
    }

    public T isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return self();
    }

    public T isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return self();
    }

    public T withDuration(int duration) {
        this.duration = duration;
        return self();
    }

    public T withEffect(Effectstype effect) {
        this.effect = effect;
        return self();
    }

    /** 空文字时隐藏按钮 */
    public T withButton1Text(CharSequence text) {
        return buttonText(button1, text);
    }

    public T withButton2Text(CharSequence text) {
        return buttonText(button2, text);
    }

    private T buttonText(Button button, CharSequence text) {
        button.setText(text);
        // Both null and "" hide the button, so a dialog can show one button or none.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return self();
    }

    public T setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return self();
    }

    public T setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return self();
    }

    @Override
    public void show() {
        super.show();
        // Without an effect the dialog simply appears with no animation.
        if (effect != null) {
            effect.start(parentPanel, duration);
        }
    }
}
