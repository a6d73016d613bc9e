/*
 * Edits the user's bank card. On create it loads the current bank id, name, card number and holder
 * from the profile endpoint. Tapping the bank name opens the bank list for a new choice, and save
 * posts all four values to the update endpoint. The bankId field carries the chosen id from the
 * picker result or the loaded profile to the save request, while the three views hold the visible
 * values.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.UserInfoEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 银行卡信息
 */
public class UpdateBankInfoActivity extends CommonActivity {

    private TextView bankName;
    private EditText bankNo, bankUserName;
    /**
     * Starts empty, so a save before any load or pick sends an empty id rather than null.
     */
    private String bankId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_info);
        findTitle("银行卡信息");
        bankName = (TextView) findViewById(R.id.bank_name);
        bankNo = (EditText) findViewById(R.id.bank_no);
        bankUserName = (EditText) findViewById(R.id.bank_user_name);
        bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult checks to pick up the selection.
                startActivityForResult(new Intent(UpdateBankInfoActivity.this, SelectBankActivity.class), 1);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBankInfo();
            }
        });
        getBankInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 replaces the id and name; backing out of the list keeps
        // the previous choice.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            bankId = data.getStringExtra("bankId");
            bankName.setText(data.getStringExtra("bankName"));
        }
    }

    private void getBankInfo() {
        showProgress();
        MyHttpClient.post(this, "https://www.service.example/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgress();
                try {
                    // The response is parsed again with fastjson into the entity. A parse or view
                    // error is printed and leaves the fields as they were.
                    UserInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                    // A missing id becomes an empty string, so bankId stays non-null and is sent
                    // that way on save.
                    bankId = entity.getBankNameId() == null ? "" : entity.getBankNameId();
                    bankName.setText(entity.getBankName());
                    bankNo.setText(entity.getBankCardNo());
                    bankUserName.setText(entity.getCardHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgress();
            }
        });
    }

    private void saveBankInfo() {
        showProgress();
        // Adds the id and the current text of the three fields to the common parameters, even when
        // the fields are blank.
        RequestParams params = getCommonParams();
        params.put("bankNameId", bankId);
        params.put("bankName", bankName.getText().toString());
        params.put("bankCardNo", bankNo.getText().toString());
        params.put("cardHolder", bankUserName.getText().toString());
        MyHttpClient.post(this, "https://www.service.example/m/app2/updatebankinfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgress();
                LogUtil.getLogger().d(response.toString());
                // The server's tipMsg is shown whatever the outcome; the screen closes only when
                // returnValue is "1".
                CustomToast.showToast(UpdateBankInfoActivity.this, response.optString("tipMsg"));
                if ("1".equals(response.optString("returnValue"))) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network failure only hides the progress, so the form stays open for another
                // try.
                hideProgress();
            }
        });
    }
}
