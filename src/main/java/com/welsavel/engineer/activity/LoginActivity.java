/*
 * Runs a phone-number and verification-code login screen. onCreate looks up the views, wires the
 * listeners and posts message 0 to mHandler so the keyboard opens on the name field. The code
 * button checks the number, asks the server for a code and starts a 60-second countdown that
 * blocks further taps. The login button checks both fields and posts message 2; the handler then
 * hides the keyboard and calls toLogin. toLogin sends both values AES-encrypted as hex, saves the
 * returned account fields into the preference config and opens the next screen based on the
 * returned status.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.panningview.PanningView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.EncrypAES;
import com.welsavel.engineer.utils.HexTransfer;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

public class LoginActivity extends CommonActivity {
    private LinearLayout loginBg;
    private EditText loginName;
    private EditText loginVerCode;
    private TextView verCode;
    private Button login;
    private TimeCount time;
    private PanningView panningView;
    InputMethodManager imm;
    /**
     * Acts on three message codes: 0 shows the keyboard for loginName, 1 hides it from loginName's
     * window, and 2 hides it from loginVerCode's window and then logs in. imm is assigned in
     * findView, so these messages must be handled only after findView has run; every sender posts
     * with a 100 ms delay from onCreate or a click listener.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    imm.showSoftInput(loginName, 0);
                    break;
                case 1:
                    imm.hideSoftInputFromWindow(loginName.getWindowToken(),0);
                    break;
                case 2:
                    imm.hideSoftInputFromWindow(loginVerCode.getWindowToken(),0);
                    // An exception thrown by toLogin before its request is posted, such as from
                    // encryption, is only printed here.
                    try {
                        toLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        addListener();
        // Sent after findView has assigned imm and focused loginName, so the keyboard opens on the
        // name field.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void findView() {
        findTitle();
        loginName = (EditText) findViewById(R.id.login_name);
        loginVerCode = (EditText) findViewById(R.id.login_ver_code);
        verCode = (TextView) findViewById(R.id.ver_code_count_down);
        login = (Button) findViewById(R.id.login);
        panningView = (PanningView) findViewById(R.id.panningView);
        loginBg = (LinearLayout) findViewById(R.id.login_bg);
        title.setText("登录");
        // The back arrow is shown only when the launching intent sets isBack to true.
        // onBackPressed still runs for the hardware back key either way.
        if(getIntent().getBooleanExtra("isBack", false)){
            back.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.INVISIBLE);
        }
        // Drawable alpha runs from 0 to 255, so 100 draws the background at about 39% opacity.
        loginBg.getBackground().setAlpha(100);
        panningView.startPanning();

        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loginName.requestFocus();
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        verCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check uses the untrimmed text, but the length check trims. For input "
                // ", the first test passes, the trimmed length is 0 and the "correct number" toast
                // appears instead of the "enter number" one.
                if(loginName.getText().toString().length() >0){
                    if(loginName.getText().toString().trim().length()==11){
                        try {
                            // getVerCode only posts the request, so the countdown starts at once
                            // whether or not the send succeeds.
                            getVerCode(loginName.getText().toString().trim());
                            // 60000 ms in 1000 ms steps gives about 60 ticks. Each tick makes
                            // verCode unclickable until onFinish restores it.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            verCode.setBackgroundResource(R.drawable.ver_code_bg);
                            // Moves focus to the code field. Message 1 then hides the keyboard
                            // that was opened for the name field.
                            loginVerCode.setFocusable(true);
                            loginVerCode.requestFocus();
                            mHandler.sendEmptyMessageDelayed(1,100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码");
                    }
                }else{
                    CustomToast.showToast(getApplicationContext(), "请输入手机号码");
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(loginName.getText().toString().length() >0){
                    if(loginName.getText().toString().trim().length()==11){
                        // Only the code's untrimmed length is checked, so a code made only of
                        // spaces still goes on to login.
                        if(loginVerCode.getText().toString().length()>0){
                            try {
                                // The login runs from the handler, where message 2 hides the
                                // keyboard first.
                                mHandler.sendEmptyMessageDelayed(2,100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            CustomToast.showToast(getApplicationContext(), "请输入验证码");
                        }
                    }else{
                        CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码");
                    }
                }else{
                    CustomToast.showToast(getApplicationContext(), "请输入手机号码");
                }
            }
        });
    }
    /*************************************************************
     * 登陆
     **************************************************************/
    private void toLogin() throws Exception{
        showProgress();
        EncrypAES encryp = EncrypAES.getInstance();
        // The typed name is AES-encrypted and turned into a hex string. The same hex value is sent
        // as loginName and later stored as "loginname".
        final String name = HexTransfer.byteArr2HexStr(encryp.Encrytor(loginName.getText().toString()));
        LogUtil.getLogger().d(name);
        Log.d("name", name);
        LogUtil.getLogger().d(new String(encryp.Decryptor(HexTransfer.hexStr2ByteArr(name))));

        // The verification code goes through the same encrypt-and-hex step and is sent and stored
        // under the key "password".
        final String password = HexTransfer.byteArr2HexStr(encryp.Encrytor(loginVerCode.getText().toString()));

        RequestParams params = getCommonParams();
        params.put("loginName", name);
        params.put("password", password);
        MyHttpClient.post(this, "https://www.service.example/m/app2/login", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideProgress();
                try {
                    LogUtil.getLogger().d(new String(responseBody));
                    CommonEntity cEntity = JSONObject.parseObject(new String(responseBody), CommonEntity.class);
                    // A returnValue of "1" means success; any other value shows the server's
                    // tipMsg. A null returnValue or status throws here, and the exception is
                    // caught below and only printed.
                    if(cEntity.getReturnValue().equals("1")){
                        getCoreApplication().getPreferenceConfig().setString("loginname", name);
                        getCoreApplication().getPreferenceConfig().setString("password", password);
                        getCoreApplication().getPreferenceConfig().setString("token", cEntity.getToken());
                        getCoreApplication().getPreferenceConfig().setString("userId", cEntity.getUserId());
                        getCoreApplication().getPreferenceConfig().setString("loginId", cEntity.getLoginId());
                        getCoreApplication().getPreferenceConfig().setString("userworkstate", cEntity.getWorkStatus());
                        getCoreApplication().getPreferenceConfig().setString("userstate", cEntity.getMyStatus());
                        getCoreApplication().getPreferenceConfig().setString("userlevel", cEntity.getLevel());
                        // Both "userlevel" and "userlevel2" receive the same getLevel value.
                        getCoreApplication().getPreferenceConfig().setString("userlevel2", cEntity.getLevel());
                        getCoreApplication().getPreferenceConfig().setString("userdeposit", cEntity.getDeposit());
                        getCoreApplication().getPreferenceConfig().setString("annual_fee_state", cEntity.getAnnualFeeState());
                        // Status "4" opens GetOrderActivity and status "0" opens
                        // InfoPerfectActivity2 with fromLogin set. Both use SINGLE_TOP and
                        // NEW_TASK and leave this screen unfinished.
                        if(cEntity.getMyStatus().equals("4")){
                            Intent pushIntent = new Intent(LoginActivity.this, GetOrderActivity.class);
                            pushIntent.putExtra("classCode", "1");
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(pushIntent);
                        }else if(cEntity.getMyStatus().equals("0")){
                            Intent pushIntent = new Intent(LoginActivity.this, InfoPerfectActivity2.class);
                            pushIntent.putExtra("classCode", "1");
                            pushIntent.putExtra("fromLogin", true);
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(pushIntent);
                        }else{
                            //设置jpush别名和标签
                            Set<String> tagMap = new HashSet<String>();
                            tagMap.add(cEntity.getUserId());
                            JPushInterface.setAliasAndTags(getApplicationContext(), cEntity.getUserId(), tagMap, new TagAliasCallback() {

                                @Override
                                public void gotResult(int responseCode, String alias, Set<String> tags) {
                                    // The registration result code is only logged; a failed
                                    // registration does not stop the move to the home page.
                                    LogUtil.getLogger().d(responseCode);
                                }
                            });
                            Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
                            // CLEAR_TOP removes activities above an existing HomePageActivity, and
                            // finish removes the login screen from the stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        CustomToast.showToast(getApplicationContext(), cEntity.getTipMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only hides the progress indicator; no message is shown to the
                // user.
                hideProgress();
            }
        });
    }

    /*************************************************************
     * 获取验证码
     **************************************************************/
    private void getVerCode(String phone){
        RequestParams params = getCommonParams();
        params.put("phone", phone);
        // Sends the phone number with type "2" and the shared parameters from getCommonParams.
        params.put("type", "2");
        MyHttpClient.post(this, "https://www.service.example/m/app2/NewAuthCode", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The toast appears for any successful HTTP reply; the response body is not read.
                CustomToast.showToast(getApplicationContext(), "验证码已发送");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed send is only printed, so the user gets no message and the countdown
                // already started keeps running.
                error.printStackTrace();
            }
        });
    }

    /**
     * Drives the countdown label on verCode and controls when it can be tapped again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            verCode.setText("获取验证码");
            verCode.setClickable(true);
            verCode.setBackgroundResource(R.drawable.button_theme);
        }

        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
            verCode.setClickable(false);
            // Integer division shows whole seconds, so 59500 ms remaining reads as "59秒".
            verCode.setText(millisUntilFinished / 1000+"秒");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Always goes to HomePageActivity with CLEAR_TOP and closes this screen, whichever way
        // back was triggered.
        Intent i=new Intent();
        i.setClass(LoginActivity.this, HomePageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
