// Replacement for the cube library's LoadMoreListViewContainer (in.srain.cube:cube-sdk, whose
// version lacks the members this code calls): a FrameLayout around a ListView (its first ListView
// descendant) that asks its LoadMoreHandler for more when the list is scrolled to its end and more
// is expected, and keeps a footer row on the list showing the load-more state.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Extends FrameLayout directly, whereas the cube class extends LoadMoreContainerBase, a
 * LinearLayout. The cube class also offers setAutoLoadMore, setLoadMoreView, setOnScrollListener
 * and loadMoreError, and none of these exist in this stub.
 */
public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {

    static final String TEXT_LOADING = "正在加载…";
    static final String TEXT_HAS_MORE = "点击加载更多";
    static final String TEXT_NO_MORE = "没有更多了";
    static final String TEXT_EMPTY = "暂无数据";

    private ListView listView;
    private LoadMoreHandler loadMoreHandler;

    private boolean loading;
    private boolean hasMore;
    private boolean emptyResult;
    /**
     * List item count (footer included) at the last automatic request. Reaching the end again with
     * the same count (e.g. after a failed load) does not ask again; a new scroll or a tap does.
     */
    private int requestedAtCount = -1;

    private View footerView;
    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean footerAdded;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachListView();
    }

    /**
     * Takes the first ListView descendant as the list and listens to its scrolling (this replaces
     * any scroll listener set on the list before).
     */
    private void attachListView() {
        if (listView == null) {
            // The cube class takes its first child as the list. This search also finds a ListView
            // that is nested deeper.
            listView = findFirstListView(this);
            if (listView != null) {
                listView.setOnScrollListener(scrollListener);
            }
        }
    }

    private ListView findListView() {
        attachListView();
        if (listView == null) {
            throw new IllegalStateException("LoadMoreListViewContainer holds no ListView");
        }
        return listView;
    }

    private static ListView findFirstListView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                ListView found = findFirstListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The user scrolled and stopped at the end: ask even if the count did not change.
            if (scrollState == SCROLL_STATE_IDLE && isAtEnd(view.getFirstVisiblePosition(),
                    view.getChildCount(), view.getCount())) {
                requestMore(view.getCount());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (isAtEnd(firstVisibleItem, visibleItemCount, totalItemCount)
                    && totalItemCount != requestedAtCount) {
                requestMore(totalItemCount);
            }
        }
    };

    private static boolean isAtEnd(int first, int visible, int total) {
        return total > 0 && visible > 0 && first + visible >= total;
    }

    private boolean isMoreExpected() {
        return loadMoreHandler != null && hasMore && !emptyResult && !loading;
    }

    private void requestMore(int itemCount) {
        if (!isMoreExpected()) {
            return;
        }
        requestedAtCount = itemCount;
        loading = true;
        updateFooter();
        // Asked from a posted runnable: onScroll also runs during the list's layout.
        post(new Runnable() {
            @Override
            public void run() {
                LoadMoreHandler handler = loadMoreHandler;
                if (handler != null) {
                    handler.onLoadMore(LoadMoreListViewContainer.this);
                }
            }
        });
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        updateFooter();
    }

    /**
     * Makes the built-in footer (a progress spinner and a state text; a tap on it asks for more)
     * the one that addFooterView puts on the list.
     */
    public void useDefaultFooter() {
        if (footerView != null) {
            return;
        }
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    requestMore(listView.getCount());
                }
            }
        });

        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = Math.round(8 * density);
        content.addView(footerProgress, progressParams);

        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setTextColor(Color.GRAY);
        content.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hiding a list footer row itself keeps its space, so the row stays and its content hides.
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerView = row;
        footerContent = content;
        updateFooter();
    }

    /**
     * Puts the footer row at the end of the list (the default footer if none was chosen). Reaching
     * the end afterwards may ask for more again.
     */
    public void addFooterView() {
        useDefaultFooter();
        if (!footerAdded) {
            findListView().addFooterView(footerView, null, false);
            footerAdded = true;
        }
        requestedAtCount = -1;
    }

    /**
     * Takes the footer row off the list.
     */
    public void removeFooterView() {
        if (footerAdded) {
            findListView().removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * Shows or hides the footer row's content.
     */
    public void setFooterViewShow(boolean show) {
        useDefaultFooter();
        footerContent.setVisibility(show ? VISIBLE : GONE);
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            footerText.setText(TEXT_LOADING);
        } else if (emptyResult) {
            footerText.setText(TEXT_EMPTY);
        } else if (hasMore) {
            footerText.setText(TEXT_HAS_MORE);
        } else {
            footerText.setText(TEXT_NO_MORE);
        }
    }
}
