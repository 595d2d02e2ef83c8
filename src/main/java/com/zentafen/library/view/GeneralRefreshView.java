package com.zentafen.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.library.R;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;

import java.util.List;

/**
 * A paged list: loadData asks for the first page (onRefresh), reaching the end asks for the next
 * one (onLoadMore) until a page comes back short, and pulling down at the top refreshes. An empty
 * list or a failed first load shows a message; a tap on the failure retries.
 */
public class GeneralRefreshView extends FrameLayout {
    public static final int FIRST_PAGE = 1;

    public interface LoadingListener {
        void onRefresh(int currPage, int pageSize);

        void onLoadMore(int currPage, int pageSize);
    }

    private final AppRecyclerView recyclerView;
    private final TextView messageTv;
    private GeneralRecyclerAdapter adapter;
    private LoadingListener loadingListener;
    private int pageSize = 10;
    private int currentPage = FIRST_PAGE;
    private boolean loading;
    private boolean refreshing;
    private boolean hasMore;
    private float downY;

    public GeneralRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new AppRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageTv = new TextView(context);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setVisibility(GONE);
        addView(messageTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void setBaseAdapter(GeneralRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public AppRecyclerView getAppRecyclerView() {
        return recyclerView;
    }

    public void initAppRecyclerView() {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** asks for the first page */
    public void loadData() {
        loading = true;
        refreshing = true;
        if (loadingListener != null) {
            loadingListener.onRefresh(FIRST_PAGE, pageSize);
        }
    }

    private void loadMore() {
        if (!loading && hasMore && loadingListener != null) {
            loading = true;
            refreshing = false;
            loadingListener.onLoadMore(currentPage + 1, pageSize);
        }
    }

    /** back to the top, then the first page again */
    public void scrollToPositionRefresh() {
        recyclerView.scrollToPosition(0);
        loadData();
    }

    /**
     * The reply arrived: a failed first load shows the failure when nothing is listed.
     */
    public void refreshComplete(Result result) {
        loading = false;
        if (!result.isSuccess() || result.getCode() != 200) {
            hasMore = false;
            showMessage(R.string.lab_load_failed);
        }
    }

    /**
     * A page arrived: it replaces the list after a refresh and is appended after a load-more; a
     * page shorter than the page size is the last. With showEmpty, an empty list shows a message.
     */
    @SuppressWarnings("unchecked")
    public void setRecyclerData(PageDates<?> pageDates, boolean showEmpty) {
        List list = pageDates == null ? null : pageDates.getList();
        int size = list == null ? 0 : list.size();
        if (refreshing) {
            currentPage = FIRST_PAGE;
            adapter.setData(list);
        } else {
            currentPage++;
            adapter.addData(list);
        }
        loading = false;
        hasMore = size >= pageSize;
        messageTv.setVisibility(GONE);
        if (showEmpty) {
            showMessage(R.string.lab_no_data);
        }
    }

    private void showMessage(int resId) {
        if (adapter.getItemCount() == 0 && recyclerView.getHeadersCount() == 0) {
            messageTv.setText(resId);
            messageTv.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !recyclerView.canScrollVertically(-1)
                && event.getY() - downY > getHeight() / 5f && !loading) {
            loadData();
        }
        return super.onInterceptTouchEvent(event);
    }
}
