/*
 * Lists the device's local music in a letter-indexed list, lets the user pick a voice-change type
 * from a popup grid, and drives plain playback and conversion through RecyclerMusicAdapter. Files
 * load on an AsyncTask and are sorted by PinyinComparator; only then is an adapter attached to the
 * RecyclerView. Once playback or a conversion starts, a java.util.Timer checks once a second
 * whether the adapter's FixUtile is still playing and posts a code to mHandler, which does the
 * view work. Code 1 stores a finished conversion as a SoundData record, 2 moves on after plain
 * playback, and 3 redraws the conversion countdown. A broadcast receiver updates the track name
 * and play icon, and onDestroy tears down the messages, timer, dialog and receiver.
 */
package com.obsanix.voicefix.fragment;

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

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.RecyclerMusicAdapter;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.FileEntity;
import com.obsanix.voicefix.data.SoundData;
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

import butterknife.BindView;
import butterknife.OnClick;

public class FragMyMusic extends BaseFragment {
    @BindView(R.id.xreyclerview)
    RecyclerView xreyclerview;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.tv_load)
    TextView tv_load;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Voice type reported by the adapter for the running conversion and written into the saved
     * record; mCurrentPlayType is the type chosen in the grid.
     */
    int mCurrentType;
    AyncLoadMyMusic ayncLoadMyMusic;
    /**
     * Replaced by a new instance once loading succeeds; until then it is an empty adapter that is
     * not attached to the RecyclerView.
     */
    RecyclerMusicAdapter recyclerMusicAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Shared player from MyMediaPlayer; only handler case 2 reads it, to avoid advancing while it
     * is still playing.
     */
    MediaPlayer myMediaPlayer;
    MyGridAdapater myGridAdapater;
    /**
     * Set lazily from the adapter inside the timer tasks, so it stays null until a first check has
     * run; iv_play treats null as nothing selected.
     */
    FixUtile mFixUtil;
    MyBroadCast myBroadCast;
    /**
     * At most one Timer and TimerTask pair is kept. Every start path calls stopTimer first,
     * because a cancelled Timer cannot be scheduled again and a leftover one would keep posting
     * messages.
     */
    Timer timer;
    TimerTask timerTask;
    boolean isCancer;
    boolean isClick;
    CharacterParser characterParser;
    private ArrayList<FileEntity> mBeans;
    private PinyinComparator pinyinComparator;
    private PopupWindow popupWindow;
    /**
     * Shown while a conversion runs; dismissed by handler case 1 or in onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * 播放分类的类型
     */
    private int mCurrentPlayType = 1;
    private boolean isSave = false;

    @Override
    protected void initData(View view) {
        characterParser = com.obsanix.voicefix.util.CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        // The title always shows App.VOICES[mCurrentPlayType], which starts at index 1.
        tv_title.setText(App.VOICES[mCurrentPlayType]);
        tv_nodata.setText("没有找到本地音乐");
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        tv_load.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Placeholder list and adapter. loadData later assigns a new list to mBeans, so this
        // adapter never holds the loaded files.
        mBeans = new ArrayList<>();
        recyclerMusicAdapter = new RecyclerMusicAdapter(getActivity(), mBeans);
        xreyclerview.setLayoutManager(linearLayoutManager);
        initSearchPopupWindow();
        // onPostExecute runs later on the main thread, after initData has also set up the player
        // and the receiver.
        startLoad();
        myMediaPlayer = MyMediaPlayer.getInstance();
        // Registered here and unregistered in onDestroy.
        registerBroadCast();
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = recyclerMusicAdapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no row starts with the touched letter, and the list
                // then stays where it is.
                if (position != -1) {
                    xreyclerview.scrollToPosition(position);
                }

            }
        });
    }
    /**
     * Estimated conversion length in whole seconds, stored with the record.
     */
    int mCountTime;
    /**
     * Seconds left in the conversion estimate. Each conversion tick subtracts one, so it goes
     * negative once the estimate is exceeded.
     */
    private int turnTime=0;
    String saveoutPath;
    String saveoutName;
    int pollCount = 0;
    int j = 0;
    /**
     * A single Intent reused for every update broadcast.
     */
    final Intent result = new Intent();
    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so the Timer
     * threads post here instead of touching views themselves.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Conversion ended. The playing row is cleared and the dialog closed, then the
                // output is saved as a SoundData record with collect flag 0 and
                // System.currentTimeMillis()/1000 as a decimal string.
                case 1:
                    //停止
                    stopTimer();
                    tx_turn.setVisibility(View.GONE);
                    recyclerMusicAdapter.setmPlayIndex(-1);
                    recyclerMusicAdapter.mNotifyDataSetChanged();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    recyclerMusicAdapter.setSave(false);
                    SoundData data = new SoundData();
                    data.setName(saveoutName);
                    data.setType(mCurrentType);
                    data.setColloct(0);
                    data.setPath(saveoutPath);
                    data.setCountTime(mCountTime);
                    data.setTime(System.currentTimeMillis() / 1000 + "");
                    data.save();
                    sendUpdateData();
                    Toast.makeText(getActivity(), "转换成功，请在我的记录里面查看", Toast.LENGTH_SHORT).show();
                    break;
                // Plain playback ended. The timer is stopped first, and PlayNext runs only when
                // the shared MediaPlayer is idle, so a stop while it still plays does not skip a
                // track.
                case 2:
                    stopTimer();
                    //切换
                    if (myMediaPlayer == null || !myMediaPlayer.isPlaying()) {
                        recyclerMusicAdapter.PlayNext();
                    }
                    tx_turn.setVisibility(View.GONE);
                    isClick = false;
                    break;
                case 3:
                    // Below -10 means more than ten seconds past the estimate. With countTime
                    // 65000 ms, turnTime starts at 65 and the failure text appears on the 76th
                    // tick, while the timer keeps polling.
                    if(turnTime<-10){
                        tx_turn.setVisibility(View.VISIBLE);
                        tx_turn.setText("转换失败了!");
                    }else{
                        tx_turn.setVisibility(View.VISIBLE);
                        // A positive turnTime is turned back into milliseconds for Util.ms2MS,
                        // e.g. 65 becomes 65000; zero down to -10 shows 00:00.
                        if(turnTime>0){
                            tx_turn.setText("正在转换:" + Util.ms2MS(turnTime*1000));
                        }else{
                            tx_turn.setText("正在转换:00:00");
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.frag_mymusic;
    }

    //弹出的选择播放分类的popwindow
    private void initSearchPopupWindow() {
        View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popupwindow, null);
        GridView gridview = contentView.findViewById(R.id.gridview);
        myGridAdapater = new MyGridAdapater(getActivity());
        gridview.setAdapter(myGridAdapater);
        // The popup and its content view are focusable, so key events reach the OnKeyListener
        // below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the grid and consumes the key; other keys are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

    }


    @OnClick({R.id.tv_title, R.id.iv_play, R.id.iv_next, R.id.iv_down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_down:
            // iv_down and tv_title both open the type grid under the title.
            case R.id.tv_title:
                popupWindow.showAsDropDown(tv_title);
                break;
            case R.id.iv_next:
                // Any running check is stopped first. PlayNext reports whether a next row exists,
                // and a new plain-playback check starts only when it does.
                if (recyclerMusicAdapter != null ) {
                    //停止
                    stopTimer();
                    //下一条
                    if(recyclerMusicAdapter.PlayNext()){
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Posts only when a row is selected (index not -1) and playback
                                // has ended.
                                if (recyclerMusicAdapter != null) {
                                    if (mFixUtil == null)
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    if (mFixUtil != null&& recyclerMusicAdapter.getmPlayIndex() != -1
                                            && !mFixUtil.isPlaying()) {
                                        // Plain playback stopped: 2 (1 would store a conversion).
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }

                            }
                        };
                        // First run after 1 s, then every 1 s.
                        timer.schedule(timerTask, 1000, 1000);
                        // Plays the next row, as iv_play does; without it the poll moves on again.
                        recyclerMusicAdapter.play();
                    }else{
                        Toast.makeText(getActivity(),"已经是最后一首了",Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.iv_play:
                // With no FixUtile fetched yet nothing has played, so only a toast is shown.
                if (mFixUtil != null) {
                    if (mFixUtil.isPlaying()) {
                        iv_play.setImageResource(R.mipmap.widget_main_paly);
                        // The check stops before the adapter does, so the stop is not read as a
                        // finished track and turned into message 2.
                        stopTimer();
                        recyclerMusicAdapter.stop();
                        Toast.makeText(getActivity(),"停止播放",Toast.LENGTH_SHORT).show();
                    } else {
                        //启动
                        stopTimer();
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (recyclerMusicAdapter != null) {
                                    if (mFixUtil == null)
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    if (mFixUtil != null&& recyclerMusicAdapter.getmPlayIndex() != -1
                                            && !mFixUtil.isPlaying()) {
                                        // Plain playback stopped: 2 (1 would store a conversion).
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }

                            }
                        };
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

    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.music_name)
    TextView music_name;
    @BindView(R.id.tx_turn)
    TextView tx_turn;

    /**
     * Holds the fragment through a WeakReference and passes refreshseekbar broadcasts on to
     * refresh.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<FragMyMusic> mWeakParent;

        public MyBroadCast(FragMyMusic parent) {
            mWeakParent = new WeakReference<>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obsanix.voicefix.refreshseekbar.data".equals(intent.getAction())) {
                mWeakParent.get().refresh(intent.getExtras());
            }
        }
    }

    //刷新当前播放
    private void refresh(Bundle bundle) {
        // Ignored until at least one file is listed. Otherwise the "name" extra becomes the track
        // label and the "play" flag chooses the pause or the play icon.
        if (recyclerMusicAdapter != null && recyclerMusicAdapter.getCount() > 0) {

            music_name.setText(bundle.getString("name"));
            if (bundle.getBoolean("play")) {
                iv_play.setImageResource(R.mipmap.widget_main_pause);
            } else {
                iv_play.setImageResource(R.mipmap.widget_main_paly);
            }
        }
    }

    /**
     * 失败或者取消timer
     */
    private void stopTimer() {
        isCancer = true;
        // Both fields are null-checked and cleared, so repeated calls do nothing more and later
        // starts find no leftover timer.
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
     * 播放分类的Adapter
     */
    private class MyGridAdapater extends BaseAdapter {
        Context mCtx;

        public MyGridAdapater(Context ctx) {
            mCtx = ctx;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            // A new view is inflated on every call, and the passed convertView is not reused.
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.gridview_item1, null);
            viewHolder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);

            viewHolder.tv_text.setText(App.VOICES_S[position]);
            // The highlight is worked out from mCurrentPlayType each time a cell is drawn.
            if (position == mCurrentPlayType) {
                viewHolder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji_selector);
            } else {
                viewHolder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji);
            }
            viewHolder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a type updates the adapter and the title, so App.VOICES needs an
                    // entry for every VOICES_S index.
                    mCurrentPlayType = position;
                    if (recyclerMusicAdapter != null) {
                        recyclerMusicAdapter.setCurentType(mCurrentPlayType);
                        recyclerMusicAdapter.mNotifyDataSetChanged();
                    }

                    tv_title.setText(App.VOICES[mCurrentPlayType]);
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tv_text;
        }
    }

    /**
     * @类描述：加载本地歌曲
     */
    private class AyncLoadMyMusic extends AsyncTask<Void, Void, Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list behind the loading text until onPostExecute.
            xreyclerview.setVisibility(View.GONE);
            tv_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected Result doInBackground(Void... params) {
            // Runs off the main thread and only assigns mBeans; no views are touched here.
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // A null or empty result goes to the no-data view.
            if (mBeans != null && mBeans.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.GONE);
                // Sorting comes before the adapter is built, so the row positions used by the
                // sidebar follow PinyinComparator order.
                Collections.sort(mBeans, pinyinComparator);
                // 创建Adapter
                recyclerMusicAdapter = new RecyclerMusicAdapter(getActivity(), mBeans);
                // 设置adapter
                xreyclerview.setAdapter(recyclerMusicAdapter);
                recyclerMusicAdapter.setItemClickListener(new RecyclerMusicAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        FileEntity recodeInfo = mBeans.get(position);
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        FileEntity recodeInfo = mBeans.get(position);
                    }

                    //播放了多少时间
                    @Override
                    public void onPlayTime(int save, String soundName, long countTime, String path, int type, boolean isClick) {
                        FragMyMusic.this.isClick  = isClick;
                        // save == 1 marks a conversion run, which is timed, shown in a dialog
                        // and saved as a record when it stops. Any other value is plain playback,
                        // which advances to the next item when it stops.
                        if(save == 1){
                            //播放的是当前转换
                            isSave = true;
                            // Name, path and type are kept for the record that handler case 1
                            // saves.
                            saveoutName= soundName;
                            // Example: countTime 90500 ms gives mCountTime 90 and turnTime 90. A
                            // zero or negative countTime stores 0 in mCountTime.
                            if(countTime>0){
                                mCountTime = (int) countTime/1000;
                            }else{
                                mCountTime =0;
                            }
                            turnTime = (int) (countTime/1000);
                            mCurrentType = type;
                            saveoutPath = path;
                            //显示转换中。。。

                            mProgressDialog = ProgressDialog.show(getActivity(), null,"正在对《" + soundName + "》进行变声转换，预计时间:" + Util.ms2MS((int) countTime) + "，正在转换中请稍后...", true, true);
                            // show() made it cancelable, so Back still closes it but an outside
                            // tap does not. Cancelling it does not stop the timer.
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            //计时
                            //开启了定时器
                            stopTimer();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (recyclerMusicAdapter != null) {
                                        if (mFixUtil == null)
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        // Ticks count only while a row is selected. Each one
                                        // decrements turnTime, then posts 1 once playback has
                                        // stopped, or 3 to redraw the countdown.
                                        if (mFixUtil != null &&recyclerMusicAdapter.getmPlayIndex() != -1) {
                                            turnTime--;
                                            if (!mFixUtil.isPlaying()) {
                                                mHandler.sendEmptyMessage(1);
                                            }else{
                                                mHandler.sendEmptyMessage(3);
                                            }
                                        }
                                    }

                                }
                            };
                            timer.schedule(timerTask, 1000, 1000);

                        }else{

                            // Plain playback hides any conversion countdown and restarts the check
                            // without counting down.
                            tx_turn.setVisibility(View.GONE);
                            Log.d("Music", "******************" + "onPlayTime" + "*******************");
                            //停止定时器
                            stopTimer();
                            isSave = false;
                            timer = new Timer();
                            j = 0;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // pollCount only feeds the log.
                                    pollCount++;
                                    Log.d("Music", "******************" + pollCount + "*******************");
                                    if (recyclerMusicAdapter != null) {
                                        if (mFixUtil == null)
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        if (mFixUtil != null &&recyclerMusicAdapter.getmPlayIndex() != -1) {
                                            if (!mFixUtil.isPlaying()) {
                                                Log.d("Music", "******************" + "停止，切换了" + "*******************");
                                                mHandler.sendEmptyMessage(2);
                                            } else {
                                                Log.d("Music", "******************" + "播放中" + "*******************");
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
                // No files were found, or the lookup returned null.
                failLoadData();
            }
        }

    }

    private void sendUpdateData() {
        // Tells receivers of the recordfrag action that a record was saved; getActivity must still
        // be attached here.
        result.setAction("com.obsanix.voicefix.fragment.recordfrag");
        getActivity().sendBroadcast(result);
    }

    public void startLoad() {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        ayncLoadMyMusic = new AyncLoadMyMusic();
        ayncLoadMyMusic.execute();
    }

    public void loadData() {
        // Replaces mBeans with the returned list, which may be null, and onPostExecute checks for
        // that.
        mBeans = (ArrayList<FileEntity>) Util.getFilesByType(getActivity(), characterParser);
    }


    public void failLoadData() {
        // Shows the "没有找到本地音乐" view in place of both the list and the loading text.
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped first so none runs against destroyed views, then stopTimer
        // makes sure no new ones arrive.
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
        stopTimer();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        unregisterBroadCast();
        // If the adapter's player is still going, its playback is stopped and the icon reset; this
        // stopTimer repeats the call above.
        if(mFixUtil != null && mFixUtil.isPlaying()){
            iv_play.setImageResource(R.mipmap.widget_main_paly);
            stopTimer();
            if(recyclerMusicAdapter != null)
                recyclerMusicAdapter.stop();
        }

    }

    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obsanix.voicefix.refreshseekbar.data");
        getActivity().registerReceiver(myBroadCast, intentFilter);
    }


    private void unregisterBroadCast() {
        // Unregisters only if registerBroadCast has created the receiver.
        if (myBroadCast != null) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }

}
