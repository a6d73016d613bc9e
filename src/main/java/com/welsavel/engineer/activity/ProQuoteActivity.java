/*
 * Lets the user attach photos and a recorded MP3 voice note, a description and an optional extra
 * call-out fee, then submits a status change for an order. Photo URIs and the recording path share
 * one list in GAdapter, which drives the grid, the minimum-count check in checkData and the
 * upload. On submit, sendFile and uploadFile upload that list one entry at a time, each HTTP
 * callback starting the next, and collect the returned image ids in sb. changeOrderStatus then
 * posts those ids with the status taken from the launching intent. Recording uses MP3Recorder with
 * a one-second Timer whose ticks are forwarded through mHandler, so the countdown views change
 * only on the main thread.
 */
package com.welsavel.engineer.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogInputBuilder;
import com.czt.mp3recorder.MP3Recorder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taig.pmc.PopupMenuCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProQuoteActivity extends CommonActivity implements View.OnClickListener
{

    /**
     * Read from the launching intent in onCreate: orderType and locationId fall back to "" when
     * absent, while orderId is stored as given and later sent with the status change and passed on
     * to the follow-up screen.
     */
    String orderType;
    String locationId;
    String orderId;

    private GridView orderGridview;
    GAdapter gAdapter;

    private RelativeLayout pqGongqiLayout;
    private TextView pqGongqiTxt;

    private RelativeLayout pqAddressLayout;
    private TextView pqAddressTxt;

    private RelativeLayout pqZibenLayout;
    private TextView pqZibenTxt;

    private TextView proCountMsg;
    private TextView proCountDesc;

    private LinearLayout bottomLayout;

    /**
     * These look up the same view ids that aboutAudio assigns to audioLayout, imgAudio and
     * audioTimeText, so both sets of names refer to the same views.
     */
    private RelativeLayout orderVoiceLayout;
    private ImageView orderVoiceImg;
    private TextView orderVoiceTime;
    private TextView orderVoiceTimeLabel;

    private EditText orderPrice;
    private EditText orderDesc;

    RelativeLayout audioLayout;
    private MP3Recorder mRecorder;
    private ImageView imgAudio;
    private Button imageAudio;
    private Button imageCancel;
    private TextView audioTimeText;
    private TextView labelHint;
    /**
     * Comma-joined image ids returned by the server during one submit, for example "31,32".
     * sendFile clears it at index 0 and changeOrderStatus sends it as imgIds.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Registered in onCreate for the zhhx_del_order_photo action and unregistered in onDestroy;
     * the two calls must stay paired.
     */
    private DelReceiver delReceiver = new DelReceiver();
    /**
     * Recording state: 0 idle, 1 recording, 2 finished and added to the grid. The option button's
     * switch and every reset path rely on these three values.
     */
    public int audioState = 0;
    /**
     * Recording limit in seconds; the countdown shows audioTime minus timeSecond.
     */
    private int audioTime = 60;
    public File audioFile = null;
    /**
     * Seconds elapsed, incremented by the timer task. It starts at 1 here, but the reset paths set
     * it to 0, so a take made after a reset first shows the countdown as 00:60.
     */
    public int timeSecond = 1;

    /**
     * Only reset to 0 here and forwarded to AudioPlayActivity; no code in this class increments
     * it.
     */
    public int mTimeSecond = 0;

    //计时器
    private Timer timer;
    /**
     * A new Timer and task are created for each take. Cancelling both stops further ticks.
     */
    private TimerTask timeTask;

    /**
     * Binds the recording panel's views and buttons. findView calls it before onCreate runs
     * addListener, and addListener replaces the cancel listener set here with the activity itself,
     * so the order_voice_cancel_btn case in onClick is the cancel handler that runs.
     */
    private void aboutAudio()
    {
        imgAudio = (ImageView) findViewById(R.id.order_voice_img);
        imageAudio = (Button) findViewById(R.id.order_voice_option_btn);
        imageCancel = (Button) findViewById(R.id.order_voice_cancel_btn);
        audioTimeText = (TextView) findViewById(R.id.order_voice_time);
        labelHint = (TextView) findViewById(R.id.add_hint_text);
        audioLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);

        //拦截点击事件，避免穿透到下层
        audioLayout.setOnClickListener(null);

        imageCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                audioTimeText.setText(getResources().getString(R.string.audio_info));
                audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));

                // Resets every recording field and removes any .mp3 entry from the grid, so the
                // next press of the option button starts a new take from state 0.
                audioLayout.setVisibility(View.GONE);
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
                gAdapter.delAmr();
                imageAudio.setText("开始");
                imgAudio.setImageResource(R.drawable.record_animate_00);

                if (timeTask != null)
                {
                    timeTask.cancel();
                }

                if (timer != null)
                {
                    timer.cancel();
                }
            }
        });

        imageAudio.setOnClickListener(onClickListener);
    }

    /**
     * Message codes that the timer task and the stop button post to mHandler.
     */
    public final int AUDIO_IS_OVER = 0;
    public final int RECORDING = 1;

    /**
     * Start/stop toggle for the recording button, driven by audioState. In state 0 it creates a
     * temp MP3, starts the recorder and the one-second timer. In state 1 it asks mHandler to end
     * the take. In state 2 it only shows the panel. Exceptions are caught and printed.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                audioLayout.setVisibility(View.VISIBLE);

                switch (audioState)
                {
                    case 0:
                        // Recording needs mounted external storage because the file is created
                        // under getAudioRecordDir.
                        if (!haveSdCard())
                        {
                            CustomToast.showToast(ProQuoteActivity.this, "没有SD卡，无法录音！");
                        }
                        else
                        {
                            audioState = 1;
                            imageAudio.setText("停止");
                            imageAudio.setSelected(true);

                            // createTempFile puts a unique number between the prefix and the
                            // suffix, so each take gets its own file.
                            audioFile = File.createTempFile("record_", ".mp3", getAudioRecordDir());

                            mRecorder = null;
                            mRecorder = new MP3Recorder(audioFile);

                            mRecorder.start();

                            timeTask = null;
                            timer = new Timer();

                            // Runs on the Timer's background thread, so it only updates the
                            // counter and posts messages, and mHandler changes the views. Once
                            // timeSecond reaches audioTime it stops incrementing and posts
                            // AUDIO_IS_OVER on each tick until the handler cancels the timer.
                            timeTask = new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    if (timeSecond >= audioTime)
                                    {
                                        Message message = new Message();
                                        message.what = AUDIO_IS_OVER;
                                        mHandler.sendMessage(message);
                                    }
                                    else
                                    {
                                        timeSecond++;
                                        Message message = new Message();
                                        message.what = RECORDING;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            };

                            // The first tick comes after one second, then one arrives every
                            // second.
                            timer.schedule(timeTask, 1000, 1000);

                            audioTimeText.setTextColor(getResources().getColor(R.color.red));
                            // Countdown text: with timeSecond 1 it shows 00:59, and at timeSecond
                            // 55 the remainder 5 is padded to 00:05.
                            audioTimeText.setText(String.valueOf(audioTime - timeSecond > 9 ? "00:" + (audioTime - timeSecond)
                                    : "00:0" + (audioTime - timeSecond)));

                            imgAudio.setImageResource(resId[0]);
                        }

                        break;
                    case 1:
                        // Stopping goes through mHandler, so a manual stop and the 60-second limit
                        // share one code path. No message is sent if no file was started.
                        if (audioFile != null)
                        {
                            Message message = new Message();
                            message.what = AUDIO_IS_OVER;
                            mHandler.sendMessage(message);
                        }

                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public boolean haveSdCard()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the zhhx folder at the external storage root, creating that single folder if it does
     * not exist yet.
     */
    public static File getAudioRecordDir()
    {
        File audioRecordFile = new File(getSdCardAbsolutePath() + "/zhhx");

        if (!audioRecordFile.exists())
        {
            audioRecordFile.mkdir();
        }

        return audioRecordFile;
    }

    public static String getSdCardAbsolutePath()
    {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread and may touch views.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            try
            {
                switch (msg.what)
                {
                    // Ends the take. It stops the timer and the recorder, hides the panel,
                    // restores the idle texts, clamps timeSecond, sets audioState to 2 and appends
                    // the file path to the grid, where it shows as a play tile.
                    case AUDIO_IS_OVER:
                        if (timer != null)
                        {
                            timer.cancel();
                        }

                        if (audioFile != null)
                        {
                            try
                            {
                                mRecorder.stop();
                            }
                            catch (IllegalStateException e)
                            {
                                e.printStackTrace();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        audioLayout.setVisibility(View.GONE);
                        imageAudio.setText("开始");
                        imgAudio.setImageResource(R.drawable.record_animate_00);
                        audioTimeText.setText(getResources().getString(R.string.audio_info));
                        audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));

                        // Keeps the stored duration within the limit before it is handed to
                        // AudioPlayActivity through the play tile.
                        if (timeSecond > audioTime)
                        {
                            timeSecond = audioTime;
                        }

                        audioState = 2;

                        gAdapter.addOne(audioFile.getPath());

                        break;
                    case RECORDING:

                        // resId holds 30 frames, so the last frame is held from second 30 onward.
                        // For example, timeSecond 12 shows resId[12], which is record_animate_06.
                        if (timeSecond >= resId.length)
                        {
                            imgAudio.setImageResource(resId[resId.length - 1]);
                        }
                        else
                        {
                            imgAudio.setImageResource(resId[timeSecond]);
                        }

                        audioTimeText.setTextColor(getResources().getColor(R.color.red));
                        audioTimeText.setText(String.valueOf(audioTime - timeSecond > 9 ? "00:" + (audioTime - timeSecond)
                                : "00:0" + (audioTime - timeSecond)));

                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Animation frames indexed by elapsed seconds. Most frames appear twice and frames 03 and 08
     * three times, so the image changes about every two seconds.
     */
    int[] resId =
            {R.drawable.record_animate_01, R.drawable.record_animate_01,
                    R.drawable.record_animate_02, R.drawable.record_animate_02,
                    R.drawable.record_animate_03, R.drawable.record_animate_03,
                    R.drawable.record_animate_03, R.drawable.record_animate_04,
                    R.drawable.record_animate_04, R.drawable.record_animate_05,
                    R.drawable.record_animate_05, R.drawable.record_animate_06,
                    R.drawable.record_animate_06, R.drawable.record_animate_07,
                    R.drawable.record_animate_07, R.drawable.record_animate_08,
                    R.drawable.record_animate_08, R.drawable.record_animate_08,
                    R.drawable.record_animate_09, R.drawable.record_animate_09,
                    R.drawable.record_animate_10, R.drawable.record_animate_10,
                    R.drawable.record_animate_11, R.drawable.record_animate_11,
                    R.drawable.record_animate_12, R.drawable.record_animate_12,
                    R.drawable.record_animate_13, R.drawable.record_animate_13,
                    R.drawable.record_animate_14, R.drawable.record_animate_14};

    /**
     * While the recording panel is visible, back discards the current take and keeps the screen
     * open: it stops the recorder, removes audio entries from the grid and resets the state.
     * Otherwise it closes the activity. The title bar's back button is routed here as well.
     */
    @Override
    public void onBackPressed()
    {
        if (audioLayout.getVisibility()==View.VISIBLE)
        {
            audioTimeText.setText(getResources().getString(R.string.audio_info));
            audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));

            if (mRecorder != null)
            {
                mRecorder.stop();
            }
            audioLayout.setVisibility(View.GONE);
            audioFile = null;
            timeSecond = 0;
            mTimeSecond = 0;
            audioState = 0;
            gAdapter.delAmr();
            imageAudio.setText("开始");
            imgAudio.setImageResource(R.drawable.record_animate_00);

            if (timeTask != null)
            {
                timeTask.cancel();
            }

            if (timer != null)
            {
                timer.cancel();
            }
        }
        else
        {
            onBackListener();
        }
    }

    /**
     * findView must run before addListener, because addListener uses orderGridview, checkbox and
     * the panel views assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_quote);

        orderType = getIntent().getStringExtra("orderType") == null ? "" : getIntent().getStringExtra("orderType");
        locationId = getIntent().getStringExtra("locationId") == null ? "" : getIntent().getStringExtra("locationId");
        orderId = getIntent().getStringExtra("orderId");

        findView();
        addListener();

        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    /**
     * Binds the views, builds the grid adapter and retitles the screen from the orderStatus extra.
     * That extra must be present, since equals is called on it directly. Statuses 12 and 13 ask
     * for at least two images and status 7 for at least one, matching checkData.
     */
    private void findView()
    {
        findTitle("提交完成");

        orderGridview = (GridView) findViewById(R.id.order_gridview);

        pqGongqiLayout = (RelativeLayout) findViewById(R.id.pq_gongqi_layout);
        pqGongqiTxt = (TextView) findViewById(R.id.pq_gongqi_txt);

        pqAddressLayout = (RelativeLayout) findViewById(R.id.pq_address_layout);
        pqAddressTxt = (TextView) findViewById(R.id.pq_address_txt);

        pqZibenLayout = (RelativeLayout) findViewById(R.id.pq_ziben_layout);
        pqZibenTxt = (TextView) findViewById(R.id.pq_ziben_txt);

        proCountMsg = (TextView) findViewById(R.id.pro_count_msg);
        proCountDesc = (TextView) findViewById(R.id.pro_count_desc);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        orderVoiceLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);

        orderVoiceImg = (ImageView) findViewById(R.id.order_voice_img);
        orderVoiceTime = (TextView) findViewById(R.id.order_voice_time);
        orderVoiceTimeLabel = (TextView) findViewById(R.id.order_voice_time_label);

        orderPrice = (EditText) findViewById(R.id.order_price);

        orderDesc = (EditText) findViewById(R.id.order_introduce);

        checkbox = (CheckBox) findViewById(R.id.checkbox);

        aboutAudio();

        // The audio handlers set up in aboutAudio reach gAdapter only when clicked, after this
        // assignment has run.
        gAdapter = new GAdapter();
        orderGridview.setAdapter(gAdapter);

        if (getIntent().getStringExtra("orderStatus").equals("12"))
        {
            title.setText("服务前");
            checkbox.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.make_order)).setText("提交");
            orderDesc.setHint("请输入服务前的情况");
            ((TextView) findViewById(R.id.order_voice_label)).setText("服务前情况(图片不能少于2张)");
            ((TextView) findViewById(R.id.order_price_label2)).setText("温馨提示：服务前的现场情况请拍照留存，这将是申请增项和后期仲裁的重要依据。");
        }
        else if (getIntent().getStringExtra("orderStatus").equals("13"))
        {
            title.setText("服务完成");
            checkbox.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.make_order)).setText("提交");
            orderDesc.setHint("请输入服务完成的情况");
            ((TextView) findViewById(R.id.order_voice_label)).setText("服务完成情况(图片不能少于2张)");
            ((TextView) findViewById(R.id.order_price_label2)).setText("温馨提示：服务完成的现场情况请拍照留存。这些将是后期仲裁的重要依据。");
        }
        else if (getIntent().getStringExtra("orderStatus").equals("7"))
        {
            title.setText("服务确认单");
            checkbox.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.make_order)).setText("提交");
            orderDesc.setHint("请输入服务确认单的说明");
            ((TextView) findViewById(R.id.order_voice_label)).setText("服务确认单(必填图片)");
            ((TextView) findViewById(R.id.order_price_label2)).setText("温馨提示：服务确认单请拍照留存。这将是后期仲裁的重要依据。");
        }
    }

    /**
     * Routes the panel, photo, submit and info-row buttons to this activity's onClick. The option
     * button is given onClickListener again, the same listener aboutAudio already set.
     */
    private void addListener()
    {
        findViewById(R.id.order_voice_btn).setOnClickListener(this);
        findViewById(R.id.order_photo_btn).setOnClickListener(this);
        findViewById(R.id.make_order).setOnClickListener(this);
        findViewById(R.id.order_voice_option_btn).setOnClickListener(onClickListener);
        findViewById(R.id.order_voice_cancel_btn).setOnClickListener(this);
        findViewById(R.id.pq_ziben_txt).setOnClickListener(this);
        findViewById(R.id.pq_ziben_layout).setOnClickListener(this);
        findViewById(R.id.pq_gongqi_layout).setOnClickListener(this);
        findViewById(R.id.pq_gongqi_txt).setOnClickListener(this);
        findViewById(R.id.pq_address_layout).setOnClickListener(this);
        findViewById(R.id.pq_address_txt).setOnClickListener(this);
        findViewById(R.id.add_order).setOnClickListener(this);

        // Opens the photo viewer with only the image entries, skipping the .mp3 recording, and
        // does nothing when there are no images. DelReceiver removes entries named in
        // zhhx_del_order_photo broadcasts.
        orderGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                List<String> ls = new ArrayList<>();

                int size = gAdapter.getCount();

                for (int i = 0; i < size; i++)
                {
                    if (!gAdapter.urls.get(i).endsWith(".mp3"))
                    {
                        ls.add(gAdapter.urls.get(i));
                    }
                }

                if (ls.size() > 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(ProQuoteActivity.this, PhotoActivity.class);
                    intent.putExtra("IMAGES", (Serializable) ls);
                    intent.putExtra("showDelBtn", true);
                    startActivity(intent);
                }
            }
        });

        orderPrice.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            // An empty field shows its hint at 18sp, and any typed text switches to 28sp.
            @Override
            public void afterTextChanged(Editable editable)
            {
                if (TextUtils.isEmpty(editable.toString()))
                {
                    orderPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                else
                {
                    orderPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
            }
        });

        // Checking the box opens the fee dialog. Unchecking it clears otherPrice, so
        // changeOrderStatus leaves otherPrice out, and restores the plain label.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    getInputDialog();
                }
                else
                {
                    otherPrice = null;
                    checkbox.setText("需额外收取上门费");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }

        });
    }

    /**
     * Click dispatch for the views registered in addListener. Ids without a case, such as the info
     * rows, fall through with no effect.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.make_order:
                checkData();
                break;
            case R.id.order_voice_btn:
                // Toggles the recording panel. While a recording exists the panel is not reopened,
                // so a new take requires deleting the old one first, which clears audioFile.
                if (orderVoiceLayout.getVisibility() == View.VISIBLE)
                {
                    orderVoiceLayout.setVisibility(View.GONE);
                }
                else
                {
                    if (audioFile != null)
                    {
                        CustomToast.showToast(ProQuoteActivity.this, "如需重录，请先删除录音");
                    }
                    else
                    {
                        imgAudio.setImageResource(R.drawable.record_animate_00);
                        orderVoiceLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.order_photo_btn:
                // The count includes the recording entry. The picker opens while the list holds
                // five entries or fewer.
                if (gAdapter.urls.size() > 5)
                {
                    CustomToast.showToast(this, "最多只能选择五张图片，如需替换请先删除");
                }
                else
                {
                    showPopu(view);
                }
                break;

            // Stops the recorder if one was created, then applies the same reset as the handler in
            // aboutAudio, including removing the recording from the grid.
            case R.id.order_voice_cancel_btn:
                audioTimeText.setText(getResources().getString(R.string.audio_info));
                audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));

                if (mRecorder != null)
                {
                    mRecorder.stop();
                }

                audioLayout.setVisibility(View.GONE);
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
                gAdapter.delAmr();
                imageAudio.setText("开始");
                imgAudio.setImageResource(R.drawable.record_animate_00);

                if (timeTask != null)
                {
                    timeTask.cancel();
                }

                if (timer != null)
                {
                    timer.cancel();
                }
                break;
        }
    }

    /**
     * Looks up the same view as orderDesc.
     */
    private EditText getOrderIntroduce()
    {
        return (EditText) findViewById(R.id.order_introduce);
    }

    /**
     * Uploads one list entry and, in every callback, continues with the next index or calls
     * sendOrder after the last one. A failed upload therefore only leaves its id out of sb and
     * does not stop the submit. type goes out as both uploadType and type: 1 for images and 13 for
     * the recording.
     */
    private void uploadFile(String imageUri, final int imageIndex, String type, final List<String> imgs)
    {
        RequestParams params = getCommonParams();
        params.put("imgIndex", String.valueOf(imageIndex));
        params.put("uploadType", type);
        params.put("type", type);

        try
        {
            if (type.equals("1"))
            {
                params.put("uploadFile", new File(imageUri.substring(7, imageUri.length())), "image/jpeg", UUID.randomUUID().toString());
            }
            else
            {
                // Recording entries are plain file paths from audioFile.getPath(), so they are
                // used unchanged.
                params.put("uploadFile", new File(imageUri), "audio/mp3", UUID.randomUUID().toString());
            }
        }
        catch (FileNotFoundException e)
        {
            // When the file cannot be found, the error is printed and the request is still posted,
            // without uploadFile.
            e.printStackTrace();
        }

        MyHttpClient.post(this, "https://www.app.example/m/app2/addimg", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);

                try
                {
                    LogUtil.getLogger().d(response.toString());

                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                    String imgId = response.isNull("imgId") ? "" : response.getString("imgId");

                    // Only a returnValue of "1" records the id. Ids are comma-joined, so 31
                    // followed by 32 gives 31,32.
                    if (returnValue.equals("1"))
                    {
                        if (sb.toString().length() > 0)
                        {
                            sb.append(",");
                        }

                        sb.append(imgId);
                    }

                    // With three entries, index 0 and index 1 continue through sendFile, and index
                    // 2 calls sendOrder.
                    if (imgs.size() > imageIndex + 1)
                    {
                        sendFile(imgs, imageIndex + 1);
                    }
                    else
                    {
                        sendOrder();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    if (imgs.size() > imageIndex + 1)
                    {
                        sendFile(imgs, imageIndex + 1);
                    }
                    else
                    {
                        sendOrder();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);

                if (imgs.size() > imageIndex + 1)
                {
                    sendFile(imgs, imageIndex + 1);
                }
                else
                {
                    sendOrder();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                if (imgs.size() > imageIndex + 1)
                {
                    sendFile(imgs, imageIndex + 1);
                }
                else
                {
                    sendOrder();
                }
            }
        });
    }

    /**
     * Entry point of the upload chain: checkData calls it with index 0 and uploadFile with later
     * indices. At index 0 it shows progress, disables submit against repeat presses and clears ids
     * from any earlier attempt. An empty list or an index past the end goes straight to sendOrder.
     */
    private void sendFile(List<String> imgs, int index)
    {
        if (index == 0)
        {
            showProgress();
            ((Button) findViewById(R.id.make_order)).setEnabled(false);
            sb.setLength(0);
        }

        if (imgs == null || imgs.size() == 0 || imgs.size() <= index)
        {
            sendOrder();
        }
        else
        {
            // The file extension picks the upload type, so only names ending in .mp3 are sent as
            // audio.
            if (imgs.get(index).endsWith(".mp3"))
            {
                uploadFile(imgs.get(index), index, "13", imgs);
            }
            else
            {
                uploadFile(imgs.get(index), index, "1", imgs);
            }
        }
    }

    /**
     * Ends the upload chain by posting the status change with the ids collected in sb.
     */
    private void sendOrder()
    {
        changeOrderStatus(orderPrice.getText().toString(), getOrderIntroduce().getText().toString());
    }

    /**
     * Shows a popup menu built from menuRes and writes the chosen item's title into the anchor
     * view, which must be a TextView for the cast.
     */
    private void showPopu(final View view, int menuRes)
    {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, view);
        menu.inflate(menuRes);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                ((TextView) view).setText(item.getTitle());
                return false;
            }
        });
        menu.show();
    }

    /**
     * Unregisters the receiver added in onCreate and stops any timer or recorder still running, so
     * recording does not continue after the screen is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(delReceiver);

        if (timer != null)
        {
            timer.cancel();
        }

        if (mRecorder != null)
        {
            mRecorder.stop();
        }
    }

    /**
     * Override of the base activity's callback. Each non-null URI it delivers becomes a new grid
     * entry.
     */
    @Override
    public void onReturnImageUri(String imageUri)
    {
        super.onReturnImageUri(imageUri);

        if (imageUri != null)
        {
            LogUtil.getLogger().d(imageUri);
            gAdapter.addOne(imageUri);
        }
    }

    /**
     * Matches on the item titles 拍照 and 相册 to start the base activity's camera or gallery pick,
     * both with the same arguments. Any other item does nothing.
     */
    public void showPopu(View view)
    {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, view);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getTitle().equals("拍照"))
                {
                    doCamera(false, 300, 300);
                }
                else if (item.getTitle().equals("相册"))
                {
                    doGallery(false, 300, 300);
                }

                return false;
            }
        });
        menu.show();
    }

    /**
     * Posts the status change: orderId, the status copied from the orderStatus extra, the
     * comma-joined imgIds, price fixed to "1", otherPrice when the fee box set one, and a
     * description when the text is not empty.
     */
    private void changeOrderStatus(String price, String desc)
    {
        showProgress();

        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", orderId);
        requestParams.put("status", getIntent().getStringExtra("orderStatus"));
        requestParams.put("imgIds", sb.toString());

        requestParams.put("price", "1");

        if (!TextUtils.isEmpty(otherPrice))
        {
            requestParams.put("otherPrice", otherPrice);
        }

        if (!TextUtils.isEmpty(getOrderIntroduce().getText().toString()))
        {
            requestParams.put("description", getOrderIntroduce().getText().toString());
        }

        MyHttpClient.post(this, "https://www.app.example/m/app2/changeorderstatus", requestParams, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);

                hideProgress();

                try
                {
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(ProQuoteActivity.this, entity.getTipMsg());

                    // Any returnValue other than "1" keeps the screen open with submit enabled
                    // again so the user can retry. The tip message is shown in either case.
                    if (!"1".equals(entity.getReturnValue()))
                    {
                        ((Button) findViewById(R.id.make_order)).setEnabled(true);
                        return;
                    }

                    // When the status-13 submit succeeds, this same screen is opened again with
                    // status 7 for the same order, carrying ServiceId along.
                    if (getIntent().getStringExtra("orderStatus").equals("13"))
                    {
                        Intent intent = new Intent();

                        intent.setClass(ProQuoteActivity.this, ProQuoteActivity.class);

                        intent.putExtra("orderId", orderId);
                        intent.putExtra("ServiceId", getIntent().getStringExtra("ServiceId"));
                        intent.putExtra("orderStatus", "7");

                        startActivity(intent);
                    }

                    finish();
                }
                catch (Exception e)
                {
                    // If parsing fails, submit is enabled again and the method returns without
                    // sending the refresh broadcast.
                    e.printStackTrace();
                    ((Button) findViewById(R.id.make_order)).setEnabled(true);
                    return;
                }

                ((Button) findViewById(R.id.make_order)).setEnabled(true);

                // On the success path execution continues past the try block: submit is enabled
                // again, historyOrderRefresh is broadcast and finish is called again.
                sendBroadcast(new Intent("historyOrderRefresh"));

                finish();
            }

            // Both failure overloads hide the progress and enable submit again, while the ids
            // already in sb remain until the next submit clears them.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();

                ((Button) findViewById(R.id.make_order)).setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();

                ((Button) findViewById(R.id.make_order)).setEnabled(true);
            }
        });
    }

    /**
     * Fee entered in the dialog, or null when the box is unchecked or the dialog is cancelled. It
     * is sent only when not empty.
     */
    String otherPrice;

    /**
     * Shown only for statuses 12, 13 and 7. Its label shows the fee entered.
     */
    CheckBox checkbox;

    /**
     * Fee dialog shown when the checkbox is checked. Touch outside and back cannot dismiss it, so
     * one of its buttons must be used. Confirming with an empty field shows a toast and keeps the
     * dialog. Input 50 sets otherPrice to "50" and the label to 需额外收取上门费50元. Cancel clears the fee
     * and unchecks the box, which fires the checkbox listener and resets the label.
     */
    @TargetApi(11)
    private void getInputDialog()
    {
        final NiftyDialogInputBuilder dialogBuilder = NiftyDialogInputBuilder.getInstance(ProQuoteActivity.this);

        dialogBuilder
                .withTitle("请输入上门费")
                .withTitleColor("#ffffff")
                .isCancelableOnTouchOutside(false)
                .isCancelable(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withLabel("上门费")
                .withInputHint("上门费(元)")
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (TextUtils.isEmpty(dialogBuilder.mMessage.getText().toString()))
                        {
                            CustomToast.showToast(ProQuoteActivity.this, "请输入上门费");
                        }
                        else
                        {
                            otherPrice = dialogBuilder.mMessage.getText().toString();
                            checkbox.setText("需额外收取上门费" + dialogBuilder.mMessage.getText().toString() + "元");
                            dialogBuilder.dismiss();
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        otherPrice = null;
                        dialogBuilder.dismiss();
                        checkbox.setChecked(false);
                    }
                })
                .show();
    }

    /**
     * Status 7 needs at least one list entry, and other statuses need at least two. The recording
     * counts as an entry, so one photo plus a voice note passes the two-entry check.
     */
    private void checkData()
    {
        if (getIntent().getStringExtra("orderStatus").equals("7"))
        {
            if (gAdapter.urls.size() < 1)
            {
                CustomToast.showToast(ProQuoteActivity.this, "请选择图片");
                return;
            }
        }
        else
        {
            if (gAdapter.urls.size() < 2)
            {
                CustomToast.showToast(ProQuoteActivity.this, "图片不能少于2张");
                return;
            }
        }

        sendFile(gAdapter.urls, 0);
    }

    private void onBackListener()
    {
        finish();
    }

    /**
     * A RESULT_OK result for request code 100 closes this screen as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 100)
        {
            finish();
        }
    }

    /**
     * Holds photo URIs and the recording path in the order they were added. The activity reads
     * urls directly for counts, the viewer and the upload.
     */
    class GAdapter extends BaseAdapter
    {

        public List<String> urls = new ArrayList<>();

        /**
         * Besides returning the size, this hides the grid while the list is empty and shows it
         * otherwise, so visibility follows every notifyDataSetChanged.
         */
        @Override
        public int getCount()
        {
            if (urls.size() == 0)
            {
                orderGridview.setVisibility(View.GONE);
            }
            else
            {
                orderGridview.setVisibility(View.VISIBLE);
            }

            return urls.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        /**
         * Removes the entry at position. If it is the recording, the recording fields are reset,
         * so the voice button allows a new take.
         */
        public void delOne(final int position)
        {
            if (urls.get(position).endsWith(".mp3"))
            {
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
            }

            urls.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Removes every entry equal to url. After a removal, i-- makes the loop recheck the index
         * the next entry moved into, so adjacent duplicates are not skipped.
         */
        public void delOne(String url)
        {
            for (int i = 0; i < urls.size(); i++)
            {
                if (urls.get(i).equals(url))
                {
                    if (url.endsWith(".mp3"))
                    {
                        audioFile = null;
                        timeSecond = 0;
                        mTimeSecond = 0;
                        audioState = 0;
                    }

                    urls.remove(i--);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Removes every .mp3 entry and resets the recording state. With [a.jpg, r.mp3, b.jpg] it
         * leaves [a.jpg, b.jpg].
         */
        public void delAmr()
        {
            for (int i = 0; i < urls.size(); i++)
            {
                if (urls.get(i).endsWith(".mp3"))
                {
                    audioFile = null;
                    timeSecond = 0;
                    mTimeSecond = 0;
                    audioState = 0;

                    urls.remove(i--);
                    notifyDataSetChanged();
                }
            }
        }

        public void addOne(String url)
        {
            urls.add(url);
            notifyDataSetChanged();
        }

        /**
         * Inflates a fresh cell on each call instead of reusing view, and keeps the delete icon
         * hidden. .mp3 entries show a play icon that opens AudioPlayActivity with the path and the
         * current recording fields. Other entries are loaded by the image loader with rounded
         * options.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            View mView = LayoutInflater.from(ProQuoteActivity.this).inflate(R.layout.activity_order_gridview_item, null);

            ImageView order_gridview_item_img = (ImageView) mView.findViewById(R.id.order_gridview_item_img);
            ImageView order_gridview_item_del = (ImageView) mView.findViewById(R.id.order_gridview_item_del);

            order_gridview_item_del.setVisibility(View.INVISIBLE);

            if (urls.get(i).endsWith(".mp3"))
            {
                order_gridview_item_img.setImageResource(R.drawable.zicon_video_play);
                order_gridview_item_img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent();

                        intent.setClass(ProQuoteActivity.this, AudioPlayActivity.class);
                        intent.putExtra("audioPath", urls.get(i));

                        intent.putExtra("mTimeSecond", mTimeSecond);
                        intent.putExtra("timeSecond", timeSecond);
                        intent.putExtra("audioState", audioState);
                        intent.putExtra("audioFile", audioFile);

                        startActivity(intent);
                    }
                });
            }
            else
            {
                ImageLoader.getInstance().displayImage(urls.get(i), order_gridview_item_img, Options.roundOptions);
            }

            return mView;
        }
    }

    /**
     * Handles the zhhx_del_order_photo broadcast. A non-empty zhhx_photo_url extra removes every
     * matching grid entry.
     */
    class DelReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url")))
            {
                gAdapter.delOne(intent.getStringExtra("zhhx_photo_url"));
            }
        }
    }

    /**
     * Writes a non-empty address extra into the address text. A missing extra becomes "" and is
     * ignored.
     */
    class AddressResultReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String address = intent.getStringExtra("address") == null ? "" : intent.getStringExtra("address");

            if (!TextUtils.isEmpty(address))
            {
                pqAddressTxt.setText(address);
            }
        }
    }
}
