/*
 * Records audio, plays it back in a chosen voice type, and saves the processed result as a WAV
 * file plus a database row. It also drives a floating-window service from a switch. A
 * RecordVoiceButton callback stores the recording's path and length, and tapping a grid cell sets
 * mCurrentType and hands the recording to the shared FixUtile on a worker thread. The save button
 * makes the same call with an output path, then polls every second through a Timer that posts to
 * the Handler until FixUtile's playing flag is false; at that point the SoundData row is written
 * and a broadcast goes out. onResume resyncs the record-permission button and the overlay switch.
 */
package com.obsanix.voicefix.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.permission.PermissionHelper;
import com.obsanix.voicefix.service.FloatWindowService;
import com.obsanix.voicefix.util.NoFastClickUtils;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.RecordVoiceButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recording state lives in fields shared by the record callback, grid clicks, the save flow and
 * the Handler: outPath, mCountTime, mCurrentType, and the save name and path.
 */
public class AudioRecordFrag extends BaseFragment {

    private static final String TAG = "MainActivity";

    @BindView(R.id.tv_time)
    TextView mTime;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_jlsp)
    TextView tv_jlsp;
    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.button_rec)
    RecordVoiceButton mBtRec;

    @BindView(R.id.btn_rec1)
    Button mBtRec1;

    @BindView(R.id.switch_mode)
    Switch switch_mode;
    private ProgressDialog mProgressDialog;

    /**
     * Shared FixUtile instance; both preview and save go through it, and the save poll reads its
     * playing flag.
     */
    private FixUtile mQqFixUtile;
    /**
     * One Intent to FloatWindowService serves both start and stop; its action is overwritten
     * before each startService call.
     */
    Intent intent;

    boolean isTouch;
    int mHeight;

    private boolean isOpenXf;
    /**
     * Index into App.VOICES and IMGAGES of the selected voice type; it starts at 0, so the first
     * cell is highlighted and used until another is tapped.
     */
    private int mCurrentType = 0;

    /**
     * One icon per voice type, indexed by grid position; getView reads IMGAGES[position] for every
     * entry of App.VOICES, so that array may hold at most these ten entries.
     */
    private final int[] IMGAGES = {R.mipmap.rvv, R.mipmap.rvz, R.mipmap.rvx, R.mipmap.rvw, R.mipmap.rva, R.mipmap.rvs, R.mipmap.rvu, R.mipmap.rvy, R.mipmap.rvt, R.mipmap.rvb};

    /**
     * Matched in onRequestPermissionsResult so that only this fragment's audio request hides the
     * button.
     */
    private final int PERMISSION_CODE = 1121;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment1;
    }

    @Override
    protected void initData(View view) {
        // Down to the second, e.g. "03-14_09_05_31.wav", so two saves in the same minute get
        // their own files.
        savesdf = new SimpleDateFormat("MM-dd_HH_mm_ss");
        mQqFixUtile = FixUtile.getInstance();
        tv_title.setText("录音");
        intent = new Intent(getActivity().getApplication(), FloatWindowService.class);
        // The saved preference sets the switch first; onResume later overrides it with whether the
        // service is actually running.
        isOpenXf = App.getIsopenXF(getActivity());
        switch_mode.setChecked(isOpenXf);
        myGridViewAdapter = new MyGridViewAdapter(getActivity());
        gridview.setAdapter(myGridViewAdapter);

        // Before Android M the record permission is granted at install, so the permission button
        // is hidden outright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mBtRec1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored counter limits the system prompt to one showing: the first
                        // tap requests the permission and stores 1, and any later tap only shows a
                        // toast; onResume hides the button once the permission is granted.
                        if (App.getRrequstPhoneInfo(getActivity()) > 0) {
                            Toast.makeText(getActivity(), "应用缺少录音权限，无法进行录音", Toast.LENGTH_SHORT).show();
                        } else {
                            requestPermission();
                            App.setRrequstPhoneInfo(getActivity(), 1);
                        }
                    }
                });

            } else {
                mBtRec1.setVisibility(View.GONE);
            }
        } else {
            mBtRec1.setVisibility(View.GONE);
        }

        mBtRec.setEnrecordVoiceListener(new RecordVoiceButton.EnRecordVoiceListener() {
                    @Override
                    public void onFinishRecord(long recordTime, String path) {
                        // recordTime is cast to int and treated as seconds: 75 becomes mCountTime
                        // 75 and 75000 ms for the display helper, and the save later stores this
                        // count.
                        mCountTime = (int) recordTime;
                        mTime.setText(Util.ms2HMS(mCountTime * 1000));
                        // A non-null outPath is what enables preview and saving; until a recording
                        // finishes, both show the no-recording toast.
                        outPath = path;
                        Log.d("LLLL", path);
                        mBtRec.setText("重新录音");
                    }
                });

        tv_jlsp.setVisibility(View.INVISIBLE);
        // Creates the save directory up front so the path built from App.dir during a save has a
        // parent.
        File byDir = new File(App.dir);
        if (!byDir.exists()) {
            byDir.mkdirs();
        }


    }

    private void requestPermission() {
        PermissionHelper.with(this)
                .requestCode(PERMISSION_CODE)
                .requestPermissions(Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE && hasAllPermissionsGranted(grantResults)) {
            mBtRec1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the switch with the real service state, so it reflects the service even if the
        // service stopped while the fragment was paused.
        boolean serviceRunning = Util.isServiceRunning(getActivity(), "com.obsanix.voicefix.service.FloatWindowService");
        switch_mode.setChecked(serviceRunning);

        // isGoOpen is set only when the switch sent the user to the overlay settings. If the
        // permission is now granted, the switch is checked and the service started without a
        // second tap; if not, the flag stays set for the next resume.
        if (isGoOpen) {
            //已经返回了 说明已经打开
            if (Util.getAppOps(getActivity())) {
                isGoOpen = false;
                switch_mode.setChecked(true);
                showPopWindows();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // The null check covers a resume while the bound view field is cleared.
                if (mBtRec1 != null) {
                    mBtRec1.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * True while waiting for the user to come back from the overlay-permission screen.
     */
    private boolean isGoOpen = false;

    @Override
    protected void initListener() {
        switch_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开关
                if (!App.isXmShow) return;
                if (switch_mode.isChecked()) {
                    App.setIsopenXF(getActivity(), true);
                    // Without overlay permission, the preference is already saved as on, but the
                    // switch is unchecked and the settings screen opened; onResume finishes the
                    // start.
                    if (!Util.getAppOps(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                        getActivity().startActivity(intent);
                        isGoOpen = true;
                        switch_mode.setChecked(false);
                        return;
                    }

                    isGoOpen = false;
                    showPopWindows();

                } else {
                    App.setIsopenXF(getActivity(), false);
                    hidePopWindows();
                }

            }
        });
    }

    /**
     * Returns false at the first denied result; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void hidePopWindows() {
        intent.setAction(FloatWindowService.ACTION_STOP);
        getActivity().startService(intent);
    }

    private void showPopWindows() {
        // Exceptions from startService are caught and ignored here.
        try {
            intent.setAction(FloatWindowService.ACTION_START);
            getActivity().startService(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the poll and drops pending Handler messages, so no message reaches handleMessage
        // after destruction.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Created with the fragment; the save flow creates a new one when the Handler has nulled it
     * after a finished save.
     */
    Timer timer = new Timer();
    /**
     * This initial task is never scheduled. The save flow cancels it and builds a fresh one, since
     * a TimerTask can be scheduled at most once.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };

    private SimpleDateFormat savesdf;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Path of the last finished recording from RecordVoiceButton; null until the first one.
     */
    String outPath;
    /**
     * Name and path of the file being saved, read by the Handler when it writes the SoundData row.
     */
    String saveoutName;
    String saveoutPath;

    @OnClick({R.id.tv_jlsp, R.id.save_btn})
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn) {
            if (outPath != null) {
                // A running preview is stopped before saving starts.
                if (mQqFixUtile.isPlaying()) {
                    mQqFixUtile.stopPlay();
                }
                mProgressDialog = ProgressDialog.show(getActivity(), null,
                        "录音时间越长，保存所需要的时间越久，正在保存中请稍后...", true, true);
                // The dialog stays cancellable with back (the last argument to show is true), so a
                // save can keep running after the dialog is dismissed.
                mProgressDialog.setCanceledOnTouchOutside(false);
                saveoutName = savesdf.format(new java.util.Date()) + ".wav";
                saveoutPath = App.dir + File.separator + saveoutName;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Same call as the grid preview, but with the output path and a final
                        // argument of 1 instead of "" and 0.
                        mQqFixUtile.fixVoice(outPath, mCurrentType, saveoutPath, 1);
                    }
                }).start();

                // timer is null after a finished save, since the Handler cancels it and a
                // cancelled Timer cannot take new tasks.
                if (timer == null) {
                    timer = new Timer();
                }
                if (timerTask != null) {
                    // The poll of a save still under way (its dialog cancelled with back) gives
                    // way to this one, since a TimerTask is scheduled only once.
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    };

                }
                // The first poll runs after 2000 ms, then one every 1000 ms; for example, if
                // playing turns false 4.5 s after the tap, the poll at 5 s completes the save.
                timer.schedule(timerTask, 2000, 1000);

            } else {
                showToast("您还没有任何录音");

            }
        }
    }


    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with the fragment, so it handles messages on that thread's looper; the timer thread
     * only posts what=2, and the dialog, toast and database write all happen here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (mQqFixUtile != null) {
                    // Completion is detected only by FixUtile's playing flag turning false; while
                    // it stays true, each tick does nothing.
                    if (!mQqFixUtile.playing) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        showToast("保存成功");

                        SoundData soundData = new SoundData();
                        soundData.setName(saveoutName);
                        soundData.setType(mCurrentType);
                        soundData.setColloct(0);
                        soundData.setPath(saveoutPath);
                        soundData.setCountTime(mCountTime);
                        // The time is stored in seconds as a string: 1700000000123 ms becomes
                        // "1700000000".
                        soundData.setTime(System.currentTimeMillis() / 1000 + "");
                        soundData.save();
                        // Notifies receivers registered for the recordfrag action that a row was
                        // added.
                        sendUpdateData();
                        // Cancelling stops further ticks, and nulling makes the next save build a
                        // new Timer and task.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private int mTimeFlag = 0;
    //录音时长
    private int mCountTime = 0;

    /**
     * Reuses the single result Intent, setting the same action each time.
     */
    private void sendUpdateData() {
        result.setAction("com.obsanix.voicefix.fragment.recordfrag");
        getActivity().sendBroadcast(result);

    }


    /**
     * Grid of voice types from App.VOICES; tapping a cell selects it and, when a recording exists,
     * previews that recording through FixUtile.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        Context mCtx;

        public MyGridViewAdapter(Context mctx) {
            this.mCtx = mctx;
        }

        @Override
        public int getCount() {
            return App.VOICES.length;
        }

        @Override
        public Object getItem(int i) {
            return App.VOICES[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HolderView holderView;

            // A new cell is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag supplies the child views.
            if (view == null) {
                holderView = new HolderView();
                view = LayoutInflater.from(mCtx).inflate(R.layout.voicetype_item, null);

                holderView.iv_type = view.findViewById(R.id.iv_type);
                holderView.tv_type = view.findViewById(R.id.tv_type);
                holderView.ll_content = view.findViewById(R.id.ll_content);


                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }

            holderView.tv_type.setText(App.VOICES[position]);
            // The selected cell shows its type image as the background with rvr drawn over it; the
            // other cells show only their type image.
            if (position == mCurrentType) {
                holderView.iv_type.setBackgroundResource(IMGAGES[position]);
                holderView.iv_type.setImageResource(R.mipmap.rvr);

            } else {
                // A recycled cell may still have the selected background.
                holderView.iv_type.setBackgroundResource(0);
                holderView.iv_type.setImageResource(IMGAGES[position]);
            }

            holderView.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isFastClick returns false for a tap that comes too soon after the last one,
                    // and such a tap is rejected before the selection changes.
                    if (!NoFastClickUtils.isFastClick()) {
                        Toast.makeText(mCtx, "您点击的频率太快了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before notifyDataSetChanged so the redraw highlights the new cell, and
                    // before the thread starts so fixVoice gets the new type.
                    mCurrentType=position;
                    myGridViewAdapter.notifyDataSetChanged();


                    if (outPath != null) {

                        // A running preview is stopped first; either way, fixVoice then runs on a
                        // new thread with no output path and a final argument of 0.
                        if (mQqFixUtile.isPlaying()) {
                            mQqFixUtile.stopPlay();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mQqFixUtile.fixVoice(outPath, mCurrentType, "", 0);
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mQqFixUtile.fixVoice(outPath, mCurrentType, "", 0);
                                }
                            }).start();
                        }

                    } else {
                        showToast("您还没有任何录音");

                    }

                }
            });

            return view;
        }

        class HolderView {
            public ImageView iv_type;
            public TextView tv_type;
            public LinearLayout ll_content;

        }


    }

    /**
     * Assigned in initData and read by cell clicks to redraw the grid.
     */
    MyGridViewAdapter myGridViewAdapter;
    /**
     * Single Intent reused by sendUpdateData for every broadcast.
     */
    final Intent result=new Intent();


}
