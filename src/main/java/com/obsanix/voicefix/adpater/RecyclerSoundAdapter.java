/*
 * Binds a list of SoundData recordings to RecyclerView rows and handles each row's actions:
 * rename, delete, share, play or stop, and a toggled "more" panel with three send buttons. Two
 * indexes keep row state across rebinds: playIndex marks the row showing the pause icon and
 * mCurrentMoreFlag the one row whose panel is open, with -1 meaning none. Playback uses one shared
 * MediaPlayer, and the playing row's SoundData remark is set to "1" and back to "0" when it stops.
 * Each change refreshes through mNotifyDataSetChanged. Rename and delete change the file on disk,
 * then the database, and touch mList only when the database reports exactly one row affected.
 */
package com.obsanix.voicefix.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.util.DataSqlHelper;
import com.obsanix.voicefix.util.FileUtil;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.Share2;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.SendToAppDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerSoundAdapter extends RecyclerView.Adapter<RecyclerSoundAdapter.ViewHolder> {

    /**
     * When non-null, mNotifyDataSetChanged notifies this wrapper instead of this adapter.
     */
    LoadMoreWrapper loadMoreWrapper;

    /**
     * onItemLongClick is called on a row long press, and onPlayTime at the start of each
     * playVoice.
     */
    public interface OnItemClickListener {
        //参数是被点击的对象的position
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onPlayTime();
    }

    LayoutInflater mLayoutInflater;
    /**
     * Formats each recording's time as month-day hour:minute for tv_time.
     */
    SimpleDateFormat formatter;
    Context mCtx;
    ArrayList<SoundData> mList;
    /**
     * Shared FixUtile instance whose playback is stopped before this adapter starts its own.
     */
    private FixUtile mQqFixUtile;
    private OnItemClickListener mItemClickListener;
    /**
     * Shared player from MyMediaPlayer.getInstance(), also handed out by getmyMediaPlayer.
     */
    MediaPlayer myMediaPlayer;
    /**
     * Holds the most recent instructions dialog built by showTxing.
     */
    SendToAppDialog stdialog;

    Handler mHandler;
    Runnable runnable;

    public void setHandler(Handler mHandler, Runnable runnable) {
        this.mHandler = mHandler;
        this.runnable = runnable;
    }

    /**
     * Only one index is kept, so at most one row's more panel is open at a time.
     */
    private int mCurrentMoreFlag = -1;

    public MediaPlayer getmyMediaPlayer() {
        return myMediaPlayer;
    }

    /**
     * ctx is also cast to Activity by the share button, so it must be an Activity for sharing to
     * work.
     */
    public RecyclerSoundAdapter(Context ctx, ArrayList<SoundData> list) {
        this.mCtx = ctx;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(ctx);
        this.formatter = new SimpleDateFormat("MM-dd HH:mm");
        this.mQqFixUtile = FixUtile.getInstance();
        myMediaPlayer = MyMediaPlayer.getInstance();
    }


    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public RecyclerSoundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.record_adpater, parent, false);
        RecyclerSoundAdapter.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Position of the playing row, or -1 when none.
     */
    int playIndex = -1;

    @Override
    public void onBindViewHolder(final RecyclerSoundAdapter.ViewHolder holder, final int position) {
        final SoundData bean = mList.get(position);
        // Both icon branches run on every bind because holders are reused; without the else, a
        // recycled row could keep a pause icon.
        if (playIndex == position) {
            holder.iv_play.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(R.mipmap.icon_start);
        }
        holder.tv_name.setText(bean.getName());
        // The count is multiplied by 1000 before Util.ms2HMS; e.g. a count of 75 is passed as
        // 75000.
        holder.tv_countTime.setText(Util.ms2HMS(bean.getCountTime() * 1000));
        holder.tv_time.setText(Util.Timedate(formatter, bean.getTime()));
        // A type index at or past the end of App.VOICES gets a fixed fallback label.
        if (bean.getType() < App.VOICES.length) {
            holder.tv_type.setText(App.VOICES[bean.getType()]);
        } else {
            holder.tv_type.setText("原声");
        }
        holder.iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText edit = new EditText(mCtx);
                // The edit box starts with .wav and .mp3 removed, so only the base name is edited.
                edit.setText(bean.getName().replace(".wav", "").replace(".mp3", ""));
                new AlertDialog.Builder(mCtx).setTitle("修改音频名称").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only name shows a toast and changes nothing.
                        if (edit.getText().toString() == null || edit.getText().toString().trim().equals("")) {
                            Toast.makeText(mCtx, "视频名称不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // fileType keeps the old extension for the stored name: "a.mp3"
                            // renamed to "b" is stored as "b.mp3", and a name with neither
                            // extension gets none.
                            String fileType = ".wav";
                            if (bean.getName().contains(".wav")) {
                                fileType = ".wav";
                            } else if (bean.getName().contains(".mp3")) {
                                fileType = ".mp3";
                            } else {
                                fileType = "";
                            }
                            // The file is renamed first, then the database row; the bean and list
                            // entry change only when the update returns 1.
                            String path = getNewFilePath(bean.getPath(), edit.getText().toString().trim());
                            Util.renameFile(bean.getPath(), path);
                            int result = DataSqlHelper.update(edit.getText().toString().trim() + fileType, path, bean.getId());
                            if (result == 1) {
                                bean.setName(edit.getText().toString().trim() + fileType);
                                bean.setPath(path);
                                mList.get(position).setName(edit.getText().toString().trim() + fileType);
                                mList.get(position).setPath(path);
                                mNotifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mCtx).setTitle("删除").setMessage("删除录音（" + bean.getName() + "）后无法恢复，是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The file is deleted before its database row, and the list entry goes
                            // only when the delete returns 1.
                            Util.deleteFile(bean.getPath());
                            int result = DataSqlHelper.deleteSoundData(bean.getId());
                            if (result == 1) {
                                // The order matters: remove the entry, shift the saved indexes
                                // with rowRemoved, then refresh; skipping rowRemoved would leave
                                // playIndex on the row that moved up.
                                mList.remove(position);
                                rowRemoved(position);
                                mNotifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });

        // Captured once per bind; the share button turns it into a content URI through
        // FileUtil.getFileUri.
        final String url = bean.getPath();
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Share2.Builder(((Activity) mCtx))
                        .setContentType("*/*")
                        .setShareFileUri(getShareFileUri(mCtx, url))
                        .setTitle("分享音频")
                        .build()
                        .shareBySystem();

            }
        });
        //点击播放录音
        holder.iv_play.setOnClickListener(new MyOnClickListener(position, bean));
        // The play icon and the whole row share the same toggle behaviour, each through a new
        // listener carrying this bind's position and bean.
        holder.itemView.setOnClickListener(new MyOnClickListener(position, bean));

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener, false is returned so the long press is not consumed.
                if (mItemClickListener == null)
                    return false;
                mItemClickListener.onItemLongClick(position);
                return true;
            }
        });
        /*********** 以下是点击“更多”按钮后的View事件 ***************/
        //如果当前position == mCurrentMoreFlag // 状态被保存
        if (mCurrentMoreFlag == position)
            holder.ll_more.setVisibility(View.VISIBLE);
        else
            holder.ll_more.setVisibility(View.GONE);

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping more on the open row closes it; on another row it moves the panel there.
                // E.g. row 2 open, tap more on row 5: flag becomes 5 and row 2 rebinds as GONE.
                if (mCurrentMoreFlag == position)
                    mCurrentMoreFlag = -1;
                else
                    mCurrentMoreFlag = position;
                mNotifyDataSetChanged();
            }
        });

        holder.iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started and App.path set before the branch, so both happen
                // whether or not the instructions dialog is shown first.
                App.startSevice(mCtx);
                App.path = bean.getPath();
                // When App.getIsTixing is true the dialog comes first and launches the app from
                // its finish button; otherwise the app launches at once.
                if (App.getIsTixing(mCtx)) {
                    showTxing(mCtx, "QQ使用教程", "点击【确定】跳转到QQ,点击要发送的好友", "切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可", 1);
                } else {
                    Util.launchAPK3(mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ");
                }
            }
        });
        holder.iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.startSevice(mCtx);
                App.path = bean.getPath();
                if (App.getIsTixing(mCtx)) {
                    showTxing(mCtx, "微信使用教程", "点击【确定】跳转到微信,点击要发送的好友", "切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可", 2);
                } else {
                    Util.launchAPK3(mCtx, "com.tencent.mm", "您的手机还未安装微信");
                }
            }
        });
        // This button launches nothing; after the optional dialog it only shows a toast.
        holder.iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.startSevice(mCtx);
                App.path = bean.getPath();
                if (App.getIsTixing(mCtx)) {
                    showTxing(mCtx, "微信使用教程", "点击【确定】按钮,然后打开任意App的聊天窗口", "切换到【语音按钮】,切换到录音,点击录音,语音会自动播放,播放完成后点击停止,发送就可以了", 3);
                } else {
                    Toast.makeText(mCtx, "打开任意App发送", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * flag picks the finish button's action: 1 and 2 each launch a fixed package through
     * Util.launchAPK3, 3 only shows a toast, and any other value does nothing. Each call replaces
     * stdialog.
     */
    private void showTxing(final Context context, String title, String message, String tip, final int flag) {
        stdialog = new SendToAppDialog(context, title, message, tip);
        stdialog.setDialogClickListener(new SendToAppDialog.OnDialogClickListener() {
            @Override
            public void onFinishBtnClick() {
                if (flag == 1) {
                    Util.launchAPK3(mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ");
                } else if (flag == 2) {
                    Util.launchAPK3(mCtx, "com.tencent.mm", "您的手机还未安装微信");
                } else if (flag == 3) {
                    Toast.makeText(mCtx, "打开任意App发送", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stdialog.show();
    }

    public int getmPlayIndex() {
        return playIndex;
    }

    public void setmPlayIndex(int playIndex) {
        // Going to -1 from a playing row resets that row's remark to "0"; the old index must still
        // be within mList. Any other change only stores the index.
        if (playIndex == -1 && this.playIndex != -1) {
            mList.get(this.playIndex).setRemark("0");
        }
        this.playIndex = playIndex;


    }

    /**
     * Keeps playIndex and mCurrentMoreFlag on their rows after the row at position has left
     * mList; either one on the removed row becomes -1.
     */
    public void rowRemoved(int position) {
        // Worked example: playIndex 4 and row 2 removed gives 3; row 4 removed gives -1; row 6
        // removed leaves 4. mCurrentMoreFlag shifts the same way.
        if (playIndex == position)
            playIndex = -1;
        else if (playIndex > position)
            playIndex--;
        if (mCurrentMoreFlag == position)
            mCurrentMoreFlag = -1;
        else if (mCurrentMoreFlag > position)
            mCurrentMoreFlag--;
    }

    public void mNotifyDataSetChanged() {
        // All refreshes go through here so the wrapper, once set, is the one notified.
        if (loadMoreWrapper == null) {
            notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Toggles playback for one row, using the position and bean fixed at bind time.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int position;
        SoundData bean;

        public MyOnClickListener(int position, SoundData bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // The previous row's remark is cleared first; the branches below set "1" on whichever
            // row starts.
            if (playIndex != -1) {
                mList.get(playIndex).setRemark("0");
            }
            // Three cases: this row playing stops it and sets -1; another row playing stops that
            // and starts this one; nothing playing starts this one. E.g. row 3 playing, tap row 5:
            // playIndex becomes 5.
            if (myMediaPlayer.isPlaying()) {
                if (playIndex == position) {
                    myMediaPlayer.stop();
                    mList.get(position).setRemark("0");
                    playIndex = -1;
                } else {
                    myMediaPlayer.stop();
                    playVoice(bean.getPath());
                    mList.get(position).setRemark("1");
                    playIndex = position;
                }
            } else {
                playVoice(bean.getPath());
                mList.get(position).setRemark("1");
                playIndex = position;
            }
            // Every tap also opens this row's more panel, closing any other.
            mCurrentMoreFlag = position;
            mNotifyDataSetChanged();
        }
    }

    private void playVoice(String path) {
        // Stops FixUtile playback so it and the shared player do not play at once.
        if (mQqFixUtile != null) {
            mQqFixUtile.stopPlay();
        }
        // mItemClickListener must be set before any play, since it is called without a null check.
        mItemClickListener.onPlayTime();
        try {
            // reset returns the shared player to idle so a new data source can be set after
            // earlier playback; prepare blocks until the file is ready. On IOException the trace
            // is printed and the listener below is still installed.
            myMediaPlayer.reset();

            // 设置数据源
            myMediaPlayer.setDataSource(path);
            myMediaPlayer.prepare();
            myMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Installed on every play. When a clip finishes on its own, the pause icon reverts because
        // playIndex becomes -1, and the row's remark goes back to "0".
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setmPlayIndex(-1);
                mNotifyDataSetChanged();
            }
        });
    }

    private String getNewFilePath(String oldPath, String fixName) {
        // Keeps the directory up to and including the last '/' and appends the new name plus
        // ".wav"; e.g. "/a/b/old.mp3" with "new" gives "/a/b/new.wav". A name of exactly ".wav" is
        // used as is, and a path with no '/' gets an empty prefix.
        String videoPathPre = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
        if (fixName.equals(".wav")) {
            return videoPathPre + fixName;
        }
        return videoPathPre + fixName + ".wav";
    }

    public Uri getShareFileUri(Context ctx, String path) {
        return FileUtil.getFileUri(ctx, "audio/*", new File(path));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per SoundData in mList.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_countTime)
        TextView tv_countTime;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_update)
        ImageView iv_update;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        @BindView(R.id.iv_play)
        ImageView iv_play;

        /*****************以下为“更多”的控件******************/
        @BindView(R.id.ll_more)
        LinearLayout ll_more;
        /*****************以下为“更多”的控件******************/
        @BindView(R.id.iv_qq)
        ImageView iv_qq;
        @BindView(R.id.iv_wx)
        ImageView iv_wx;
        @BindView(R.id.iv_all)
        ImageView iv_all;

        /*****************“更多”******************/
        @BindView(R.id.iv_more)
        ImageView iv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
