/*
 * Shows a draggable floating panel over other apps when started with ACTION_START and removes it
 * with ACTION_STOP. createFloatView inflates the panel, adds it through WindowManager and, only if
 * that succeeds, wires every listener. A press-and-hold on the record button drives RecordView,
 * whose finish callback stores mCurrentRecordPath and swaps the record area for the play area. The
 * play button and each voice-grid cell call startPlay, which runs a one-second Timer countdown on
 * its own thread, posts messages to mHandler to update the button on the main thread, then passes
 * the recording and the chosen voice index to FixUtile.fixVoice.
 */
package com.obsanix.voicefix.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.MyRecordVoiceView;
import com.obsanix.voicefix.view.RecordView;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
	private static final String CHANNEL_ID_STRING = "service_02";
	/**
	 * Evaluated when the class is first loaded, so App.getAppContext() must already return a
	 * non-null context by then; the package code path is prefixed to each action string.
	 */
	private static final String BASE = App.getAppContext().getPackageCodePath();
	public static final String ACTION_START = BASE + "ACTION_START";
	public static final String ACTION_STOP = BASE + "ACTION_STOP";
	public static final String HEIGHT = BASE + "HEIGHT";
	private int height = 0;
	private ImageView iv_icon;
	private ImageView iv_back;
	private LinearLayout ll_control;
	// 主布局
	private View mLayout;
	private LinearLayout ll_record, ll_play;
	// 关闭按钮
	Button btn_close, button_rec, button_myrecord, btn_playorpasue, btn_mytx,
			btn_again;
	GridView gridview;
	MyGridAdapater myGridAdapater;

	private static Object sSync = new Object();
	private boolean isStopTimeUpdate = true;
	private boolean isPasue;
	Intent mCIntent;
	private float mStartX;
	private float mStartY;
	private float mTouchX;
	private float mTouchY;
	private String mCurrentRecordPath;
	private FixUtile mFixUtile;
	/**
	 * Index into App.VOICES_S that is highlighted in the grid and passed to fixVoice; it starts at
	 * 1, so the second entry is used until a grid cell is tapped.
	 */
	private int mCurrentType = 1;
	private int time = 0;
	SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
	/**
	 * Countdown value, lowered once per Timer tick on the Timer thread and read by mHandler on the
	 * main thread to label the play button.
	 */
	private int palyDaoJishi;
	MyRecordVoiceView myRecordVoiceView;
	WindowManager.LayoutParams wmParams;
	private MediaProjectionManager mediaProjectionManager;
	private MediaProjection mediaProjection;
	RecordView recordView;
	Drawable myPlayImage, myStopImage;

	private String mSavePathOne;
	Timer timer;
	TimerTask timerTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Read here and read again at each startPlay, so a changed setting applies from the next
		// countdown.
		palyDaoJishi = App.getPlayIndex(this);
	}

	private WindowManager mWindowManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被系统重启时 intent 可能为空
		String action = intent == null ? null : intent.getAction();
		if (action == null)
			return super.onStartCommand(intent, flags, startId);
		if (ACTION_START.equals(action)) {

			// The panel is built only when the floating-window setting is on and no panel is shown
			// yet; otherwise ACTION_START does nothing.
			if (App.getIsopenXF(this) && mLayout == null) {
				createFloatView();
			}
		} else if (ACTION_STOP.equals(action)) {
			closeWindow();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void closeWindow() {
		// Both checks matter: the window manager is set only once createFloatView runs, and
		// mLayout is null again after a failed addView or an earlier close; stopSelf runs either
		// way, which leads to onDestroy.
		if (mWindowManager != null && mLayout != null) {
			mWindowManager.removeView(mLayout);
			mLayout = null;
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSavePathOne = null;
		// Ends the countdown and clears pending countdown and button messages so they don't
		// update views or start playback after the service is destroyed.
		stopTimer();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	// 显示大悬浮窗

	private void createFloatView() {
		// Builds the recorder and the voice player before the window exists, so the listeners
		// below can use them.
		mFixUtile = FixUtile.getInstance();
		recordView = new RecordView(this);
		myRecordVoiceView = new MyRecordVoiceView(this);
		wmParams = new LayoutParams();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
		// versions use TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// A non-focusable window leaves key input with the app underneath.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT|CENTER gravity, x is measured from the left edge and y is an offset from the
		// vertical centre, so (0, 0) starts the panel at the middle of the left edge.
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		mLayout = LayoutInflater.from(App.getAppContext()).inflate(
				R.layout.view_float, null);
		btn_close = mLayout.findViewById(R.id.btn_close);
		iv_icon = mLayout.findViewById(R.id.iv_icon);
		iv_back = mLayout.findViewById(R.id.iv_back);
		ll_control = mLayout.findViewById(R.id.ll_control);
		ll_record = mLayout.findViewById(R.id.ll_record);
		ll_play = mLayout.findViewById(R.id.ll_play);
		button_rec = mLayout.findViewById(R.id.button_rec);
		button_myrecord = mLayout.findViewById(R.id.button_myrecord);
		btn_playorpasue = mLayout.findViewById(R.id.btn_playorpasue);
		btn_mytx = mLayout.findViewById(R.id.btn_mytx);
		btn_again = mLayout.findViewById(R.id.btn_again);
		gridview = mLayout.findViewById(R.id.gridview);
		myGridAdapater = new MyGridAdapater(this);
		gridview.setAdapter(myGridAdapater);
		try {

			mWindowManager.addView(mLayout, wmParams);
		} catch (Exception e) {
			// Not shown (e.g. no overlay permission), so there is no panel to set up or remove.
			mLayout = null;
			return;
		}
		/*
		 * 根据设置，判断是否显示关闭功能
		 */

		if (App.getIsOpenXfcclose(this)) {
			btn_close.setVisibility(View.VISIBLE);
		} else {
			btn_close.setVisibility(View.GONE);
		}
		// The same listener is put on the whole panel and on the collapsed icon, so either can be
		// dragged, while only the icon expands on a tap.
		mLayout.setOnTouchListener(onTouchListener);
		iv_icon.setOnTouchListener(onTouchListener);

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeWindow();
			}
		});
		// 返回键收缩
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back is two-level: from the play area it returns to the record area, otherwise
				// it collapses the panel to the icon.
				if (ll_play.getVisibility() == View.VISIBLE) {

					ll_record.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					ll_play.setVisibility(View.GONE);
				} else {
					iv_icon.setVisibility(View.VISIBLE);
					ll_control.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
				}
			}
		});
		// 手机录音
		recordView
				.setEnrecordVoiceListener(new RecordView.EnRecordVoiceListener() {

					@Override
					public void onFinishRecord(long time, String localPath) {
						// Results shorter than one unit of RecordView's time are ignored and the
						// record area stays shown.
						if (time < 1) {
							return;
						}
						mCurrentRecordPath = localPath;
						if (mCurrentRecordPath != null) {
							ll_record.setVisibility(View.GONE);
							ll_play.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(FloatWindowService.this, "录音失败",
									Toast.LENGTH_SHORT).show();
							ll_record.setVisibility(View.VISIBLE);
							ll_play.setVisibility(View.GONE);
							gridview.setVisibility(View.GONE);
						}

					}
				});
		button_myrecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myRecordVoiceView.show();
			}
		});

		myPlayImage = getResources().getDrawable(R.mipmap.float_play);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// here or the icons have zero size.
		myPlayImage.setBounds(0, 0, myPlayImage.getMinimumWidth(),
				myPlayImage.getMinimumHeight());
		myStopImage = getResources().getDrawable(R.mipmap.float_stop);
		myStopImage.setBounds(0, 0, myStopImage.getMinimumWidth(),
				myStopImage.getMinimumHeight());

		btn_playorpasue.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (mFixUtile == null) {
					Toast.makeText(FloatWindowService.this,
							"未获取到音频播放，请重新开启悬浮窗", Toast.LENGTH_SHORT).show();
					return;
				}
				// A second tap while audio plays stops it; otherwise startPlay runs, which also
				// restarts a countdown that is still running.
				if (mFixUtile.isPlaying()) {

					mFixUtile.stopPlay();
					stopTimer();
					btn_playorpasue.setCompoundDrawables(null, myPlayImage,
							null, null);
					btn_playorpasue.setText("播放");
				} else {

					startPlay();

				}

			}
		});

		btn_mytx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gridview.getVisibility() == View.VISIBLE) {
					gridview.setVisibility(View.GONE);
				} else {
					gridview.setVisibility(View.VISIBLE);
				}

			}
		});

    	/*
    	 * 重录
    	 */		
		btn_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to recording and ends the countdown; mCurrentRecordPath keeps the old
				// file until a new recording replaces it.
				ll_play.setVisibility(View.GONE);
				ll_record.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				stopTimer();

				btn_playorpasue.setCompoundDrawables(null, myPlayImage, null,
						null);
				btn_playorpasue.setText("播放");
			}
		});
		button_rec.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The recorder shows while the finger is down and is dismissed on lift; returning
				// true keeps the ACTION_UP coming to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					recordView.show();
					break;
				case MotionEvent.ACTION_UP:
					recordView.dimiss();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	private WindowManager.LayoutParams param;

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The start point follows the finger during the drag, while the touch point keeps
				// the press position for tap detection on lift.
				mStartX = event.getRawX();
				mStartY = event.getRawY();
				// 记录第一次点击位置
				mTouchX = event.getRawX();
				mTouchY = event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:
				// Only the change since the last event is added, e.g. a move from rawX 100 to 112
				// shifts the panel 12 px right.
				wmParams.x += event.getRawX() - mStartX;
				wmParams.y += event.getRawY() - mStartY;
				mWindowManager.updateViewLayout(mLayout, wmParams);
				// 随着手指移动而移动
				mStartX = event.getRawX();
				mStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				if (v.getId() == R.id.iv_icon) {
					// A move of more than 5 px on either axis counts as a drag and leaves the icon
					// as it is; anything smaller is a tap that expands the panel.
					if (Math.abs(mStartX - mTouchX) > 5
							|| Math.abs(mStartY - mTouchY) > 5) {
					} else {

						iv_icon.setVisibility(View.GONE);
						ll_control.setVisibility(View.VISIBLE);
						if (App.getIsOpenXfcclose(getApplicationContext())) {
							btn_close.setVisibility(View.VISIBLE);
						} else {
							btn_close.setVisibility(View.GONE);
						}
					}

				}

				break;
			}

			// Returning true consumes the whole gesture so MOVE and UP keep arriving.
			return true;

		}
	};
	/**
	 * Created with the service on the main thread, so messages posted from the Timer thread are
	 * handled where views may be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1 shows the remaining countdown, 2 marks playback as started, 3 resets the button
			// after playback and ends the Timer.
			case 1:
				btn_playorpasue.setCompoundDrawables(null, myPlayImage, null,
						null);
				btn_playorpasue.setText("倒计时:" + palyDaoJishi);
				break;

			case 2:
				btn_playorpasue.setCompoundDrawables(null, myStopImage, null,
						null);
				btn_playorpasue.setText("停止");
				break;
			case 3:

				btn_playorpasue.setCompoundDrawables(null, myPlayImage, null,
						null);
				btn_playorpasue.setText("播放");
				stopTimer();
				break;
			}
		};
	};
	/**
	 * Set once fixVoice has been called for the current countdown, so later ticks report the end
	 * instead of playing again.
	 */
	boolean isPlay = false;

	/** Ends the countdown: its Timer thread and its task. */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void startPlay() {
		// Ends an earlier countdown and drops its stale messages before restarting it from the
		// saved setting.
		mHandler.removeCallbacksAndMessages(null);
		stopTimer();
		palyDaoJishi = App.getPlayIndex(this);
		isPlay = false;
		// Shows the start value at once, because the first tick comes only after one second.
		mHandler.sendEmptyMessage(1);
		// 使用Timer
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Example with a start value of 3: ticks at 1 s and 2 s post 1 showing 2 and 1; at
				// 3 s it reaches 0, and if nothing plays it posts 2 and calls fixVoice. Later
				// ticks stay at 0, wait while playback runs, then post 3 to end the Timer.
				if (palyDaoJishi != 0) {
					palyDaoJishi--;
				}
				if (palyDaoJishi == 0) {
					if (mFixUtile == null || mFixUtile.isPlaying()) {

					} else {

						if (!isPlay) {
							isPlay = true;
							mHandler.sendEmptyMessage(2);
							mFixUtile.fixVoice(mCurrentRecordPath, mCurrentType,
									"'", 0);
						} else {
							mHandler.sendEmptyMessage(3);
						}

					}

				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		// First tick after one second, then every second until stopTimer cancels it.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Grid of voice names from App.VOICES_S; the cell at mCurrentType gets the selected
	 * background.
	 */
	private class MyGridAdapater extends BaseAdapter {
		Context mCtx;

		public MyGridAdapater(Context mCtx) {
			this.mCtx = mCtx;
		}

		@Override
		public int getCount() {
			return App.VOICES_S.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell is inflated for each call, so convertView is never reused.
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.gridview_item, null);
			holder.tv_text = convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
			holder.tv_text.setText(App.VOICES_S[position]);
			if (position == mCurrentType) {
				holder.tv_text
						.setBackgroundResource(R.drawable.shape_xuan_ji_selector);
			} else {
				holder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji);
			}
			holder.tv_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a voice redraws the grid, labels the voice button, stops any
					// current playback and restarts the countdown, so the same recording plays
					// again in the new voice.
					mCurrentType = position;
					myGridAdapater.notifyDataSetChanged();
					btn_mytx.setText(App.VOICES_S[position]);
					stopTimer();

					if (mFixUtile.isPlaying()) {
						mFixUtile.stopPlay();
						btn_playorpasue.setCompoundDrawables(null,
								myPlayImage, null, null);
						btn_playorpasue.setText("播放");
					}

					startPlay();

				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView tv_text;
		}
	}
}
