// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a RecyclerView
// adapter over a list that inflates one row layout, binds each row through convert, reports row
// taps with the adapter position and asks for the next page when the last row is bound.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come only from mData: unlike the BaseRecyclerViewAdapterHelper adapter, whose item count
 * also takes in header, footer, empty and load-more rows, this stub has none of those rows. It
 * casts a plain BaseViewHolder to K, where the library builds the K subclass by reflection. Its
 * load-more calls (loadMoreComplete, loadMoreFail, loadMoreEnd) only change flags, with no loading
 * or end footer shown.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mLoadMoreView;
    private boolean mLoadMoreEnable;
    // A request is pending until the data changes; after loadMoreEnd none is made until the whole
    // data set changes again.
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoading = false;
                mLoadMoreEnd = false;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mLoading = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mLoading = false;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mLoading = false;
            }
        });
    }

    protected abstract void convert(K helper, T item);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, mData.get(position));
        if (position == getItemCount() - 1) {
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        if (!mLoadMoreEnable || mLoadMoreListener == null || mLoading || mLoadMoreEnd) {
            return;
        }
        mLoading = true;
        final RequestLoadMoreListener listener = mLoadMoreListener;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        if (mLoadMoreView != null) {
            mLoadMoreView.post(request);
        } else {
            request.run();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mLoadMoreEnd = false;
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mLoadMoreView = recyclerView;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    // A finished or failed page allows the next request.
    public void loadMoreComplete() {
        mLoading = false;
    }

    public void loadMoreFail() {
        mLoading = false;
    }

    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
