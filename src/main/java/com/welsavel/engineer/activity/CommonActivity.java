/*
 * Base activity for the app's screens. On creation it tints the status bar with the title-bar
 * colour. Its findTitle variants bind a shared title bar and make the back button close the
 * screen. getCommonParams builds the request parameters that subclasses' server calls start from.
 * It reads login values saved in the core application's preference config and adds the push
 * registration id from getJPushRegId, so empty strings are sent until those values are stored.
 * Subclasses must call findTitle only after setContentView, because it looks up views in the
 * inflated layout.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.activity.BaseFragmentActivity;
import com.welsavel.engineer.R;
import com.welsavel.engineer.utils.LogUtil;
import com.welsavel.engineer.widget.SystemBarTintManager;
import com.loopj.android.http.RequestParams;

public class CommonActivity extends BaseFragmentActivity {

    /**
     * Title-bar views stay null until a findTitle variant runs; subclasses read them directly.
     */
    public ImageButton back;
    public ImageButton go;
    public TextView title;
    public TextView goText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every subclass that calls super.onCreate, so each such screen starts with the
        // title-bar colour.
        setStatusBar(R.color.com_titlebar);

    }


    /**
     * 状态栏着色
     *
     * @param color 色值
     */
    public void setStatusBar(int color) {
        // Takes a colour resource id rather than a colour value, since the id goes to
        // setStatusBarTintResource.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * Looks up the four title views by fixed ids in the current content view; if the layout has no
     * back view, the listener call below throws a NullPointerException.
     */
    public void findTitle() {
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        go = (ImageButton) findViewById(R.id.go);
        goText = (TextView) findViewById(R.id.go_text);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Visibilities are View constants such as View.VISIBLE or View.GONE; the go-text view is shown
     * only for a non-empty label, otherwise it keeps the visibility the layout gave it.
     */
    public void findTitle(String titleText, int goVisibility, int backVisibility, String goLabel) {
        findTitle();
        title.setText(titleText);
        go.setVisibility(goVisibility);
        back.setVisibility(backVisibility);
        if (!TextUtils.isEmpty(goLabel)) {
            goText.setText(goLabel);
            goText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only the title and leaves button visibility as the layout declares it.
     */
    public void findTitle(String titleText) {
        findTitle();
        title.setText(titleText);
    }

    /**
     * Returns a new parameter set built from stored login values, each defaulting to an empty
     * string when absent, plus the push id and a fixed client type; callers add their own keys to
     * it. The stored key is loginname in lower case, while the sent name is loginName.
     */
    public RequestParams getCommonParams() {
        RequestParams params = new RequestParams();
        params.put("loginName", getCoreApplication().getPreferenceConfig().getString("loginname", ""));
        params.put("password", getCoreApplication().getPreferenceConfig().getString("password", ""));
        params.put("token", getCoreApplication().getPreferenceConfig().getString("token", ""));
        params.put("userId", getCoreApplication().getPreferenceConfig().getString("userId", ""));
        params.put("loginId", getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        params.put("loginId", getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        // getJPushRegId is called here and again for the log line below, so the id is read twice
        // per call.
        params.put("deviceId", getJPushRegId());
        params.put("clientType", "android");

        LogUtil.getLogger().d("loginName---> " + " " + getCoreApplication().getPreferenceConfig().getString("loginname", ""));
        LogUtil.getLogger().d("userId---> " + " " + getCoreApplication().getPreferenceConfig().getString("userId", ""));
        LogUtil.getLogger().d("loginId---> " + " " + getCoreApplication().getPreferenceConfig().getString("loginId", ""));
        LogUtil.getLogger().d("deviceId---> " + " " + getJPushRegId());

        return params;
    }

    /**
     * Returns the JPush registration id for the application context, or an empty string if the
     * call throws; the exception is logged and caught here, so building parameters does not fail
     * on it.
     */
    public String getJPushRegId() {
        String registrationID = "";
        try {
            LogUtil.getLogger().d("deviceId---> Exception " + getApplication().getPackageName() + "--------" + getApplication().toString());
            registrationID = JPushInterface.getRegistrationID(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getLogger().d("deviceId---> Exception ");
        }
        return registrationID;
    }

}
