/*
 * Lists the device's music files sorted by pinyin, lets the user pick a voice effect from a popup
 * grid, and drives playback and conversion through the list adapter. initData builds an empty
 * adapter, the effect popup and the player, then starts an AsyncTask that loads files off the main
 * thread. In onPostExecute that task sorts the files, installs a fresh adapter and registers the
 * onPlayTime callback. Each play, next or conversion start replaces a one-second Timer that polls
 * the adapter's player and posts message 1 or 2 to mHandler, which updates the list on the main
 * thread. A broadcast receiver refreshes the track name and play button, and onDestroy cancels the
 * timer, queued messages, dialog and receiver.
 */
package com.obsanix.voicefix;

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

import com.obsanix.voicefix.adpater.RecyclerMusicAdapter;
import com.obsanix.voicefix.base.BaseActivity;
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

/**
 * 我的音乐
 */
public class MyMusicActivity extends BaseActivity {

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
    /**
     * Player taken from the adapter by the polling tasks the first time they find it null; until
     * one is obtained, the play button only shows a toast.
     */
    FixUtile mFixUtil;

    private ArrayList<FileEntity> mBeans;
    RecyclerMusicAdapter recyclerMusicAdapter;
    /**
     * Index into App.VOICES and App.VOICES_S; starting at 1 means the title and the highlighted
     * grid cell show that entry before the user picks one.
     */
    private int mCurrentPlayType = 1; //当前播放效果选择
    CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private PopupWindow popupWindow;
    LinearLayoutManager linearLayoutManager;
    MyGridAdapater myGridAdapater;
    MyBroadCast myBroadCast;
    MediaPlayer myMediaPlayer;
    /**
     * Copied from each onPlayTime callback and reset to false when message 2 advances the track.
     */
    boolean isClick; //是否正在播放
    boolean isCancer;
    AyncLoadMyMusic ayncLoadMyMusic;
    private ProgressDialog mProgressDialog;
    /**
     * Set true by a conversion callback (save == 1) and false by a playback callback.
     */
    private boolean isSave = false; //是否是保存
    /**
     * Conversion estimate in whole seconds, from the callback's milliseconds by integer division:
     * 183500 ms gives 183, and zero or negative gives 0.
     */
    int mCountTime;
    int mCurrentType; //保存当前转换的效果
    String saveoutName, saveoutPath;
    /**
     * Only one polling timer is live at a time: every place that creates a Timer calls stopTimer
     * first, cancelling the previous one.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Created on the main thread, so handleMessage runs there. The TimerTasks below run on the
     * Timer's own thread and post to this Handler instead of touching views. Message 1 means
     * playback or a conversion stopped (its progress dialog closes), and message 2 means move to
     * the next track.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Setting the play index to -1 makes later polls skip their check, since each task
                // acts only while the index is not -1.
                case 1:
                    stopTimer(); //停止计时
                    recyclerMusicAdapter.setmPlayIndex(-1);
                    recyclerMusicAdapter.mNotifyDataSetChanged();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                case 2:
                    stopTimer();
                    // Advances only when nothing is playing; a null shared player also counts as
                    // not playing, so PlayNext is called.
                    if (myMediaPlayer == null){
                        recyclerMusicAdapter.PlayNext();
                    }else if (!myMediaPlayer.isPlaying()){
                        recyclerMusicAdapter.PlayNext();
                    }
                    isClick = false;
                    break;
            }
        }
    };


    @Override
    protected void initData() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        // The title always shows App.VOICES at the current effect index; the grid click listener
        // rewrites it the same way.
        tv_title.setText(App.VOICES[mCurrentPlayType]);
        // 没有时显示
        tv_nodata.setText("没有找到本地音乐");
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        tv_load.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This first adapter wraps the empty list and is never attached to the RecyclerView;
        // onPostExecute replaces it, so until loading ends the popup and polling tasks talk to
        // this instance.
        mBeans = new ArrayList<>();
        recyclerMusicAdapter = new RecyclerMusicAdapter(this,mBeans);
        xreyclerview.setLayoutManager(linearLayoutManager);
        initSearchPopupWindow();
        startLoad();
        // Only read by message 2, to check whether anything is still playing before advancing.
        myMediaPlayer = MyMediaPlayer.getInstance();
        registerBroadCast();
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //首先是根据输入内容来，匹配集合中有没有该内容，有返回位置
                int position = recyclerMusicAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xreyclerview.scrollToPosition(position);
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.frag_mymusic;
    }

    /**
     * Routes five bound clicks: the title and arrow open the effect popup under the title, play
     * toggles playback, next advances, return closes the activity.
     */
    @OnClick({R.id.tv_title,R.id.iv_down,R.id.iv_play,R.id.iv_next,R.id.iv_return})
    public void onClick(View v){

        switch (v.getId()){
            case R.id.tv_title:
            case R.id.iv_down:
                popupWindow.showAsDropDown(tv_title);
                break;
            case R.id.iv_play:
                if (mFixUtil != null){
                    // While playing, this stops playback and the timer; otherwise it starts a new
                    // polling timer before calling play, so the end of playback posts message 1
                    // and clears the highlighted row.
                    if (mFixUtil.isPlaying()) {
                        // 点击播放按钮，图片变为播放状态
                        iv_play.setImageResource(R.mipmap.widget_main_paly);
                        stopTimer();
                        recyclerMusicAdapter.stop();
                        Toast.makeText(this,"停止播放",Toast.LENGTH_SHORT).show();
                    } else {
                        stopTimer();
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if(recyclerMusicAdapter!=null) {
                                    if (mFixUtil == null) {
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    }
                                    // Posts message 1 on every tick once the player has stopped,
                                    // until the handler's stopTimer cancels this timer.
                                    if (mFixUtil != null &&  recyclerMusicAdapter.getmPlayIndex() != -1) {
                                        if (!mFixUtil.isPlaying()) {
                                            mHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            }
                        };
                        // The first check runs one second after scheduling, then once per second.
                        timer.schedule(timerTask,1000,1000);
                        recyclerMusicAdapter.play();
                        //将按钮变为播放状态
                        iv_play.setImageResource(R.mipmap.widget_main_pause);
                    }
                }else{
                    iv_play.setImageResource(R.mipmap.widget_main_paly);
                    Toast.makeText(this,"未选中播放音乐",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_next:
                if (recyclerMusicAdapter!= null) {
                    stopTimer();
                    // Polling restarts only when PlayNext reports a next track; on false the
                    // previous timer stays cancelled and a toast says this was the last one.
                    if (recyclerMusicAdapter.PlayNext()){
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if(recyclerMusicAdapter!=null) {
                                    if (mFixUtil == null) {
                                        mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                    }
                                    if (mFixUtil != null &&  recyclerMusicAdapter.getmPlayIndex() != -1) {
                                        if (!mFixUtil.isPlaying()) {
                                            mHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            }
                        };
                        timer.schedule(timerTask,1000,1000);
                    }else{
                        Toast.makeText(this, "已经是最后一首了", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }

    /**
     * Builds the effect popup once; making both the popup and its content view focusable lets the
     * back key reach the key listener below, which dismisses the popup and consumes the key.
     */
    private void initSearchPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow, null);
        GridView gridView = view.findViewById(R.id.gridview);
        myGridAdapater = new MyGridAdapater(this);
        gridView.setAdapter(myGridAdapater);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Touches outside do not close it; a grid click or the back key does.
        popupWindow.setOutsideTouchable(false);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Works when no timer exists: each field is nulled after cancelling, so a repeated call only
     * sets isCancer again.
     */
    private void stopTimer(){
        isCancer = true;
        if (timer!= null){
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Reuses the single Intent held in result, setting its action before each broadcast.
     */
    private void sendUpdateData() {
        result.setAction("com.obsanix.voicefix.fragment.recordfrag");
        sendBroadcast(result);
    }

    /**
     * 开始加载播放音乐文件
     */
    public void startLoad() {
        ayncLoadMyMusic = new AyncLoadMyMusic();
        ayncLoadMyMusic.execute();
    }

    /**
     * 加载音乐数据
     */
    public void loadData() {
        // Runs on the AsyncTask's background thread and replaces mBeans with a new list, so the
        // adapter created in initData keeps the old empty one.
        mBeans = (ArrayList<FileEntity>) Util
                .getFilesByType(MyMusicActivity.this, characterParser);
    }

    /**
     * 如果没有数据就显示没有数据页面
     */
    public void failLoadData() {
        // Called from onPostExecute on the main thread when the loaded list is null or empty.
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    /**
     * 异步任务
     */
    private class AyncLoadMyMusic extends
            AsyncTask<Void, Void, Result> {

        /**
         * Main thread, before loading: hides the list and shows the loading text until
         * onPostExecute picks the list or the empty page.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            xreyclerview.setVisibility(View.GONE);
            tv_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected Result doInBackground(Void... params) {
            // The loaded files arrive through mBeans, not the return value, which is always null.
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);

            if (mBeans != null && mBeans.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.GONE);
                // 根据a-z进行排序源数据
                Collections.sort(mBeans, pinyinComparator);
                // The click and play listener must be set on this new instance, because this is
                // the adapter the RecyclerView shows and the one the popup and polling tasks now
                // reach through the field.
                recyclerMusicAdapter = new RecyclerMusicAdapter(MyMusicActivity.this,mBeans);
                xreyclerview.setAdapter(recyclerMusicAdapter);
                recyclerMusicAdapter.setItemClickListener(new RecyclerMusicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        FileEntity entity = mBeans.get(position);
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        FileEntity entity = mBeans.get(position);
                    }

                    @Override
                    public void onPlayTime(int save, String name, long time, String path, int currentType, boolean isClick) {
                        MyMusicActivity.this.isClick = isClick;
                        if (save == 1) {
                            isSave = true;
                            saveoutName = name;
                            if (time > 0){
                                mCountTime = (int) time/1000;
                            }else {
                                mCountTime = 0;
                            }
                            mCurrentType = currentType;
                            saveoutPath = path;
                            // 显示等待的提示框
                            mProgressDialog = ProgressDialog.show(MyMusicActivity.this,
                                    null, "正在对"+"《" + name + "》进行变声转换，预计时间:"
                                            + Util.ms2MS((int) time)+"，正在转换中请稍后...", true, true);
                            // The dialog was created cancelable, and this limits cancelling to the
                            // back key.
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            stopTimer();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if(recyclerMusicAdapter!=null) {
                                        if (mFixUtil == null) {
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        }
                                        if (mFixUtil != null &&  recyclerMusicAdapter.getmPlayIndex() != -1) {
                                            if (!mFixUtil.isPlaying()) {
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        }
                                    }
                                }
                            };
                            timer.schedule(timerTask,1000,1000);
                        } else {
                            Log.d("Music","******************onPlayTime*******************");
                            stopTimer();
                            isSave = false;
                            timer = new Timer();
                            j = 0;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Counts ticks across all playback timers and is only logged;
                                    // it is never reset.
                                    pollCount++;
                                    Log.d("Music","******************"+pollCount+"*******************");
                                    if(recyclerMusicAdapter!=null){
                                        if (mFixUtil == null) {
                                            mFixUtil = recyclerMusicAdapter.getmyFixUtil();
                                        }
                                        if (mFixUtil != null &&  recyclerMusicAdapter.getmPlayIndex() != -1) {
                                            // While playing, the tick only logs; the first tick
                                            // that finds the player stopped posts message 2, whose
                                            // stopTimer ends this timer.
                                            if (!mFixUtil.isPlaying()){
                                                Log.d("Music","******************停止，切换了*******************");
                                                mHandler.sendEmptyMessage(2);
                                            }else{
                                                Log.d("Music","******************播放中*******************");
                                            }
                                        }
                                    }

                                }
                            };
                            timer.schedule(timerTask,1000,1000);
                        }
                    }
                });
            } else {
                failLoadData();
            }
        }

    }

    final Intent result = new Intent();
    int pollCount = 0;
    int j = 0;
    /**
     * 效果选择适配
     */
    private class MyGridAdapater extends BaseAdapter {
        Context mCtx;

        public MyGridAdapater(Context context) {
            mCtx = context;
        }

        @Override
        public int getCount() {
            // One grid cell per entry in App.VOICES_S.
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
            // Inflates a new cell on every call rather than reusing convertView; the holder is
            // only attached as a tag.
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.gridview_item1,
                    null);
            holder.tv_text = convertView
                    .findViewById(R.id.tv_text);
            convertView.setTag(holder);
            holder.tv_text.setText(App.VOICES_S[position]);
            // The cell for the current effect gets the selected background; the rest get the plain
            // one.
            if (position == mCurrentPlayType) {
                holder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji_selector);
            } else {
                holder.tv_text.setBackgroundResource(R.drawable.shape_xuan_ji);
            }
            holder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a cell updates the effect index, passes it to the current adapter
                    // and refreshes the list, renames the title, then closes the popup.
                    mCurrentPlayType = position;
                    if (recyclerMusicAdapter != null){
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears queued handler messages and cancels the polling timer, closes any conversion dialog
     * and unregisters the receiver, then stops the adapter if its player is still playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        stopTimer();
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        unregisterBroadCast();
        if (mFixUtil != null && mFixUtil.isPlaying()) {
            // 点击播放按钮，图片变为播放状态
            iv_play.setImageResource(R.mipmap.widget_main_paly);
            stopTimer();
            if (recyclerMusicAdapter!=null){
                recyclerMusicAdapter.stop();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadCast(){
        // Paired with unregisterBroadCast in onDestroy; only the refresh action is delivered.
        myBroadCast = new MyBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obsanix.voicefix.refreshseekbar.data");
        registerReceiver(myBroadCast,intentFilter);
    }
    /**
     * 解绑广播
     */
    private void unregisterBroadCast(){
        // Unregisters only when registerBroadCast has created the receiver.
        if (myBroadCast != null){
            unregisterReceiver(myBroadCast);
        }
    }
    private class MyBroadCast extends BroadcastReceiver{

        /**
         * Holding the activity through a WeakReference means the receiver does not keep it from
         * being garbage collected.
         */
        private final WeakReference<MyMusicActivity> mWeakParent;

        public MyBroadCast(MyMusicActivity parent){
            mWeakParent = new WeakReference<MyMusicActivity>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if ("com.obsanix.voicefix.refreshseekbar.data".equals(intent.getAction())){
                mWeakParent.get().refresh(intent.getExtras());
            }
        }
    }
    /**
     * 刷新播放信息
     */
    private void refresh(Bundle bundle) {
        // Only updates the controls when the current adapter has entries; the extras supply the
        // track name and a play flag that picks the pause or play icon.
        if (recyclerMusicAdapter != null && recyclerMusicAdapter.getCount() > 0) {
            music_name.setText(bundle.getString("name"));
            if (bundle.getBoolean("play")){
                iv_play.setImageResource(R.mipmap.widget_main_pause);
            }else{
                iv_play.setImageResource(R.mipmap.widget_main_paly);
            }
        }
    }
}
