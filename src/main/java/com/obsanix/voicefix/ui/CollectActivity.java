/*
 * Shows the YuyinData rows of one collection folder, picked by the type id in the launching
 * intent, as a list read through LitePal with pull-to-refresh and page-by-page loading on scroll.
 * initData sets up the views and a reload receiver, then startLoad reads the first page and builds
 * a fresh adapter and LoadMoreWrapper pair; getMoreData appends later pages to the same mBeans
 * list. mBeans is shared by the adapter, the selection callbacks and the delete handlers. Each
 * row's isSelect string ("1" or "0") marks it for bulk delete, and deleteCount tracks how many are
 * marked. A header control toggles edit mode, and a separate action deletes the whole folder and
 * closes the screen.
 */
package com.obsanix.voicefix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.EndLessRecyclerOnScrollListener;
import com.obsanix.voicefix.adpater.LoadMoreWrapper;
import com.obsanix.voicefix.adpater.RecyclerCollectAdapter;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.util.DataSqlHelper;
import com.obsanix.voicefix.view.MyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * 我的收藏
 */

public class CollectActivity extends BaseActivity {

    /**
     * Type id of the folder shown, read from the intent extras; it stays 0 when there are no
     * extras, and it is concatenated into every LitePal where clause below.
     */
    int colletType;
    /**
     * These fields are filled by CollectActivity_ViewBinding, which assigns them directly, so they
     * must stay non-private.
     */
    @BindView(R.id.xreyclerview)
    RecyclerView xreyclerview;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    @BindView(R.id.tv_editor)
    TextView tv_editor;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    /**
     * Each dialog and its inflated view is built on first use and reused afterwards, so the button
     * listeners inside are wired only once.
     */
    MyDialog dialong;
    MyDialog deleteDialog;
    View dialogView;
    View deleteView;

    //滑动布局管理器
    LinearLayoutManager linearLayoutManager;

    //加载更多的包裹适配器
    LoadMoreWrapper mAdapter;
    //普通的适配器
    RecyclerCollectAdapter recyclerCollectAdapter;
    //设置每页的条数
    public static final int mPageSize = 20;
    //当前的页数
    int currentPage = 1;
    //是否加载完数据的标记
    boolean isNoData = false;
    /**
     * Registered in initData and unregistered in onDestroy; a matching broadcast reloads the first
     * page.
     */
    private MyBroadcastReceiver mReceiver;
    // 是否编辑
    private boolean isEdit = false;
    //手动实现全选
    private boolean isAllSelect = false;
    /**
     * Count of rows marked for deletion, shown on btn_delete; editor, cancelEditor and a finished
     * bulk delete reset it to 0.
     */
    private int deleteCount = 0;

