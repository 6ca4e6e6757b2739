/*
 * Shows a paged list of voice entries fetched over HTTP, either by a search keyword or by one of
 * three list modes chosen through the launching Intent's extras. initData picks the mode and
 * starts the first load. AsnyLoad builds the URL from Flag, currentPage and mPageSize on a worker
 * thread, then parses the JSON array into mBeans on the UI thread. The first non-empty page builds
 * the adapter pair and its click handling; later pages, requested by the end-of-list scroll
 * listener through getMoreData, only notify the wrapper. When ads are on, a locked entry whose
 * small type is not yet saved plays a reward video first, and finishing the video saves that type.
 */
package com.obsanix.voicefix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voicefix.adpater.EndLessRecyclerOnScrollListener;
import com.obsanix.voicefix.adpater.LoadMoreWrapper;
import com.obsanix.voicefix.adpater.RecyclerSmallTypeAdapter;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.ui.MyYuYinInfoActivity;
import com.obsanix.voicefix.util.NetUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResultYuYinActivity extends BaseActivity implements RewardVideoADListener {
    TextView tv_title;
    RecyclerView xreyclerview;
    SwipeRefreshLayout swipeRefreshView;
    LinearLayout ll_nodata;


    RewardVideoAD rewardVideoAD;
    /**
     * Set by onADLoad and cleared before each reload in showAd, so showAD is only tried after the
     * SDK has reported a load.
     */
    boolean adLoaded;

    /**
     * One-based page number sent as "p". Refresh resets it to 1, getMoreData advances it, and a
     * failed later page rolls it back.
     */
    int currentPage = 1;
    /**
     * Sent as "psize"; a parsed page shorter than this marks the end of data. For example, 20
     * requested and 13 parsed sets isNoData.
     */
    public int mPageSize = 20;
    Intent intent, sIntent;
    RecyclerSmallTypeAdapter recyclerSmallTypeAdapter;
    LoadMoreWrapper mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Search keyword, set only when the Intent carries "key" (mode 1).
     */
    String key;
    /**
     * Raw body written by each doInBackground; onPostExecute reads its own parameter instead.
     */
    String reulst;
    /**
     * The one list both adapters are built on: parsed pages append to it and refresh clears it, so
     * the views see changes only after notifyDataSetChanged.
     */
    private ArrayList<SmallTypeData> mBeans;
    private int Flag = 1;//1搜索 2最新 3推荐 4最热
    private String TAG = "MyResultYuyinActivity";
    /**
     * Small type of the entry whose ad was last requested; onVideoComplete saves it.
     */
    private int mCurrentSmallType;

    @Override
    public int getLayoutRes() {
        return R.layout.act_myresultyuyin;
    }

    @Override
    protected void initData() {
        // The Intent must carry extras, either "key" for a search or "title" plus "flag". A
        // missing "flag" reads as 0, which matches no URL case.
        intent = getIntent();
        if (intent.getExtras().containsKey("key")) {
            key = intent.getExtras().getString("key");
            tv_title.setText(key);
            Flag = 1;
        } else {
            String title = intent.getExtras().getString("title");
            Flag = intent.getExtras().getInt("flag");
            tv_title.setText(title);
        }
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        //设置刷新时动画的颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBeans = new ArrayList<SmallTypeData>();
        // Placeholder adapter over the same list; the first non-empty page replaces it along with
        // the LoadMoreWrapper.
        recyclerSmallTypeAdapter = new RecyclerSmallTypeAdapter(MyResultYuYinActivity.this, mBeans);
        xreyclerview.setLayoutManager(linearLayoutManager);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying mBeans makes the next onPostExecute see isFirst as true, so the
                // adapters are rebuilt from page 1.
                currentPage = 1;
                if (mBeans != null) {
                    mBeans.clear();
                    // The shown rows are gone, so the list hears of it before it scrolls again.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                startLoad();
            }
        });

        currentPage = 1;
        startLoad();
        // The reward ad is requested up front so it can already be loaded when a locked entry is
        // tapped.
        if (App.isShowAd) {
            loadRewarodAd();
        }
    }

    @Override
    protected void initListener() {
        //添加滚动监听
        xreyclerview.addOnScrollListener(new EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // LOADING is shown first. If the last page came back short, it switches straight
                // to LOADING_END and sends no request.
                mAdapter.setLoadState(mAdapter.LOADING);
                if (isNoData) {
                    mAdapter.setLoadState(mAdapter.LOADING_END);
                } else {
                    // Timer runs on its own thread, so the load is posted back to the UI thread:
                    // AsyncTask.execute and adapter updates must happen there. The one-shot
                    // Timer then ends its thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMoreData();
                                    // This runs right after the task starts, not when it finishes,
                                    // so the footer leaves LOADING before the page arrives.
                                    mAdapter.setLoadState(mAdapter.LOADING_COMPLETE);
                                }
                            });
                            timer.cancel();
                        }
                    }, 500);// 时间为毫秒
                }
            }
        });

    }

    /**
     * Written by every load that returns a body and read by the scroll listener. Refresh does not
     * reset it; the next successful load does.
     */
    boolean isNoData = false;

    /**
     * Wired to the return button by MyResultYuYinActivity_ViewBinding.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    private void startLoad() {
        // An AsyncTask instance runs only once, so each load gets a new one.
        new AsnyLoad().execute();

    }

    /**
     * Reached only when page 1 returns a body that yields no entries.
     */
    public void failLoadData() {

        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
    }

    /**
     * Returns how many objects were appended to mBeans. If an element fails to parse, the loop
     * stops and entries added before it stay. For example, if the third of five elements lacks
     * "img", 2 rows are kept and 2 is returned. A body that is not a JSON array returns 0.
     */
    private int JiexiJson(String result) {
        int i = 0;
        if (result == null || "".equals(result)) {
            return 0;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SmallTypeData smallTypeData = new SmallTypeData();
                smallTypeData.setId(jsonObject.getInt("id"));
                smallTypeData.setName(jsonObject.getString("name"));
                smallTypeData.setType(jsonObject.getInt("type"));
                smallTypeData.setSamlltype(jsonObject.getInt("smalltype"));
                smallTypeData.setIstuijian(jsonObject.getInt("istuijian"));
                smallTypeData.setCount(jsonObject.getInt("count"));
                smallTypeData.setIslock(jsonObject.getInt("islock"));
                smallTypeData.setImg(jsonObject.getString("img"));
                smallTypeData.setRemark(jsonObject.getString("remark"));
                mBeans.add(smallTypeData);

            }
            return i;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * The page is advanced before loading, so the request asks for the next page; onPostExecute
     * rolls it back if that load fails.
     */
    public void getMoreData() {
        currentPage++;

        startLoad();
    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, where mBeans
     * and the views are touched.
     */
    class AsnyLoad extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String strurl = null;
            // Flag picks the endpoint; any value outside 1–4 leaves strurl null.
            switch (Flag) {
                case 1:
                    String encodedKey = "";
                    try {
                        // The keyword is percent-encoded as UTF-8 so spaces and non-ASCII text
                        // survive in the query; if encoding throws, an empty name is sent.
                        encodedKey = URLEncoder.encode(key, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    strurl = "http://www.voicedata.example/BsqGetSearchByName?name=" + encodedKey + "&p=" + currentPage + "&psize=" + mPageSize;
                    break;
                case 2:
                    strurl = "http://www.voicedata.example/BsqGetNewYuyin?p=" + currentPage + "&psize=" + mPageSize;
                    break;
                case 3:
                    strurl = "http://www.voicedata.example/BsqGetTuijianYuyin?p=" + currentPage + "&psize=" + mPageSize;
                    break;
                case 4:
                    strurl = "http://www.voicedata.example/BsqGetCountYuyin?p=" + currentPage + "&psize=" + mPageSize;
                    break;
                default:
                    break;

            }
            try {
                InputStream inputstream = NetUtils.getResponse(strurl);
                // The body is decoded as GBK, kept in reulst and returned to onPostExecute.
                reulst = NetUtils.inputStreamTOString(inputstream, "gbk");
                return reulst;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any network or read exception yields "", which onPostExecute handles as a failed
            // load.
            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("")) {

                // Captured before parsing, because parsing grows mBeans.
                boolean isFirst = mBeans.size() == 0;
                // 获得数据个数 (from this task's own result; reulst may hold a later task's)
                if (JiexiJson(result) < mPageSize) {
                    // A short page, or one cut off by a parse error, stops further load-more
                    // requests.
                    isNoData = true;

                } else {
                    isNoData = false;
                }

                // Later pages reuse the existing wrapper; the appended rows only need a redraw.
                if (!isFirst) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The adapters are built only once page 1 has entries, so the wrapper is
                    // created here.
                    if (mBeans != null && mBeans.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        xreyclerview.setVisibility(View.VISIBLE);
                        recyclerSmallTypeAdapter = new RecyclerSmallTypeAdapter(MyResultYuYinActivity.this, mBeans);
                        mAdapter = new LoadMoreWrapper(recyclerSmallTypeAdapter);
                        recyclerSmallTypeAdapter.setLoadMoreWrapper(mAdapter);
                        xreyclerview.setAdapter(mAdapter);
                        recyclerSmallTypeAdapter.setItemClickListener(new RecyclerSmallTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // position indexes mBeans directly, since the adapter is built on
                                // that same list.
                                SmallTypeData smallTypeData = mBeans.get(position);
                                if (App.isShowAd) {
                                    // An entry with islock 1 opens only after its small type is in
                                    // the saved ids; otherwise a reward video is offered first.
                                    if (smallTypeData.getIslock() == 1) {
                                        if (!App.getSaveSmalltypeId(MyResultYuYinActivity.this).contains(String.valueOf
                                                (smallTypeData.getSamlltype()))) {
                                            showAd(smallTypeData.getSamlltype());
                                        } else {
                                            sIntent = new Intent(MyResultYuYinActivity.this, MyYuYinInfoActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("data", smallTypeData);
                                            sIntent.putExtras(bundle);
                                            startActivity(sIntent);
                                        }
                                    } else {
                                        sIntent = new Intent(MyResultYuYinActivity.this, MyYuYinInfoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("data", smallTypeData);
                                        sIntent.putExtras(bundle);
                                        startActivity(sIntent);
                                    }
                                } else {
                                    sIntent = new Intent(MyResultYuYinActivity.this, MyYuYinInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("data", smallTypeData);
                                    sIntent.putExtras(bundle);
                                    startActivity(sIntent);
                                }
                            }
                        });

                    } else {
                        // Only an empty first page switches to the no-data view; an empty later
                        // page leaves the list as it is.
                        if (currentPage == 1) {
                            failLoadData();
                        }
                    }
                }
            } else {
                // A failed later page gives its number back, so the next scroll asks for it again.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(MyResultYuYinActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
            // Runs for success and failure alike, so the pull-to-refresh spinner always stops.
            swipeRefreshView.setRefreshing(false);
        }

    }

    // 加载广告
    private void loadRewarodAd() {
        // The ad object and its server-side verification options are created once and reused; each
        // call only asks for a new load.
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this, true);
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData("APP's custom data")
                    .setUserId("APP's user id for server verify").build();
            rewardVideoAD.setServerSideVerificationOptions(options);
        }
        rewardVideoAD.loadAD();
    }

    // 显示广告
    private void showAd(int samlltype) {
        mCurrentSmallType = samlltype;
        // A show is tried only after onADLoad; otherwise a load is requested and the user is asked
        // to try again.
        if (rewardVideoAD != null && adLoaded) {
            VideoAdValidity validity = rewardVideoAD.checkValidity();
            // SHOWED reloads and returns; OVERDUE returns without reloading. NONE_CACHE has no
            // break, so it falls through to VALID: it shows a toast, logs, and still calls showAD.
            switch (validity) {
                case SHOWED:
                    Toast.makeText(MyResultYuYinActivity.this, "此条广告已经展示过，请再次请求广告后进行广告展示！",
                            Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick: " + validity.getMessage());
                    adLoaded = false;
                    loadRewarodAd();
                    return;
                case OVERDUE:
                    Toast.makeText(MyResultYuYinActivity.this, "激励视频广告已过期，请再次请求广告后进行广告展示！",
                            Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "onClick: " + validity.getMessage());
                    return;
                case NONE_CACHE:
                    Toast.makeText(MyResultYuYinActivity.this, "广告素材未缓存成功", Toast.LENGTH_SHORT).show();
                case VALID:
                    Log.i(TAG, "onClick: " + validity.getMessage());
                    break;
            }
            rewardVideoAD.showAD();
        } else {
            Toast.makeText(MyResultYuYinActivity.this, "成功加载广告后再进行广告展示！", Toast.LENGTH_SHORT).show();
            adLoaded = false;
            loadRewarodAd();
        }
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {
        // Saving the small type lets later taps on entries of that type open directly. The notify
        // redraws rows, and a fresh ad is loaded for the next locked entry.
        App.addSaveSmalltypeId(this, mCurrentSmallType);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        rewardVideoAD.loadAD();

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onError(AdError adError) {

    }

}
