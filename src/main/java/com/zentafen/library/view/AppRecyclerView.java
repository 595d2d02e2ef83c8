/*
 * Wraps any adapter that is set in a HeaderAdapter, which puts the header views first and gives
 * each header its own view type. Every other position is passed to the wrapped adapter, shifted
 * back by the header count. Adding a header triggers a full refresh, and a full change of the
 * wrapped adapter is forwarded as one too.
 */
package com.zentafen.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items; the adapter it is given sees item positions
 * without the headers.
 */
public class AppRecyclerView extends RecyclerView {
    private final List<View> headerViews = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public AppRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AppRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The wrapper is made here, and it reads the shared header list live, so headers added
        // before or after setAdapter are both shown.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (headerAdapter != null) {
            // A full refresh, because inserting a header shifts the position of every item after
            // it.
            headerAdapter.notifyDataSetChanged();
        }
    }

    public List getHeaderViews() {
        return headerViews;
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * Header types start at half of Integer.MIN_VALUE, far below the type numbers adapters
         * normally use. The range from HEADER_TYPE_BASE to HEADER_TYPE_BASE plus the header count
         * therefore marks headers.
         */
        private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // A notifyDataSetChanged on the wrapped adapter refreshes the wrapper too, so the
            // header offset stays applied.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 2 headers, position 1 has type HEADER_TYPE_BASE + 1 and position 5
            // becomes inner position 3.
            return position < headerViews.size() ? HEADER_TYPE_BASE + position : inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headerViews.size()) {
                // The view type encodes the header index, so type HEADER_TYPE_BASE + 1 gives the
                // second header.
                View header = headerViews.get(viewType - HEADER_TYPE_BASE);
                // Full-width, wrap-height params make each header span the list whatever layout it
                // came from.
                header.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty subclass wraps the header view.
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers need no binding; other rows bind at their position minus the header count.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
