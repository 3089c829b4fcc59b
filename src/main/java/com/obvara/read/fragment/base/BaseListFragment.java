/*
 * Base fragment for a paged list with pull-to-refresh and a load-more footer. initViews wires the
 * pull header, the empty view and the load-more handler. A refresh runs
 * toLoadDataRefreshBackground on a background task, which stores page one in dataNew, and
 * setAdapterToListView then replaces the adapter contents with it. Loading more fetches page
 * pageIndex + 1 into dataLoadMore, advances pageIndex when rows came back and appends them.
 * Refresh and load-more both go through executeSingleTask, so they share one task slot in
 * BaseTaskFragment, while rows come from toLoadData and item views from getItemView, both
 * overridden by a subclass.
 */
package com.obvara.read.fragment.base;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.obvara.read.R;
import com.obvara.read.adapter.AdapterBase;
import com.obvara.read.service.BaseAsyncTaskShowException;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、加载更多的列表界面
 *
 */
public abstract class BaseListFragment<T> extends BaseStateFragment implements
        AdapterView.OnItemClickListener {
    /**
     * First page number; every refresh reloads from here.
     */
    public static final int DEFAULT_START_PAGE = 1;
    /**
     * Threshold for the load-more footer: a page at least this long means another page may exist.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    @Bind(R.id.list_view)
    protected ListView listView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.noData)
    FrameLayout layoutEmpty;
    /**
     * Incremented on every requestData call, whatever the network state or the list contents.
     */
    protected int requestCount;
    protected ListDataAdapter listAdapter;
    /**
     * Number of the last page merged into the list; a load-more asks for the next one and advances
     * this only when rows arrive.
     */
    protected int pageIndex = DEFAULT_START_PAGE;
    /**
     * Written by the refresh task off the UI thread, then read on the UI thread by
     * setAdapterToListView to replace the list contents.
     */
    protected List<T> dataNew;
    /**
     * Result of the last load-more fetch, written off the UI thread and appended by
     * onSuccessLoadMore.
     */
    protected List<T> dataLoadMore;
    /**
     * When true and the noData layout exists, the list shows layoutEmpty whenever its adapter has
     * no rows; it is read once, during initViews.
     */
    protected boolean isHasEmptyView = true;     // 是否需要空视图

    public ListView getListView() {
        return listView;
    }

    protected PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    /**
     * Precondition: listAdapter is created by the first setAdapterToListView, and before that this
     * method and getItem dereference null.
     */
    protected List<T> getList() {
        return listAdapter.getList();
    }

    /**
     * Returns 0 before any adapter exists, so it can be called before the first load.
     */
    public int getCount() {
        return listAdapter == null ? 0 : listAdapter.getCount();
    }

    public T getItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        // The parent runs first, so pageHelper and the retry button are ready before the list area
        // is wired.
        super.initViews();
        initListViewArea();
    }

    protected String getEmptyText() {
        return getActivity().getResources().getString(R.string.txt_no_data);
    }

    private void initListViewArea() {
        // header
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.ptr_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(15), 0,
                LocalDisplay.dp2px(10));
        // The header is attached both as the header view and as a UI handler, so it both draws and
        // follows pull progress.
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // Pull-to-refresh starts out disabled on the frame.
        ptrFrameLayout.setEnabled(false);
        // empty view
        if (isHasEmptyView && layoutEmpty != null) {
            // The empty label lives inside the noData layout; if that text view is absent, the
            // label is left unchanged.
            TextView emptyText = (TextView) findViewById(R.id.noData_text);
            if (emptyText != null) {
                emptyText.setText(getEmptyText());
            }
            listView.setEmptyView(layoutEmpty);
        }
        // handler & register
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Tests listView rather than the passed content view, so a pull starts a refresh
                // only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefreshListView();
            }
        });
        // Installs the library footer; setAdapterToListView later adds or removes it depending on
        // how full the page is.
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer
                .setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(
                            LoadMoreContainer loadMoreContainer) {
                        onLoadMoreAction();
                    }
                });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Hook checked before refresh and load-more; returning false ends the pending pull or load
     * without fetching.
     */
    public boolean toCheckData() {
        return true;
    }

    /**
     * Pull path. When offline, it closes the pull header and shows the failure page; when
     * toCheckData refuses, it only closes the header. Otherwise a task reloads page one without
     * switching to the loading page, unlike toRefreshListView.
     */
    public void onRefreshListView() {
        if (!toCheckNetwork()) {
            onRefreshFinish();
            toShowPageLoadFailed();
            return;
        }
        if (!toCheckData()) {
            onRefreshFinish();
            return;
        }
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                executeSingleTask(new BaseAsyncTaskShowException(getActivity()) {
                    @Override
                    protected boolean doInBackground()
                            throws Exception {
                        toLoadDataRefreshBackground();
                        return true;
                    }

                    // Both onFinished and onFailed close the pull header, so it is released on
                    // either of those callbacks.
                    @Override
                    protected void onFinished() {
                        onRefreshFinish();
                        super.onFinished();
                    }

                    @Override
                    protected void onFailed() {
                        onRefreshFinish();
                    }

                    @Override
                    protected void onSuccess() {
                        onSuccessRefreshListView();
                    }
                });
            }
        });
    }

    /**
     * -1 is a sentinel telling ListDataAdapter to keep the base adapter's view type count and
     * types.
     */
    protected int getItemViewTypeCount() {
        return -1;
    }

    protected int getItemItemViewType(int position) {
        return -1;
    }

    /**
     * Builds each row; the default returns null, so a subclass overrides it.
     */
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected void toRefreshView() {
        toRefreshListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment visible to the user requests data on resume.
        if (getUserVisibleHint()) {
            requestData();
        }
    }

    /**
     * True once the adapter holds at least one row; requestData uses it to skip reloading a list
     * that already has data.
     */
    protected boolean isFinishedStart() {
        if (listAdapter != null) {
            int count = listAdapter.getCount();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * 请求数据
     */
    protected void requestData() {
        // Counted before any check, so skipped requests and offline requests are included.
        requestCount++;
        // Online and empty gives a full reload behind the loading page; online with rows does
        // nothing; offline with rows shows a toast and keeps the old rows; offline and empty shows
        // the failure page.
        if (isNetworkValid()) {
            if (!isFinishedStart()) { // 判断列表是否已有数据
                toRefreshListView();
            }
        } else { // 网络离线
            if (getCount() > 0) {
                showToast(R.string.tips_network_connect_failed);
            } else {
                toShowPageLoadFailed();
            }
        }
    }

    /**
     * Visible reload: TaskRefreshListView switches to the loading page first, then to the content
     * page or the failure page.
     */
    public void toRefreshListView() {
        postNetworkSafety(new Runnable() {
            @Override
            public void run() {
                executeSingleTask(new TaskRefreshListView());
            }
        });
    }

    protected void toLoadDataRefreshBackground() {
        // Runs on the background thread; resetting here makes a later load-more ask for page 2.
        pageIndex = DEFAULT_START_PAGE;
        dataNew = toLoadData(pageIndex);
    }

    /**
     * Fetches one page; as shown, it sleeps two seconds on the background thread and returns an
     * empty list, and overriding it supplies the real rows.
     */
    protected List<T> toLoadData(int pageIndex) {
        SystemClock.sleep(2000);
        return new ArrayList<>();
    }

    protected void onSuccessRefreshListView() {
        // Resets pageIndex again on the result path before the list is rebuilt.
        pageIndex = DEFAULT_START_PAGE;
        toUpdateViewList();
    }

    protected void toUpdateViewList() {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                setAdapterToListView();
            }
        });
    }

    /**
     * Replaces the whole list with dataNew. With page size 10, 10 rows give count 10 >= 10, so the
     * footer is added and more pages are expected; 7 rows give loadMoreFinish(false, false), so no
     * further load is offered.
     */
    public void setAdapterToListView() {
        // Returns quietly if the views are already unbound when the posted update runs.
        if (listView == null) {
            return;
        }
        // The footer is removed first and re-added only when a full page arrived, so it is added
        // at most once per rebuild.
        loadMoreListViewContainer.removeFooterView();
        // The adapter is created lazily on the first result and reused afterwards.
        if (listAdapter == null) {
            listAdapter = new ListDataAdapter(
                    getActivity());
            listView.setAdapter(listAdapter);
        }
        listAdapter.clear();
        listAdapter.appendToList(dataNew);
        int count = listAdapter.getCount();
        if (count >= getPageSize()) {
            loadMoreListViewContainer.addFooterView();
            loadMoreListViewContainer.setFooterViewShow(true);
            loadMoreListViewContainer.loadMoreFinish(
                    listAdapter.isEmpty(), true);
        } else {
            loadMoreListViewContainer.loadMoreFinish(false, false);
        }
        listAdapter.notifyDataSetChanged();
    }

    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Load-more path. If the network or data check fails, the footer is finished with more still
     * available, so scrolling can retry. Otherwise page pageIndex + 1 is fetched in the shared
     * single-task slot, which hands any running refresh to cancelTask.
     */
    public void onLoadMoreAction() {
        if (!toCheckNetwork() || !toCheckData()) {
            onLoadCompletedListView();
            return;
        }
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                executeSingleTask(new BaseAsyncTaskShowException(
                        getActivity()) {
                    @Override
                    protected boolean doInBackground()
                            throws Exception {
                        toLoadDataMoreBackground();
                        return true;
                    }

                    @Override
                    protected void onFailed() {
                        // A failed load closes only the pull header; the footer state is left as
                        // it was.
                        onFailedLoadMore();
                        super.onFailed();
                    }

                    @Override
                    protected void onSuccess() {
                        onSuccessLoadMore();
                    }
                });
            }
        });
    }

    /**
     * Ends a load-more with hasMore true, so the footer stays and the next scroll to the end loads
     * again.
     */
    protected void onLoadCompletedListView() {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                onRefreshFinish();
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Posts refreshComplete onto the frame's queue so callers on any thread end the pull animation
     * on the UI thread; a null frame is skipped.
     */
    protected void onRefreshFinish() {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.refreshComplete();
                }
            });
        }
    }

    protected void toLoadDataMoreBackground() {
        // Asks for the page after the last merged one without changing pageIndex, which only
        // onSuccessLoadMore advances.
        dataLoadMore = toLoadData(pageIndex + 1);
    }

    private void onFailedLoadMore() {
        onRefreshFinish();
    }

    /**
     * With page size 10 and pageIndex 1: 0 rows leave pageIndex at 1 and end loading; 4 rows make
     * it 2 and end loading; 10 rows make it 2 and keep the footer for page 3. The append runs in
     * every case, even after a caught exception.
     */
    protected void onSuccessLoadMore() {
        try {
            int size = dataLoadMore.size();
            if (size == 0) { // 全部加载完成
                onLoadCompletedAllListView();
            } else if (size < getPageSize()) { // 加载更多的最后一批数据
                pageIndex++;
                onLoadCompletedAllListView();
            } else {
                pageIndex++;
                onLoadCompletedListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toUpdateListViewMore(dataLoadMore);
    }

    /**
     * Ends loading for good: no further page is offered and the footer is removed.
     */
    protected void onLoadCompletedAllListView() {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                onRefreshFinish();
                loadMoreListViewContainer.loadMoreFinish(false, false);
                loadMoreListViewContainer.removeFooterView();
            }
        });
    }

    /**
     * Appends to the existing rows on the UI thread; listAdapter must already exist from a
     * refresh.
     */
    protected void toUpdateListViewMore(final List<T> listData) {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                listAdapter.appendToList(listData);
            }
        });
    }

    /**
     * 列表增加底部子视图
     */
    protected void addFooter(View footer) {
        if (footer != null) {
            listView.addFooterView(footer);
        }
    }

    /**
     * Refresh task that drives the page states: the loading page before it runs, the failure page
     * on failure, and the content page in onFinished, which replaces the parent's onFinished
     * without calling it.
     */
    private class TaskRefreshListView extends
            TaskRefreshListViewSilent {
        @Override
        protected void onPreExecute() {
            toShowPageLoading();
        }

        @Override
        protected void onFailed() {
            super.onFailed();
            toShowPageLoadFailed();
        }

        @Override
        protected void onFinished() {
            toShowPageContent();
        }

    }

    /**
     * Reloads page one and rebuilds the list without touching the page state; its no-argument
     * constructor binds the task to the fragment's activity.
     */
    private class TaskRefreshListViewSilent extends
            BaseAsyncTaskShowException {
        public TaskRefreshListViewSilent() {
            super(getActivity());
        }

        @Override
        protected boolean doInBackground() throws Exception {
            toLoadDataRefreshBackground();
            return true;
        }

        @Override
        protected void onSuccess() {
            onSuccessRefreshListView();
        }
    }

    /**
     * Adapter whose row views and view types are delegated back to the fragment hooks.
     */
    public class ListDataAdapter extends AdapterBase<T> {
        public ListDataAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // With the sentinel -1 the base count is kept; a subclass returning 2 gets two types,
            // chosen per row by getItemItemViewType.
            return getItemViewTypeCount() == -1 ? super.getViewTypeCount()
                    : getItemViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemViewTypeCount() == -1 ? super
                    .getItemViewType(position) : getItemItemViewType(position);
        }
    }
}
