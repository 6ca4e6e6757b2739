/*
 * Shows a RecyclerView list of SmallTypeData rows, each with a Glide-loaded image, a name, a
 * padded use count and an optional lock icon. Rows are inflated from adapter_smalltype, and
 * ButterKnife fills the holder fields. The list is kept by reference, so callers change it and
 * then call mNotifyDataSetChanged. Taps report the bound position to the listener given to
 * setItemClickListener.
 */
package com.obsanix.voicefix.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.view.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerTwoFragItemAdapter extends RecyclerView.Adapter<RecyclerTwoFragItemAdapter.ViewHolder> {
    LoadMoreWrapper loadMoreWrapper;
    Context mCtx;
    LayoutInflater mLayoutInflater;
    ArrayList<SmallTypeData> mList;
    SimpleDateFormat formatter;
    DecimalFormat df;

    public RecyclerTwoFragItemAdapter(Context ctx, ArrayList<SmallTypeData> arrayList) {
        mCtx = ctx;
        mList = arrayList;
        mLayoutInflater = LayoutInflater.from(ctx);

        formatter = new SimpleDateFormat("MM-dd HH:mm");
        // "#.#" keeps at most one decimal digit and drops a trailing zero, so 1.0 prints as "1".
        df = new DecimalFormat("#.#");

    }

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public RecyclerTwoFragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_smalltype, parent, false);
        RecyclerTwoFragItemAdapter.ViewHolder holder = new RecyclerTwoFragItemAdapter.ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerTwoFragItemAdapter.ViewHolder holder, final int position) {
        final SmallTypeData tdda = mList.get(position);
        Glide.with(mCtx)
                .load(tdda.getImg())
                .into(holder.iv_head);
        // The shown count is always 1000 above the stored one: 500 shows "1500次", and 14000
        // becomes 15000, then 1.5 with the "万次" suffix.
        int count = tdda.getCount() + 1000;
        if (count < 10000)
            holder.tv_count.setText(count + "次");
        else
            holder.tv_count.setText(df.format(count / 10000.0) + "万次");

        holder.tv_name.setText(tdda.getName());
        // The position is fixed at bind time, but the listener field is read only when the row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClickListener must have been called before any row can be tapped.
                mItemClickListener.onItemClick(position);
            }
        });


        // Every branch sets the visibility explicitly because a recycled holder keeps the previous
        // row's icon state. The icon shows only when ads are on, the item is locked, and its
        // smalltype id is not among the saved ids.
        if (App.isShowAd) {//广告的开关
            if (tdda.getIslock() == 1) {//锁定
                if (!App.getSaveSmalltypeId(mCtx).contains(tdda.getSamlltype() + "")) {
                    holder.iv_islock.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_islock.setVisibility(View.GONE);
                }
            } else {
                holder.iv_islock.setVisibility(View.GONE);
            }
        } else {
            holder.iv_islock.setVisibility(View.GONE);
        }

    }

    /**
     * Once setLoadMoreWrapper has been given a wrapper, the wrapper is notified instead of this
     * adapter.
     */
    public void mNotifyDataSetChanged() {
        if (loadMoreWrapper == null)
            notifyDataSetChanged();
        else
            loadMoreWrapper.notifyDataSetChanged();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_name;
        TextView tv_count;
        RoundImageView iv_head;
        ImageView iv_islock;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // Only list items are counted here.
        return mList.size();
    }
}
