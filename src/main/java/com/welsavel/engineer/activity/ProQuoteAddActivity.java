/*
 * Lets the user request extra paid items on an order: it loads a catalogue of item names and
 * prices, lets the user add editable name and price rows, and then submits them. The catalogue
 * request fills the parallel arrays `itemTextArr` and `itemPriceArr`. The picker dialog's adapter
 * and `mHandler2` both read those arrays. On submit, `onClick` checks the rows, `checkInput` sums
 * them, and `sendFile` and `uploadFile` upload the attached files one at a time, collecting
 * returned ids in `sb`. After the last file, `changeOrderStatus` posts the total, the description
 * and the ids. On success it broadcasts a refresh, returns RESULT_OK and finishes.
 */
package com.welsavel.engineer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyBDDialogBuilder;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请增项
 */
public class ProQuoteAddActivity extends AudioRecordActivity implements View.OnClickListener {
    LinearLayout itemLayout;
    TextView addItem,addItemBtn;
    Button submitBtn;
    EditText orderDesc;
    InputMethodManager imm;
    /**
     * Parallel arrays indexed by catalogue position; after `resloveData` runs, the last slot
     * always holds the fallback label with an empty price.
     */
    String[] itemTextArr,itemPriceArr;
    /**
     * Comma-joined ids of uploaded files, filled by `uploadFile` success callbacks, emptied when
     * `sendFile` starts at index 0, and sent as `imgIds`.
     */
    StringBuffer sb = new StringBuffer();//用于图片id拼接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_quote_add);
        findTitle("申请增项");
        init();
        initView();
        addListener2();
        getAddProjectList();
        // Registered here and unregistered in `onDestroy`, so the two calls must stay paired.
        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
        authDialog();
        // Restores text and attachments passed in by the caller, so a request can be reopened with
        // its earlier input.
        orderDesc.setText(getIntent().getStringExtra("inputContent"));
        if(getIntent().getStringArrayExtra("inputImgs")!=null){
            String[] inputImgs=getIntent().getStringArrayExtra("inputImgs");
            for(String img:inputImgs) gAdapter.urls.add(img);
            gAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        addItem = (TextView) findViewById(R.id.add_item_text);
        addItemBtn = (TextView) findViewById(R.id.add_item_btn);
        submitBtn = (Button) findViewById(R.id.make_order);
        orderDesc = (EditText) findViewById(R.id.order_introduce);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Wires the two add controls, the back arrow and the voice, photo, submit and cancel buttons.
     */
    public void addListener2() {
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the catalogue arrives, the arrays are null and a tap does nothing;
                // otherwise the picker opens only for viewing, since `isAdd` false makes a
                // selection just dismiss it.
                if (itemTextArr == null || itemTextArr.length <= 0) {
                    return;
                } else {
                    showDialog(false);
                }
            }
        });
        addItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no catalogue is loaded, either before the reply or after a failed request,
                // a blank fallback row is added directly.
                if (itemTextArr == null || itemTextArr.length <= 0) {
                    addView("其他","");
                } else {
                    showDialog(true);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These four buttons share this activity's `onClick` switch.
        findViewById(R.id.order_voice_btn).setOnClickListener(this);
        findViewById(R.id.order_photo_btn).setOnClickListener(this);
        findViewById(R.id.make_order).setOnClickListener(this);
        findViewById(R.id.order_voice_cancel_btn).setOnClickListener(this);
    }

    /**
     * The message's `what` carries the picked catalogue position, which becomes a new pre-filled
     * row.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addView(itemTextArr[msg.what],itemPriceArr[msg.what]);
        }
    };

    /**
     * 提交增项申请
     */
    private void changeOrderStatus(String[] priceAndDesc) {
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", getIntent().getStringExtra("orderId"));
        requestParams.put("status", "6");
        requestParams.put("price", priceAndDesc[0]);
        // The description is the item summary from `checkInput`, plus a newline and the free text
        // when any was typed, e.g. "A:100" and "walls" give "A:100\nwalls".
        requestParams.put("description",
                TextUtils.isEmpty(orderDesc.getText().toString()) ? priceAndDesc[1] : (priceAndDesc[1] + "\n" + orderDesc.getText().toString()));
        requestParams.put("imgIds", sb.toString());
        MyHttpClient.post(this, "https://www.app.example/m/app2/changeorderstatus", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(ProQuoteAddActivity.this, entity.getTipMsg());
                    // Any `returnValue` other than "1" keeps the user on the screen with the
                    // submit button re-enabled so they can retry.
                    if (!"1".equals(entity.getReturnValue())) {
                        submitBtn.setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    submitBtn.setEnabled(true);
                    return;
                }
                // Reached only on success; the broadcast tells listeners to reload their order
                // history before this screen closes.
                sendBroadcast(new Intent("historyOrderRefresh"));
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            // Both failure variants clear the progress indicator and re-enable the submit button
            // that `sendFile` disabled.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                submitBtn.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
                submitBtn.setEnabled(true);
            }
        });
    }

    /**
     * 获取增项明细
     */
    private void getAddProjectList() {
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("ServiceId", getIntent().getStringExtra("ServiceId"));
        MyHttpClient.post(this, "https://www.app.example/m/app2/AddProjectList", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        hideProgress();
                        // Only the success path parses; on failure the arrays stay null and the
                        // add button falls back to a blank row.
                        resloveData(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        hideProgress();
                    }
                });
    }

    /**
     * 显示对话框
     */
    private void showDialog(final boolean isAdd) {
        // Shows the catalogue in a list dialog; `isAdd` decides whether picking an entry also adds
        // a row.
        final NiftyBDDialogBuilder dialogBuilder = NiftyBDDialogBuilder.getInstance(this);
        dialogBuilder
                .setListAdapter(new ProAddListItemAdapter(this));
        dialogBuilder.setListItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                dialogBuilder.dismiss();
                if(isAdd){
                    // The row is added 100 ms later through `mHandler2`, after the dialog is gone,
                    // so the keyboard can come up on the new field.
                    mHandler2.sendEmptyMessageDelayed(position, 100);//延迟弹出键盘
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * 解析增项列表，末尾追加"其他"
     */
    private void resloveData(JSONObject response) {
        // Rebuilds the arrays one slot larger than `infoList` and removes any rows already
        // entered. With two entries, slots 0 and 1 hold their Name and Price and slot 2 gets the
        // fallback.
        if (response.has("infoList")) {
            try {
                JSONArray jsonArray = response.getJSONArray("infoList");
                itemLayout.removeAllViews();
                itemTextArr = new String[jsonArray.length()+1];
                itemPriceArr = new String[jsonArray.length()+1];
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    itemTextArr[i] = jsonArray.getJSONObject(i).getString("Name");
                    itemPriceArr[i] = jsonArray.getJSONObject(i).getString("Price");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing `infoList`, or an error before the arrays were created, still leaves a
        // one-slot array holding only the fallback.
        if(itemTextArr==null){
            itemTextArr = new String[1];
            itemPriceArr = new String[1];
        }
        itemTextArr[itemTextArr.length - 1] = "其他";
        itemPriceArr[itemPriceArr.length - 1] = "";
    }

    /**
     * 添加一个输入框及显示文字
     */
    private void addView(String label,String price) {
        // Inflates one row, adds it to `itemLayout` and focuses a field; `checkInput` later reads
        // this row's children by index.
        final View view = LayoutInflater.from(this).inflate(R.layout.pro_quote_item, null);
        final EditText labelInput = (EditText) view.findViewById(R.id.item_label);//输入项目名称
        final EditText priceInput = (EditText) view.findViewById(R.id.item_input);//输入项目金额
        labelInput.setText(label);
        priceInput.setText(price);

        itemLayout.addView(view);
        // A row with no price, such as the fallback, gets focus on its name; a catalogue row gets
        // focus on its price.
        if(TextUtils.isEmpty(price)){
            labelInput.requestFocus();
            imm.showSoftInput(labelInput, 0);
        }else{
            priceInput.requestFocus();
            imm.showSoftInput(priceInput, 0);
        }
    }

    /**
     * 汇总已填写价格的增项
     *
     * @return 总价和增项描述
     */
    private String[] checkInput() {
        // Walks every row and sums the non-empty, non-zero prices as whole numbers with
        // `Integer.parseInt`. For example, rows A:100, B:(empty), C:0 and D:50 return {"150",
        // "A:100,D:50"}, and an empty summary means no row had a usable price.
        int price = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0, size = itemLayout.getChildCount(); i < size; i++) {
            // Child 1 of each row is taken as the name field and child 2 as the price field, so
            // the row layout must keep that order.
            String itemLabel = ((EditText)((RelativeLayout) itemLayout.getChildAt(i)).getChildAt(1)).getText().toString();
            String itemPrice = ((EditText) ((RelativeLayout) itemLayout.getChildAt(i)).getChildAt(2)).getText().toString();
            if (!TextUtils.isEmpty(itemPrice) && !itemPrice.equals("0")) {
                if (sb.toString().length() > 0) {
                    sb.append(",");
                }
                sb.append(itemLabel);
                sb.append(":");
                sb.append(itemPrice);
                price += Integer.parseInt(itemPrice);
            }
        }
        return new String[]{String.valueOf(price), sb.toString()};
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 确认下单
            case R.id.make_order:
                // Submission requires at least one row, one priced row, and either a file or some
                // description text, checked in that order.
                imm.hideSoftInputFromWindow(orderDesc.getWindowToken(), 0);
                imm.hideSoftInputFromInputMethod(orderDesc.getWindowToken(), 0);
                if (itemLayout.getChildCount() == 0) {
                    CustomToast.showToast(this, "请至少填写一个增项");
                    return;
                }
                String[] priceAndDesc = checkInput();
                if (TextUtils.isEmpty(priceAndDesc[1])) {
                    CustomToast.showToast(this, "请输入增项价格!");
                    return;
                }
                // A file is required only when the description is empty, so text alone can stand
                // in for photos.
                if (gAdapter.getCount() == 0 && TextUtils.isEmpty(orderDesc.getText().toString())) {
                    CustomToast.showToast(this, "请选择图片");
                    return;
                }
                // Starts the upload chain at index 0; the status request is sent only when the
                // chain ends.
                sendFile(gAdapter.urls, 0, priceAndDesc);
                break;
            // 录音
            case R.id.order_voice_btn:
                imm.hideSoftInputFromInputMethod(orderDesc.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(orderDesc.getWindowToken(), 0);
                // Tapping again hides an open recorder; opening it is refused while a recording
                // exists, so the old one must be deleted first.
                if (orderVoiceLayout.getVisibility() == View.VISIBLE) {
                    orderVoiceLayout.setVisibility(View.GONE);
                } else {
                    if (audioFile != null) {
                        CustomToast.showToast(this, "如需重录，请先删除录音");
                        return;
                    }
                    imgAudio.setImageResource(R.drawable.record_animate_00);
                    orderVoiceLayout.setVisibility(View.VISIBLE);
                }
                break;
            // 拍照
            case R.id.order_photo_btn:
                imm.hideSoftInputFromWindow(orderDesc.getWindowToken(), 0);
                imm.hideSoftInputFromInputMethod(orderDesc.getWindowToken(), 0);
                // The photo picker opens only while the attachment count is at most 3.
                if (gAdapter.urls.size() > 3) {
                    CustomToast.showToast(this, "最多只能选择三张图片，如需替换请先删除");
                    return;
                }
                showPopu(view);
                break;
            case R.id.order_voice_cancel_btn:
                cancelVadio();
                break;
            default:
                break;
        }
    }


    /**
     * 上传文件
     */
    private void uploadFile(String imageUri, final int imageIndex, final String type, final List<String> imgs, final String[] priceAndDesc) {
        // Uploads one file, then passes control to the next index or to `changeOrderStatus`. Every
        // outcome advances the chain: success, parse error and both failure callbacks. So one
        // failed upload only drops its id, e.g. three files with the second failing give `sb` =
        // "id0,id2".
        RequestParams params = getCommonParams();
        params.put("imgIndex", String.valueOf(imageIndex));
        params.put("uploadType", type);
        params.put("type", type);
        try {
            // Type "1" sends an image, built from the URI minus its first seven characters; any
            // other type sends the path as is with an audio MIME type.
            if (type.equals("1")) {
                params.put("uploadFile", new File(imageUri.substring(
                                7, imageUri.length())), "image/jpeg",
                        UUID.randomUUID().toString());
            } else {
                params.put("uploadFile", new File(imageUri), "audio/mp3", UUID
                        .randomUUID().toString());
            }
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and the request is still posted.
            e.printStackTrace();
        }
        MyHttpClient.post(this, "https://www.app.example/m/app2/addimg", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            String returnValue = response.isNull("returnValue") ? ""
                                    : response.getString("returnValue");
                            String imgId = response.isNull("imgId") ? ""
                                    : response.getString("imgId");
                            // Only uploads the server reports with `returnValue` "1" add their id,
                            // joined with commas.
                            if (returnValue.equals("1")) {
                                if (sb.toString().length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(imgId);
                            }
                            if (imgs.size() > imageIndex + 1) {
                                sendFile(imgs, imageIndex + 1, priceAndDesc);
                            } else {
                                changeOrderStatus(priceAndDesc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (imgs.size() > imageIndex + 1) {
                                sendFile(imgs, imageIndex + 1, priceAndDesc);
                            } else {
                                changeOrderStatus(priceAndDesc);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        if (imgs.size() > imageIndex + 1) {
                            sendFile(imgs, imageIndex + 1, priceAndDesc);
                        } else {
                            changeOrderStatus(priceAndDesc);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        if (imgs.size() > imageIndex + 1) {
                            sendFile(imgs, imageIndex + 1, priceAndDesc);
                        } else {
                            changeOrderStatus(priceAndDesc);
                        }
                    }
                });
    }

    /**
     * 依次上传文件，全部完成后提交
     *
     * @param imgs 文件路径列表
     * @param index 当前上传的序号
     */
    private void sendFile(List<String> imgs, int index, String[] priceAndDesc) {
        // Index 0 marks a new submission: it shows progress, blocks repeat taps and clears ids
        // left over from an earlier attempt.
        if (index == 0) {
            showProgress();
            submitBtn.setEnabled(false);
            sb.setLength(0);
        }
        // With no files, or once the index passes the end, it submits directly.
        if (imgs == null || imgs.size() == 0 || imgs.size() <= index) {
            changeOrderStatus(priceAndDesc);
        } else {
            // Paths ending in ".mp3" are sent with upload type "13", and all others with "1".
            if (imgs.get(index).endsWith(".mp3")) {
                uploadFile(imgs.get(index), index, "13", imgs, priceAndDesc);
            } else {
                uploadFile(imgs.get(index), index, "1", imgs, priceAndDesc);
            }
        }
    }

    AudioRecordActivity.DelReceiver delReceiver = new AudioRecordActivity.DelReceiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(delReceiver);
    }

    /**
     * Backs the picker dialog and lists every array slot including the trailing fallback; the
     * first text view shows the name and the second the price.
     */
    public class ProAddListItemAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;

        public ProAddListItemAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 until the catalogue has loaded, so an early dialog shows no entries.
            return itemTextArr==null?0:itemTextArr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.pro_add_list_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews(position, (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(int position, ViewHolder holder) {
            holder.itemAddress.setText(itemTextArr[position]);
            holder.itemDistrict.setText(itemPriceArr[position]);
        }

        protected class ViewHolder {
            private TextView itemAddress;
            private TextView itemDistrict;

            public ViewHolder(View view) {
                itemAddress = (TextView) view.findViewById(R.id.item_address);
                itemDistrict = (TextView) view.findViewById(R.id.item_district);
            }
        }
    }

    /**
     * Shows a notice on opening that cannot be closed by touching outside it; both buttons only
     * dismiss it.
     */
    public void authDialog() {
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("温馨提示").withTitleColor("#ffffff")
                .withMessage("如果增项的费用由商家承担，请在这里详细说明；如果增项的费用由业主承担，请直接与业主协商，不需要在这里说明。")
                .isCancelableOnTouchOutside(false).withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
		// Back first closes an open recorder, then asks for confirmation when files, text or rows
		// would be lost, and otherwise finishes.
		if(audioLayout==null){
            finish();
        } else if (audioLayout.getVisibility() == View.VISIBLE) {
            cancelVadio();
        } else if (gAdapter.urls.size() > 0 || (!TextUtils.isEmpty(orderDesc.getText().toString())) || itemLayout.getChildCount() > 0) {
            exitDialog();
        } else {
            finish();
        }
    }
}
