/*
 * Shows a draggable overlay window that lists saved recordings and, per category, favourite voice
 * clips read through LitePal, and plays the tapped clip after a countdown. show builds the window
 * once, and the two tabs and the back row switch which of three ListViews is visible. Each load
 * puts a fresh adapter over the shared list it reads (mBeans, typeBeans or mYuyin). A tap starts a
 * one-second Timer whose task counts palyDaoJishi down and posts messages to handler, which
 * repaints the tapped row through the adapter that isYuyin picks. playVoice then plays from a file
 * path, a raw resource or a streamed path, and dimiss cancels the timer and pending messages,
 * removes the window and stops playback.
 */
package com.obsanix.voicefix.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class MyRecordVoiceView {
	private WindowManager.LayoutParams wmParams;
	private float mStartX;
	private float mStartY;
	Context mContext;
	private WindowManager mMyRecordWindowManager;
	private View mMyLayout;
	private ImageView iv_close;
	private ListView lv_myrecord, lv_mycollect, lv_mytype;
	private LinearLayout ll_back;
	private WindowManager.LayoutParams param;
	private TextView tv_collect, tv_luyin, tv_mulu, tv_nodata;
	MyListAdapter myListAdapter;
	MyYuyinAdapter myYuyiAdapter;
	MyListTypeAdapter myListTypeAdapter;
	boolean isYuyin;
	/**
	 * Id of the category whose favourites are listed; the category click sets it before calling
	 * LoadMyYuyin.
	 */
	int mCollectType;
	int mCurrentType;
	/**
	 * Path of the recording tapped last, which the countdown hands to playVoice when raw is -1.
	 */
	String mCurrentRecordPath;
	private ArrayList<SoundData> mBeans;
	private List<TypeData> typeBeans;
	private ArrayList<YuyinData> mYuyin;
	/**
	 * Positions of the row counting down or playing in the recordings list and in the favourites
	 * list; -1 means no row, and message 3 resets the active one to -1.
	 */
	int playIndex = -1, playIndexy = -1;
	MediaPlayer myMediaPlayer;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Seconds left before playback; startPlay reloads it from App.getPlayIndex, the Timer thread
	 * decrements it, and getView reads it on the main thread to draw the countdown.
	 */
	private int palyDaoJishi;// 倒记时
	/**
	 * Becomes true once playVoice has been started for the current countdown, so a later tick that
	 * finds the player idle ends the countdown instead of playing again.
	 */
	boolean isPlay = false;

	public MyRecordVoiceView(Context context) {
		this.mContext = context;
		// Starts with the shared player from MyMediaPlayer; playVoice may later put a resource
		// player in this field instead.
		myMediaPlayer = MyMediaPlayer.getInstance();
		palyDaoJishi = App.getPlayIndex(mContext);
	}

	private void init() {
		mBeans = new ArrayList<>();
		wmParams = new WindowManager.LayoutParams();
		mMyRecordWindowManager = (WindowManager) App.getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay type draws above other apps and needs the draw-over-apps permission, and
		// FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(App.getAppContext());
		mMyLayout = inflater.inflate(R.layout.dialog_myrecord_tm, null);
		iv_close = mMyLayout.findViewById(R.id.iv_close);
		tv_nodata = mMyLayout.findViewById(R.id.tv_nodata);
		tv_collect = mMyLayout.findViewById(R.id.tv_collect);
		tv_luyin = mMyLayout.findViewById(R.id.tv_luyin);
		lv_mytype = mMyLayout.findViewById(R.id.lv_mytype);
		lv_myrecord = mMyLayout.findViewById(R.id.lv_myrecord);
		lv_mycollect = mMyLayout.findViewById(R.id.lv_mycollect);
		tv_mulu = mMyLayout.findViewById(R.id.tv_mulu);
		ll_back = mMyLayout.findViewById(R.id.ll_back);
		// From here until dimiss removes it, mMyLayout is non-null, which is what show checks to
		// avoid adding a second window.
		mMyRecordWindowManager.addView(mMyLayout, wmParams);
		loadTypeData();
		iv_close.setOnClickListener(v -> {
			dimiss();
		});
		tv_collect.setOnClickListener(v -> {
			loadTypeData();
		});
		tv_luyin.setOnClickListener(v -> {
			LoadMyRecord();
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns from a category's favourites to the category list by visibility alone,
				// without querying the categories again.
				ll_back.setVisibility(View.GONE);
				lv_mytype.setVisibility(View.VISIBLE);
				lv_mycollect.setVisibility(View.GONE);
				lv_myrecord.setVisibility(View.GONE);
			}
		});
		// Each move adds the raw screen distance since the previous event to the window offset and
		// then moves the start point, so the window follows the finger; a down at x=100 and a move
		// to x=130 shift wmParams.x by 30.
		mMyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					mStartX = event.getRawX();
					mStartY = event.getRawY();

					break;
				case MotionEvent.ACTION_MOVE:
					wmParams.x = (int) (wmParams.x + (event.getRawX() - mStartX));
					wmParams.y = (int) (wmParams.y + (event.getRawY() - mStartY));
					// 更新悬浮球控件位置
					mMyRecordWindowManager.updateViewLayout(mMyLayout, wmParams);
					mStartX = event.getRawX();
					mStartY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}

				// Returning false passes the event on to the view's own touch handling.
				return false;
			}
		});
	}

	/**
	 * Switches to the recordings tab: it clears isYuyin so handler messages go to myListAdapter,
	 * loads every SoundData newest first by id, and shows either the list with a new adapter or
	 * the empty text.
	 */
	private void LoadMyRecord() {
		isYuyin = false;
		// Takes the shared player back, because a raw favourite may have left a resource player in
		// myMediaPlayer.
		myMediaPlayer = MyMediaPlayer.getInstance();
		tv_collect.setBackgroundColor(
				mContext.getResources().getColor(R.color.transparent));
		tv_luyin.setBackgroundColor(
				mContext.getResources().getColor(R.color.pop_view_text_select));
		// The always-true condition lets the ORDER BY clause travel inside the where string.
		mBeans = (ArrayList<SoundData>) DataSupport.where("1=1 order by id desc")
				.find(SoundData.class);
		lv_mycollect.setVisibility(View.GONE);
		ll_back.setVisibility(View.GONE);
		lv_mytype.setVisibility(View.GONE);
		if (mBeans.size() > 0) {
			tv_nodata.setVisibility(View.GONE);
			lv_myrecord.setVisibility(View.VISIBLE);
			myListAdapter = new MyListAdapter(mContext);
			lv_myrecord.setAdapter(myListAdapter);
			lv_myrecord.setOnItemClickListener(myListAdapter);
		} else {
			tv_nodata.setText("您还没有录音记录");
			tv_nodata.setVisibility(View.VISIBLE);
			lv_myrecord.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the category list with a fresh adapter over all TypeData rows; init and the tv_collect
	 * tab lead here, and a category click goes on to LoadMyYuyin.
	 */
	private void loadTypeData() {
		tv_collect.setBackgroundColor(
				mContext.getResources().getColor(R.color.pop_view_text_select));
		tv_luyin.setBackgroundColor(
				mContext.getResources().getColor(R.color.transparent));
		ll_back.setVisibility(View.GONE);
		lv_mytype.setVisibility(View.VISIBLE);
		lv_mycollect.setVisibility(View.GONE);
		lv_myrecord.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		typeBeans = DataSupport.findAll(TypeData.class);
		myListTypeAdapter = new MyListTypeAdapter(mContext);
		lv_mytype.setAdapter(myListTypeAdapter);
		lv_mytype.setOnItemClickListener(myListTypeAdapter);
	}

	/**
	 * Lists the favourites of mCollectType newest first. isYuyin is set so handler messages reach
	 * myYuyiAdapter, and the back row is shown so the user can return to the categories.
	 */
	private void LoadMyYuyin() {
		isYuyin = true;
		tv_collect.setBackgroundColor(
				mContext.getResources().getColor(R.color.pop_view_text_select));
		tv_luyin.setBackgroundColor(
				mContext.getResources().getColor(R.color.transparent));
		// Category 1 also lists favourites stored with type 0 or no type, as loadCollectCount
		// counts them.
		if (mCollectType == 1) {
			mYuyin = (ArrayList<YuyinData>) DataSupport
					.where("type=" + mCollectType + " or type=0 or type is null order by id desc")
					.find(YuyinData.class);
		} else {
			mYuyin = (ArrayList<YuyinData>) DataSupport
					.where("type=" + mCollectType + " order by id desc")
					.find(YuyinData.class);

		}
		lv_myrecord.setVisibility(View.GONE);
		ll_back.setVisibility(View.VISIBLE);
		lv_mytype.setVisibility(View.GONE);
		if (mYuyin.size() > 0) {
			tv_nodata.setVisibility(View.GONE);
			lv_mycollect.setVisibility(View.VISIBLE);
			myYuyiAdapter = new MyYuyinAdapter(mContext);
			lv_mycollect.setAdapter(myYuyiAdapter);
			lv_mycollect.setOnItemClickListener(myYuyiAdapter);
		} else {
			tv_nodata.setText("您还没有收藏记录");
			tv_nodata.setVisibility(View.VISIBLE);
			lv_mycollect.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates and adds the window unless it is already shown; a second call before dimiss keeps
	 * the one window.
	 */
	public void show() {
		if (mMyLayout == null) {
			init();
		}
	}

	public void dimiss() {
		// Pending messages and the countdown are cancelled before the window goes, so no later
		// tick repaints a list that is gone; nulling mMyLayout lets a later show build the window
		// again.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (mMyRecordWindowManager != null && mMyLayout != null) {
			mMyRecordWindowManager.removeView(mMyLayout);
			mMyLayout = null;
		}
		if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
			myMediaPlayer.stop();
		}
	}

	/**
	 * Message 1 redraws the countdown row, 2 marks the row as playing, and 3 clears the playing
	 * row and stops the timer. isYuyin picks the adapter of the list loaded last, which is
	 * skipped while that list is empty and has none. The handler is
	 * bound to the looper of the thread that constructs this object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isYuyin) {
					if (myYuyiAdapter != null) {
						myYuyiAdapter.notifyData(1);
					}
				} else if (myListAdapter != null) {
					myListAdapter.notifyData(1);
				}
				break;
			case 2:
				if (isYuyin) {
					if (myYuyiAdapter != null) {
						myYuyiAdapter.notifyData(2);
					}
				} else if (myListAdapter != null) {
					myListAdapter.notifyData(2);
				}
				break;
			case 3:
				if (isYuyin) {
					playIndexy = -1;
					if (myYuyiAdapter != null) {
						myYuyiAdapter.notifyData(3);
					}

				} else {
					playIndex = -1;
					if (myListAdapter != null) {
						myListAdapter.notifyData(3);
					}

				}
				// Message 3 is sent only after a started clip has stopped, so ending the timer
				// here closes that countdown.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts a fresh countdown for one clip: earlier timers and queued messages are dropped,
	 * palyDaoJishi is reloaded and isPlay is cleared. With a countdown of 3, ticks one and two
	 * leave 2 and 1 and send message 1. Tick three reaches 0 with the player idle, so it sends 2
	 * and plays. A countdown of 0 plays on the first tick.
	 */
	private void startPlay(int raw, String path) {

		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		palyDaoJishi = App.getPlayIndex(mContext);
		isPlay = false;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The count stops at 0, and from then on each tick only checks the player.
				if (palyDaoJishi != 0) {
					palyDaoJishi--;
				}
				if (palyDaoJishi == 0) {
					// While the player is busy, a tick does nothing; once it is idle, the first
					// such tick plays the clip and any later one sends message 3.
					if (myMediaPlayer != null && !myMediaPlayer.isPlaying()) {
						if (!isPlay) {
							isPlay = true;
							// Message 2 is posted before playVoice so the row reads as playing at
							// once, and playVoice itself runs on the Timer thread.
							handler.sendEmptyMessage(2);
							playVoice(mCurrentRecordPath, raw, path);
						} else {
							handler.sendEmptyMessage(3);
						}
					}

				} else {
					handler.sendEmptyMessage(1);
				}
			}
		};
		// The first tick comes one second after the tap and then once every second.
		timer.schedule(timerTask, 1 * 1000, 1 * 1000);
	}

	/**
	 * Adapter over mBeans for the recordings list; its click starts the countdown, and PlayState
	 * decides what the time column of the row at playIndex shows.
	 */
	class MyListAdapter extends BaseAdapter
			implements AdapterView.OnItemClickListener {
		Context mCtx;
		// 面板状态
		int PlayState = 0;

		public MyListAdapter(Context ctx) {
			this.mCtx = ctx;
		}

		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx)
						.inflate(R.layout.listview_item, null);
				holder.tv_name = convertView.findViewById(R.id.tv_name);
				holder.tv_time = convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SoundData mData = mBeans.get(position);
			holder.tv_name.setText(
					App.VOICES[mData.getType()] + "_" + mData.getName());
			// Only the row at playIndex uses PlayState: 1 shows the countdown and 2 shows that it
			// is playing. Any other state, and every other row, shows the stored length.
			if (playIndex == position) {
				if (PlayState == 1) {
					holder.tv_time.setText("倒计时:" + palyDaoJishi);

				} else if (PlayState == 2) {
					holder.tv_time.setText("播放中");
				} else {
					holder.tv_time.setText(Util.ms2MS(mData.getCountTime() * 1000));
				}
			} else {
				holder.tv_time.setText(Util.ms2MS(mData.getCountTime() * 1000));
			}
			return convertView;
		}

		/**
		 * Stores the tapped clip's type and path, stops current playback and restarts the
		 * countdown with raw -1, which makes playVoice use the file path; playIndex is set before
		 * the first tick, which comes a second later.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			SoundData mData = mBeans.get(position);
			mCurrentType = mData.getType();
			mCurrentRecordPath = mData.getPath();
			if (myMediaPlayer != null) {
				myMediaPlayer.stop();
			}
			startPlay(-1, mData.getPath());
			playIndex = position;
			notifyData(1);
		}

		/**
		 * Each state change redraws every visible row, because getView reads PlayState together
		 * with playIndex.
		 */
		public void notifyData(int state) {
			this.PlayState = state;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView tv_name, tv_time;
		}
	}

	/**
	 * Works like MyListAdapter but over mYuyin and playIndexy, and it hides the time column on
	 * every row except the one counting down or playing.
	 */
	class MyYuyinAdapter extends BaseAdapter
			implements AdapterView.OnItemClickListener {
		Context mCtx;
		// 面板状态
		int PlayState = 0;

		public MyYuyinAdapter(Context ctx) {
			this.mCtx = ctx;
		}

		@Override
		public int getCount() {
			return mYuyin.size();
		}

		@Override
		public Object getItem(int position) {
			return mYuyin.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx)
						.inflate(R.layout.listview_item, null);
				holder.tv_name = convertView.findViewById(R.id.tv_name);
				holder.tv_time = convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			YuyinData yuyinData = mYuyin.get(position);
			holder.tv_name.setText(yuyinData.getName());
			if (playIndexy == position) {
				if (PlayState == 1) {
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.tv_time.setText("倒计时:" + palyDaoJishi);

				} else if (PlayState == 2) {
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.tv_time.setText("播放中");
				} else {
					holder.tv_time.setVisibility(View.GONE);
				}
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			YuyinData data = mYuyin.get(position);
			if (myMediaPlayer != null) {
				myMediaPlayer.stop();
			}
			// The clip's raw value chooses the playVoice branch: 0 streams from the path, -1 reads
			// the file path of the last recording, and any other value plays that resource.
			startPlay(data.getRaw(), data.getPath());
			playIndexy = position;
			notifyData(1);
		}

		public void notifyData(int state) {
			this.PlayState = state;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView tv_name, tv_time;
		}
	}

	/**
	 * Counts favourites in category id with the same conditions as LoadMyYuyin, so the number
	 * beside a category matches the list it opens; a null or empty result gives 0.
	 */
	private int loadCollectCount(int id) {
		List<YuyinData> yuyinData = null;
		if (id == 1) {
			yuyinData = DataSupport.where("type=" + id + " or type=0 or type is null")
					.find(YuyinData.class);
		} else {
			yuyinData = DataSupport.where("type=" + id).find(YuyinData.class);
		}

		if (yuyinData != null) {
			if (yuyinData.size() > 0) {
				return yuyinData.size();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Adapter over typeBeans; a tap stores the category id, titles the list with the category's
	 * name and loads its favourites.
	 */
	class MyListTypeAdapter extends BaseAdapter
			implements AdapterView.OnItemClickListener {
		Context mCtx;

		public MyListTypeAdapter(Context ctx) {
			this.mCtx = ctx;
		}

		@Override
		public int getCount() {
			return typeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return typeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx)
						.inflate(R.layout.listview_type_item, null);
				holder.tv_name = convertView.findViewById(R.id.tv_name);
				holder.tv_count = convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(typeBeans.get(position).getName());
			holder.tv_count.setText(
					"(" + loadCollectCount(typeBeans.get(position).getId()) + ")");
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			mCollectType = typeBeans.get(position).getId();
			tv_mulu.setText(typeBeans.get(position).getName());
			LoadMyYuyin();
		}

		public void notifyData(int state) {
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView tv_name, tv_count;
		}
	}

	/**
	 * Runs on the countdown's Timer thread. raw -1 plays currentRecordPath on the shared player
	 * and prepares it before returning. 0 streams path with prepareAsync and starts in onPrepared,
	 * and any other value is a resource id.
	 */
	private void playVoice(String currentRecordPath, int raw, String path) {
		if (raw == -1) {
			try {
				if (myMediaPlayer != null) {
					myMediaPlayer.reset();
				}
				myMediaPlayer.setDataSource(currentRecordPath);
				myMediaPlayer.prepare();
				myMediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (raw != 0) {
			// This player comes from MediaPlayer.create, not from MyMediaPlayer, and it stays in
			// myMediaPlayer afterwards. One left from an earlier raw clip is released first.
			if (myMediaPlayer != null && myMediaPlayer != MyMediaPlayer.getInstance()) {
				myMediaPlayer.release();
			}
			myMediaPlayer = MediaPlayer.create(mContext, raw);
			try {
				myMediaPlayer.prepare();

				if (myMediaPlayer.isPlaying()) {
					myMediaPlayer.stop();
					myMediaPlayer.release();
					myMediaPlayer = MediaPlayer.create(mContext, raw);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}
			myMediaPlayer.start();
		} else {
			// Streaming always uses the shared player, which is reset before its new source is
			// set.
			myMediaPlayer = MyMediaPlayer.getInstance();
			try {
				if (myMediaPlayer != null) {
					myMediaPlayer.reset();
				}
				myMediaPlayer.setDataSource(path);
				myMediaPlayer.prepareAsync();
				myMediaPlayer.setOnPreparedListener(
						new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								myMediaPlayer.start();
							}
						});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
