/*
 * Lists saved voice clips in a RecyclerView, each row with a name, a play/pause toggle, an unsave
 * button, a selection checkbox shown in edit mode and a collapsible panel of share buttons. Two
 * indexes, playIndex and mCurrentMoreFlag, hold the playing row and the row with the open panel,
 * with -1 meaning none. Click handlers change them and then call mNotifyDataSetChanged, so
 * onBindViewHolder redraws every row from them. Playback goes through playVoice, which plays a
 * bundled resource with a new MediaPlayer or a file through the shared MyMediaPlayer instance.
 * Both listeners must be set before rows are clicked, because playVoice and the delete and
 * checkbox handlers call them directly.
 */
package com.obsanix.voicefix.adpater;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.util.DataSqlHelper;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.SendToAppDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerCollectAdapter extends RecyclerView.Adapter<RecyclerCollectAdapter.ViewHolder> {
    /**
     * The pause icon is drawn only on this row. It is reset to -1 on stop, on completion and when
     * the row is deleted.
     */
    int playIndex=-1;
    Context mCtx;
    ArrayList<YuyinData> mList;
    LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * This holds either a player created here for a bundled resource or the shared MyMediaPlayer
     * instance, depending on which kind of clip played last.
     */
    MediaPlayer myMediaPlayer;
    /**
     * This is read only during binding, so a change takes effect after the next notify.
     */
    private boolean isEdit=false;

    Handler mHandler;
    Runnable runnable;
    SendToAppDialog stdialog;
    private MyCheckOnClickListener mMyCheckOnClickListener;
    private FixUtile mQqFixUtile;
    SimpleDateFormat formatter;

    public void setIsEditor(boolean isEdit) {
        this.isEdit = isEdit;
    }
    public void setHandler(Handler handler, Runnable runnable){
        this.mHandler=handler;
        this.runnable=runnable;
    }
    public MediaPlayer getmyMediaPlayer() {
        return myMediaPlayer;
    }

    public RecyclerCollectAdapter(Context context, ArrayList<YuyinData> list) {
        this.mCtx = context;
        // The caller's list is stored by reference, so removals made by the delete handler also
        // change the caller's list.
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        // Its playback is stopped at the start of every playVoice call, so only one clip sounds at
        // a time.
        mQqFixUtile=FixUtile.getInstance();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_delete;
        ImageView iv_play;

        LinearLayout ll_checkbox;
        CheckBox cb_delete;
        FrameLayout fl_checkbox;

        LinearLayout ll_more;
        ImageView iv_qq;
        ImageView iv_wx;
        ImageView iv_all;
        ImageView iv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The position of the row whose share panel is visible. Only one panel can be open at a time.
     */
    private int mCurrentMoreFlag = -1;


    @Override
    public RecyclerCollectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.collect_adpater, parent, false);
        RecyclerCollectAdapter.ViewHolder holder = new RecyclerCollectAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final YuyinData bean = mList.get(position);
        holder.tv_name.setText(bean.getName());

        // The icon follows playIndex rather than the player state, so it changes only when the
        // list is redrawn.
        if (playIndex == position) {
            holder.iv_play.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(R.mipmap.icon_start);

        }

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed only if the database delete reports more than zero rows. On
                // failure, or on an exception, the list stays unchanged.
                new AlertDialog.Builder(mCtx)
                        .setTitle("取消收藏")
                        .setMessage("是否取消收藏（" + bean.getName() + "）？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (DataSqlHelper.deleteYuyinData(bean.getId()) > 0) {
                                        mList.remove(position);
                                        // The playing row and the open panel keep their rows;
                                        // on the removed row they become -1.
                                        if (playIndex == position) {
                                            playIndex = -1;
                                        } else if (playIndex > position) {
                                            // For example, removing row 2 while row 5 plays moves
                                            // playIndex to 4, so the pause icon stays on the same
                                            // clip.
                                            playIndex--;
                                        }
                                        if (mCurrentMoreFlag == position) {
                                            mCurrentMoreFlag = -1;
                                        } else if (mCurrentMoreFlag > position) {
                                            mCurrentMoreFlag--;
                                        }
                                        mNotifyDataSetChanged();
                                        // The listener is told only after the list has been
                                        // redrawn.
                                        mMyCheckOnClickListener.delete();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });

        // The play button and the whole row share the same toggle logic. Both capture the
        // position, resource id and path at bind time.
        holder.iv_play.setOnClickListener(new MyOnClickListener(position, bean.getRaw(), bean.getPath()));
        holder.itemView.setOnClickListener(new MyOnClickListener(position, bean.getRaw(), bean.getPath()));

        if (isEdit) {
            holder.fl_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.fl_checkbox.setVisibility(View.GONE);
        }
        // Only the string "1" counts as selected; any other value leaves the box unchecked.
        if (bean.isSelect.equals("1")) {
            holder.cb_delete.setChecked(true);
        } else {
            holder.cb_delete.setChecked(false);
        }

        holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter neither toggles the box nor changes bean.isSelect here. The listener
                // gets the checkbox and the position and must do both, then notify.
                mMyCheckOnClickListener.onClick(holder.cb_delete, position);
            }
        });
        if (mCurrentMoreFlag == position) {
            holder.ll_more.setVisibility(View.VISIBLE);
        } else {
            holder.ll_more.setVisibility(View.GONE);
        }
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second click on the same row closes its panel. A click on another row moves
                // the single open panel there.
                if (mCurrentMoreFlag == position) {
                    mCurrentMoreFlag = -1;
                } else {
                    mCurrentMoreFlag = position;
                }
                mNotifyDataSetChanged();
            }
        });
        holder.iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip to send is published through App.path as the resource id when one is
                // set (nonzero), otherwise as the file path.
                App.startSevice(mCtx);
                if (bean.getRaw() == 0) {
                    App.path = bean.getPath();
                } else {
                    App.path = bean.getRaw();
                }

                // When App.getIsTixing is true, a guide dialog appears first, and its finish
                // button runs the launch that the else branch runs directly. The last argument
                // chooses that action.
                if (App.getIsTixing(mCtx)) {
                    showTxing(mCtx, "QQ使用教程", "点击【确定】跳转到QQ,点击要发送的好友"
                            , "切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可", 1);
                } else {
                    Util.launchAPK3(mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ");
                }

            }
        });
        holder.iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.startSevice(mCtx);
                if (bean.getRaw() == 0) {
                    App.path = bean.getPath();
                } else {
                    App.path = bean.getRaw();
                }
                if (App.getIsTixing(mCtx)) {
                    showTxing(mCtx, "微信使用教程", "点击【确定】跳转到微信,点击要发送的好友"
                            , "切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可", 2);
                } else {
                    Util.launchAPK3(mCtx, "com.tencent.mm", "您的手机还未安装微信");
                }

            }
        });

        holder.iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.startSevice(mCtx);
                if (bean.getRaw() == 0) {
                    App.path = bean.getPath();
                } else {
                    App.path = bean.getRaw();
                }
                if (App.getIsTixing(mCtx)) {
                    // Flag 3 shows only a toast instead of launching a package, since the clip may
                    // be sent from any app.
                    showTxing(mCtx, "微信使用教程", "点击【确定】按钮,然后打开任意App的聊天窗口"
                            , "切换到【语音按钮】,切换到录音,点击录音,语音会自动播放,播放完成后点击停止,发送就可以了", 3);
                } else {
                    Toast.makeText(mCtx, "打开任意App发送", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * The dialog is stored in stdialog, which replaces the reference to any earlier one. Flag 1 or
     * 2 launches the matching package through Util.launchAPK3, flag 3 shows a toast, and any other
     * value does nothing.
     */
    private void showTxing(Context context, String title, String message, String tip, final int flag) {

        stdialog = new SendToAppDialog(context, title, message, tip);
        stdialog.setDialogClickListener(new SendToAppDialog.OnDialogClickListener() {
            @Override
            public void onFinishBtnClick() {
                if (flag==1){
                    Util.launchAPK3(mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ");
                }else if(flag==2){
                    Util.launchAPK3(mCtx, "com.tencent.mm", "您的手机还未安装微信");
                }else if(flag==3){
                    Toast.makeText(mCtx, "打开任意App发送", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stdialog.show();
    }

    public void setMyCheckOnClickListener(MyCheckOnClickListener listener) {
        mMyCheckOnClickListener = listener;
    }

    public interface MyCheckOnClickListener {
        void onClick(CheckBox v, int pos);

        void delete();
    }

    /**
     * This lets outside code read or correct the playing row, for example after stopping playback
     * elsewhere. The caller must notify for the icon to change.
     */
    public int getmPlayIndex() {
        return playIndex;
    }

    public void setmPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    LoadMoreWrapper loadMoreWrapper=null;

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    /**
     * When a LoadMoreWrapper has been set, the notify goes through the wrapper instead of this
     * adapter.
     */
    public void mNotifyDataSetChanged() {
        if(loadMoreWrapper==null){
            notifyDataSetChanged();
        }else{
            loadMoreWrapper.notifyDataSetChanged();
        }

    }

    /**
     * This captures one row's position and clip at bind time, so a click acts on the values from
     * the last bind of that row.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int position;
        int raw;
        String path;

        public MyOnClickListener(int position, int raw, String path) {
            this.position = position;
            this.raw = raw;
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            // There are three cases. If the same row is playing, it stops and playIndex is
            // cleared. If another row is playing, that row stops and this clip starts. If nothing
            // is playing, this clip starts.
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                if (playIndex == position) {
                    myMediaPlayer.stop();
                    playIndex = -1;
                } else {
                    myMediaPlayer.stop();
                    playVoice(raw, path);
                    playIndex = position;
                }
            } else {
                playVoice(raw, path);
                playIndex = position;
            }
            // Unlike the more button, this always opens the clicked row's panel and never closes
            // it.
            mCurrentMoreFlag = position;
            mNotifyDataSetChanged();
        }
    }
    private void playVoice(int raw, String path) {
        if(mQqFixUtile!=null){
            mQqFixUtile.stopPlay();
        }
        // onPlayTime is called before playback starts on every play, so the item listener must not
        // be null.
        mItemClickListener.onPlayTime();
        // The player of an earlier bundled clip is released before another replaces it. The
        // shared instance is kept, as other screens play through it too.
        if (myMediaPlayer != null && myMediaPlayer != MyMediaPlayer.getInstance()) {
            myMediaPlayer.release();
        }
        // A nonzero resource id selects the bundled clip. MediaPlayer.create returns a prepared
        // player, so start can run at once.
        if (raw != 0) {
            myMediaPlayer = MediaPlayer.create(mCtx, raw);
            try {
                if (raw == 0) {
                    myMediaPlayer.prepare();
                }
                if (myMediaPlayer.isPlaying()) {
                    myMediaPlayer.stop();
                    myMediaPlayer.release();
                    myMediaPlayer = MediaPlayer.create(mCtx, raw);
                }
                myMediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A zero id means a file clip. The shared player is reset to its idle state, because
            // setDataSource is only allowed there, then prepared asynchronously and started from
            // onPrepared.
            myMediaPlayer = MyMediaPlayer.getInstance();
            try {
                if (myMediaPlayer != null) {
                    myMediaPlayer.reset();
                }
                myMediaPlayer.setDataSource(path);
                myMediaPlayer.prepareAsync();
                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        myMediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Whichever player is in use, finishing playback clears playIndex and redraws the list, so
        // the icon returns to start.
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIndex = -1;
                mNotifyDataSetChanged();
            }
        });
    }

    /**
     * This keeps the directory part up to and including the last slash and replaces the file name.
     * For example, "/a/b/c.amr" with ".mp3" gives "/a/b/.mp3.wav", and with ".wav" gives
     * "/a/b/.wav".
     */
    private String getNewFilePath(String filePath, String fileSuffix){
        String dirPath = filePath.substring(0,filePath.lastIndexOf("/")+1);
        if(fileSuffix.equals(".wav")){
            return dirPath + fileSuffix;
        }
        return dirPath+fileSuffix+".wav";
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * In this class, onPlayTime is the only method that is called.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onPlayTime();
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so it reflects deletions made by the delete
        // handler.
        return mList.size();
    }
}
