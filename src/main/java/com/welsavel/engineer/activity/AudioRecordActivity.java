/*
 * Runs a screen for editing an order, with a grid of attachments (image URLs plus at most one
 * recorded MP3) and a recorder that counts down from audioTime seconds. Pressing the option button
 * creates a temp MP3 file and starts an MP3Recorder. A Timer then raises timeSecond once a second
 * and posts messages to mHandler, which updates the countdown and animation frame, or stops and
 * saves the recording. audioState moves from 0 (idle) to 1 (recording) to 2 (recorded), and only
 * cancelVadio returns it to 0. initView must run before any click handler, because every handler
 * dereferences the views that findView looks up.
 */
package com.welsavel.engineer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.czt.mp3recorder.MP3Recorder;
import com.welsavel.engineer.R;
import com.welsavel.engineer.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taig.pmc.PopupMenuCompat;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单编辑页面
 * 
 */
public class AudioRecordActivity extends CommonActivity implements
		OnClickListener {

	public DelReceiver delReceiver = new DelReceiver();

	public GridView orderGridview;

	public EditText contentEdit;

	public RelativeLayout orderVoiceLayout;

	public ImageView imgAudio;

	public Button imageCancel;

	public Button imageAudio;

	RelativeLayout audioLayout;

	public TextView audioTimeText;

	/**
	 * Recording state: 0 idle, 1 recording, 2 finished; the option-button switch has no case for
	 * 2, so a new recording first needs cancelVadio.
	 */
	public int audioState = 0;

	/**
	 * Recording limit in seconds; the timer posts AUDIO_IS_OVER once timeSecond reaches it.
	 */
	public int audioTime = 30;

	GAdapter gAdapter;

	public File audioFile = null;

	public Timer timer;

	public TimerTask timeTask;// 每秒 进度++ ，更新时间

	public int timeSecond = 1; // 当前时间

	public int mTimeSecond = 0; // 获取时间

	public final int AUDIO_IS_OVER = 0; // 录音结束

	public final int RECORDING = 1; // 录音中

	/**
	 * Thirty animation frames indexed by timeSecond during recording, so each second shows the
	 * next entry; a timeSecond of 30 or more falls back to the last frame.
	 */
	int[] resId = { R.drawable.record_animate_01, R.drawable.record_animate_01,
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
			R.drawable.record_animate_14, R.drawable.record_animate_14 };

	public void aboutAudio() {

		imgAudio = (ImageView) findViewById(R.id.order_voice_img);
		imageAudio = (Button) findViewById(R.id.order_voice_option_btn);
		imageCancel = (Button) findViewById(R.id.order_voice_cancel_btn);
		audioTimeText = (TextView) findViewById(R.id.order_voice_time);
		audioLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);
		// Setting even a null listener makes the overlay clickable, so it absorbs taps instead of
		// passing them to the views beneath.
		audioLayout.setOnClickListener(null);
		imageCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelVadio();
			}
		});
		imageAudio.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				// The overlay is shown before the switch, so in state 2, where neither case runs,
				// a press only reveals it.
				audioLayout.setVisibility(View.VISIBLE);
				switch (audioState) {
				case 0:

					// Without external storage the state stays 0 and recording never starts.
					if (!ToolUtil.haveSdCard()) {
						CustomToast.showToast(AudioRecordActivity.this,
								"没有SD卡，无法录音！");
						break;
					}
					audioState = 1;

					// 开启录音
					imageAudio.setText("停止");
					imageAudio.setSelected(true);

					// Each recording gets a fresh uniquely named file in the audio directory, and
					// its path later becomes the grid entry.
					audioFile = File.createTempFile("record_", ".mp3",
							ToolUtil.getAudioRecordDir());
					mRecorder = null;
					mRecorder = new MP3Recorder(audioFile);

					mRecorder.start();

					timeTask = null;
					timer = new Timer();

					// The task runs on the Timer's background thread, so it only changes the
					// counter and posts messages; the views are updated by mHandler on the UI
					// thread.
					timeTask = new TimerTask() {
						public void run() {
							if (timeSecond >= audioTime) {
								Message message = new Message();
								message.what = AUDIO_IS_OVER;
								mHandler.sendMessage(message);
							} else {
								timeSecond++;
								Message message = new Message();
								message.what = RECORDING;
								mHandler.sendMessage(message);
							}
						}
					};
					// The first tick fires after one second and then once a second, so the
					// countdown drops by one per second from its starting value.
					timer.schedule(timeTask, 1000, 1000); // 此处是1s 更新时间

					audioTimeText.setTextColor(getResources().getColor(
							R.color.red));

					// Pads the remaining seconds to two digits: with timeSecond 1 it shows
					// "00:29", and with timeSecond 25 it shows "00:05".
					audioTimeText.setText(String
							.valueOf(audioTime - timeSecond > 9 ? "00:"
									+ (audioTime - timeSecond) : "00:0"
									+ (audioTime - timeSecond)));

					imgAudio.setImageResource(resId[0]);

					break;
				case 1:

					// Stopping early reuses the same AUDIO_IS_OVER path as the time limit, so both
					// end a recording the same way.
					if (audioFile != null) {
						Message message = new Message();
						message.what = AUDIO_IS_OVER;
						mHandler.sendMessage(message);
					}

					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while starting, such as temp file creation, resets everything
				// through cancelVadio.
				cancelVadio();
			}
		}
	};

	public MP3Recorder mRecorder;

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and its handler
	 * code may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case AUDIO_IS_OVER:

				// Cancelling stops further ticks; otherwise the task would keep posting
				// AUDIO_IS_OVER every second once the limit is reached.
				if (timer != null) {
					timer.cancel();
				}

				if (audioFile != null) {
					try {
						mRecorder.stop();
					} catch (IllegalStateException ie) {
						ie.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				audioLayout.setVisibility(View.GONE);
				imageAudio.setText("开始");
				imgAudio.setImageResource(R.drawable.record_animate_00);
				audioTimeText.setText(getResources().getString(
						R.string.audio_info));
				audioTimeText.setTextColor(getResources()
						.getColor(R.color.grey));
				// Clamps the elapsed count so the value handed to the playback screen never
				// exceeds the limit.
				if (timeSecond > audioTime) {
					timeSecond = audioTime;
				}
				audioState = 2;

				// Adds the finished MP3 to the grid; audioFile stays set, which makes the voice
				// button refuse a second recording until this entry is deleted.
				gAdapter.addOne(audioFile.getPath());

				break;
			case RECORDING:
				if (timeSecond >= resId.length) {
					imgAudio.setImageResource(resId[resId.length - 1]);
				} else {
					imgAudio.setImageResource(resId[timeSecond]);
				}

				audioTimeText.setTextColor(getResources().getColor(R.color.red));
				audioTimeText
						.setText(String.valueOf(audioTime - timeSecond > 9 ? "00:"
								+ (audioTime - timeSecond)
								: "00:0" + (audioTime - timeSecond)));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		findView();
		addListener();
	}

	/**
	 * 查找控件
	 */
	public void findView() {
		orderGridview = (GridView) findViewById(R.id.order_gridview);
		contentEdit = (EditText) findViewById(R.id.order_introduce);
		orderVoiceLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);

		aboutAudio();

		gAdapter = new GAdapter();
		orderGridview.setAdapter(gAdapter);
		orderGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				List<String> images = new ArrayList<String>();

				// Builds an image-only list and shifts the clicked position down once for each MP3
				// before it. With [a.jpg, r.mp3, b.jpg] and position 2, the MP3 at index 1 makes
				// position 1, which is b.jpg in [a.jpg, b.jpg].
				int size = gAdapter.urls.size();
				for (int i = 0; i < size; i++) {
					if (!gAdapter.urls.get(i).endsWith(".mp3")) {
						images.add(gAdapter.urls.get(i));
					} else {
						if (i < position) {
							position--;
						}
					}
				}

				Intent intent = new Intent();
				intent.setClass(AudioRecordActivity.this, PhotoActivity.class);
				intent.putExtra("IMAGE_POSITION", position);
				intent.putExtra("showDelBtn", true);
				intent.putExtra("IMAGES", (Serializable) images);
				startActivity(intent);
			}
		});
	}

	/**
	 * Holds the attachment paths in insertion order; an entry ending in ".mp3" is treated as the
	 * recording and any other entry as an image URL.
	 */
	class GAdapter extends BaseAdapter {

		public List<String> urls = new ArrayList<String>();

		@Override
		public int getCount() {
			// Hides the whole grid whenever it is empty, as a side effect of every count query.
			if (urls.size() == 0) {
				orderGridview.setVisibility(View.GONE);
			} else {
				orderGridview.setVisibility(View.VISIBLE);
			}
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Removes every entry equal to url; the i-- keeps the loop from skipping the element that
		 * slides into the removed slot. Removing the MP3 also resets the recorder so a new
		 * recording can start.
		 */
		public void delOne(String url) {

			for (int i = 0; i < urls.size(); i++) {
				if (urls.get(i).equals(url)) {

					if (url.endsWith(".mp3")) {
						cancelVadio();
					}

					urls.remove(i--);
					notifyDataSetChanged();
				}
			}
		}

		public void addOne(String url) {
			urls.add(url);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new item view each time, without reusing convertView; the delete icon is
			// always hidden here.
			View itemView = LayoutInflater.from(AudioRecordActivity.this)
					.inflate(R.layout.activity_order_gridview_item, null);

			ImageView itemImg = (ImageView) itemView
					.findViewById(R.id.order_gridview_item_img);
			ImageView delImg = (ImageView) itemView
					.findViewById(R.id.order_gridview_item_del);

			delImg.setVisibility(View.INVISIBLE);

			if (urls.get(position).endsWith(".mp3")) {
				itemImg.setImageResource(R.drawable.zicon_video_play);

				itemImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(AudioRecordActivity.this,
								AudioPlayActivity.class);
						intent.putExtra("audioPath", urls.get(position));

						// Passes the recorder's current state to the playback screen together with
						// the clicked path.
						intent.putExtra("mTimeSecond", mTimeSecond);
						intent.putExtra("timeSecond", timeSecond);
						intent.putExtra("audioState", audioState);
						intent.putExtra("audioFile", audioFile);

						startActivity(intent);

					}
				});

			} else {
				ImageLoader.getInstance().displayImage(
						urls.get(position),
						itemImg,
						Options.roundOptions);
			}

			return itemView;
		}

	}

	/**
	 * 添加监听
	 */
	public void addListener() {
		// The option and cancel buttons were already wired in aboutAudio; this re-wires the cancel
		// button to this.onClick, which also ends in cancelVadio.
		findViewById(R.id.order_voice_btn).setOnClickListener(this);
		findViewById(R.id.order_photo_btn).setOnClickListener(this);
		findViewById(R.id.order_voice_option_btn).setOnClickListener(
				onClickListener);
		findViewById(R.id.order_voice_cancel_btn).setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_voice_btn:
			// orderVoiceLayout and audioLayout are both looked up from order_voice_layout, so this
			// toggle shows or hides the same panel the recorder uses.
			if (audioFile != null) {
				CustomToast.showToast(this, "如需重录，请先删除录音");
			} else if (orderVoiceLayout.getVisibility() == View.VISIBLE) {
				orderVoiceLayout.setVisibility(View.GONE);
			} else {
				orderVoiceLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.order_photo_btn:
			showPopu(v);
			break;
		case R.id.order_voice_cancel_btn:
			cancelVadio();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	@Override
	public void onReturnImageUri(String Url) {
		super.onReturnImageUri(Url);
		if (Url != null) {
			gAdapter.addOne(Url);
		}
	}

	/**
	 * Asks for confirmation and finishes the activity only when the first button is pressed.
	 */
	public void exitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle("温馨提醒").withTitleColor("#ffffff")
				.withMessage("是否退出当前编辑？").isCancelableOnTouchOutside(true)
				.isCancelable(true).withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("确定")
				.withButton2Text("取消").setButton1Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						finish();
					}
				}).setButton2Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

	/**
	 * Removes the grid entry named by the "zhhx_photo_url" extra, ignoring broadcasts where it is
	 * missing or empty.
	 */
	class DelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.isEmpty(intent
					.getStringExtra("zhhx_photo_url"))) {
				gAdapter.delOne(intent
						.getStringExtra("zhhx_photo_url"));
			}
		}
	}

	// 取消录音
	public void cancelVadio() {
		// Resets the text, the state and both counters, so the next start counts from timeSecond 0
		// instead of the initial 1. Clearing audioFile lets the voice button open the panel again.
		audioTimeText.setText(getResources().getString(R.string.audio_info));
		audioTimeText.setTextColor(getResources().getColor(R.color.grey));

		if (mRecorder != null) {
			mRecorder.stop();
		}

		audioLayout.setVisibility(View.GONE);
		audioFile = null;
		timeSecond = 0;
		mTimeSecond = 0;
		audioState = 0;
		imageAudio.setText("开始");
		imgAudio.setImageResource(R.drawable.record_animate_00);

		if (timeTask != null) {
			timeTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	public void showPopu(View tar) {
		final PopupMenuCompat menu = PopupMenuCompat
				.newInstance(this, tar);

		menu.inflate(R.menu.setting_bg);

		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItems) {

				// Chooses the action by comparing the menu item's visible title, so the titles in
				// the menu resource must match these strings exactly.
				if (menuItems.getTitle().equals("拍照")) {
					doCamera(false, 300, 300);
				} else if (menuItems.getTitle().equals("相册")) {
					doGallery(false, 300, 300);
				}

				return false;
			}
		});
		menu.show();

	}

}
