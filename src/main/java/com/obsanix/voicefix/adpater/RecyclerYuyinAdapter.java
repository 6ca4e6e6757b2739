/*
 * Shows a fixed list of voice clips, given as parallel arrays of names and raw resource ids, where
 * each row has a play toggle, a collect toggle and an expandable panel of send buttons. Play state
 * lives in playIndex and the single MediaPlayer, and the open panel lives in mCurrentMoreFlag.
 * Clicks change these and call mNotifyDataSetChanged, which redraws the list and reloads the
 * collected ids from the database into shoucang, the string that binding consults. Collecting
 * opens a folder dialog and stores one YuyinData row per chosen folder, while uncollecting deletes
 * rows by raw id. Send buttons set App.path and then either show a tutorial dialog or launch the
 * target app.
 */
package com.obsanix.voicefix.adpater;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.util.DataSqlHelper;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.CollectDialog;
import com.obsanix.voicefix.view.MyDialog;
import com.obsanix.voicefix.view.SendToAppDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecyclerYuyinAdapter extends RecyclerView.Adapter<RecyclerYuyinAdapter.ViewHolder> {

    /**
     * Adapter position of the clip that is playing, or -1 when none is; the row at this position
     * shows the pause icon.
     */
    int playIndex = -1;
    //当前进入点击“更多选项”的position
    private int mCurrentMoreFlag = -1 ;

    Context mCtx;
    LayoutInflater mLayoutInflater;

    /**
     * name and yuyinRaw are indexed by the same position; the item count comes from yuyinRaw, so
     * name must be at least as long.
     */
    private String[] name;
    private int[] yuyinRaw;
    String title;

    //收藏的语音
    StringBuffer shoucang;
    SimpleDateFormat formatter;
    Handler mHandler;
    Runnable runnable;
    MediaPlayer myMediaPlayer;


    /**
     * The add-folder dialog and its view are built on first use and then reused by every later
     * collect dialog.
     */
    MyDialog dialong;
    View dialogView;
    CollectDialog collectDialog;
    SendToAppDialog stdialog ;
    /**
     * Shared FixUtile instance; its playback is stopped before a clip starts here.
     */
    private FixUtile mQqFixUtile;

    /**
     * When set, list refreshes go through this wrapper instead of this adapter.
     */
    LoadMoreWrapper loadMoreWrapper;


    /**
     * Loads the collected ids before any row is bound, because onBindViewHolder reads shoucang.
     */
    public RecyclerYuyinAdapter(Context ctx,
                                String[] names,
                                int[] yuyinRaw,
                                String title) {

        this.mCtx = ctx;
        this.name = names;
        this.yuyinRaw = yuyinRaw;
        this.mLayoutInflater = LayoutInflater.from(ctx);
        this.title = title;

        formatter = new SimpleDateFormat("MM-dd HH:mm");
        mQqFixUtile = FixUtile.getInstance();

        getYuyinData();
    }

    public void setHandler(Handler mHandler, Runnable runnable) {
        this.mHandler = mHandler;
        this.runnable = runnable;
    }

    /**
     * Returns null until the first clip has been played.
     */
    public MediaPlayer getmyMediaPlayer() {
        return myMediaPlayer;
    }

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.yuyin_adpater, parent, false);

        return new ViewHolder(view);
    }


    /**
     * Listeners are re-attached on every bind, and each one captures the position it was bound at.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // The play icon shows pause only for the row that matches playIndex.
        holder.tv_name.setText(name[position]);
        //初始播放状态
        if (playIndex == position) {
            holder.iv_play.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(R.mipmap.icon_start);
        }
        //语音项单击
        holder.iv_play.setOnClickListener(new MyOnClickListener(position, yuyinRaw[position]));
        // The play button and the whole row share the same toggle behaviour.
        holder.itemView.setOnClickListener(new MyOnClickListener(position, yuyinRaw[position]));
        // 已收藏过
        if (shoucang.toString().contains(String.valueOf( yuyinRaw[position]))) {
            // shoucang holds ids as "5,9,", and a row counts as collected when its raw id appears
            // as text in that string.
            holder.iv_collect.setImageResource( R.mipmap.ic_collected );
        } else {
            holder.iv_collect.setImageResource( R.mipmap.ic_collect );
        }
        // 点击收藏
        holder.iv_collect.setOnClickListener( v -> {
            if (shoucang.toString().contains( String.valueOf( yuyinRaw[position] ) )) {
                // Deletes every stored row with this raw id; a count of 0 means nothing was
                // removed and the icon stays collected.
                int nums = DataSqlHelper.deleteYuyinDataByRaw( yuyinRaw[position] );
                if (nums > 0) {
                    Toast.makeText( mCtx, "已取消收藏", Toast.LENGTH_SHORT ).show();
                    // Refreshes the list and rebuilds shoucang so that the icon flips back.
                    mNotifyDataSetChanged();
                    // The static flag on CollectTypeFrag is set after every change to the stored
                    // collection.
                    CollectTypeFrag.isShanchu = true;
                } else {
                    Toast.makeText( mCtx, "取消收藏失败", Toast.LENGTH_SHORT ).show();
                }

            } else {
                // Not yet collected, so the user picks one or more folders in a dialog.
                showCollectDialog( name[position], yuyinRaw[position] );
            }
        } );
        //显示更多选项

        if (mCurrentMoreFlag == position) {
            // Only one row's panel is open at a time, the one whose position equals
            // mCurrentMoreFlag.
            holder.ll_more.setVisibility(View.VISIBLE);
        } else {
            holder.ll_more.setVisibility(View.GONE);
        }
        holder.iv_more.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row's button closes it; tapping any other row moves the panel
                // there.
                if (mCurrentMoreFlag == position) {
                    mCurrentMoreFlag = -1; // 隐藏
                } else {
                    mCurrentMoreFlag = position;
                }
                mNotifyDataSetChanged();
            }
        } );
        holder.iv_qq.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App.path is set to the raw id before the target app opens; showTxing is told
                // which action to take through its last argument.
                App.startSevice( mCtx );
                App.path = yuyinRaw[position];
                if (App.getIsTixing( mCtx )) {
                    showTxing( mCtx, "QQ使用教程", "点击【确定】跳转到QQ,点击要发送的好友", "切换到【语音按钮】->【按住说话】," +
                            "语音会自动播放,播放完成松开手指即可", 1 );
                } else {
                    Util.launchAPK3( mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ" );
                }
            }
        } );
        holder.iv_wx.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.startSevice( mCtx );
                App.path = yuyinRaw[position];
                if (App.getIsTixing( mCtx )) {
                    showTxing( mCtx, "微信使用教程", "点击【确定】跳转到微信,点击要发送的好友", "切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可", 2 );
                } else {
                    Util.launchAPK3( mCtx, "com.tencent.mm", "您的手机还未安装微信" );
                }


            }
        } );
        // This button launches nothing; it only starts the service, sets the path and shows a
        // toast or the tutorial.
        holder.iv_all.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.startSevice( mCtx );
                App.path = yuyinRaw[position];
                if (App.getIsTixing( mCtx )) {
                    showTxing( mCtx, "微信使用教程", "点击【确定】按钮,然后打开任意App的聊天窗口", "切换到【语音按钮】," +
                            "切换到录音,点击录音,语音会自动播放,播放完成后点击停止,发送就可以了", 3 );
                } else {
                    Toast.makeText( mCtx, "打开任意App发送", Toast.LENGTH_SHORT ).show();
                }

            }
        } );
    }


    /**
     * 提醒框
     * @param context
     * @param title
     */
    private void showTxing(Context context,String title,String content,String hint,int flag){
        // On confirm, flag 1 and flag 2 each launch their own package and flag 3 shows a toast;
        // any other value does nothing. A new dialog replaces stdialog on every call.
        stdialog = new SendToAppDialog(context,title,content,hint);
        stdialog.setDialogClickListener(new SendToAppDialog.OnDialogClickListener() {
            @Override
            public void onFinishBtnClick() {
                if( flag == 1){
                    Util.launchAPK3( mCtx, "com.tencent.mobileqq", "您的手机还未安装QQ" );
                }else if (flag == 2){
                    Util.launchAPK3( mCtx, "com.tencent.mm", "您的手机还未安装微信" );
                }else if (flag == 3){
                    Toast.makeText( mCtx, "打开任意App发送", Toast.LENGTH_SHORT ).show();
                }

            }
        });
        stdialog.show();
    }

    private void showCollectDialog( final String name, final int raw) {
        // A new folder dialog is created on each call; the listeners below read the collectDialog
        // field, so they act on the latest one.
        collectDialog = new CollectDialog( mCtx );
        collectDialog.setDialogClickListener( new CollectDialog.OnDialogClickListener() {
            @Override
            public void onNewBtnClick() {
                // The add-folder view is inflated only once, so et_name is pre-filled with title
                // only on first use.
                if (dialogView == null) {
                    dialogView = mLayoutInflater.inflate( R.layout.dialog_addtype, null );
                    Button btn_cancel = dialogView.findViewById( R.id.btn_cancel );
                    Button btn_ok = dialogView.findViewById( R.id.btn_ok );
                    final EditText et_name = dialogView.findViewById( R.id.et_name );
                    et_name.setText( title );

                    btn_cancel.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialong.dismiss();
                        }
                    } );

                    btn_ok.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String typename = et_name.getText().toString();
                            // Blank or whitespace-only names are rejected, and saved names are
                            // trimmed.
                            if (typename != null && !typename.trim().equals( "" )) {
                                TypeData typeData = new TypeData();
                                typeData.setName( typename.trim() );
                                if (typeData.save()) {
                                    dialong.dismiss();
                                    Toast.makeText( mCtx, "新建成功", Toast.LENGTH_SHORT ).show();
                                    // Reloads the folder list so that the new folder appears in
                                    // the open collect dialog.
                                    collectDialog.loadTypeData();
                                    CollectTypeFrag.isShanchu = true;
                                } else {
                                    Toast.makeText( mCtx, "新建失败", Toast.LENGTH_SHORT ).show();
                                }
                            } else {
                                Toast.makeText( mCtx, "收藏夹名称不能为空", Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
                }
                // The MyDialog wrapping the cached view is also created only once.
                if (dialong == null) {
                    dialong = new MyDialog( mCtx, R.style.myDialog, dialogView );
                }
                dialong.show();
            }

            @Override
            public void onFinishBtnClick() {
                // Stores one row per folder with isSelect == 1; for example, two selected folders
                // give two saved rows, and each save refreshes the list. With no selection the
                // dialog stays open.
                boolean isCollect = false;
                List<TypeData> list = collectDialog.getTypeList();
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        TypeData data = list.get( i );
                        if (data.isSelect == 1) {
                            saveYuyin( name, raw, data.getId() );
                            isCollect = true;
                        }
                    }
                }
                if (isCollect) {
                    Toast.makeText( mCtx, "收藏成功", Toast.LENGTH_SHORT ).show();
                    collectDialog.dismiss();
                } else {
                    Toast.makeText( mCtx, "请选中收藏夹", Toast.LENGTH_SHORT ).show();
                }
            }
        } );
        collectDialog.setCanceledOnTouchOutside( true );
        collectDialog.show();
    }

    private void saveYuyin(String name, int raw, int typeId){
        YuyinData data = new YuyinData();
        data.setName(name);
        data.setRaw(raw);
        data.setType(typeId);
        // Time is stored as whole seconds in text form; for example, 12345678 ms gives "12345".
        data.setTime((System.currentTimeMillis() / 1000) + "");
        boolean isSave = data.save();
        if(isSave){
            mNotifyDataSetChanged();
            CollectTypeFrag.isShanchu = true;
        } else {
            Toast.makeText(mCtx, "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds shoucang from every stored YuyinData; raw ids 5 and 9 give "5,9,". The same id
     * saved into two folders appears twice.
     */
    public void getYuyinData() {
       shoucang = new StringBuffer() ;
        List<YuyinData> list = DataSupport.findAll( YuyinData.class );
        for (int i = 0; i < list.size(); i++) {
            shoucang.append( list.get( i ).getRaw() + "," );
        }
    }


    public int getmPlayIndex() {
        return playIndex;
    }

    public void setmPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }


    /**
     * Redraws through the wrapper if there is one, then reloads the collected ids.
     */
    public void mNotifyDataSetChanged() {
        if (loadMoreWrapper == null) {
            notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
        getYuyinData() ;
    }

    /**音频播放
     * */
    private void playVoice(int id){
        // Stops FixUtile playback, then notifies the item listener; setItemClickListener must have
        // been called before any clip is played.
        if(mQqFixUtile != null){
            mQqFixUtile.stopPlay();
        }
        mItemClickListener.onPlayTime();

        // The player of the previous clip is released before a new one replaces it.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
        }
        // Creates a player for the raw resource id and keeps it as the one shared player.
        myMediaPlayer = MediaPlayer.create(mCtx,id);
        try
        {
            myMediaPlayer.prepare();
            if (myMediaPlayer.isPlaying()){
                myMediaPlayer.stop();
                myMediaPlayer.release();
                myMediaPlayer = MediaPlayer.create(mCtx,id);
            }
            myMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myMediaPlayer.start();
        // When the clip ends, no row is marked as playing and the list redraws, which puts the
        // start icon back.
        myMediaPlayer .setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                playIndex =-1 ;
                mNotifyDataSetChanged();
            }
        });
    }

    private String getNewFilePath(String oldPath,String newName){
        String parentPath = oldPath.substring(0, oldPath.lastIndexOf("/")+1);
        if(newName.equals(".wav")){
            return parentPath + newName ;
        }
        return parentPath + newName +".wav" ;
    }


    /**
     * Of this listener's callbacks, only onPlayTime is called here.
     */
    private OnItemClickListener mItemClickListener;
    public void setItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return yuyinRaw.length;
    }

    /**
     * Fields are filled by ButterKnife from the row layout when the holder is built.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView iv_collect;
        ImageView iv_play;

        LinearLayout ll_more;
        ImageView iv_qq ;
        ImageView iv_wx ;
        ImageView iv_all ;
        ImageView iv_more;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void  onPlayTime();
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    /**
     * Plays the clip at position, or stops it if it is the one already playing. For example, if
     * row 2 is playing, tapping row 2 stops it and sets playIndex to -1, while tapping row 5 stops
     * row 2, plays row 5 and sets playIndex to 5.
     */
    private class MyOnClickListener implements View.OnClickListener {
        int position;
        int raw;

        public MyOnClickListener(int position, int raw) {
            this.position = position;
            this.raw = raw;
        }

        @Override
        public void onClick(View v) {
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                if (playIndex == position) {
                    myMediaPlayer.stop();
                    playIndex = -1;
                } else {
                    myMediaPlayer.stop();
                    playVoice(raw);
                    playIndex = position;
                }
            } else {
                playVoice(raw);
                playIndex = position;
            }

            // A tap on the row also opens its send panel, whatever panel was open before.
            mCurrentMoreFlag = position;

            mNotifyDataSetChanged();
        }
    }

}
