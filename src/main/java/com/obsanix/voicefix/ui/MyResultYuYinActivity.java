/*
 * Shows a paged list of voice items with pull-to-refresh, loaded from a remote server. The list is
 * either search results for a keyword or a list chosen by a "flag" extra from the launching
 * intent. initData reads the intent, sets up the list and loads page 1; a pull to refresh clears
 * the rows and reloads page 1, and scrolling to the end calls getMoreData after a short delay.
 * Each load runs in an AsnyLoad task, which builds a URL from Flag, currentPage and mPageSize,
 * fetches the body as GBK text and passes it to onPostExecute on the UI thread. There JiexiJson
 * appends the parsed rows to mBeans: the first page with rows builds the adapters and the click
 * handling, and later pages only notify the wrapper.
 */
package com.obsanix.voicefix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.EndLessRecyclerOnScrollListener;
import com.obsanix.voicefix.adpater.LoadMoreWrapper;
import com.obsanix.voicefix.adpater.RecyclerSmallTypeAdapter;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.util.NetUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResultYuYinActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView            tv_title;
    @BindView(R.id.xreyclerview)
    RecyclerView        xreyclerview;
    @BindView(R.id.swipeRefreshView)
    SwipeRefreshLayout  swipeRefreshView;
    @BindView(R.id.ll_nodata)
    LinearLayout        ll_nodata;
    LinearLayoutManager        linearLayoutManager;
    RecyclerSmallTypeAdapter   recyclerSmallTypeAdapter;
    /**
     * Stays null until onPostExecute gets the first page with rows, which is why the refresh
     * handler checks it for null first.
     */
    LoadMoreWrapper            mAdapter;

    /**
     * One-based page number sent as the "p" query parameter. getMoreData raises it before a load,
     * and a failed later page lowers it again.
     */
    int currentPage = 1;
    /**
     * Written by doInBackground of every task, so with overlapping tasks it holds whichever
     * response was read last.
     */
    String reulst;
    Intent           sIntent;
    String           key;
    Intent           intent;
    private ArrayList<SmallTypeData> mBeans;//小型列表数据
    public int         mPageSize = 20;//每一页展示多少条数据
    /**
     * Set by onPostExecute after each successful parse. While true, onLoadMore shows LOADING_END
     * instead of asking for another page.
     */
    boolean isNoData = false;
    AsnyLoad asnyLoad;
    private int  Flag=1;//1~表示搜索，2新品，3推荐，4销量

    @Override
    protected void initData() {

        intent = getIntent();
        // An extra named "key" marks a search: its value is both the title and the query, and Flag
        // is forced to 1. Without it, the "title" and "flag" extras choose the heading and the
        // list.
        if (intent.getExtras().containsKey("key")) {
            key = intent.getExtras().getString("key");
            tv_title.setText(key);
            Flag=1;
        }else{
            String title = intent.getExtras().getString("title");
            Flag= intent.getExtras().getInt("flag");
            tv_title.setText(title);
        }
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        //设置下拉刷新背景颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下方的刷新图片的显示颜色
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.colorPrimaryDark);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // mBeans is the single row list that every adapter built here is given. JiexiJson appends
        // to it and refresh clears it in place, so adapters see changes once they are notified.
        mBeans = new ArrayList<SmallTypeData>();
        recyclerSmallTypeAdapter = new RecyclerSmallTypeAdapter(this,mBeans);

        // The adapter made above is never attached. onPostExecute builds a fresh adapter and
        // wrapper pair on the first page with rows and sets that on the list.
        xreyclerview.setLayoutManager(linearLayoutManager);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and emptying mBeans makes the next onPostExecute see no prior
                // rows, so it rebuilds the adapters instead of appending.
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
        boolean isShow= App.isShowAd;
    }

    @Override
    protected void initListener() {

        // onLoadMore calls mAdapter directly, so it relies on the first page with rows having
        // already created the wrapper.
        xreyclerview.addOnScrollListener(new EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {//监听，加载更多
                mAdapter.setLoadState(mAdapter.LOADING);//先把状态改为正在加载
                if (isNoData) {//没有更多数据
                    mAdapter.setLoadState(mAdapter.LOADING_END);
                } else {//数据还没加载完，继续加载
                    // The next page is requested after 500 ms. Timer runs on its own thread, so
                    // the page increment and the request are posted back to the UI thread, where
                    // currentPage and mAdapter are used. LOADING_COMPLETE is set as soon as the request
                    // starts, not when it finishes. The one-shot Timer then ends its thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMoreData();
                                    mAdapter.setLoadState(mAdapter.LOADING_COMPLETE);
                                }
                            });
                            timer.cancel();
                        }
                    }, 500);//延迟500毫秒后加载下一页
                }
            }
        });

    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_myresultyuyin;
    }


    @OnClick(R.id.iv_return)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return://返回按钮
                finish();
                break;
        }
    }

    /**
     * Each call starts a new task, which reads currentPage and Flag when it runs in the
     * background. The latest one is kept so onDestroy can cancel it.
     */
    private void startLoad() {//启动异步任务加载
        (asnyLoad = new AsnyLoad()).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asnyLoad != null) {
            asnyLoad.cancel(true);
        }
    }

    public void failLoadData() {//加载数据失败进行处理
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
    }

    /**
     * Fetches one page off the UI thread and applies it on the UI thread. Its input comes from the
     * activity's fields, not from task parameters, so the values read are the ones present when
     * doInBackground runs.
     */
    class AsnyLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {//数据在后台加载

            String url=null;
            // Example: Flag 3, currentPage 2 and mPageSize 20 give
            // .../BsqGetTuijianYuyin?p=2&psize=20. A search adds name=<encoded key> before p and
            // psize.
            switch (Flag){
                case 1://搜索
                    String encoderKey = "";
                    try {
                        // Percent-encodes the keyword as UTF-8 so that it can sit in the query
                        // string. A space becomes "+", and each non-ASCII character becomes its
                        // %XX bytes.
                        encoderKey = URLEncoder.encode(key, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    url = "http://www.voiceserver.example/BsqGetSearchByName?name="+encoderKey+"&p="+currentPage+"&psize="+mPageSize;
                break;
                case 2://新品
                    url="http://www.voiceserver.example/BsqGetNewYuyin?p="+currentPage+"&psize="+mPageSize;
                    break;

                case 3://推荐
                    url="http://www.voiceserver.example/BsqGetTuijianYuyin?p="+currentPage+"&psize="+mPageSize;
                    break;
                case 4://销量
                    url="http://www.voiceserver.example/BsqGetCountYuyin?p="+currentPage+"&psize="+mPageSize;
                    break;

            }

            // Any exception from the fetch or the GBK decoding makes the task return "", which
            // onPostExecute treats as a failed load.
            try {
                InputStream inputStream = NetUtils.getResponse(url);//获取响应流
                reulst = NetUtils.inputStreamTOString(inputStream, "gbk");//返回从服务器获取的信息
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return reulst;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null || s.equals("")) {//没获取到数据
                // A failed later page gives its number back, so the next scroll asks for it again.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(MyResultYuYinActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
                        .show();
            } else {//获取到数据
                // hasRows is true when mBeans already held rows before this page was parsed, which
                // marks a later page. False marks the first page or a refresh.
                boolean hasRows = mBeans.size() == 0 ? false : true;//是否有数据
                // Parses this task's own response s; the shared reulst field may already hold a
                // later task's.
                int dataNumber = JiexiJson(s);//解析数据
                // Example with mPageSize 20: a page of 20 rows leaves isNoData false, so the next
                // scroll asks for the following page; a page of 7 rows sets it true. A page cut
                // short by a parse error also counts as short.
                if (dataNumber < mPageSize) {//获取的数据记录小于设定值
                    isNoData = true;
                } else {
                    isNoData = false;
                }
                if (hasRows == false) {//首页数据
                    if ((mBeans != null) && (mBeans.size() > 0)) {//数据不为空
                        ll_nodata.setVisibility(View.GONE);
                        xreyclerview.setVisibility(View.VISIBLE);
                        // Runs on every first-page load, including after a refresh, so each
                        // refresh replaces the wrapper, the adapter and the click listener.
                        recyclerSmallTypeAdapter =new RecyclerSmallTypeAdapter(MyResultYuYinActivity.this,
                                mBeans);
                        mAdapter = new LoadMoreWrapper(recyclerSmallTypeAdapter);
                        recyclerSmallTypeAdapter.setLoadMoreWrapper(mAdapter);
                        xreyclerview.setAdapter(mAdapter);

                        recyclerSmallTypeAdapter.setItemClickListener(new RecyclerSmallTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position indexes mBeans directly, since the adapter was
                                // built on that same list.
                                SmallTypeData data = mBeans.get(position);
                                // When App.isShowAd is set, a row with islock 1 opens only if its
                                // smalltype value, as a string, is in the list returned by
                                // App.getSaveSmalltypeId; otherwise the tap does nothing. Every
                                // other case opens MyYuYinInfoActivity with the row as the
                                // Parcelable "data" extra.
                                if(App.isShowAd){
                                    if(data.getIslock()==1){//加锁的数据，需要在已解锁列表中才能看
                                        ArrayList<String> choixdList = App.getSaveSmalltypeId
                                                (MyResultYuYinActivity.this);
                                        int moubanId= data.getSamlltype();
                                        if(choixdList.contains(String.valueOf(moubanId))){
                                            sIntent =new Intent(MyResultYuYinActivity.this,MyYuYinInfoActivity.class);
                                            Bundle bundle =new Bundle();
                                            bundle.putParcelable("data",data);
                                            sIntent.putExtras(bundle);
                                            startActivity(sIntent);

                                        }
                                    }else{
                                        sIntent =new Intent(MyResultYuYinActivity.this,MyYuYinInfoActivity.class);
                                        Bundle bundle =new Bundle();
                                        bundle.putParcelable("data",data);
                                        sIntent.putExtras(bundle);
                                        startActivity(sIntent);
                                    }
                                }else{
                                    sIntent =new Intent(MyResultYuYinActivity.this,MyYuYinInfoActivity.class);
                                    Bundle bundle =new Bundle();
                                    bundle.putParcelable("data",data);
                                    sIntent.putExtras(bundle);
                                    startActivity(sIntent);
                                }

                            }
                        });


                    } else {
                        // A first page that parsed to no rows swaps the list for the no-data view.
                        if (currentPage == 1) {//数据为空
                            failLoadData();//对显示控件进行处理
                        }
                    }
                } else {//不是首页数据
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Both the failure and success branches end here, so the refresh spinner stops
            // whatever the result.
            swipeRefreshView.setRefreshing(false);//结束下拉刷新
        }

    }
    /**
     * Parses a JSON array of objects, each with the fields read below, appends each as a
     * SmallTypeData to mBeans and returns how many were added. A missing field or a bad element
     * throws JSONException, which ends the loop; rows added before it stay and are counted. Text
     * that is not an array adds nothing and returns 0.
     */
    private int JiexiJson(String str) {//解析json字符串
        int getNormalNumber = 0;
        if ((str == null) || "".equals(str)) {
            return 0;
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SmallTypeData data = new SmallTypeData();
                data.setId(object.getInt("id"));
                data.setName(object.getString("name"));
                data.setType(object.getInt("type"));
                data.setSamlltype(object.getInt("smalltype"));
                data.setIstuijian(object.getInt("istuijian"));
                data.setCount(object.getInt("count"));
                data.setIslock(object.getInt("islock"));
                data.setImg(object.getString("img"));
                data.setRemark(object.getString("remark"));

                mBeans.add(data);
                getNormalNumber++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getNormalNumber;
    }

    /**
     * The page is advanced before loading; onPostExecute rolls it back if that load fails.
     */
    public void getMoreData() {//加载更多数据
        currentPage++;
        startLoad();
    }

}
