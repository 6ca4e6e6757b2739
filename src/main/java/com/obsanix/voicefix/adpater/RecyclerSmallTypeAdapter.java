/*
 * Lists effect categories as rows with a 1-based rank, a Glide-loaded image, a name, a play count
 * and an optional lock icon. A row tap reports its position to the item listener. Refreshes go
 * through mNotifyDataSetChanged so a LoadMoreWrapper, when set, is notified instead of this
 * adapter.
 */
package com.obsanix.voicefix.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.view.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecyclerSmallTypeAdapter extends RecyclerView.Adapter<RecyclerSmallTypeAdapter.ViewHolder> {
    ArrayList<SmallTypeData> mList;
    LayoutInflater mLayoutInflater;
    SimpleDateFormat formatter;
    Context mCtx;
    private OnItemClickListener mItemClickListener;
    /**
     * Pattern "#.#" keeps at most one decimal and drops a trailing zero.
     */
    DecimalFormat df;
    LoadMoreWrapper loadMoreWrapper;

    public void setLoadMoreWrapper(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }


    public RecyclerSmallTypeAdapter(Context ctx, ArrayList<SmallTypeData> lists) {
        this.mCtx = ctx;
        this.mList = lists;
        mLayoutInflater = LayoutInflater.from(ctx);
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        df = new DecimalFormat("#.#");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_moreandsarch, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 数据结合处理
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SmallTypeData bean = mList.get(position);
        // Rank is the 1-based position, so it follows the list order and not any field of the
        // item.
        holder.tv_number.setText(String.valueOf(position + 1));
        Glide.with(mCtx).load(bean.getImg()).into(holder.iv_head);
        // The shown count is the stored count plus 1000. Stored 500 shows "1500次". Stored 9000
        // gives 10000, shown as "1万次". Stored 24000 gives 2.5 and shows "2.5万次".
        if (bean.getCount() + 1000 < 10000) {
            holder.tv_count.setText((bean.getCount() + 1000) + "次");
        } else {
            holder.tv_count.setText(df.format((double) (bean.getCount() + 1000) / 10000) + "万次");
        }
        holder.tv_name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener is called without a null check, so it must be set before any
                // tap.
                mItemClickListener.onItemClick(position);
            }
        });
        // The lock icon shows only when ads are on, the item's islock is 1 and its smalltype id,
        // as a string, is not among the saved ids; otherwise it is hidden.
        if (App.isShowAd) {
            if (bean.getIslock() == 1 && !App.getSaveSmalltypeId(mCtx).contains(String.valueOf(bean.getSamlltype()))) {
                holder.iv_islock.setVisibility(View.VISIBLE);
            } else {
                holder.iv_islock.setVisibility(View.GONE);
            }
        } else {
            holder.iv_islock.setVisibility(View.GONE);
        }
    }


    /**
     * When a LoadMoreWrapper is set, it is notified instead of this adapter.
     */
    public void mNotifyDataSetChanged() {
        if (loadMoreWrapper == null) {
            notifyDataSetChanged();
        } else {
            loadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view through the matching
     * ViewBinding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.iv_head)
        RoundImageView iv_head;
        @BindView(R.id.iv_islock)
        ImageView iv_islock;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
