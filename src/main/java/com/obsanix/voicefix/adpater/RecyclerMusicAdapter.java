/*
 * Shows audio files as rows with name, duration, date, the current effect label, a play or pause
 * icon and a letter header, and drives playback through one shared FixUtile instance. A row tap
 * plays a file with save flag 0 and an empty path. The save button passes a .wav path under
 * App.dir and save flag 1. Most starts go through playVoice, which stops the shared MediaPlayer,
 * broadcasts the name, runs fixVoice on a new thread and reports to the item listener. playIndex
 * and each entry's isPlay flag ("1" or "0") record the playing row, and isSave marks a save run so
 * the next tap asks first.
 */
package com.obsanix.voicefix.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.FileEntity;
import com.obsanix.voicefix.util.FileUtil;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.NoFastClickUtils;
import com.obsanix.voicefix.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerMusicAdapter extends RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {
    ArrayList<FileEntity> mList;
    Context mCtx;
    MediaPlayer myMediaPlayer;
    Intent iBroadCast;
    LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;
    SimpleDateFormat formatter;
    /**
     * Position in mList of the row treated as playing, or -1 for none; every use indexes mList
     * directly, so it must stay below mList.size().
     */
    private int playIndex = -1;
    LoadMoreWrapper loadMoreWrapper;
    private FixUtile mQqFixUtile;
    /**
     * Set when turnVoice starts a save run; while true, a row tap or save tap shows a confirmation
     * dialog first.
     */
    boolean isSave = false;
    /**
     * Index into App.VOICES for the row label, also passed to fixVoice as the effect type; starts
     * at 1.
     */
    private int PlayType = 1;

    public void setCurentType(int type) {
        this.PlayType = type;
        // Every row shows the type label, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    public boolean getSave() {
        return isSave;
    }

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    public RecyclerMusicAdapter(Context mCtx, ArrayList<FileEntity> lists) {
        this.mCtx = mCtx;
        this.mList = lists;
        mLayoutInflater = LayoutInflater.from(mCtx);
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        mQqFixUtile = FixUtile.getInstance();
        myMediaPlayer = MyMediaPlayer.getInstance();
        // One Intent is reused for every broadcast; its extras are overwritten on each send.
        iBroadCast = new Intent();
        iBroadCast.setAction("com.obsanix.voicefix.refreshseekbar.data");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerMusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.mymusic_adpater, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 数据结合处理
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerMusicAdapter.ViewHolder holder, final int position) {
        final FileEntity bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        if (bean.getSize() != 0) {
            // A size of 0 shows "未知" instead of a formatted zero.
            holder.tv_countTime.setText(Util.ms2MS((int) bean.getSize()));
        } else {
            holder.tv_countTime.setText("未知");
        }
        holder.tv_time.setText(bean.getTime());
        holder.tv_type.setText(App.VOICES[PlayType]);
        // Only the exact string "1" shows the pause icon; null or any other value shows the start
        // icon.
        if (bean.getIsPlay() != null && bean.getIsPlay().equals("1")) {
            holder.iv_play.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(R.mipmap.icon_start);
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Only the first row with a given letter shows the header; with sort letters "A", "B",
            // "B", rows 0 and 1 show it and row 2 hides it because getPositionForSection('B')
            // returns 1.
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(bean.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // While a save is marked, confirming clears isSave before turnVoice, which sets it again
        // if it starts a new save.
        holder.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSave) {
                    new AlertDialog.Builder(mCtx)
                            .setTitle("温馨提示").setMessage("现在正在转换音频，是否重新转换？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isSave = false;
                            turnVoice(position, bean);
                        }
                    }).setNegativeButton("取消", null).create().show();

                } else {
                    turnVoice(position, bean);
                }
            }
        });
        // Position and bean are captured at bind time, so the listeners are replaced on each
        // rebind.
        holder.itemView.setOnClickListener(new MyClickListener(position, bean));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is consumed only when a listener is set; otherwise it falls
                // through to the view.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(position);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Save-button handler: with nothing playing it starts a save run for the row and marks it; if
     * the tapped row is already playing it stops it and clears playIndex.
     */
    private void turnVoice(int position, FileEntity bean) {
        // The previous row's flag is cleared first so that at most one row shows the pause icon.
        if (playIndex != -1) {
            mList.get(playIndex).setIsPlay("0");
        }
        if (mQqFixUtile.isPlaying()) {
            if (playIndex == position) {
                mQqFixUtile.stopPlay();
                mList.get(position).setIsPlay("0");
                playIndex = -1;
                Toast.makeText(mCtx, "已停止播放，再次点击保存变声效果", Toast.LENGTH_LONG).show();
            } else {
                if (mQqFixUtile == null || !mQqFixUtile.isPlaying()) {
                    mQqFixUtile.stopPlay();
                    mList.get(position).setIsPlay("1");
                    String savePath = getNewFilePath(App.dir, bean.getName());
                    playVoice(bean.getPath(), PlayType, savePath, 1, bean.getName(), bean.getSize(), false);
                    playIndex = position;
                } else {
                    // Stops the current sound and clears playIndex without starting this row; a
                    // later tap finds nothing playing and starts the save.
                    mQqFixUtile.stopPlay();
                    playIndex = -1;
                    mNotifyDataSetChanged();
                    Toast.makeText(mCtx, "已停止播放，再次点击保存变声效果", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            isSave = true;
            String savePath = getNewFilePath(App.dir, bean.getName());
            playVoice(bean.getPath(), PlayType, savePath, 1, bean.getName(), bean.getSize(), false);
            playIndex = position;
            mList.get(position).setIsPlay("1");
        }
        mNotifyDataSetChanged();
    }

    public int getSectionForPosition(int position) {
        // Returns the raw first character code of the sort letters; an empty string throws.
        return mList.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the start for the first entry whose upper-cased first character equals section,
     * so the cost grows with the list; returns -1 when none matches.
     */
    public int getPositionForSection(int section) {
        String sorts = "";
        for (int i = 0; i < getCount(); i++) {
            sorts = mList.get(i).getSortLetters().toUpperCase();
            char firstChar = sorts.charAt(0);
            //找到分类首字母的Char ascii值相同的position
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取Item数量
     *
     * @return
     */
    public int getCount() {
        return mList.size();
    }

    public int getmPlayIndex() {
        return playIndex;
    }

    /**
     * Only a change from a real index to -1 resets that row's flag and broadcasts a stop; any
     * other value is stored without touching flags or playback.
     */
    public void setmPlayIndex(int mPlayIndex) {
        if (mPlayIndex == -1 && playIndex != -1) {        //停止
            mList.get(playIndex).setIsPlay("0");
            sendBroadCast(false, "已停止播放");
        }
        this.playIndex = mPlayIndex;
    }

    /**
     * Only advances the index and stops the current sound; it does not start the next one. With 3
     * items and playIndex 2, it returns false and resets to -1. From a playIndex of -1 the next
     * index is 0.
     */
    public boolean PlayNext() {
        if (playIndex < getItemCount() - 1) {
            if (playIndex != -1) {
                mList.get(playIndex).setIsPlay("0");
            }
            // The new row's flag is not set here; play() sets it when it starts the sound.
            playIndex += 1;
            mQqFixUtile.stopPlay();
            mNotifyDataSetChanged();
            return true;
        } else {
            setmPlayIndex(-1);
            return false;
        }
    }

    /**
     * Plays without saving (empty path, save=0), and only when playIndex is in 0..count-1. Any
     * other value resets to -1.
     */
    public void play() {
        if (playIndex >= 0 && playIndex < getItemCount()) {
            mQqFixUtile.stopPlay();
            final FileEntity bean = mList.get(playIndex);
            playVoice(bean.getPath(), PlayType, "", 0, bean.getName(), bean.getSize(), false);
            mList.get(playIndex).setIsPlay("1");
        } else {
            setmPlayIndex(-1);
        }
        mNotifyDataSetChanged();
    }

    /**
     * Stops the sound and clears the row's flag but keeps playIndex, so a later play() starts the
     * same row; an out-of-range index is reset to -1 instead.
     */
    public void stop() {
        if (playIndex >= 0 && playIndex < getItemCount()) {
            mQqFixUtile.stopPlay();
            mList.get(playIndex).setIsPlay("0");
        } else {
            setmPlayIndex(-1);
        }
        mNotifyDataSetChanged();
    }

    public FixUtile getmyFixUtil() {
        return mQqFixUtile;
    }

    /**
     * Handles a tap on the row for one captured position and bean.
     */
    private class MyClickListener implements View.OnClickListener {
        int position;
        FileEntity bean;

        public MyClickListener(int position, FileEntity bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // When isFastClick returns false, the tap is dropped with a toast.
            if (!NoFastClickUtils.isFastClick()) {
                Toast.makeText(mCtx, "您点击的频率太快了,我都切换不过来了", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog does not block, so the refresh after this branch runs at once; confirming
            // refreshes again after clickData changes the flags.
            if (isSave) {
                new AlertDialog.Builder(mCtx)
                        .setTitle("温馨提示").setMessage("现在正在转换音频，播放会取消转换，是否继续？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isSave = false;
                        clickData();
                        mNotifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).create().show();
            } else {
                isSave = false;
                clickData();
            }
            mNotifyDataSetChanged();
        }

        /**
         * Like turnVoice but never saves: every start passes an empty path and save flag 0 and
         * asks the listener to show the play dialog.
         */
        private void clickData() {
            if (playIndex != -1) {
                //停掉上一首
                mList.get(playIndex).setIsPlay("0");
            }
            //如果当前在播放音频
            if (mQqFixUtile.isPlaying()) {
                if (playIndex == position) {    //点击当前播放音频 停止播放

                    mQqFixUtile.stopPlay();
                    mList.get(position).setIsPlay("0");
                    sendBroadCast(false, bean.getName());
                    // playIndex still equals position here, so the toast names the tapped row; it
                    // is reset only afterwards.
                    Toast.makeText(mCtx, "已停止播放" + mList.get(playIndex).getName(), Toast.LENGTH_SHORT).show();
                    playIndex = -1;

                } else {//点击的不是当前音频
                    // This branch calls fixVoice directly rather than through playVoice, so the
                    // shared MediaPlayer is not stopped; the item listener must be set, since it
                    // is called without a null check.
                    if (mQqFixUtile.isPlaying()) {
                        //播放新音频
                        mQqFixUtile.stopPlay();
                        //修改当前音频 下标
                        playIndex = position;
                        // The refresh runs before this row's flag is set; the refresh at the end
                        // of onClick redraws its icon.
                        mNotifyDataSetChanged();
                        sendBroadCast(true, bean.getName());
                        mList.get(position).setIsPlay("1");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mQqFixUtile.fixVoice(bean.getPath(), PlayType, "", 0);
                            }
                        }).start();
                        mItemClickListener.onPlayTime(0, bean.getName(), bean.getSize(), bean.getPath(), PlayType, true);
                    } else {
                        mQqFixUtile.stopPlay();
                        playVoice(bean.getPath(), PlayType, "", 0, bean.getName(), bean.getSize(), true);
                        playIndex = position;
                        mList.get(position).setIsPlay("1");

                    }
                }
            } else {
                mQqFixUtile.stopPlay();
                playVoice(bean.getPath(), PlayType, "", 0, bean.getName(), bean.getSize(), true);
                playIndex = position;
                mList.get(position).setIsPlay("1");
            }
        }
    }

    private void sendBroadCast(boolean isPlay, String name) {
        // Recreates the Intent if it is missing, so a broadcast always has its action set.
        if (iBroadCast == null) {
            iBroadCast = new Intent();
            iBroadCast.setAction("com.obsanix.voicefix.refreshseekbar.data");
        }
        iBroadCast.putExtra("play", isPlay);
        iBroadCast.putExtra("name", name);
        mCtx.sendBroadcast(iBroadCast);
    }

    /**
     * When a LoadMoreWrapper is set, it is notified instead of this adapter.
     */
    public void mNotifyDataSetChanged() {
        if (loadMoreWrapper == null) {
            notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
    }


    /**
     * ButterKnife.bind fills the annotated fields from the row view through the matching
     * ViewBinding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_countTime)
        TextView tv_countTime;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_play)
        ImageView iv_play;
        @BindView(R.id.btn_save)
        Button btn_save;
        @BindView(R.id.tvLetter)
        TextView tvLetter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Receives the save flag, name, size, a path, the effect type and whether to show a play
         * dialog each time this adapter starts playback.
         */
        void onPlayTime(int save, String name, long size, String savepath, int fixTypee, boolean isshowplaydialog);

        void onItemLongClick(int position);
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    /**
     * Stops the shared MediaPlayer, broadcasts the name, starts fixVoice on a new thread and calls
     * the listener at once without waiting for it. The listener must be set first.
     */
    private void playVoice(final String path, final int type, final String savepath, final int save, final String name, final long size, boolean isshowplaydialog) {
        if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
            myMediaPlayer.stop();
        }
        sendBroadCast(true, name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mQqFixUtile.fixVoice(path, type, savepath, save);// 变声功能
            }
        }).start();
        mItemClickListener.onPlayTime(save, name, size, savepath, type, isshowplaydialog);

    }

    /**
     * Builds the save path by replacing the last extension with .wav: dir "/d" and "a.b.mp3" give
     * "/d/a.b.wav", and a name with no dot gets ".wav" appended.
     */
    private String getNewFilePath(String path, String name) {

        String fileName = name;
        if (name.contains(".")) {
            fileName = name.substring(0, name.lastIndexOf("."));//截取文件名 不包含后缀名
        }
        String newPath = path + File.separator + fileName;
        newPath += ".wav";
        return newPath;
    }

    public Uri getShareFileUri(Context context, String path) {
        Toast.makeText(context, path, Toast.LENGTH_SHORT).show();
        return FileUtil.getFileUri(context, "audio/*", new File(path));
    }
}
