// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter that inflates one layout per row, creates the subclass's holder type K
 * by reflection and binds rows through {@link #convert}. With a load-more listener set it shows a
 * footer row after the data and asks for the next page when a row near the end is bound.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Called when the list is scrolled near its end and the next page should be loaded. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int TYPE_DATA = 0;
    private static final int TYPE_LOAD_MORE_FOOTER = 0x10000111;

    private static final int STATE_IDLE = 0;     // more data may exist, nothing running
    private static final int STATE_LOADING = 1;  // onLoadMoreRequested called, waiting for the result
    private static final int STATE_FAILED = 2;   // last load failed: footer offers a retry
    private static final int STATE_END = 3;      // no more data

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private int mPreLoadNumber = 1;
    private int mLoadState = STATE_IDLE;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one data row. Never called for the load-more footer. */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    /** Replaces the rows (the list itself is kept, not copied) and resets the load-more state. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadState = STATE_IDLE;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** Appends rows after the current ones. */
    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            refreshFooter();
            return;
        }
        int start = mData.size();
        try {
            mData.addAll(newData);
        } catch (UnsupportedOperationException readOnly) {
            mData = new ArrayList<T>(mData);
            mData.addAll(newData);
        }
        if (start == 0) {
            // the footer appears together with the first rows
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
            refreshFooter();
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadState = STATE_IDLE;
        notifyDataSetChanged();
    }

    /** A load is requested when a row at most this many rows from the end is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            mPreLoadNumber = preLoadNumber;
        } else {
            mPreLoadNumber = 1;
        }
    }

    /** The running load finished; more data may follow. */
    public void loadMoreComplete() {
        mLoadState = STATE_IDLE;
        refreshFooter();
    }

    /** There is no more data: no further requests, the footer says so. */
    public void loadMoreEnd() {
        mLoadState = STATE_END;
        refreshFooter();
    }

    /** The running load failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        mLoadState = STATE_FAILED;
        refreshFooter();
    }

    private boolean hasFooter() {
        return mLoadMoreListener != null && !mData.isEmpty();
    }

    private void refreshFooter() {
        if (!hasFooter()) {
            return;
        }
        final int pos = mData.size();
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasFooter()) {
                        notifyItemChanged(mData.size());
                    }
                }
            });
        } else {
            notifyItemChanged(pos);
        }
    }

    private void requestLoadMore() {
        if (mLoadMoreListener == null || mLoadState == STATE_LOADING || mLoadState == STATE_END) {
            return;
        }
        mLoadState = STATE_LOADING;
        refreshFooter();
        // posted so the listener may change the adapter while RecyclerView is not laying out
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null && mLoadState == STATE_LOADING) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private CharSequence footerText() {
        switch (mLoadState) {
            case STATE_LOADING:
                return "加载中…";
            case STATE_FAILED:
                return "加载失败，点击重试";
            case STATE_END:
                return "没有更多数据了";
            default:
                return "上拉加载更多";
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == mData.size()) {
            return TYPE_LOAD_MORE_FOOTER;
        }
        return TYPE_DATA;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            TextView footer = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            footer.setTextColor(0xFF999999);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // K erases to BaseViewHolder; the footer never reaches convert
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setText(footerText());
            if (mLoadState == STATE_FAILED) {
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadState == STATE_FAILED) {
                            mLoadState = STATE_IDLE;
                            requestLoadMore();
                        }
                    }
                });
            } else {
                footer.setOnClickListener(null);
                footer.setClickable(false);
            }
            if (mLoadState == STATE_IDLE) {
                requestLoadMore();
            }
            return;
        }
        convert(holder, mData.get(position));
        if (mLoadMoreListener != null && mLoadState == STATE_IDLE
                && position >= mData.size() - mPreLoadNumber) {
            requestLoadMore();
        }
    }

    // ---------------------------------------------------------------- holder creation

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> c;
                Object holder;
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    c = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    c.setAccessible(true);
                    holder = c.newInstance(this, view);
                } else {
                    c = holderClass.getDeclaredConstructor(View.class);
                    c.setAccessible(true);
                    holder = c.newInstance(view);
                }
                return (K) holder;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new RuntimeException("Could not create " + holderClass.getName(), cause);
            } catch (NoSuchMethodException ignored) {
                // no (View) constructor: fall back to a plain holder
            } catch (IllegalAccessException ignored) {
            } catch (InstantiationException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        }
        return (K) new BaseViewHolder(view);
    }

    /** The class given for K by the app's subclass (walking up the generic superclasses). */
    private Class<?> findHolderClass() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
