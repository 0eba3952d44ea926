/*
 * setAdapter wraps the caller's adapter in FooterAdapter, which appends one footer row. A scroll
 * listener runs checkLoadMore after every scroll. When the last position is visible, checkLoadMore
 * sets loading and posts the listener call. loading stays true until the caller reports back
 * through loadMoreComplete, notifyDataChanged, refresh, setLoadMoreEnable or a new setAdapter.
 * getAdapter returns the wrapper, not the adapter that was passed in.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView that shows a footer row under the items while load-more is enabled, and calls the
 * LoadMoreListener once when that row scrolls into view. The call is blocked until
 * loadMoreComplete, notifyDataChanged, refresh or setLoadMoreEnable is called.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * The inner adapter must not use this value as one of its own view types, or
     * onCreateViewHolder would inflate the footer for that row.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * A layout resource id; at 0, the default, no footer row is added, but the load still fires
     * when the last item comes into view.
     */
    private int footerResource;
    private boolean loadMoreEnable;
    /**
     * True from a trigger until a reset; it stops repeated scroll events from calling the listener
     * again while a page is loading.
     */
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    private FooterAdapter footerAdapter;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every scroll, however small, runs the check; checkLoadMore filters out the extra calls.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setFooterResource(int footerResource) {
        this.footerResource = footerResource;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Shows or hides the footer row; either way a load that was running counts as finished.
     */
    public void setLoadMoreEnable(boolean enable) {
        loading = false;
        // The footer is redrawn only when the flag actually changes; loading is cleared either
        // way.
        if (loadMoreEnable != enable) {
            loadMoreEnable = enable;
            if (footerAdapter != null) {
                footerAdapter.notifyDataSetChanged();
            }
        }
    }

    /** A page has arrived: the list shows it and may load the next. */
    public void loadMoreComplete() {
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        loading = false;
        if (footerAdapter != null) {
            // The inner adapter's observer forwards this to the wrapper, so the footer row is
            // refreshed as well.
            footerAdapter.inner.notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataChanged();
    }

    /**
     * The given adapter is wrapped so that the footer comes after its last item; its positions stay
     * the same, and its own notify calls reach the list.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter leaves footerAdapter null, and checkLoadMore then returns early.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        loading = false;
        super.setAdapter(footerAdapter);
    }

    /**
     * Subclasses may hold the call back, for example while a refresh runs.
     */
    protected boolean canLoadMore() {
        return true;
    }

    private void checkLoadMore() {
        if (!loadMoreEnable || loading || loadMoreListener == null || footerAdapter == null
                || !canLoadMore() || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // For example, 10 items plus a footer make count 11; the load fires when the last visible
        // position is 10. Without a footer, it fires at 9 of 10.
        int count = footerAdapter.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last == count - 1) {
            loading = true;
            // Posted, so the listener never runs inside a layout or scroll pass of this list.
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Positions are the same in both adapters because the footer comes last, so range
            // changes pass straight through.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // The footer appears with the first item, so a full refresh keeps it right.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    // A removal can empty the list, and an empty list has no footer, so a full
                    // refresh keeps the count right.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            // An empty list has no footer and a count of 0, which never meets the trigger
            // condition.
            return loadMoreEnable && footerResource != 0 && inner.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // This position exists only when hasFooter is true, because getItemCount adds the
            // extra row only then.
            if (position == inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(footerResource, parent, false)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer row is not bound and shows just as its layout was inflated.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