    /**
     * Backing list of the shown adapter; startLoad replaces the reference, and the handlers below
     * read it through the field, so they always use the latest list.
     */
    private ArrayList<YuyinData> mBeans;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        // Starts with the list visible; startLoad switches to the no-data view if the first page
        // is empty.
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tv_title.setText(bundle.getString(CollectTypeFrag.COLLECT_TYPE_NAME));
            colletType = bundle.getInt(CollectTypeFrag.COLLECT_TYPE);
        }
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver(this);
        }
        IntentFilter mFilter = new IntentFilter();
        // Only this action is let through, and onReceive checks it again before reloading.
        mFilter.addAction("com.obsanix.voicefix.fragment.recordfrag");
        registerReceiver(mReceiver, mFilter);

        //设置刷新时动画的颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        //设置布局管理器
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //添加数据
        mBeans = new ArrayList<>();
        // This adapter is not attached to the RecyclerView here; startLoad replaces it with the
        // one it attaches, and if the first page is empty this instance stays the one that editor
        // and cancelEditor update.
        recyclerCollectAdapter = new RecyclerCollectAdapter(this, mBeans);

        xreyclerview.setLayoutManager(linearLayoutManager);
        recyclerCollectAdapter.setMyCheckOnClickListener(new RecyclerCollectAdapter.MyCheckOnClickListener() {
            @Override
            public void onClick(CheckBox checkBox, int currentPosition) {
                // 当前该项的选择状态
                boolean mStatus = checkBox.isChecked();
                // The handler flips the checkbox itself and then reads the new state. For example,
                // marking two rows gives 删除(2) and unmarking one gives 删除(1); unmarking while the
                // count is already 0 keeps it at 0 with the plain label.
                checkBox.setChecked(!mStatus);
                // 重新获得状态
                mStatus = checkBox.isChecked();
                if (mStatus) {// 如果该项为选中状态
                    mBeans.get(currentPosition).isSelect = "1";
                    deleteCount++;
                    btn_delete.setText("删除(" + deleteCount + ")");
                } else {
                    mBeans.get(currentPosition).isSelect = "0";
                    if (deleteCount == 0) {
                        btn_delete.setText("删除");
                    } else {
                        deleteCount--;
                        btn_delete.setText("删除(" + deleteCount + ")");
                    }
                }
            }

            @Override
            public void delete() {
                // Only raises the static flag on CollectTypeFrag; no row is removed here.
                CollectTypeFrag.isShanchu = true;
            }
        });
        //设置刷新的监听事件
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops playback from the current adapter's player before reloading, because
                // startLoad replaces that adapter and its player would no longer be reachable from
                // here.
                if (recyclerCollectAdapter != null) {
                    MediaPlayer mediaPlayer = recyclerCollectAdapter.getmyMediaPlayer();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                }

                startLoad();
            }
        });
        startLoad();
    }

    /**
     * 加载第一页数据
     */
    public void startLoad() {

        // Each reload starts again at page 1, and the query below swaps mBeans for a new list, so
        // rows from earlier pages are dropped from view.
        currentPage = 1;


        Log.d("LLLLLL","type:"+colletType);
        // colletType = 1时，type=0 的数据也一并查询
        if (colletType == 1) {
            // With currentPage 1 the limit clause becomes "limit 0,20": skip none, take up to 20,
            // newest id first.
            mBeans = (ArrayList<YuyinData>) DataSupport.where("type=" + colletType + " or type=0" + " order by id desc " + "limit " + ((currentPage - 1) * mPageSize) + "," + (currentPage * mPageSize)).find(YuyinData.class);
        } else {
            mBeans = (ArrayList<YuyinData>) DataSupport.where("type=" + colletType + " order by id desc " + "limit " + ((currentPage - 1) * mPageSize) + "," + (currentPage * mPageSize)).find(YuyinData.class);
        }
        // A first page shorter than 20 rows means nothing more exists, so the scroll listener
        // reports the end without querying again.
        if (mBeans.size() < mPageSize) {
            isNoData = true;
        } else {
            isNoData = false;
        }
        // The refresh spinner is stopped in both cases, empty or not.
        swipeRefreshView.setRefreshing(false);

        if (mBeans == null || mBeans.size() <= 0) {
            failLoadData();
        } else {
            ll_nodata.setVisibility(View.GONE);
            xreyclerview.setVisibility(View.VISIBLE);
            // Each load builds a new adapter and wrapper, so every listener set below has to be
            // attached again; the ones from initData belong to the replaced adapter.
            recyclerCollectAdapter = new RecyclerCollectAdapter(CollectActivity.this, mBeans);
            mAdapter = new LoadMoreWrapper(recyclerCollectAdapter);


            recyclerCollectAdapter.setLoadMoreWrapper(mAdapter);
            xreyclerview.setAdapter(mAdapter);
            // Same selection logic as in initData, now on the adapter that is actually shown; it
            // changes mBeans, the list this adapter was built with.
            recyclerCollectAdapter.setMyCheckOnClickListener(new RecyclerCollectAdapter.MyCheckOnClickListener() {
                @Override
                public void onClick(CheckBox checkBox, int currentPosition) {
                    // 当前该项的选择状态
                    boolean mStatus = checkBox.isChecked();
                    checkBox.setChecked(!mStatus);
                    // 重新获得状态
                    mStatus = checkBox.isChecked();
                    if (mStatus) {// 如果该项为选中状态
                        mBeans.get(currentPosition).isSelect = "1";
                        deleteCount++;
                        btn_delete.setText("删除(" + deleteCount + ")");
                    } else {
                        mBeans.get(currentPosition).isSelect = "0";
                        if (deleteCount == 0) {
                            btn_delete.setText("删除");
                        } else {
                            deleteCount--;
                            btn_delete.setText("删除(" + deleteCount + ")");
                        }
                    }
                }

                @Override
                public void delete() {
                    CollectTypeFrag.isShanchu = true;
                }
            });
            //设置item的点击事件
            recyclerCollectAdapter.setItemClickListener(new RecyclerCollectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int currentPosition) {
                    final YuyinData bean = mBeans.get(currentPosition);
                }

                @Override
                public void onPlayTime()
                {
                }

                @Override
                public void onItemLongClick(int currentPosition) {
                    //弹出对话框并且删除对应的item

                    final YuyinData bean = mBeans.get(currentPosition);
                    // The row object is captured before the dialog opens, so confirming deletes
                    // that row by id in LitePal and removes the same object from mBeans, even if
                    // positions have shifted in the meantime.
                    new AlertDialog.Builder(CollectActivity.this).setTitle("删除提示").setMessage("删除后无法恢复，是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //删除数据库中该条数据
                            DataSupport.delete(YuyinData.class, bean.getId());
                            mBeans.remove(bean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null).create().show();

                }
            });

            //设置滑动监听
            // The listener of an earlier load is removed first, so one scroll loads one page.
            xreyclerview.clearOnScrollListeners();
            // When the end of the list is reached, the wrapper first shows the loading state, then
            // either complete after the delayed fetch or end when isNoData is set.
            xreyclerview.addOnScrollListener(new EndLessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    //实现加载更多功能
                    //加载数据的状态：加载中
                    mAdapter.setLoadState(mAdapter.LOADING);
                    //还有更多的数据
                    if (!isNoData) {
                        //设置延时操作事件
                        Timer timer = new Timer();
                        // After 500 ms the task runs on the Timer's own thread, so the query and
                        // the wrapper state change are posted with runOnUiThread, since views and
                        // adapters must be changed on the main thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //添加加载更多操作
                                        getMoreData();
                                        //数据加载完成
                                        mAdapter.setLoadState(mAdapter.LOADING_COMPLETE);
                                    }
                                });
                                // One-shot, so the Timer's thread ends here.
                                timer.cancel();
                            }
                        }, 500);
                    } else {
                        //没有更多数据了
                        mAdapter.setLoadState(mAdapter.LOADING_END);
                    }
                }
            });
        }
    }

    /**
     * 加载更多
     */
    public void getMoreData() {
        // currentPage is raised before the query, so the first call reads page 2.
        currentPage++;
        // With currentPage 2 this gives "limit 20,20": skip 20 rows, take 20, under the same
        // folder filter as startLoad (folder 1 also lists rows with type 0).
        ArrayList<YuyinData> list = (ArrayList<YuyinData>) DataSupport.where("(type=" + colletType + (colletType == 1 ? " or type=0" : "") + ") order by " + "id desc " + "limit " + ((currentPage - 1) * mPageSize) + "," + mPageSize).find(YuyinData.class);
        // A non-empty page is appended even when it holds fewer than 20 rows, and isNoData stays
        // false; only a later empty page stops further loading.
        if (list != null && list.size() > 0) {
            mBeans.addAll(list);
            isNoData = false;
        } else {
            // An empty page sets isNoData, so the next scroll to the end reports LOADING_END at once.
            isNoData = true;
        }
    }

    /**
     * 加载失败的数据
     */
    public void failLoadData() {
        // Swaps the list for the no-data view; an adapter that is already attached stays set.
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in initData.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    //接受广播，刷新数据
    private final class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not keep a strong reference to the activity.
         */
        private final WeakReference<CollectActivity> mWeakParent;

        public MyBroadcastReceiver(CollectActivity parent) {
            mWeakParent = new WeakReference<CollectActivity>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.obsanix.voicefix.fragment.recordfrag".equals(action)) {
                // Reloads the first page of the activity this receiver was built for.
                mWeakParent.get().startLoad();
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.frgcollect;
    }

    /**
     * Leaves edit mode: clears the mark on every row in mBeans, resets the count, hides the delete
     * bar, tells the adapter, and redraws through the wrapper.
     */
    public void cancelEditor() {

        isEdit = false;
        deleteCount = 0;
        if (recyclerCollectAdapter != null) {
            for (int i = 0; i < mBeans.size(); i++) {
                mBeans.get(i).isSelect = "0";
            }
        }

        ll_delete.setVisibility(View.GONE);

        if (recyclerCollectAdapter != null) {
            recyclerCollectAdapter.setIsEditor(isEdit);

        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enters edit mode with a fresh count of 0 on the delete button and the delete bar shown; the
     * adapter is told of the mode, and the wrapper redraws so rows can show it.
     */
    public void editor() {

        isEdit = true;
        deleteCount = 0;
        btn_delete.setText("删除(" + deleteCount + ")");
        ll_delete.setVisibility(View.VISIBLE);
        if (recyclerCollectAdapter != null) {
            recyclerCollectAdapter.setIsEditor(isEdit);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A single handler for five views, dispatched on view id; the generated binding routes each
     * click here.
     */
    @OnClick({R.id.btn_all, R.id.btn_delete, R.id.ll_editor, R.id.iv_return,R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all:

                if (mAdapter != null) {
                    // isAllSelect flips on each press, so presses alternate between marking and
                    // clearing every row in mBeans.
                    if (isAllSelect == false) {

                        for (int i = 0; i < mBeans.size(); i++) {
                            mBeans.get(i).isSelect = "1";
                        }

                        btn_all.setText("全不选");
                        // The count is the wrapper's item count less one, matching the check for a
                        // count of 1 after a bulk delete; for example, a wrapper count of 21 gives
                        // 删除(20).
                        deleteCount = mAdapter.getItemCount() - 1;
                        btn_delete.setText("删除(" + deleteCount + ")");
                    } else {
                        for (int i = 0; i < mBeans.size(); i++) {
                            mBeans.get(i).isSelect = "0";
                        }
                        btn_all.setText("全选");
                        deleteCount = 0;
                        btn_delete.setText("删除(0)");
                    }
                    isAllSelect = !isAllSelect;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:

                // Without at least one mark and an attached, non-empty wrapper, only a toast is
                // shown.
                if (deleteCount == 0 || mAdapter == null || mAdapter.getItemCount() <= 0) {
                    Toast.makeText(this, "未选中任何数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The confirm view and its listeners are built on the first press only; later
                // presses reuse them, and because they read mBeans and dialong through the fields,
                // they act on the current list.
                if (dialogView == null) {
                    dialogView = getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);
                    Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                    Button btn_ok = dialogView.findViewById(R.id.btn_ok);

                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialong.dismiss();
                        }
                    });

                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialong.dismiss();
                            // A row leaves mBeans only when deleteCollect reports a deleted row; a
                            // marked row that fails to delete stays listed, but every row loses
                            // its mark.
                            ArrayList<YuyinData> removeBeans = new ArrayList<>();
                            for (int i = 0; i < mBeans.size(); i++) {
                                YuyinData itemModel = mBeans.get(i);
                                if (itemModel.isSelect.equals("1")) {//删除
                                    boolean delete = deleteCollect(itemModel);
                                    if (delete) {
                                        removeBeans.add(itemModel);
                                    }
                                }
                                itemModel.isSelect = "0";
                            }

                            // Removal is done after the loop because removing by index inside it
                            // would skip the element after each removed one.
                            mBeans.removeAll(removeBeans);
                            deleteCount = 0;
                            btn_delete.setText("删除");

                            Toast.makeText(CollectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                // A wrapper count of 1 is taken to mean no rows are left, and the
                                // screen switches to the no-data view.
                                if (mAdapter.getItemCount() == 1) {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                    xreyclerview.setVisibility(View.GONE);
                                }
                            }
                            tv_editor.setText("管理");
                            // Leaving edit mode also hides the delete bar and tells the adapter;
                            // the header label is reset just before.
                            cancelEditor();
                            CollectTypeFrag.isShanchu = true;
                        }
                    });
                }
                if (dialong == null) {
                    dialong = new MyDialog(this, R.style.myDialog, dialogView);
                }
                dialong.show();


                break;
            case R.id.ll_editor:

                // The same control toggles edit mode, and its label shows the action the next
                // press will take.
                if (isEdit) {
                    tv_editor.setText("管理");
                    cancelEditor();
                } else {
                    tv_editor.setText("取消");
                    editor();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
            // Deletes the whole folder after confirmation, then closes the screen.
            case R.id.iv_delete:
                if (deleteView == null) {
                    deleteView = getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);
                    Button btn_cancel = deleteView.findViewById(R.id.btn_cancel);
                    Button btn_ok = deleteView.findViewById(R.id.btn_ok);
                    TextView message = deleteView.findViewById(R.id.tv_message);
                    message.setText("删除该收藏夹后，对应的语音包也会删除，是否删除？");
                    btn_cancel.setOnClickListener(new View.OnClickListener() {//取消按钮

                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });

                    btn_ok.setOnClickListener(new View.OnClickListener() {//确定按钮

                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            // With no rows loaded, only the TypeData row whose id equals
                            // colletType is removed.
                            if (mBeans == null || mBeans.size() == 0) {
                                DataSupport.deleteAll(TypeData.class, "id =" + colletType);
                            } else {
                                // Otherwise the folder is taken from the first loaded row. Since
                                // folder 1 also lists type 0 rows, newest first, that row can be
                                // type 0. For example, with colletType 1 and a first row of type
                                // 0, rows of type 0 or null and TypeData 0 go first, then rows of
                                // type 1 and TypeData 1.
                                int homeTypeId = mBeans.get(0).getType();
                                if (homeTypeId == 0) {
                                    DataSupport.deleteAll(YuyinData.class, "type = " + homeTypeId + " or type=0" + " or type is" + " null");
                                    DataSupport.deleteAll(TypeData.class, "id = 0");
                                    // Also removes the folder that was opened, and its own rows,
                                    // when it differs from type 0.
                                    if (colletType != homeTypeId) {
                                        DataSupport.deleteAll(YuyinData.class, "type = ?", String.valueOf(colletType));
                                        DataSupport.deleteAll(TypeData.class, "id =" + colletType);
                                    }
                                } else {
                                    DataSupport.deleteAll(YuyinData.class, "type = " + homeTypeId);
                                    DataSupport.deleteAll(TypeData.class, "id =" + homeTypeId);
                                }
                            }
                            Toast.makeText(CollectActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // The static flag is raised before the screen closes, as on the bulk
                            // delete path.
                            CollectTypeFrag.isShanchu = true;
                            finish();
                        }
                    });
                }

                if (deleteDialog == null) {
                    deleteDialog = new MyDialog(this, R.style.myDialog, deleteView);
                }
                deleteDialog.show();

                break;
        }
    }

    /**
     * Returns true only when DataSqlHelper reports at least one deleted row; zero rows or any
     * exception gives false, and the caller then keeps that row in the list.
     */
    private boolean deleteCollect(YuyinData data) {
        try {
            int deletedRows = DataSqlHelper.deleteYuyinData(data.getId());
            if (deletedRows > 0) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }
}
