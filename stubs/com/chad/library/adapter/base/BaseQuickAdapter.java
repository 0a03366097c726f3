/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base,
 * not served): a RecyclerView.Adapter over a list, one item layout, convert(holder, item) per row,
 * item and child clicks, and load-more at the end of the list.
 *
 * Load-more: while it is enabled, a listener is set and the list is not empty, a footer row follows
 * the items. When the footer is bound (the end of the list is reached) the listener is asked once;
 * it is not asked again until loadMoreComplete or loadMoreFail. After loadMoreComplete the footer
 * is bound again, so a list that still shows its end asks again. After loadMoreFail the footer says
 * so: tapping it, or reaching the end again, asks again. loadMoreEnd(true), the only form called,
 * removes the footer and stops asking until setNewData. A null list is an empty one. All callers
 * use BaseViewHolder itself as K.
 */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int FOOTER = 1;

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int FAILED = 2;
    private static final int ENDED = 3;

    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener requestLoadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable = false;
    private int loadMoreStatus = IDLE;
    private K attachedFooter;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        loadMoreStatus = IDLE;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int footerBefore = getLoadMoreViewCount();
        mData.addAll(newData);
        if (footerBefore != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /**
     * Sets the listener and turns load-more on.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int footerBefore = getLoadMoreViewCount();
        this.requestLoadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnable = true;
        this.loadMoreStatus = IDLE;
        footerCountChanged(footerBefore);
    }

    public void setEnableLoadMore(boolean enable) {
        int footerBefore = getLoadMoreViewCount();
        loadMoreEnable = enable;
        if (footerBefore == 0 && getLoadMoreViewCount() == 1) {
            loadMoreStatus = IDLE;
        }
        footerCountChanged(footerBefore);
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        loadMoreStatus = IDLE;
        notifyItemChanged(mData.size());
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        loadMoreStatus = FAILED;
        // The footer in view only changes its text; a later bind or a tap asks again.
        if (attachedFooter != null) {
            showLoadMoreStatus(attachedFooter);
        }
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        loadMoreStatus = ENDED;
        notifyItemRemoved(mData.size());
    }

    private int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || !loadMoreEnable) return 0;
        if (loadMoreStatus == ENDED) return 0;
        if (mData.size() == 0) return 0;
        return 1;
    }

    private void footerCountChanged(int footerBefore) {
        int footerAfter = getLoadMoreViewCount();
        if (footerBefore == 1 && footerAfter == 0) {
            notifyItemRemoved(mData.size());
        } else if (footerBefore == 0 && footerAfter == 1) {
            notifyItemInserted(mData.size());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final K holder;
        if (viewType == FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            footer.setTextColor(0xff999999);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            footer.setPadding(0, padding, 0, padding);
            holder = createBaseViewHolder(footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == FAILED) {
                        requestLoadMore(holder);
                    }
                }
            });
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
            holder = createBaseViewHolder(view);
        }
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        if (holder.getItemViewType() == FOOTER) {
            if (loadMoreStatus == LOADING) {
                showLoadMoreStatus(holder);
            } else {
                requestLoadMore(holder);
            }
            return;
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == FOOTER) {
            attachedFooter = holder;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull K holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder == attachedFooter) {
            attachedFooter = null;
        }
    }

    /**
     * Asks the listener once; it is posted so that the listener may change the adapter, which
     * RecyclerView refuses during a layout pass.
     */
    private void requestLoadMore(K footer) {
        loadMoreStatus = LOADING;
        showLoadMoreStatus(footer);
        final RequestLoadMoreListener listener = requestLoadMoreListener;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }

    private void showLoadMoreStatus(K footer) {
        TextView text = (TextView) footer.itemView;
        if (loadMoreStatus == FAILED) {
            text.setText("加载失败，点击重试");
        } else {
            text.setText("加载中…");
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
