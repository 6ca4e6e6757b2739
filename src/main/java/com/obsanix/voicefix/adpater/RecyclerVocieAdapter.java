/*
 * Fills a RecyclerView with one row per VoiceData entry and handles the taps on those rows.
 * Tapping a row or its play icon plays or stops that row's audio through one MediaPlayer and
 * records the row in playIndex; the same tap also opens that row's extra panel, tracked in
 * mCurrentMoreFlag. The collect icon either removes the row's path from the stored collection or
 * adds it to folders chosen in a dialog, checked against the comma-joined string that getYuyinData
 * rebuilds. After each change mNotifyDataSetChanged redraws the rows, through a LoadMoreWrapper
 * when one is set, and reloads that string.
 */
package com.obsanix.voicefix.adpater;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.FixUtile;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.VoiceData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.util.DataSqlHelper;
import com.obsanix.voicefix.util.MyMediaPlayer;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.CollectDialog;
import com.obsanix.voicefix.view.MyDialog;
import com.obsanix.voicefix.view.SendToAppDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecyclerVocieAdapter extends RecyclerView.Adapter<RecyclerVocieAdapter.ViewHolder> {
    Context mCtx;
    ArrayList<VoiceData> mList;
    LayoutInflater mLayoutInflater;
    MyDialog dialong;
    private OnItemClickListener mItemClickListener;
    StringBuffer shoucang;
    SimpleDateFormat formatter;
    View dialogView;
    String title;
    LoadMoreWrapper loadMoreWrapper;

    CollectDialog collectDialog;
    SendToAppDialog stdialog;

    /**
     * Row whose audio is playing; -1 means none, so no row shows the pause icon.
     */
    int playIndex = -1;

    /**
     * Row whose ll_more panel is open; -1 means every panel is closed, and as a single index it
     * allows at most one open row.
     */
    private int mCurrentMoreFlag = -1;

    private FixUtile           mQqFixUtile;                // 声音包播放对象
    /**
     * When true, each row shows its delete checkbox.
     */
    private boolean            isEdit                    = false;
    MediaPlayer myMediaPlayer;

    Runnable runnable;
    Handler mHandler;

    public void setHandler(Handler mHandler,Runnable runnable){
        this.mHandler=mHandler;
        this.runnable=runnable;
    }

    /**
     * Lets callers reach the player this adapter plays through.
     */
    public MediaPlayer getmyMediaPlayer(){
        return myMediaPlayer;
    }

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    /**
     * Collected paths are loaded here so the first bind can already mark collected rows; the
     * player and FixUtile come from their getInstance methods.
     */
    public RecyclerVocieAdapter(Context mCtx,ArrayList<VoiceData> mList,String title) {
        this.mCtx = mCtx;
        this.mList = mList;
        this.mLayoutInflater = LayoutInflater.from(mCtx);
        this.title=title;
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        mQqFixUtile = FixUtile.getInstance();
        myMediaPlayer = MyMediaPlayer.getInstance();
        getYuyinData();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.yuyin_adpater,
                parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners set below capture this position and bean as they are when the row is
        // bound.
        final VoiceData bean = mList.get(position);
        holder.tv_name.setText(bean.getWord());
        if (playIndex == position) {
            holder.iv_play.setImageResource(
                    R.mipmap.icon_pause);
        } else {
            holder.iv_play.setImageResource(
                    R.mipmap.icon_start);
        }
        // The play icon and the whole row get the same play/stop toggle, see MyOnClickListener.
        holder.iv_play.setOnClickListener(new MyOnClickListener(position,bean.getPath()));
        holder.itemView.setOnClickListener(new MyOnClickListener(position,bean.getPath()));

        // shoucang holds every collected path joined with commas. A row shows as collected when
        // its whole path appears there as one of those entries.
        if (("," + shoucang).contains("," + bean.getPath() + ",")){
            holder.iv_collect.setImageResource(R.mipmap.ic_collected);
        }else {
            holder.iv_collect.setImageResource(R.mipmap.ic_collect);
        }
        // 根据编辑状态显示按钮
        if (isEdit) {
            holder.fl_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.fl_checkbox.setVisibility(View.GONE);
        }
        // 根据选择状态更新复选框
        if (bean.isSelect.equals("1")) {
            // isSelect "1" ticks the delete box and any other value clears it, so a reused row
            // never keeps an earlier tick.
            holder.cb_delete.setChecked(true);
        } else {
            holder.cb_delete.setChecked(false);
        }

        holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is only forwarded; the listener from setMyCheckOnClickListener decides
                // the checked state and must be set before a checkbox area is tapped.
                mMyCheckOnClickListener.onClick(holder.cb_delete,position);
            }
        });

        holder.iv_collect.setOnClickListener(v->{
            // A row without a path has nothing to collect, as in playVoice.
            if (bean.getPath() == null) {
                Toast.makeText(mCtx, "未获取到语音包数据", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("," + shoucang).contains("," + bean.getPath() + ",")){

                // Removal counts as success only when at least one stored row with this path was
                // deleted; the refresh then rebuilds shoucang so the icon turns back to
                // uncollected.
                if (DataSqlHelper.deleteYuyinDataByPath(bean.getPath())>0){
                    Toast.makeText(mCtx,"已取消收藏",Toast.LENGTH_SHORT).show();
                    mNotifyDataSetChanged();
                    // isShanchu is set after every change this adapter makes to stored
                    // collections: this removal, a new folder and a new saved entry.
                    CollectTypeFrag.isShanchu=true;
                }else {
                    Toast.makeText(mCtx,"取消收藏失败",Toast.LENGTH_SHORT).show();
                }

            }else {
                // Not yet collected: the user picks one or more folders in the dialog before
                // anything is saved.
                showCollectDialog(bean.getWord(),bean.getPath());

            }
        });

        if (mCurrentMoreFlag == position) {
            holder.ll_more.setVisibility(View.VISIBLE);
        } else {
            holder.ll_more.setVisibility(View.GONE);
        }

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the more icon of the open row closes it; tapping another row's icon
                // opens that one and closes the previous.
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
            public void onClick(View v) {
                // Each of the three share buttons starts the service and stores this row's path in
                // App.path, then shows a how-to dialog when App.getIsTixing is true or acts
                // directly otherwise.
                App.startSevice(mCtx);
                App.path= bean.getPath();
                if (App.getIsTixing(mCtx)){
                    showTxing(mCtx,"QQ使用教程","点击【确定】跳转到QQ,点击要发送的好友","切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可",1);
                }else {
                    Util.launchAPK3(mCtx,"com.tencent.mobileqq","您的手机还未安装QQ");
                }


                         }
        });
        holder.iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.startSevice(mCtx);
                App.path= bean.getPath();
                if (App.getIsTixing(mCtx)){
                    showTxing(mCtx,"微信使用教程","点击【确定】跳转到微信,点击要发送的好友","切换到【语音按钮】->【按住说话】,语音会自动播放,播放完成松开手指即可",2);
                }else {
                    Util.launchAPK3(mCtx,"com.tencent.mm","您的手机还未安装微信");
                }

            }
        });

        // Unlike QQ and WeChat, this option opens no app; without the how-to dialog it only shows
        // a toast.
        holder.iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.startSevice(mCtx);
                App.path= bean.getPath();
                if (App.getIsTixing(mCtx)){
                    showTxing(mCtx,"微信使用教程","点击【确定】按钮,然后打开任意App的聊天窗口","切换到【语音按钮】,切换到录音,点击录音,语音会自动播放,播放完成后点击停止,发送就可以了",3);

                }else {
                    Toast.makeText(mCtx,"打开任意App发送",Toast.LENGTH_SHORT).show();
                }
            }
        });




    }

    /**
     * flag picks the action on confirm: 1 and 2 launch an app by package name, 3 only shows a toast.
     * Any other value closes without action.
     */
    private void showTxing(Context mCtx, String title, String content,String tip, int flag){
        stdialog = new SendToAppDialog(mCtx,title,content,tip);
        stdialog.setDialogClickListener(new SendToAppDialog.OnDialogClickListener() {
            @Override
            public void onFinishBtnClick() {
                if (flag==1){
                    Util.launchAPK3(mCtx,"com.tencent.mobileqq","您的手机还未安装QQ");
                }else if (flag==2){
                    Util.launchAPK3(mCtx,"com.tencent.mm","您的手机还未安装微信");
                }else if (flag==3){
                    Toast.makeText(mCtx,"打开任意App发送",Toast.LENGTH_SHORT).show();
                }
            }

        });
        stdialog.show();
    }

    private void showCollectDialog(String name,String path) {
        // A fresh CollectDialog is made on each tap, while the new-folder view and its MyDialog
        // are built on first use and kept for later taps.
        collectDialog = new CollectDialog(mCtx);

        collectDialog.setDialogClickListener(new CollectDialog.OnDialogClickListener() {
            @Override
            public void onNewBtnClick() {
                if (dialogView == null) {

                    dialogView = mLayoutInflater.inflate(R.layout.dialog_addtype, null);
                    Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
                    Button okBtn = dialogView.findViewById(R.id.btn_ok);
                    EditText et_name=dialogView.findViewById(R.id.et_name);
                    // The name field is prefilled with the adapter title only when the view is
                    // first inflated; later openings keep whatever text was left in it.
                    et_name.setText(title);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialong.dismiss();
                        }
                    });

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String typename=et_name.getText().toString();
                            // Blank or whitespace-only names are refused; otherwise the trimmed
                            // name is saved as a new TypeData.
                            if (typename==null||typename.trim().equals("")){
                                Toast.makeText(mCtx,"收藏夹名称不能为空",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            TypeData typeData=new TypeData();
                            typeData.setName(typename.trim());

                            if (typeData.save()) {
                                dialong.dismiss();
                                Toast.makeText(mCtx,"新建成功",Toast.LENGTH_SHORT).show();

                                // Reloading the folder list lets the collect dialog show the new
                                // folder at once.
                                collectDialog.loadTypeData();
                                CollectTypeFrag.isShanchu=true;

                            } else {
                                Toast.makeText(mCtx,"新建失败",Toast.LENGTH_SHORT).show();

                            }

                        }
                    });

                }
                if (dialong == null) {
                    dialong = new MyDialog(mCtx, R.style.myDialog, dialogView);
                }
                dialong.show();
            }

            @Override
            public void onFinishBtnClick() {
                // Saves one YuyinData for each folder whose isSelect is 1, so one path can go into
                // several folders; with three folders and the last two selected, two rows are
                // saved. With none selected the dialog stays open.
                List<TypeData> typeData=collectDialog.getTypeList();
                boolean isSelect=false;
                if (typeData!=null&&typeData.size()!=0) {
                    for (int i = 0; i < typeData.size(); i++) {
                        TypeData data=typeData.get(i);
                        if (data.isSelect==1) {
                            isSelect=true;
                            saveYuyin(name,path,data.getId());
                        }
                    }
                }
                if (isSelect){
                    Toast.makeText(mCtx,"收藏成功",Toast.LENGTH_SHORT).show();
                    collectDialog.dismiss();
                }else {
                    Toast.makeText(mCtx,"请选中收藏夹",Toast.LENGTH_SHORT).show();
                }
            }
        });
        collectDialog.setCanceledOnTouchOutside(true);
        collectDialog.show();
    }







    /**
     * Stores one collected entry: raw is 0, type is the folder id, and time is the current time in
     * whole seconds as a string, so 12345678 ms becomes "12345".
     */
    private void saveYuyin(String name,String path,int type){
        YuyinData yuyinData=new YuyinData();
        yuyinData.setName(name);
        yuyinData.setRaw(0);
        yuyinData.setPath(path);
        yuyinData.setType(type);
        yuyinData.setTime(System.currentTimeMillis()/1000+"");
        if (yuyinData.save()){
            mNotifyDataSetChanged();
            CollectTypeFrag.isShanchu=true;
        }else {
            Toast.makeText(mCtx,"收藏失败",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds shoucang from every stored YuyinData as path plus comma. For stored paths a/1.mp3
     * and b/2.mp3 it becomes "a/1.mp3,b/2.mp3,", so a row with path b/2.mp3 matches ",b/2.mp3,"
     * while a row with path 2.mp3 does not.
     */
    public void getYuyinData(){
        shoucang=new StringBuffer();
        List<YuyinData> allData= DataSupport.findAll(YuyinData.class);
        for (int i = 0; i < allData.size(); i++) {
            shoucang.append(allData.get(i).getPath()+",");
        }
    }

    public int getmPlayIndex() {
        return playIndex;
    }

    /**
     * Only stores the index; rows show the change on the next refresh.
     */
    public void setmPlayIndex(int index) {
        playIndex = index;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Its view fields are filled by ButterKnife.bind in the constructor and must exist in the row
     * layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_collect)
        ImageView iv_collect;
        @BindView(R.id.iv_play)
        ImageView iv_play;
        @BindView(R.id.ll_more)
        LinearLayout ll_more;
        @BindView(R.id.iv_qq)
        ImageView iv_qq;
        @BindView(R.id.iv_wx)
        ImageView iv_wx;
        @BindView(R.id.iv_all)
        ImageView iv_all;
        @BindView(R.id.iv_more)
        ImageView iv_more;

        @BindView(R.id.ll_checkbox)
        LinearLayout ll_checkbox;
        @BindView(R.id.fl_checkbox)
        FrameLayout fl_checkbox;

        @BindView(R.id.cb_delete)
        CheckBox cb_delete;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);

        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        int position;
        String path;

        public MyOnClickListener(int position,String path) {
            this.position = position;
            this.path = path;
        }

        @Override
        public void onClick(View v) {

            // Starts playback when there is no player or it is idle. While a sound plays, tapping
            // the playing row stops it and clears playIndex, and tapping another row stops it and
            // plays this row instead.
            if (myMediaPlayer == null || (myMediaPlayer != null && myMediaPlayer.isPlaying() == false)) {
                playVoice(path);
                playIndex = position;

            } else {
                if (playIndex == position) {
                    myMediaPlayer.stop();
                    playIndex = -1;

                } else {
                    myMediaPlayer.stop();
                    playVoice(path);
                    playIndex = position;

                }
            }
            // Every tap also opens this row's panel and closes any other, whether playback started
            // or stopped.
            mCurrentMoreFlag = position;
            mNotifyDataSetChanged();

        }
    }

    /**
     * When a LoadMoreWrapper is set, the wrapper is notified instead of this adapter. The
     * collected paths are reloaded on every refresh so the collect icons follow the database.
     */
    public void mNotifyDataSetChanged() {
        if (loadMoreWrapper == null) {
            notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
        getYuyinData();

    }

    private void playVoice(String path) {

        // A null path shows a toast and returns before anything is stopped or reset.
        if (path == null) {
            Toast.makeText(mCtx, "未获取到语音包数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sound from FixUtile is stopped as well, so it does not overlap the new clip.
        if (mQqFixUtile != null) {
            mQqFixUtile.stopPlay(); // 停止正在播放的声音
        }
        if (myMediaPlayer != null) {

            // reset puts the player back into the idle state, which MediaPlayer requires before
            // setDataSource can take a new path.
            myMediaPlayer.reset();  // 停止正在播放的声音

        }

        if (mItemClickListener != null) {
            // onPlayTime is called before each new playback attempt.
            mItemClickListener.onPlayTime();
        }

        // Preparation runs asynchronously and start is called only from onPrepared; a path that
        // makes setDataSource throw is only logged, and nothing plays.
        try {
            myMediaPlayer.setDataSource(path);
            //异步准备播放器
            myMediaPlayer.prepareAsync();
            //设置监听
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //准备完成后开始播放
                @Override
                public void onPrepared(MediaPlayer mp) {
                    myMediaPlayer.start();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the clip ends, playIndex goes back to -1 and the refresh switches the row back to
        // the play icon.
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIndex = -1;
                mNotifyDataSetChanged();
            }
        });


    }
    /**
     * Only stores the flag; checkboxes appear or hide on the next bind, so callers need a refresh
     * to see the change.
     */
    public void setIsEditor(boolean isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * onClick receives the row's checkbox and its position when the checkbox area is tapped.
     */
    public interface MyCheckOnClickListener{
        void onClick(CheckBox cb_delete, int position);

        void delete();
    }

    private MyCheckOnClickListener mMyCheckOnClickListener;
    public void setMyCheckOnClickListener(MyCheckOnClickListener mMyCheckOnClickListener) {
        this.mMyCheckOnClickListener = mMyCheckOnClickListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onPlayTime();
    }

}
