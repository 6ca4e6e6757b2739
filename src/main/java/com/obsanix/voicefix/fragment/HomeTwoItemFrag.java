/*
 * Shows one type of voice items as a paged three-column grid, fetched over HTTP and parsed from a
 * JSON array into mBeans. The first load starts in initData. A swipe-to-refresh clears the list
 * and reloads page 1. Scrolling to the end waits 500 ms, then advances currentPage and loads the
 * next page. Each load runs an AsnyLoad, which fetches in the background and then, on the UI
 * thread, either builds the adapters for a first page or refreshes them for a later one. isNoData
 * stops requests after a short page, and isLoadingMore holds off a second load-more while one is
 * pending.
 */
package com.obsanix.voicefix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.EndLessRecyclerOnScrollListener;
import com.obsanix.voicefix.adpater.LoadMoreWrapper;
import com.obsanix.voicefix.adpater.RecyclerTwoFragItemAdapter;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.ui.MyYuYinInfoActivity;
import com.obsanix.voicefix.util.NetUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTwoItemFrag extends BaseFragment {

    RecyclerView xreyclerview;
    SwipeRefreshLayout swipeRefreshView;
    RecyclerTwoFragItemAdapter recyclerTwoFragItemAdapter;
    /**
     * Wraps the item adapter with a load-more footer, whose state onLoadMore sets. It is only
     * created once a first page with items has arrived, and it is replaced on every such
     * first-page load.
     */
    LoadMoreWrapper mAdapter;

    private static final String ARG_TYPE = "twofrag_type";
    ProgressBar progressbar;

    LinearLayout ll_nodata;

    GridLayoutManager linearLayoutManager;

    /**
     * Read from the arguments in onCreate and sent as the type query parameter of every request.
     */
    int type;

    /**
     * 1-based page number. Refresh resets it to 1, getMoreData increments it, and a failed later
     * page steps it back.
     */
    int currentPage = 1;
    /**
     * Both the requested page size and the end-of-data threshold: asking for 18 and getting 12
     * back sets isNoData.
     */
    public int mPageSize = 18;
    /**
     * Written by doInBackground with the raw response. onPostExecute parses this field, which on
     * success holds the same string as its argument.
     */
    String reulst;
    Intent sIntent;

    /**
     * True once a page returns fewer than mPageSize items. onLoadMore then shows the end footer
     * instead of requesting.
     */
    boolean isNoData = false;
    /**
     * Blocks a second load-more while one is pending. It is cleared in onPostExecute on the path
     * that appends a later page and when that page fails.
     */
    private boolean isLoadingMore = false;
    /**
     * Items of every loaded page in order. Click positions index into it, and it is the list given
     * to the item adapter, which later pages append to.
     */
    private ArrayList<SmallTypeData> mBeans;

    /**
     * Puts the type into the arguments bundle, which onCreate reads back. Creating the fragment
     * without this leaves getArguments null.
     */
    public static final Fragment newInstance(int type) {
        HomeTwoItemFrag mTypeTwoFrag = new HomeTwoItemFrag();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        mTypeTwoFrag.setArguments(bundle);
        return mTypeTwoFrag;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_twoitem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(ARG_TYPE);
    }


    @Override
    protected void initData(View view) {
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);

        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        mBeans = new ArrayList<>();
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying mBeans makes onPostExecute see a size of 0 and take the first-page
                // path, which rebuilds the adapters.
                currentPage = 1;
                if (mBeans != null) {
                    mBeans.clear();
                }
                startLoad();
            }
        });

        currentPage = 1;
        startLoad();

        boolean isShowAd = App.isShowAd;


    }

    @Override
    protected void initListener() {
        xreyclerview.addOnScrollListener(new EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer shows loading before any check. The end branch below overrides it
                // when no data is left.
                mAdapter.setLoadState(mAdapter.LOADING);
                Log.e("LLLL", "onLoadMore");
                if (!isNoData) {
                    // 这里模拟一下加载更多的现实情况，适当陷入等待
                    if (!isLoadingMore) {
                        isLoadingMore = true;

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
                                        // Set right after the request is started, so the footer
                                        // returns to its normal state before the page arrives.
                                        mAdapter.setLoadState(mAdapter.LOADING_COMPLETE);
                                    }
                                });
                            }
                        };
                        // The task runs on the timer's own thread, which is why the load is passed
                        // to the UI thread above.
                        timer.schedule(timerTask, 500);

                    }
                } else {
                    // 显示加载到底的提示
                    mAdapter.setLoadState(mAdapter.LOADING_END);
                }
            }
        });
    }


    /**
     * Hides the grid behind the spinner only for a first-page load or a refresh. During a
     * load-more, isLoadingMore is true and the grid stays visible while the next page loads.
     */
    private void startLoad() {

        if (!isLoadingMore) {
            xreyclerview.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
        }
        new AsnyLoad().execute();
    }


    /**
     * Fetches one page in doInBackground and merges it into the list in onPostExecute. A new
     * instance is executed for every load.
     */
    class AsnyLoad extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The query is built from type, currentPage and mPageSize as they are when the task
            // runs.
            String loadUrl = "http://www.voiceserver.example/BsqGetYuyinByType?type=" + type + "&p=" + currentPage + "&psize=" + mPageSize;
            String result = "";
            try {

                // The body is decoded as GBK text. Any exception falls through to return an empty
                // string, which onPostExecute treats as a failed load.
                result = NetUtils.inputStreamTOString(NetUtils.getResponse(loadUrl), "gbk");
                reulst = result;
                return result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressbar.setVisibility(View.GONE);


            int pre = 0;

            if (result != null && !result.equals("")) {
                // First page versus later page is decided before parsing. An empty list (first
                // load or after refresh) gives 0; anything already loaded gives 1.
                if (mBeans.size() == 0) {
                    pre = 0;
                } else {
                    pre = 1;
                }
                // Appends the parsed items to mBeans and returns how many were added this time,
                // not the total.
                int currentCount = JiexiJson(reulst);
                if (currentCount < mPageSize) {
                    isNoData = true;
                } else {
                    isNoData = false;
                }


                if (pre == 0) {
                    // A first page with items builds a fresh adapter, wrapper, click listener and
                    // three-column layout manager.
                    if (mBeans != null && mBeans.size() > 0) {
                        progressbar.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.GONE);
                        xreyclerview.setVisibility(View.VISIBLE);

                        recyclerTwoFragItemAdapter = new RecyclerTwoFragItemAdapter(getActivity(), mBeans);
                        mAdapter = new LoadMoreWrapper(recyclerTwoFragItemAdapter);
                        recyclerTwoFragItemAdapter.setLoadMoreWrapper(mAdapter);
                        xreyclerview.setAdapter(mAdapter);

                        recyclerTwoFragItemAdapter.setItemClickListener(new RecyclerTwoFragItemAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                SmallTypeData statusesBean = mBeans.get(position);

                                if (App.isShowAd) {
                                    // With ads on, a locked item (islock 1) whose smalltype is not
                                    // among the saved ids does nothing. Every other item opens
                                    // MyYuYinInfoActivity with the item as the "data" Parcelable.
                                    if (statusesBean.getIslock() == 1 && !App.getSaveSmalltypeId(getActivity()).contains(String.valueOf(statusesBean.getSamlltype()))) {
                                    } else {
                                        sIntent = new Intent(getActivity(), MyYuYinInfoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("data", statusesBean);
                                        sIntent.putExtras(bundle);
                                        startActivity(sIntent);
                                    }
                                } else {
                                    sIntent = new Intent(getActivity(), MyYuYinInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("data", statusesBean);
                                    sIntent.putExtras(bundle);
                                    startActivity(sIntent);
                                }


                            }
                        });

                        linearLayoutManager = new GridLayoutManager(getActivity(),3);
                        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        xreyclerview.setLayoutManager(linearLayoutManager);

                    } else {
                        // A first page that parsed to no items shows the no-data view.
                        if (currentPage == 1) {
                            failLoadData();
                        }
                    }
                } else {
                    // A later page is already appended to mBeans, so only a refresh of the adapter
                    // is needed. Clearing the flag then allows the next load-more.
                    if (recyclerTwoFragItemAdapter != null) {
                        recyclerTwoFragItemAdapter.mNotifyDataSetChanged();
                    }
                    isLoadingMore = false;
                }
            } else {
                // A failed later page is asked for again by the next scroll to the end.
                if (isLoadingMore) {
                    // For example, if page 3 fails, currentPage goes back to 2, and the next
                    // getMoreData asks for 3 again.
                    currentPage--;
                    isLoadingMore = false;
                }
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }


            // Runs on every outcome, so a pull-to-refresh spinner never stays on.
            swipeRefreshView.setRefreshing(false);

        }
    }

    /**
     * Swaps the grid for the no-data view and hides the spinner.
     */
    public void failLoadData() {
        progressbar.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
    }

    /**
     * Each array element must carry every key read below. A JSONException stops the loop but keeps
     * the items already added. For example, if the 10th of 18 objects lacks "img", 9 items are
     * added, 9 is returned, and isNoData becomes true.
     */
    private int JiexiJson(String reuslt) {
        int count = 0;

        if (reuslt == null || "".equals(reuslt)) {
            return 0;
        }
        try {
            JSONArray jsonArray = new JSONArray(reuslt);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resultJSONObject = jsonArray.getJSONObject(i);

                SmallTypeData mSoundFileInfoBean = new SmallTypeData();
                mSoundFileInfoBean.setId(resultJSONObject.getInt("id"));
                mSoundFileInfoBean.setName(resultJSONObject.getString("name"));
                mSoundFileInfoBean.setType(resultJSONObject.getInt("type"));
                mSoundFileInfoBean.setSamlltype(resultJSONObject.getInt("smalltype"));
                mSoundFileInfoBean.setIstuijian(resultJSONObject.getInt("istuijian"));
                mSoundFileInfoBean.setCount(resultJSONObject.getInt("count"));
                mSoundFileInfoBean.setIslock(resultJSONObject.getInt("islock"));
                mSoundFileInfoBean.setImg(resultJSONObject.getString("img"));
                mSoundFileInfoBean.setRemark(resultJSONObject.getString("remark"));
                count++;
                mBeans.add(mSoundFileInfoBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    //加载更多数据
    public void getMoreData() {
        // isLoadingMore is already true when this is called, so startLoad keeps the grid visible
        // while the next page loads.
        currentPage++;
        startLoad();
    }

}
