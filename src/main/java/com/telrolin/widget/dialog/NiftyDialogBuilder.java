/*
 * Message dialog with a title, a text message or custom view, and two buttons, built through
 * chained setters on top of NiftyBaseDialog.
 */
package com.telrolin.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolin.R;

/** 提示对话框：标题、内容或自定义View、两个按钮 */
public class NiftyDialogBuilder extends NiftyBaseDialog<NiftyDialogBuilder> {

    private final TextView message;
    private final View divider;
    private final FrameLayout customPanel;

    /**
     * The layout's message, divider and custom panel are found once here.
     */
    private NiftyDialogBuilder(Context context) {
        super(context, R.layout.dialog_layout);
        message = (TextView) findViewById(R.id.message);
        divider = findViewById(R.id.titleDivider);
        customPanel = (FrameLayout) findViewById(R.id.customPanel);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    /** null时隐藏内容 */
    public NiftyDialogBuilder withMessage(CharSequence text) {
        // A null message hides the message view, while an empty string keeps it visible and blank.
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        message.setText(text);
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder setTitleTextColor(int colorRes) {
        // Takes a color resource id, unlike withTitleColor, which takes a color string.
        title.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    /** drawable或color资源 */
    public NiftyDialogBuilder setTopLayoutBg(int res) {
        topPanel.setBackgroundResource(res);
        return this;
    }

    public NiftyDialogBuilder withButton1Drawable(int res) {
        button1.setBackgroundResource(res);
        return this;
    }

    public NiftyDialogBuilder withButton2Drawable(int res) {
        button2.setBackgroundResource(res);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        // Any earlier custom view is removed first, so the panel holds only the latest one.
        customPanel.removeAllViews();
        customPanel.addView(view);
        customPanel.setVisibility(View.VISIBLE);
        return this;
    }
}
