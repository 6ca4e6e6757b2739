/*
 * Lists recorded sounds stored with LitePal, newest first, in pages of 20, with deletion by long
 * press. startLoad always reloads page 1 and rebuilds the adapter, wrapper and end-of-list scroll
 * listener. After a 500 ms delay, that listener calls getMoreData, which queries the next page and
 * appends it to mBeans. Swipe-to-refresh stops any playback and calls startLoad. A broadcast
 * carrying this fragment's action also calls startLoad; the receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.obsanix.voicefix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.EndLessRecyclerOnScrollListener;
import com.obsanix.voicefix.adpater.LoadMoreWrapper;
import com.obsanix.voicefix.adpater.RecyclerSoundAdapter;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.SoundData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class RecordFrag extends BaseFragment {


    RecyclerView xreyclerview;

    LinearLayoutManager linearLayoutManager;
    RecyclerSoundAdapter recyclerSoundAdapter;

    SwipeRefreshLayout swipeRefreshView;

    int currentPage = 1;
    /**
     * Rows per page and the end-of-data threshold: a first page with fewer than 20 rows sets
     * isNoData.
     */
    public static final int mPageSize = 20;

    boolean isNoData = false;
    private ArrayList<SoundData> mBeans;
    LoadMoreWrapper mAdapter;
    LinearLayout ll_nodata;

    private boolean isEdit = false;

    private boolean isAllSelect = false;

    private int deleteCount = 0;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment2;
    }

    @Override
    protected void initData(View view) {
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        // Created once and kept across initData calls. registerReceiver below then ties it to the
        // hosting activity.
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver(this);
        }
        //动态注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obsanix.voicefix.fragment.recordfrag");
        getActivity().registerReceiver(mReceiver, intentFilter);

        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mBeans = new ArrayList();
        recyclerSoundAdapter = new RecyclerSoundAdapter(getActivity(), mBeans);

        xreyclerview.setLayoutManager(linearLayoutManager);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (recyclerSoundAdapter != null) {
                    // The adapter owns the player. Playback is stopped before startLoad replaces
                    // that adapter with a new one.
                    MediaPlayer myMediaPlayer = recyclerSoundAdapter.getmyMediaPlayer();

                    if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                        myMediaPlayer.stop();
                    }
                }
                startLoad();
            }
        });

        startLoad();

    }

    @Override
    protected void initListener() {

    }


    public void startLoad() {
        int currentCount = 0;

        currentPage = 1;
        // The where text follows SQL's "limit offset,count" form. With currentPage 1 this gives
        // "limit 0,20", the 20 newest rows by id. The 1=1 only makes the condition always true.
        mBeans = (ArrayList<SoundData>) DataSupport.where("1=1 order by id desc limit " + ((currentPage - 1) * mPageSize) + "," + (currentPage * mPageSize)).find(SoundData.class);

        currentCount = mBeans.size();
        if (currentCount < mPageSize) {
            isNoData = true;
        } else {
            isNoData = false;
        }


        swipeRefreshView.setRefreshing(false);

        if (mBeans != null && mBeans.size() > 0) {
            ll_nodata.setVisibility(View.GONE);
            xreyclerview.setVisibility(View.VISIBLE);

            // mBeans is a new list, so a new adapter and wrapper are built around it each time.
            recyclerSoundAdapter = new RecyclerSoundAdapter(getActivity(), mBeans);
            mAdapter = new LoadMoreWrapper(recyclerSoundAdapter);

            recyclerSoundAdapter.setLoadMoreWrapper(mAdapter);
            xreyclerview.setAdapter(mAdapter);

            recyclerSoundAdapter.setItemClickListener(new RecyclerSoundAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final SoundData bean = mBeans.get(position);
                }

                @Override
                public void onItemLongClick(int position) {
                    // Asks for confirmation first. On confirm, the row is deleted from the
                    // database by id, then removed from mBeans and the adapter, and the wrapper is
                    // refreshed.
                    final SoundData bean = mBeans.get(position);

                    new AlertDialog.Builder(getActivity())
                            .setTitle("删除提示")
                            .setMessage("删除后无法恢复，是否删除？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DataSupport.delete(SoundData.class, bean.getId());
                                    mBeans.remove(bean);
                                    recyclerSoundAdapter.rowRemoved(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }

                @Override
                public void onPlayTime() {

                }
            });

            // The listener of an earlier load is removed first, so one scroll loads one page.
            xreyclerview.clearOnScrollListeners();
            xreyclerview.addOnScrollListener(new EndLessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    mAdapter.setLoadState(mAdapter.LOADING);

                    if (!isNoData) {
                        // 这里模拟一下加载更多的现实情况，适当陷入等待
                        final Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // One run only, so the timer's thread ends with it.
                                timer.cancel();
                                // Null once the fragment has left its activity: nothing to load
                                // into then.
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getMoreData();
                                        // Set as soon as getMoreData returns, whether or not it
                                        // found rows.
                                        mAdapter.setLoadState(mAdapter.LOADING_COMPLETE);
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 500);//延时500毫秒
                    } else {
                        // After a short first page or an empty later page, no further query is
                        // made and the footer shows the end.
                        mAdapter.setLoadState(mAdapter.LOADING_END);
                    }
                }
            });

        } else {
            failLoadData();
        }
    }

    //加载更多数据
    public void getMoreData() {
        // The offset is (currentPage - 1) * 20 and the count is 20: page 3 gives "limit 40,20". An
        // empty result sets isNoData, and currentPage stays advanced.
        currentPage++;
        ArrayList<SoundData> soundDataBeen = (ArrayList<SoundData>) DataSupport.where(" 1=1 order by id desc limit " + ((currentPage - 1) * mPageSize) + "," + mPageSize).find(SoundData.class);
        if (soundDataBeen != null && soundDataBeen.size() > 0) {
            mBeans.addAll(soundDataBeen);
            isNoData = false;
        } else {
            isNoData = true;
        }
    }


    /**
     * Shows the no-data view in place of the list.
     */
    public void failLoadData() {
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

        // Unregisters through the activity, so getActivity must still be non-null here.
        if (mReceiver != null) {
            // 取消动态注册的广播
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Holds its fragment only through a weak reference. On a broadcast with the matching action,
     * it reloads page 1 via startLoad.
     */
    private final class MyBroadcastReceiver extends BroadcastReceiver {
        // 以弱引用持有所属的Fragment
        private final WeakReference<RecordFrag> mWeakParent;


        public MyBroadcastReceiver(RecordFrag parent) {
            mWeakParent = new WeakReference<>(parent);

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obsanix.voicefix.fragment.recordfrag".equals(intent.getAction())) {
                mWeakParent.get().startLoad();
            }
        }
    }

    private MyBroadcastReceiver mReceiver;

}
