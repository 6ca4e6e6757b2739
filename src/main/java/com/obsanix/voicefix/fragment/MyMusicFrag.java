/*
 * Lists the device's audio files in a pinyin-sorted list with a letter side bar, lets the user
 * pick a voice-change type from a popup grid, and drives play and next controls. initData starts
 * an AsyncTask that fills mBeans on a worker thread; onPostExecute then sorts the list, builds the
 * adapter and installs the playback callback. When playback starts, a java.util.Timer checks every
 * second on its own thread whether mFixUtil has stopped. If it has, the task posts message 1 or 2
 * to mHandler, so every UI change happens on the main thread. The timer, its task and mFixUtil are
 * shared by the buttons, the adapter callback and the handler. A broadcast receiver updates the
 * track name and play icon.
 */
package com.obsanix.voicefix.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.RecyclerMusicAdapter;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.FileEntity;
import com.obsanix.voicefix.util.CharacterParser;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.PinyinComparator;
import com.obsanix.voicefix.util.SideBar;
import com.obsanix.voicefix.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.transform.Result;

public class MyMusicFrag extends BaseFragment {

    /**
     * initData creates this list, and loadData replaces it on the worker thread. Positions passed
     * to the item callbacks index the sorted list that the attached adapter was built from.
     */
    private ArrayList<FileEntity> mBeans;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_nodata)
    TextView tv_nodata;

    @BindView(R.id.xreyclerview)
    RecyclerView xreyclerview;

    @BindView(R.id.tv_load)
    TextView tv_load;

    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;

    @BindView(R.id.sidrbar)
    SideBar sideBar;

    @BindView(R.id.dialog)
    TextView dialog;

    @BindView(R.id.music_name)
    TextView music_name;

    @BindView(R.id.iv_play)
    ImageView iv_play;

    @BindView(R.id.iv_next)
    ImageView iv_next;

    CharacterParser characterParser;//汉字转拼音
    /**
     * Sorts mBeans in onPostExecute before the adapter is built, so rows and positions follow
     * pinyin order.
     */
    private PinyinComparator pinyinComparator;
    LinearLayoutManager linearLayoutManager;

    RecyclerMusicAdapter recyclerMusicAdapter;

    /**
     * A new task is made on each startLoad because an AsyncTask instance can be executed only
     * once.
     */
    AyncLoadMyMusic ayncLoadMyMusic;

    //当前播放类型
    int mCurrentType;

    // 弹窗中选中的变声类型
    private int mCurrentPlayType = 1;

    /**
     * Shown only when onPlayTime starts a conversion; closed by message 1 or by onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Together with saveoutPath, this records the name and path passed to the last conversion
     * started in onPlayTime.
     */
    String saveoutName;
    String saveoutPath;

    /**
     * Copies isShowPlayDialog from the latest onPlayTime call and is reset to false once message 2
     * is handled.
     */
    boolean isClick;

    /**
     * The shared MyMediaPlayer instance; message 2 checks it before moving on to the next track.
     */
    MediaPlayer myMediaPlayer;

    MyGridAdapater myGridAdapater;
    /**
     * Built once in initSearchPopupWindow, which initData calls before any click can reach
     * onClick.
     */
    private PopupWindow popupWindow;

    /**
     * Conversion length in whole seconds, set by onPlayTime when save is 1.
     */
    int mCountTime;

    /**
     * True after onPlayTime starts a conversion (save == 1), false after plain playback.
     */
    private  boolean isSave = false;

    @Override
    protected void initData(View view) {
        // characterParser must exist before startLoad, because loadData reads it on the worker
        // thread.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);


        // The title starts at index 1 of App.VOICES, so that array needs at least two entries.
        tv_title.setText(App.VOICES[mCurrentPlayType]);

        tv_nodata.setText("没有找到本地音乐");

        // These visibilities are overwritten at once by onPreExecute and again by onPostExecute.
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        tv_load.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBeans = new ArrayList<>();
        // This empty adapter only keeps recyclerMusicAdapter non-null until loading ends; the
        // RecyclerView receives its adapter in onPostExecute.
        recyclerMusicAdapter = new RecyclerMusicAdapter(getActivity(), mBeans);

        xreyclerview.setLayoutManager(linearLayoutManager);

        initSearchPopupWindow();

        startLoad();
        myMediaPlayer = MyMediaPlayer.getInstance();


        // The receiver is registered on the activity and removed in onDestroy.
        registerBroadCast();
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the first character of the touched letter to a row; a result of
                // -1 leaves the list where it is.
                int position = recyclerMusicAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xreyclerview.scrollToPosition(position);
                }
            }
        });

    }

    /**
     * The title and the arrow both open the type popup; next and play each restart or stop the
     * one-second polling timer.
     */
    @OnClick({R.id.tv_title, R.id.iv_down, R.id.iv_play, R.id.iv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
            case R.id.iv_down:
                popupWindow.showAsDropDown(tv_title);
                break;

            case R.id.iv_next:
                //播放下一首
                if (recyclerMusicAdapter != null) {
                    // The old timer is cancelled first so that only one poll runs. A fresh Timer
                    // and TimerTask are then created, because neither can be scheduled again once
                    // cancelled or used.
                    stopTimer();
                    // A false result means there is no next track, so no poll starts and only the
                    // toast appears.
                    if (recyclerMusicAdapter.PlayNext()) {
                        timer = new Timer();
                        // Runs on the Timer's thread. It reads the adapter's state and only posts
                        // message 1, leaving UI work to mHandler. mFixUtil is fetched from the
                        // adapter on the first tick that finds it null.
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (recyclerMusicAdapter != null) {

                                    if (mFixUtil == null) {
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    }

                                    if (mFixUtil != null) {
                                        if (recyclerMusicAdapter.getmPlayIndex() != -1) {

                                            if (!mFixUtil.isPlaying()) {

                                                mHandler.sendEmptyMessage(1);
                                            }
                                        }
                                    }


                                }
                            }
                        };

                        // First check after one second, then every second, until stopTimer cancels
                        // it.
                        timer.schedule(timerTask, 1000, 1000);

                    } else {
                        Toast.makeText(getActivity(), "已经是最后一首了", Toast.LENGTH_SHORT).show();

                    }
                }
                break;

            case R.id.iv_play:
                // mFixUtil is set only inside a timer task. Until a poll has fetched it, this
                // button just resets its icon and reports that nothing is selected.
                if (mFixUtil != null) {
                    if (mFixUtil.isPlaying()) {
                        iv_play.setImageResource(R.mipmap.widget_main_paly);
                        // Polling is cancelled before stopping. Otherwise the next tick would see
                        // playback stopped and send message 1, which clears the selection.
                        stopTimer();
                        recyclerMusicAdapter.stop();
                        Toast.makeText(getActivity(), "停止播放", Toast.LENGTH_SHORT).show();
                    } else {
                        stopTimer();
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (recyclerMusicAdapter != null) {

                                    if (mFixUtil == null) {
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    }

                                    if (mFixUtil != null) {
                                        if (recyclerMusicAdapter.getmPlayIndex() != -1) {

                                            if (!mFixUtil.isPlaying()) {

                                                mHandler.sendEmptyMessage(1);
                                            }
                                        }
                                    }


                                }
                            }
                        };

                        // The poll is scheduled before play() is called; its first tick is still a
                        // second away.
                        timer.schedule(timerTask, 1000, 1000);
                        recyclerMusicAdapter.play();
                        iv_play.setImageResource(R.mipmap.widget_main_pause);
                    }
                } else {
                    iv_play.setImageResource(R.mipmap.widget_main_paly);
                    Toast.makeText(getActivity(), "未选中播放音乐", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initSearchPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the PopupWindow sets the size, full width and content height.
        View mSearchView = inflater.inflate(R.layout.popupwindow, null);
        GridView gridView = mSearchView.findViewById(R.id.gridview);

        myGridAdapater = new MyGridAdapater(getActivity());
        gridView.setAdapter(myGridAdapater);

        // The content view must take focus in touch mode to receive keys. With the popup itself
        // focusable, Back reaches the key listener below.
        mSearchView.setFocusable(true);
        mSearchView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(mSearchView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        mSearchView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed so it closes only the popup and does not reach the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void startLoad() {
        ayncLoadMyMusic = new AyncLoadMyMusic();
        ayncLoadMyMusic.execute();
    }

    public void loadData() {
        // Runs on the AsyncTask worker thread. The cast requires Util.getFilesByType to return an
        // ArrayList; any other list type throws ClassCastException.
        mBeans = (ArrayList<FileEntity>) Util.getFilesByType(getActivity(), characterParser);
    }


    public void failLoadData() {
        // Shows the no-data layout; called on the main thread from onPostExecute.
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);

    }


    /**
     * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker. The
     * result is always null, and success is judged from mBeans.
     */
    private class AyncLoadMyMusic extends AsyncTask<Void, Void, Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden and the loading text shows until onPostExecute decides.
            xreyclerview.setVisibility(View.GONE);
            tv_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected Result doInBackground(Void... voids) {
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // A null or empty list goes to failLoadData; otherwise the list is sorted, shown and
            // wired up.
            if (mBeans != null && mBeans.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.GONE);


                Collections.sort(mBeans, pinyinComparator);

                // Replaces the empty adapter from initData, so the side bar, the buttons and the
                // handler all work on the loaded list.
                recyclerMusicAdapter = new RecyclerMusicAdapter(getActivity(), mBeans);
                xreyclerview.setAdapter(recyclerMusicAdapter);

                // onPlayTime is how the adapter reports a playback start to the fragment; save
                // selects between conversion and plain playback.
                recyclerMusicAdapter.setItemClickListener(new RecyclerMusicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        FileEntity mEntity = mBeans.get(position);
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        FileEntity mEntity = mBeans.get(position);
                    }

                    @Override
                    public void onPlayTime(int save, String Name, long time, String path, int currentType, boolean isShowPlayDialog) {

                        isClick = isShowPlayDialog;

                        // save == 1 starts a conversion. It records name, path and type, plus the
                        // duration in whole seconds, e.g. 125400 ms gives 125. The cast to int
                        // applies before the division, so the time must fit in an int.
                        if (save == 1) {
                            isSave = true;
                            saveoutName = Name;
                            if (time > 0) {
                                mCountTime = (int) time / 1000;
                            } else {
                                mCountTime = 0;
                            }
                            mCurrentType = currentType;
                            saveoutPath = path;

                            // The dialog spins without a fixed end and can be cancelled with Back
                            // but not by touching outside. Its time text passes the duration
                            // through Util.ms2MS as an int.
                            mProgressDialog = ProgressDialog.show(getActivity(), null, "正在对《" + Name + "》进行变声转换，预计时间:" + Util.ms2MS((int) time) + "，正在转换中请稍后...", true, true);
                            mProgressDialog.setCanceledOnTouchOutside(false);

                            // The conversion counts as finished when mFixUtil stops playing.
                            // Message 1 then closes this dialog and clears the selection.
                            stopTimer();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (recyclerMusicAdapter != null) {

                                        if (mFixUtil == null) {
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        }

                                        if (mFixUtil != null) {
                                            if (recyclerMusicAdapter.getmPlayIndex() != -1) {

                                                if (!mFixUtil.isPlaying()) {

                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            }
                                        }


                                    }
                                }
                            };

                            timer.schedule(timerTask, 1000, 1000);

                        } else {
                            // Plain playback: the poll posts message 2 so a finished track moves
                            // on to the next one.
                            Log.d("Music", "******************onPlayTime*******************");

                            stopTimer();

                            isSave = false;
                            timer = new Timer();

                           // pollCount is never reset and only numbers the log lines.
                           j = 0;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {

                                    pollCount++;
                                    Log.d("Music", "******************" + pollCount + "*******************");
                                    if (recyclerMusicAdapter != null) {

                                        if (mFixUtil == null) {
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        }

                                        if (mFixUtil != null) {
                                            if (recyclerMusicAdapter.getmPlayIndex() != -1) {

                                                if (!mFixUtil.isPlaying()) {
                                                    Log.d("Music", "******************停止，切换了*******************");
                                                    // Message 2 rather than 1: the handler tries to
                                                    // advance instead of only clearing the selection.
                                                    mHandler.sendEmptyMessage(2);
                                                }
                                            }
                                        }


                                    }
                                }
                            };

                            timer.schedule(timerTask, 1000, 1000);
                        }

                    }
                });

            } else {
                // Reached when loadData returned null or an empty list.
                failLoadData();
            }
        }
    }

    /**
     * One grid cell per App.VOICES_S entry, indexed by voice type. A tapped position is also used
     * to index App.VOICES, so that array must have at least as many entries.
     */
    private class MyGridAdapater extends BaseAdapter {

        Context mCtx;

        public MyGridAdapater(Context context) {
            mCtx = context;
        }

        class ViewHolder {
            public TextView tv_text;
        }

        @Override
        public int getCount() {
            return App.VOICES_S.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself; the type index is all the grid needs.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new cell view is inflated on every call.
            View view = LayoutInflater.from(mCtx).inflate(R.layout.gridview_item1, null);
            holder.tv_text = view.findViewById(R.id.tv_text);
            view.setTag(holder);


            holder.tv_text.setText(App.VOICES_S[position]);
            // The selected shape marks the cell whose index equals mCurrentPlayType.
            if (position == mCurrentPlayType) {
                holder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji_selector);
            } else {
                holder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji);
            }

            holder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stores the type, passes it to the adapter and redraws the rows, then updates
                    // the title and closes the popup.
                    mCurrentPlayType = position;

                    if (recyclerMusicAdapter != null) {
                        recyclerMusicAdapter.setCurentType(mCurrentPlayType);
                        recyclerMusicAdapter.mNotifyDataSetChanged();
                    }
                    tv_title.setText(App.VOICES[mCurrentPlayType]);
                    popupWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Built without a Looper on the main thread, so it handles messages there even when the Timer
     * thread posts them. onDestroy removes its pending messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 means playback ended. Polling stops, the selection is cleared so no
                // row shows as playing, and a conversion's progress dialog closes.
                case 1:
                    stopTimer();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // Index -1 is the same value the timer tasks treat as nothing selected.
                    recyclerMusicAdapter.setmPlayIndex(-1);

                    recyclerMusicAdapter.mNotifyDataSetChanged();
                    break;

                case 2:
                    // Polling stops before advancing. A new poll starts only when onPlayTime or a
                    // button creates one.
                    stopTimer();

                    // 当前没有播放时自动播放下一首
                    if (myMediaPlayer == null || !myMediaPlayer.isPlaying()) {
                        recyclerMusicAdapter.PlayNext();
                    }

                    // The value copied from the last onPlayTime call is cleared once a track has
                    // ended.
                    isClick = false;
                    break;
                default:
                    break;
            }

        }

        ;
    };

    private void stopTimer() {
        // Safe to call when nothing runs. Both fields are nulled, so repeated calls do nothing
        // more.
        isCancer = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    /**
     * Written only on the main thread: by the button handlers, onPlayTime, stopTimer and the
     * handler.
     */
    Timer timer;
    TimerTask timerTask;

    boolean isCancer;


    /**
     * A single Intent object is reused for every update broadcast.
     */
    final Intent result = new Intent();

    // 发送更新数据的广播
    private void sendUpdateData() {
        // The action is set again on each send; the Intent carries no extras.
        result.setAction("com.obsanix.voicefix.fragment.recordfrag");
        getActivity().sendBroadcast(result);
    }

    /**
     * Fetched from the adapter by the timer tasks while null. Once set, it is kept even if the
     * adapter changes.
     */
    FixUtile mFixUtil;

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Pending messages 1 and 2 are dropped so they cannot touch the adapter or the dialog
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }

        stopTimer();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // Must run while getActivity() still returns the activity the receiver was registered on.
        unregisterBroadCast();
    }

    int pollCount = 0;
    int j = 0;

    private class MyBroadCast extends BroadcastReceiver {
        /**
         * Holds the fragment weakly, so the registered receiver alone does not keep it alive.
         */
        private final WeakReference<MyMusicFrag> mWeakParent;

        public MyBroadCast(MyMusicFrag parent) {
            mWeakParent = new WeakReference<>(parent);
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            // Only the refresh action is handled; refresh takes the name and play flag from the
            // extras.
            if ("com.obsanix.voicefix.refreshseekbar.data".equals(action)) {
                mWeakParent.get().refresh(intent.getExtras());
            }
        }
    }


    MyBroadCast myBroadCast;

    //收广播
    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter mBackIntentFilter = new IntentFilter();
        mBackIntentFilter.addAction("com.obsanix.voicefix.refreshseekbar.data");
        // Registered without a Handler, so onReceive runs on the main thread and may change views.
        getActivity().registerReceiver(myBroadCast, mBackIntentFilter);

    }


    //销毁广播
    private void unregisterBroadCast() {
        if (myBroadCast != null) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }

    private void refresh(Bundle bundle) {
        if (recyclerMusicAdapter != null) {
            // With an empty adapter the broadcast is ignored and the bar keeps its current text
            // and icon.
            if (recyclerMusicAdapter.getCount() > 0) {

                music_name.setText(bundle.getString("name"));

                // Bundle.getBoolean returns false when the key is missing, which shows the play
                // icon.
                boolean isplay = bundle.getBoolean("play");

                if (isplay) {
                    iv_play.setImageResource(R.mipmap.widget_main_pause);
                } else {
                    iv_play.setImageResource(R.mipmap.widget_main_paly);
                }

            }
        }
    }

    @Override
    protected int getLayoutRes() {
        // The layout that holds every view bound by MyMusicFrag_ViewBinding.
        return R.layout.frag_mymusic;
    }
}
