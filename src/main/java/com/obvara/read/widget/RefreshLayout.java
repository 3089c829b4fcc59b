/*
 * Hosts a content view under a pull-down refresh header and adds load-more for ListView,
 * RecyclerView and WebView content. Every child is centred horizontally and placed at a vertical
 * offset stored in its own LayoutParams.y. The header starts one header-height above the top.
 * Dragging it down, by finger or by the shared ScrollerRunner animation, rewrites those offsets
 * through setDragDistance. Releasing past the header height keeps the header shown and calls the
 * refresh listener. Load-more starts from a ListView scroll listener, a footer tap, a WebView
 * bottom check or a RecyclerView footer bind, and callers report back through setRefreshComplete,
 * setLoadingComplete, setLoadingFail and updateLoading, which update the shared flags mRefreshing,
 * mLoadMoring, mHasMoreDate and mLoadingFail.
 */
package com.obvara.read.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The header is kept as the last child. The content target is the last child that is neither the
 * header nor tagged with DRAG_FLAG, and it is looked up lazily by ensureTarget. The flags are
 * volatile and are read directly by the nested adapter classes below.
 */
public class RefreshLayout extends ViewGroup {


    /**
     * Sends diagnostics to the Logger library's debug level; only the WebView bottom checks call
     * it.
     */
    private void debug(String msg){
        Logger.d( msg);
    }

    /**
     * Sentinel for "no pointer tracked". The move and release handlers bail out when they see it.
     */
    private static final int INVALID_POINTER = -1;
    //拖拽距离/实际像素距离，拖的越少，越难拖动，拖的越多，越顺畅
    private static final float DRAG_RATE = 0.32f;
    //头部拖拽距离
    private float mTotalDragDistance = -1;
    /**
     * Minimum finger travel in pixels, taken from ViewConfiguration, before a downward move counts
     * as a drag.
     */
    private int mTouchSlop;
    /**
     * Y from which drag distance is measured: the down Y plus the touch slop, so the header starts
     * at zero once the slop is crossed instead of jumping by the slop.
     */
    private float mInitialMotionY;
    /**
     * Id of the pointer whose Y drives the drag. It is replaced on ACTION_POINTER_DOWN and when
     * the tracked finger lifts.
     */
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Becomes the return value of onInterceptTouchEvent, which hands the gesture to onTouchEvent.
     * It also gates setDragDistance on moves.
     */
    private boolean mIsBeingDragged;
    //刷新状态
    private volatile boolean mRefreshing = false;
    /**
     * True while a load-more request is outstanding. Every load trigger checks it so a second
     * request is not started, both touch handlers ignore gestures while it is set, and it is
     * cleared by setLoadingComplete or setLoadingFail.
     */
    private volatile boolean mLoadMoring = false;
    //内容view
    private View mTarget;
    //内容是否可以拖拽
    private volatile boolean mCanDragContent = false;
    //是否可以刷新
    private volatile boolean mEnableRefresh = false;
    //是否可以加载更多
    private volatile boolean mEnableLoadMore = false;
    //是否有分页更多
    private volatile boolean mHasMoreDate = false;
    //是否加载失败
    private volatile boolean mLoadingFail = false;
    //头部view
    private RefreshStatus mHeadView;

    //底部view
    private RefreshStatus mFootView;
    /**
     * Footer currently attached to the ListView. It starts null, so the first checkCanLoadMore
     * with load-more enabled attaches mFootView. When it differs from mFootView, the old one is
     * removed and the new one added.
     */
    private RefreshStatus pFootView;

    /**
     * Y of the active pointer at ACTION_DOWN as seen by onInterceptTouchEvent; move events are
     * compared with it to detect the slop.
     */
    private float mInitialDownY;
    /**
     * Children tagged with this string are never chosen as content. They move together with the
     * content when content dragging is enabled.
     */
    public final static String DRAG_FLAG = "DRAG";

    //api
    private OnRefreshListener mRefreshListener = null;
    /**
     * Called by onLoading. Its return value decides whether the layout closes the load by itself.
     */
    private OnLoadMoreListener mLoadMoreListener = null;
    /**
     * Told of every header offset set by setDragDistance, covering finger drags and animation
     * frames alike.
     */
    private onDragHeaderListener mDragHeaderListener = null;

    //构造函数
    public RefreshLayout(Context context) {
        this(context, null);
    }
    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Every constructor reaches initLayout through this one or the API 21 one, so the default
     * header and footer always exist.
     */
    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultStyle) {
        super(context, attrs, defStyleAttr, defaultStyle);
        initLayout(context);
    }

    /**
     * Finds the target on the first measure, then measures every non-GONE child, header included,
     * with the parent's own specs. The layout's own size comes from View's default measuring, not
     * from its children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget != null) {
            measureChildren(widthMeasureSpec,heightMeasureSpec);
        }
    }

    /**
     * Width and height come from the XML attributes; y stays 0, so content declared in XML starts
     * at the top edge.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * addView converts foreign params here when checkLayoutParams rejects them, keeping width and
     * height and setting y to 0.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Because foreign params are converted, every child reaching onLayout carries this class's
     * LayoutParams and its y offset.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Padding and the layout's height are ignored: each visible child gets its top at
     * LayoutParams.y and is centred horizontally. Example: a width of 1080 and a child of 200
     * gives x = 440. A header with y equal to minus its height sits just above the visible area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count =  getChildCount();
        int pw = r-l;
        for(int i=0;i<count;i++){
            View child = getChildAt(i);
            if(child.getVisibility()!=GONE){
                LayoutParams p = (LayoutParams) child.getLayoutParams();
                int x = (pw-child.getMeasuredWidth())/2;
                child.layout(x,p.y,child.getMeasuredWidth()+x,p.y+child.getMeasuredHeight());
            }
        }
    }

    /**
     * The header is measured unconstrained and placed one header-height above the top. That height
     * becomes mTotalDragDistance, the pull needed to trigger a refresh. The footer is only created
     * here; it is attached later by checkCanLoadMore for a ListView or wrapped by FooterHolder for
     * a RecyclerView.
     */
    private void initLayout(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        RefreshHeadView headview = new RefreshHeadView(context);
        mHeadView = headview;
        LayoutParams hp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hp.y = -getViewMeasuredHeight(headview);
        // Added first, so views inflated from XML come after it; ensureTarget later moves it to
        // the end so it draws over the content.
        addView(headview, 0, hp);
        mTotalDragDistance = Math.abs(hp.y);
        RefreshFootView footview = new RefreshFootView(context);
        mFootView = footview;
        footview.setOnClickListener(onFootClick);

    }

    /**
     * Return whether it is possible for the child view of this layout to
     * scroll up. Override this if the child view is a custom view.
     */
    public boolean canChildScrollUp() {
        // On API 14 and later the view itself is asked whether it can scroll toward its top.
        // Earlier, a list counts as scrolled when its first visible item is past position 0 or the
        // first child's top is above the padding, and any other view uses scrollY > 0.
        boolean ret = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                ret =  absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                ret =  mTarget.getScrollY() > 0;
            }
        } else {
            ret =  ViewCompat.canScrollVertically(mTarget, -1);
        }
        return ret;
    }
    /**
     * Return whether it is possible for the child view of this layout to
     * scroll down. Override this if the child view is a custom view.
     */
    public boolean canChildScrollDown() {
        // On API 14 and later the view is asked directly. Earlier, only a ViewGroup can report
        // true: its last child must be partly visible and clipped at its bottom. Example: a
        // visible rect bottom of 80 on a child measured at 120 means more content lies below.
        boolean ret = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) mTarget;
                int childCount = viewGroup.getChildCount();
                Rect rect = new Rect();
                if(childCount > 0) {
                    View child = viewGroup.getChildAt(childCount - 1);
                    ret =  child.getLocalVisibleRect(rect);
                    if(ret) {
                        int visibleBottom = rect.bottom;
                        int height = child.getMeasuredHeight();
                        ret =  visibleBottom < height;
                    }
                }
            }
        } else {
            ret =  ViewCompat.canScrollVertically(mTarget, 1);
        }
        return ret;
    }

    /**
     * When the tracked finger lifts, tracking switches to pointer index 1 if the lifted one was
     * index 0, otherwise to index 0, so the drag continues with a finger still down.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev,
                pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev,
                    newPointerIndex);
        }
    }

    /**
     * Returns -1 when the pointer id is not in the event, for example INVALID_POINTER. Callers
     * treat -1 as "no position".
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev,
                activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }
    /**
     * Does work only until a target is found. If the header is not the last child, it is re-added
     * at the end, one measured height above the top, and the refresh threshold is re-derived.
     * Children are then scanned from last to first for the first one that is neither the header
     * nor DRAG-tagged. When only the header exists, mTarget stays null and the next call repeats
     * the whole search.
     */
    private void ensureTarget() {
        if (mTarget == null) {
            int childCount = getChildCount();
            if(childCount>0){
                //头部不在最后一个时，把头部移到最后
                View lastView = getChildAt(childCount-1);
                if(mHeadView!=lastView){
                    View header =(View) mHeadView;
                    int y = getViewMeasuredHeight(header);
                    LayoutParams p;
                    ViewGroup.LayoutParams hp = header.getLayoutParams();
                    if(hp==null){
                        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, -y);
                    }else{
                        p = new LayoutParams(hp.width,hp.height, -y);
                    }
                    removeView(header);
                    addView(header,-1,p);
                    mTotalDragDistance = Math.abs(y);
                }
            }
            // childCount was read before the header move, which removes one child and adds one
            // back, so the count still holds.
            for (int i = childCount; i > 0; i--) {
                View child = getChildAt(i - 1);
                if (!child.equals(mHeadView) && !DRAG_FLAG.equals(child.getTag())) {
                    mTarget = child;
                    break;
                }
            }
            checkCanLoadMore();
        }
    }
    /**
     * Only views carrying this class's LayoutParams move; others are ignored. The new y takes
     * effect on the layout pass that requestLayout schedules.
     */
    private void setTargetY(View target, int y){
        if(target != null && target.getLayoutParams() instanceof LayoutParams){
            LayoutParams p = (LayoutParams) target.getLayoutParams();
            p.y = y;
            target.setLayoutParams(p);
            target.requestLayout();
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment, not here. A missing target fails the instanceof check and throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T getContentView(){
        ensureTarget();
        if(!(mTarget instanceof View)){
            throw new RuntimeException("not define contentview\u3000or not the type you want !");
        }
        return (T)mTarget;
    }
    /**
     * RefreshAdapter relies on this, so it fails unless the content child is a ListView.
     */
    public ListView getContentListView(){
        ensureTarget();
        if(!(mTarget instanceof ListView)){
            throw new RuntimeException("not define contentview with ListView\u3000!");
        }
        return (ListView)mTarget;
    }
    /**
     * The new header takes the old header's index in its parent, keeps its own width and height,
     * is placed one measured height above the top, and resets the refresh threshold to that
     * height. A null or non-View argument throws.
     */
    public void setRefreshHeadView(RefreshStatus head){
        if(!(head instanceof View)||!(head instanceof RefreshStatus)){
            throw new RuntimeException("RefreshHeadView must be View");
        }
        View newhead =(View)head;
        View headView =(View)mHeadView;
        ViewGroup.LayoutParams np = newhead.getLayoutParams();
        // When the old header has no parent, -1 makes addView append the new header to this
        // layout.
        int index = -1;
        int y = getViewMeasuredHeight(newhead);
        if(np==null){
            np= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, -y);
        }else{
            np= new LayoutParams(np.width,np.height,-y);
        }
        if(headView.getParent()!=null){
            ViewGroup parent = (ViewGroup) headView.getParent();
             index = parent.indexOfChild(headView);
            parent.removeView(headView);
            parent.addView(newhead,index,np);
        }else {
            addView(newhead,index,np);
        }
        mTotalDragDistance = Math.abs(y);
        mHeadView = head;
    }
    public void setRefreshFootView(RefreshStatus foot){
        if(!(foot instanceof View)||!(foot instanceof RefreshStatus)){
            throw new RuntimeException("RefreshFootView must be View");
        }
        View newfoot = (View)foot;
        View footview = (View)mFootView;
        // A ListView footer can't be removed as a child; checkCanLoadMore() swaps it below.
        if(footview.getParent()!=null&&!(footview.getParent() instanceof AdapterView)){
            ViewGroup parent = (ViewGroup) footview.getParent();
            ViewGroup.LayoutParams p = footview.getLayoutParams();
            int index = parent.indexOfChild(footview);
            parent.removeView(footview);
            parent.addView(newfoot,index,p);
        }
        // The outgoing footer is recorded so checkCanLoadMore sees a change and removes it from a
        // ListView before adding the new one.
        pFootView = mFootView;
        mFootView = foot;
        newfoot.setOnClickListener(onFootClick);
        checkCanLoadMore();
    }
    /**
     * FooterHolder reads this to host the footer as a RecyclerView row.
     */
    protected RefreshStatus getRefreshFootView(){
        return mFootView;
    }
    /**
     * 设置内容区是否可以拖拽
     * @param enable
     */
    public void setContentDragEnable(boolean enable){
        // When on, drags also move the target and every DRAG-tagged child by the same distance as
        // the header. Off by default.
        mCanDragContent = enable;
    }
    /**
     * 设置是否可以下拉刷新
     * @param enable
     */
    public void setRefreshLayoutEnable(boolean enable){
        // Off by default. While off, both touch handlers return false, so no pull gesture is
        // recognised.
        mEnableRefresh = enable;
    }
    /**
     * 设置是否上拉可以加载更多
     * @param enable
     */
    public void setLoadingMoreEnable(boolean enable){
        // Looks up the target first so a ListView footer can be attached right away. RecyclerView
        // adapters read mEnableLoadMore to decide whether to add a footer row.
        ensureTarget();
        mEnableLoadMore = enable;
        checkCanLoadMore();
    }
    /**
     * SET　listener
     * @param l
     */
    public void setOnRefreshListener(OnRefreshListener l){
        mRefreshListener = l;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener l){
        mLoadMoreListener = l;
    }
    /**
     * One object then serves both callbacks, replacing any listeners set separately before.
     */
    public void setOnRefreshListListener(OnRefreshListListener l){
        mRefreshListener = l;
        mLoadMoreListener = l;
    }
    public void setOnDrawHeaderListener(onDragHeaderListener l){
        mDragHeaderListener = l;
    }
    /**
     * 刷新完成，收回头部
     */
    public void setRefreshComplete(){
        mRefreshing = false;
        ensureTarget();
        if(((View)mHeadView).getLayoutParams()instanceof LayoutParams){
            LayoutParams lp = (LayoutParams)((View)mHeadView).getLayoutParams();
            float y = lp.y +mTotalDragDistance;
            // update cancels any pending frame of the shared runner, so this replaces an animation
            // already running.
            post(
                    runner.update(
                            this,
                            (int)y,
                            (int)-y,
                            200
                    )
            );
        }
    }
    /**
     * Clears the in-progress flag and records whether another page exists. The footer and any
     * RefreshRecyclerAdapter switch to the normal or no-more state. While mHasMoreDate is false,
     * every load-more trigger stays idle. mLoadingFail is left as it is.
     */
    public void setLoadingComplete(boolean hasMoreData){
        mLoadMoring = false;
        mHasMoreDate = hasMoreData;
        ensureTarget();
        if(hasMoreData) {
            mFootView.setup(0, RefreshStatus.NORMAL_LOAD);
            mFootView.setHide(false);
        }else {
            mFootView.setup(0, RefreshStatus.CANNOT_LOAD);
            mFootView.setHide(true);
        }
        if(mTarget instanceof RecyclerView){
            RecyclerView.Adapter adapter = ((RecyclerView)mTarget).getAdapter();
            if(adapter instanceof RefreshRecyclerAdapter){
                ((RefreshRecyclerAdapter)adapter).updateLoading(
                        hasMoreData?
                                RefreshStatus.NORMAL_LOAD:
                                RefreshStatus.CANNOT_LOAD
                );
            }
        }
    }
    /**
     * The fail flag blocks the ListView scroll and WebView triggers until updateLoading clears it.
     * The footer-tap path does not check it, so a tap can still start a new load.
     */
    public void setLoadingFail(){
        mLoadMoring = false;
        mLoadingFail = true;
        ensureTarget();
        if(mFootView!=null)mFootView.setup(0, RefreshStatus.FAIL_LOAD);
        if(mTarget instanceof RecyclerView){
            RecyclerView.Adapter adapter = ((RecyclerView)mTarget).getAdapter();
            if(adapter instanceof RefreshRecyclerAdapter){
                ((RefreshRecyclerAdapter)adapter).updateLoading(
                        RefreshStatus.FAIL_LOAD
                );
            }
        }
    }
    /**
     * Shows the header through code. Example: with the header hidden at y = -168 and a threshold
     * of 168, travel is 0 and the runner scrolls from 0 by +168, fully showing it. The refresh
     * callback runs only if no refresh is already in progress. Any exception, such as a
     * ClassCastException from foreign header params, is printed and swallowed.
     */
    public void refresh(){
        try {
            ensureTarget();
            LayoutParams lp = (LayoutParams) ((View) mHeadView).getLayoutParams();
            float y = lp.y + mTotalDragDistance;
            post(
                    runner.update(
                            this,
                            (int) y,
                            (int) (-y + mTotalDragDistance),
                            200
                    )
            );
            if (!mRefreshing) {
                mRefreshing = true;
                onRefresh();
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }
    public boolean isRefreshing(){
        return mRefreshing;
    }
    public boolean ismLoadingFail() {
        return mLoadingFail;
    }

    /**
     * 加载错误之后，继续加载时调用
     */
    public void updateLoading(){
        mLoadingFail = false;
        if(mFootView!=null)mFootView.setup(0, RefreshStatus.NORMAL_LOAD);
        if(mTarget instanceof RecyclerView){
            RecyclerView.Adapter adapter = ((RecyclerView)mTarget).getAdapter();
            if(adapter instanceof RefreshRecyclerAdapter){
                ((RefreshRecyclerAdapter)adapter).updateLoading(
                        RefreshStatus.NORMAL_LOAD
                );
            }
        }
    }

    /**
     * Applies only to a ListView target with load-more enabled and a changed footer. The footer is
     * added as non-selectable, and the scroll listener replaces any listener set directly on the
     * ListView. Once the attached footer matches mFootView, further calls do nothing. Disabling
     * load-more later does not detach the footer.
     */
    private void checkCanLoadMore(){
        if(mTarget!=null&&mTarget instanceof ListView){
            ListView listview = (ListView) mTarget;
            View footview = (View)mFootView;
            if(mEnableLoadMore && pFootView!=mFootView) {
                listview.removeFooterView((View)pFootView);
                listview.addFooterView(footview, null, false);
                listview.setOnScrollListener(scrollListener);
                pFootView = mFootView;
            }
        }
    }
    /**
     * A single animator is shared by every header animation. Each frame feeds the scroller's value
     * into setDragDistance, so animations follow the same path as finger drags.
     */
    private ScrollerRunner runner = new ScrollerRunner(){
        public void doing(int value) {
            setDragDistance(value);
        }
    };
    /**
     * Receives every scroll callback forwarded by scrollListener, because that listener occupies
     * the ListView's only scroll-listener slot.
     */
    private AbsListView.OnScrollListener onScrollProxyListener = null;
    /**
     * Fires when the last visible position is the final row. totalItemCount includes the footer
     * row, so 20 data rows give a total of 21, and the load starts once position 20 shows. The
     * same idle, more-data and not-failed checks as the WebView path apply.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(onScrollProxyListener!=null)onScrollProxyListener.onScrollStateChanged(view,scrollState);
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(view.getLastVisiblePosition() == totalItemCount - 1&&!mLoadMoring&&!mRefreshing){
                if(mHasMoreDate) {
                    if(!mLoadingFail) {
                        mLoadMoring = true;
                        mFootView.setup(0, RefreshStatus.LOADING);
                        onLoading();
                    }
                }
            }
            if(onScrollProxyListener!=null)onScrollProxyListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };
    /**
     * 设置侦听器代理，ListView 的 OnScrollListener 已用于加载更多，直接设置会被覆盖
     * @param l
     */
    public void setTargetOnScrollListener(AbsListView.OnScrollListener l){
        onScrollProxyListener = l;
    }
    /**
     * Starts a load when the layout is idle and more data exists. Unlike the scroll and WebView
     * paths, it ignores mLoadingFail, so it still works after a failed load.
     */
    private OnClickListener onFootClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mLoadMoring&&!mRefreshing){
                if(mHasMoreDate) {
                    mLoadMoring = true;
                    if (mFootView != null) {
                        mFootView.setup(0, RefreshStatus.LOADING);
                    }
                    onLoading();
                }
            }
        }
    };

    /**
     * WebView 滑到底部时触发加载更多
     */
    private void checkCanDoRefresh(){
        // Uses the same gate as the ListView scroll trigger, but the bottom is judged by
        // isReadyForPullEnd, so any non-WebView target never fires here.
        debug("checkCanDoRefresh ----> " + isReadyForPullEnd());
        if(isReadyForPullEnd()&&!mLoadMoring&&!mRefreshing){
            if(mHasMoreDate) {
                if(!mLoadingFail) {
                    mLoadMoring = true;
                    mFootView.setup(0, RefreshStatus.LOADING);
                    onLoading();
                }
            }
        }
    }
    /**
     * Content height is in CSS pixels, so it is multiplied by the scale to get screen pixels.
     * Example: 1000 × 2.0 = 2000 with a 1600 px view means the bottom is reached at scrollY ≥ 400.
     * A page shorter than the view gives a negative bound, so scrollY 0 already counts as the
     * bottom.
     */
    private boolean isReadyForPullEnd(){
        boolean result = false;
        if(mTarget!=null&&mTarget instanceof WebView){
            WebView webView = (WebView) mTarget;
            double exactContentHeight = Math.floor(webView.getContentHeight() * webView.getScale());
            debug(String.format(
                    "webView.getScrollY():%s, exactContentHeight - webView.getHeight() :%s, ",
                    String.valueOf(webView.getScrollY()),
                    String.valueOf(exactContentHeight-webView.getHeight())
            ));
            result = webView.getScrollY()>=exactContentHeight - webView.getHeight();
        }
        return result;
    }
    /**
     * 拖拽处理
     * @param distance
     */
    private void setDragDistance(int distance){
        ensureTarget();
        //整体滑动
        if(mCanDragContent) {
            int l = getChildCount();
            for(int i=0; i<l ; i++){
                View view = getChildAt(i);
                if(DRAG_FLAG.equals(view.getTag())){
                    setTargetY(view, distance);
                }
            }
            setTargetY(mTarget, distance);
        }
        // Progress above 1 is passed to the header unclamped; only negative values are raised to 0
        // below.
        float rencent = distance/mTotalDragDistance;
        //单独滑动
        setTargetY(
                (View) mHeadView,
                (int) (-mTotalDragDistance + distance)
        );
        mHeadView.setup(Math.max(rencent, 0f), mRefreshing ? RefreshStatus.REFRESHING : RefreshStatus.BEFORE_REFRESH);
        if(mDragHeaderListener!=null){
            mDragHeaderListener.onDragHeader(this, distance);
        }
    }

    /**
     * 回调onRefresh　or onLoading
     */
    private void onRefresh(){
        boolean ishandler = false;
        if(mRefreshListener!=null){
            ishandler = mRefreshListener.onRefresh();
        }
        if(!ishandler){
            setRefreshComplete();
        }
    }
    /**
     * A missing listener, or one returning false, ends the load as "no more data". That hides the
     * footer and blocks further loads until setLoadingComplete(true).
     */
    private void onLoading(){
        boolean ishandler = false;
        if(mLoadMoreListener!=null){
            ishandler = mLoadMoreListener.onLoading();
        }
        if(!ishandler){
            setLoadingComplete(false);
        }
    }

    /**
     * 当内容没有能力滑动时认为需要刷新，其他请看canChildScrollUp
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        final int action = MotionEventCompat.getActionMasked(ev);
        // Content that can scroll both ways keeps every event. A target that is not VISIBLE marks
        // a drag but still does not intercept.
        if(!mEnableRefresh||mRefreshing||mLoadMoring||(canChildScrollUp()&&canChildScrollDown())){
            return false;
        }
        if(mTarget.getVisibility()!= View.VISIBLE){
            mIsBeingDragged = true;
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down only records the pointer and its Y; interception is decided on later moves.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                final float initialDownY = getMotionEventY(ev, mActivePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                mInitialDownY = initialDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                // At the bottom (the content can scroll up but not down), moves go to the content
                // and are not intercepted, but a WebView there starts load-more.
                if (canChildScrollUp()&&!canChildScrollDown()) {
                    checkCanDoRefresh();
                    return false;
                }
                final float y = getMotionEventY(ev, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - mInitialDownY;
                // Reaching this point means the content cannot scroll up, so a downward move past
                // the slop becomes a header drag. Upward moves give a negative yDiff and never
                // start one.
                if (yDiff > mTouchSlop && !mIsBeingDragged) {
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    mIsBeingDragged = true;
                }
                // This also runs on every intercepted move, so a WebView page shorter than the
                // view starts load-more here.
                checkCanDoRefresh();
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }
        // True hands the rest of the gesture, starting with the next event, to onTouchEvent.
        return mIsBeingDragged;
    }
    /**
     * 处理刷新流程
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // Only up-scrollable content is excluded here, since the pull must start with the content
        // at its top.
        if(!mEnableRefresh||mRefreshing||mLoadMoring||(canChildScrollUp())){
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                final float initialDownY = getMotionEventY(event, mActivePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                // A down arriving here directly, with no child consuming it, starts the drag at
                // once, measured from the down Y plus the slop.
                mInitialMotionY = initialDownY + mTouchSlop;
                mIsBeingDragged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float overscrollTop;
                final int pointerIndex =
                        MotionEventCompat.findPointerIndex(event, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = MotionEventCompat.getY(event, pointerIndex);
                // Example: a finger 600 px below mInitialMotionY times DRAG_RATE 0.32 gives 192 px
                // of header travel. Positions above the start give 0.
                overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                int distane = (int) Math.max(overscrollTop, 0);
                if (mIsBeingDragged) {
                    setDragDistance( distane);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                // Travel is recomputed from the release position. Example with threshold 168: a
                // distance of 200 animates from 200 by -32 and rests exactly at 168, fully shown,
                // then starts the refresh. A distance of 100 animates from 100 by -100 back to
                // hidden.
                final int upPointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
                final float ymove = MotionEventCompat.getY(event, upPointerIndex);
                overscrollTop = (ymove- mInitialMotionY) * DRAG_RATE;
                int distance = (int) Math.max(overscrollTop, 0);
                mIsBeingDragged = false;
                if (distance > mTotalDragDistance) {
                    post(
                            runner.update(
                                    this,
                                    distance,
                                    (int) (-distance + mTotalDragDistance),
                                    200
                            )
                    );
                    if (!mRefreshing) {
                        mRefreshing = true;
                        onRefresh();
                    }
                }else{
                    post(
                            runner.update(
                                    this,
                                    distance,
                                    -distance,
                                    200
                            )
                    );
                }
                return false;
            // The newest finger becomes the tracked pointer.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
        }
        // Claiming the event keeps the rest of the gesture coming to this handler.
        return true;
    }

    /**
     * Any exception thrown while drawing children is swallowed, so that frame ends early instead
     * of crashing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
    }

    /** RefreshLayout Status **/
    public interface RefreshStatus{
        /**
         * Values 0 to 2 are header states and 3 to 6 are footer load states. Every footer update
         * here passes a distance of 0.
         */
        public static final int BEFORE_REFRESH    =   0x00;
        public static final int REFRESHING        =   0x01;
        public static final int AFTER_REFRESH     =   0x02;
        public static final int NORMAL_LOAD       =   0x03;
        public static final int LOADING           =   0x04;
        public static final int CANNOT_LOAD       =   0x05;
        public static final int FAIL_LOAD         =   0x06;
        /**
         * For the header, distance is drag progress, where 1.0 means the travel has reached the
         * refresh threshold.
         */
        public void setup(float distance, int status);
        public void setHide(boolean hide);
    }
    /** RefreshLayout Listeners **/
    public interface OnRefreshListener{
        //process = true 表示自己处理动画流程
        public boolean onRefresh();
    }
    public interface OnLoadMoreListener{
        //process = true 表示自己处理动画流程
        public boolean onLoading();
    }
    /**
     * The one-object form accepted by setOnRefreshListListener.
     */
    public interface OnRefreshListListener extends OnRefreshListener, OnLoadMoreListener{}
    /**
     * Adds row creation; RefreshAdapter delegates every data row to it.
     */
    public interface ViewAdapter extends OnRefreshListListener{
        public View getView(int position, View convertView, ViewGroup parent);
    }
    /**
     * Runs on every header offset change, from finger drags and animation frames alike.
     */
    public interface onDragHeaderListener{
        public void onDragHeader(RefreshLayout layout, int distance);
    }

    /**
     * Measures the view first, overwriting any measured size it had.
     */
    public static int getViewMeasuredWidth(View view){
        calcViewMeasure(view);
        return view.getMeasuredWidth();
    }
    public static int getViewMeasuredHeight(View view)
    {
        calcViewMeasure(view);
        return view.getMeasuredHeight();
    }
    /**
     * Width is unspecified and height is at most (1<<30)-1, the largest size a MeasureSpec can
     * hold, so the view reports its natural size even before it is attached.
     */
    public static void calcViewMeasure(View view){
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(
                (1<<30)-1, MeasureSpec.AT_MOST);
        view.measure(width,height);
    }


    /**
     * 数据适配器相关
     * @param <T>
     */
    public static class RefreshAdapter<T> extends BaseAdapter{
        /**
         * Layout whose flags and completion methods this adapter drives.
         */
        protected RefreshLayout mRefreshLayout = null;
        protected List<T> mData = null;
        private ViewAdapter mViewAdapter = null;
        private View emptyView = null;
        /**
         * View returned for the extra last row when the feature flag is set.
         */
        private View zfstView = null;
        /**
         * Lets an empty list still show one row holding emptyView.
         */
        private boolean hasEmptyView = false;
        /**
         * Registers the ViewAdapter as both refresh and load listener and installs this adapter on
         * the layout's ListView. It throws if the content is not a ListView.
         */
        public RefreshAdapter(RefreshLayout layout, ViewAdapter adapter){
            this.mRefreshLayout = layout;
            this.mViewAdapter = adapter;
            layout.setOnRefreshListListener(adapter);
            layout.getContentListView().setAdapter(this);
        }

        /**
         * A null argument fails the instanceof check and clears the empty view.
         */
        public void setEmptyView(View view){
            if(view instanceof View) {
                emptyView = view;
                hasEmptyView = true;
            }else{
                emptyView = null;
                hasEmptyView = false;
            }
        }
        public View getEmptyView(){
            return emptyView;
        }

        public List<T> getmData() {
            return mData;
        }

        public void setmData(List<T> mData) {
            this.mData = mData;
        }

        public void updateData(List<T> data){
            updateData(data, false);
        }
        /**
         * Drops the data without touching refresh or load state. The count falls to 0, or to 1
         * when an empty view is set.
         */
        public void clearDataNotChangeState(){
            this.mData = null;
            notifyDataSetChanged();
        }
        /**
         * Copies into a new list, so later changes to the caller's list do not reach the adapter.
         * updateLoading runs before setLoadingComplete because only it clears the fail flag. The
         * header is retracted, and the list jumps back to the first row.
         */
        public void updateData(List<T> data, boolean hasMoreData){
            this.mData = new ArrayList<T>();
            if(data!=null&&!data.isEmpty()) {
                this.mData.addAll(data);
            }
            mRefreshLayout.updateLoading();
            mRefreshLayout.setRefreshComplete();
            mRefreshLayout.setLoadingComplete(hasMoreData);
            notifyDataSetChanged();
            mRefreshLayout.getContentListView().setSelection(0);
        }
        /**
         * Appends into whatever list is held; after setmData, that is the caller's own list. The
         * header state is left untouched.
         */
        public void appendData(List<T> data, boolean hasMoreData){
            if(mData==null) {
                this.mData = new ArrayList<T>();
            }
            if(data!=null) {
                this.mData.addAll(data);
            }
            mRefreshLayout.updateLoading();
            mRefreshLayout.setLoadingComplete(hasMoreData);
            notifyDataSetChanged();
        }

        public int getRealCount(){
            return mData!=null?mData.size():0;
        }
        /**
         * Example: 10 rows with the feature flag set and no more pages give 11. 0 rows with an
         * empty view give 1. The flag is tested bitwise.
         */
        public int getCount() {
            int size = getRealCount();
            if(size!=0&&(mFeatureState&STATE_FEATURE_ZHAOFANGSHENTAN)==STATE_FEATURE_ZHAOFANGSHENTAN&&!mRefreshLayout.mHasMoreDate)size++;
            if(size==0){
                size = hasEmptyView?1:0;
            }
            return size;
        }

        /**
         * An out-of-range position, such as the feature row or the empty row, returns null instead
         * of throwing.
         */
        public T getItem(int position) {
            try{
                return mData!=null?mData.get(position):null;
            }catch (Exception e){

            }
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Position 0 with no data shows the empty view, and the position equal to the real count
         * shows the feature view. All other positions go to the delegate, which sees only data
         * positions.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if(position==0&&getRealCount()==0&&hasEmptyView){
                return emptyView;
            }
            if(getRealCount()!=0&&(mFeatureState&STATE_FEATURE_ZHAOFANGSHENTAN)==STATE_FEATURE_ZHAOFANGSHENTAN&&!mRefreshLayout.mHasMoreDate) {
                if(position == getRealCount()){
                    return getFeatureView(STATE_FEATURE_ZHAOFANGSHENTAN);
                }
            }
            return mViewAdapter!=null ? mViewAdapter.getView(position,convertView,parent):null;
        }
        /**
         * ================================特殊提示============================
         */
        public static final int STATE_FEATURE_ZHAOFANGSHENTAN        = 1;

        private int mFeatureState = 0;

        public void setFeatureState(int state, View view){
            this.mFeatureState = state;
            this.zfstView = view;
        }
        /**
         *
         * @param featureState
         * STATE_FEATURE_ZHAOFANGSHENTAN 时返回设置的特殊提示View
         * @return
         */
        protected View getFeatureView(int featureState){
            if(featureState==STATE_FEATURE_ZHAOFANGSHENTAN&&zfstView!=null){
                return zfstView;
            }
            return new View(mRefreshLayout.getContext());
        }
    }

    /**
     * 数据适配器相关
     * @param <T>
     */
    public abstract static class RefreshRecyclerAdapter<T> extends RecyclerView.Adapter implements RecyclerLoadMoreStatus{

        /**
         * Subclasses' onCreateViewHolder can check this type to build a FooterHolder.
         */
        protected final static int RECYCLE_FOOTER_VIEW_TYPE = -1;
        protected RefreshLayout mRefreshLayout = null;
        protected List<T> mData = null;

        public RefreshRecyclerAdapter(RefreshLayout layout){
            this.mRefreshLayout = layout;
        }

        public List<T> getData() {
            return mData;
        }

        public void updateData(List<T> data){
            updateData(data, false);
        }
        /**
         * Keeps the caller's list itself, not a copy, unlike RefreshAdapter. The status reset
         * order matches RefreshAdapter's.
         */
        public void updateData(List<T> data, boolean hasMoreData){
            this.mData = data;
            mRefreshLayout.updateLoading();
            mRefreshLayout.setRefreshComplete();
            mRefreshLayout.setLoadingComplete(hasMoreData);
            notifyDataSetChanged();
        }
        /**
         * Appends into the list held, which may be the caller's list passed to updateData.
         */
        public void appendData(List<T> data, boolean hasMoreData){
            if(mData==null) {
                this.mData = new ArrayList<T>();
            }
            if(data!=null) {
                this.mData.addAll(data);
            }
            mRefreshLayout.updateLoading();
            mRefreshLayout.setLoadingComplete(hasMoreData);
            notifyDataSetChanged();
        }

        /**
         * Runs the same status reset as updateData without changing the data.
         */
        public final void refreshAdapter(boolean hasMoreData){
            mRefreshLayout.updateLoading();
            mRefreshLayout.setRefreshComplete();
            mRefreshLayout.setLoadingComplete(hasMoreData);
            notifyDataSetChanged();
        }
        /**
         * Real count plus one footer row while load-more is enabled. getItemCount is abstract, so
         * subclasses decide whether to use it.
         */
        public final int getCount() {
            int size = getRealCount();
            size = mRefreshLayout!=null ? size+ (mRefreshLayout.mEnableLoadMore?1:0) : size;
            return size;
        }

        public int getRealCount(){
            return mData!=null?mData.size():0;
        }
        /**
         * Throws on an out-of-range position, unlike RefreshAdapter.getItem.
         */
        public final T getItem(int position) {
                return mData!=null?mData.get(position):null;
        }

        /**
         * With load-more enabled, the last position by getItemCount is the footer. Other rows get
         * the default type from RecyclerView.Adapter.
         */
        @Override
        public int getItemViewType(int position) {
            if(position == getItemCount()-1&&mRefreshLayout!=null&&mRefreshLayout.mEnableLoadMore){
                return RECYCLE_FOOTER_VIEW_TYPE;//特殊标识,表明底
            }
            return super.getItemViewType(position);
        }
        @Override
        public abstract int getItemCount();
        @Override
        public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
        @Override
        public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        /**
         * Footer state. It moves to LOADING only from NORMAL_LOAD.
         */
        private int mLoadMoreStatus = RefreshStatus.NORMAL_LOAD;
        /**
         * CANNOT_LOAD and FAIL_LOAD cannot be overwritten by LOADING. Example: after a failure,
         * scrolling to the bottom leaves FAIL_LOAD until updateLoading(NORMAL_LOAD). Every call
         * rebinds the whole list, including the footer.
         */
        @Override
        public final void updateLoading(int status) {
            switch (status){
                case RefreshStatus.NORMAL_LOAD:
                case RefreshStatus.CANNOT_LOAD:
                case RefreshStatus.FAIL_LOAD:
                    mLoadMoreStatus = status;
                    break;
                case RefreshStatus.LOADING:
                    if(mLoadMoreStatus==RefreshStatus.NORMAL_LOAD){
                        mLoadMoreStatus = RefreshStatus.LOADING;
                    }
                    break;
            }
            notifyDataSetChanged();
        }

        /**
         * When called while binding the footer, it shows the current status, or hides the footer
         * when no more pages exist. If the status is LOADING and the layout is idle with more
         * data, it starts the load. So a scroll to the bottom leads to updateLoading(LOADING), a
         * rebind, and then onLoading. Holders other than FooterHolder fail the cast.
         */
        public final void updateFooterStatus(RecyclerView.ViewHolder holder){
            FooterHolder footerHolder = (FooterHolder)holder;
            if(mRefreshLayout.mHasMoreDate) {
                footerHolder.update(mLoadMoreStatus);
            }else{
                footerHolder.mFooterView.setHide(true);
            }

            if(mLoadMoreStatus==RefreshStatus.LOADING
                    &&mRefreshLayout!=null
                    &&!mRefreshLayout.mLoadMoring
                    &&!mRefreshLayout.mRefreshing
                    && mRefreshLayout.mHasMoreDate
                    ){
                mRefreshLayout.mLoadMoring = true;
                mRefreshLayout.onLoading();
            }
            if(footerHolder.mFooterView instanceof View) {
                ((View) footerHolder.mFooterView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreStatus == RefreshStatus.LOADING
                                && mRefreshLayout != null
                                && !mRefreshLayout.mLoadMoring
                                && !mRefreshLayout.mRefreshing
                                && mRefreshLayout.mHasMoreDate
                                ) {
                            mRefreshLayout.mLoadMoring = true;
                            mRefreshLayout.onLoading();
                        }
                    }
                });
            }

        }
        public static class FooterHolder extends RecyclerView.ViewHolder {

            private RefreshStatus mFooterView;

            /**
             * Wraps the layout's current footer view, so every holder built this way shares that
             * one view. Null params are not applied.
             */
            public FooterHolder(RefreshLayout layout, RecyclerView.LayoutParams params) {
                this((View)layout.getRefreshFootView());
                if(mFooterView instanceof View&&params instanceof RecyclerView.LayoutParams){
                    ((View)mFooterView).setLayoutParams(params);
                }
            }

            /**
             * Throws unless the row view implements RefreshStatus.
             */
            public FooterHolder(View itemView) {
                super(itemView);
                if(!(itemView instanceof RefreshStatus)){
                    throw new ClassCastException("target can cast RefreshLayout.RefreshStatus.");
                }
                mFooterView = (RefreshStatus)itemView;
            }

            /**
             * Only CANNOT_LOAD hides the footer; every other status shows it.
             */
            public void update(int loadMoreStatus) {
                mFooterView.setup(0,loadMoreStatus);
                mFooterView.setHide(loadMoreStatus==RefreshStatus.CANNOT_LOAD);
            }
        }
    }
    public interface RecyclerLoadMoreStatus{
        public void updateLoading(int loadingStatus);
    }
    /**
     * Reports LOADING whenever a vertical list with items cannot scroll further down. Repeated
     * reports leave the status unchanged but still trigger a rebind.
     */
    public static class RecyclerLoadMoreListener extends RecyclerView.OnScrollListener{

        private RecyclerLoadMoreStatus mStatus;

        public RecyclerLoadMoreListener(RecyclerLoadMoreStatus listener){
            mStatus = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int itemCount = lm.getItemCount();
            if(mStatus!=null&&itemCount!=0&&!lm.canScrollHorizontally()&&!canChildScrollDown(recyclerView))
                mStatus.updateLoading(RefreshStatus.LOADING);
        }

        /**
         * Return whether it is possible for the child view of this layout to
         * scroll down. Override this if the child view is a custom view.
         */
        static boolean canChildScrollDown(View target) {
            // Same rule as the layout's canChildScrollDown, applied to the given view.
            boolean ret = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (target instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) target;
                    int childCount = viewGroup.getChildCount();
                    Rect rect = new Rect();
                    if(childCount > 0) {
                        View child = viewGroup.getChildAt(childCount - 1);
                        ret =  child.getLocalVisibleRect(rect);
                        if(ret) {
                            int visibleBottom = rect.bottom;
                            int height = child.getMeasuredHeight();
                            ret =  visibleBottom < height;
                        }
                    }
                }
            } else {
                ret =  ViewCompat.canScrollVertically(target, 1);
            }
            return ret;
        }

    }


    /**
     * 下拉刷新头部Views
     */
    public static class RefreshHeadView extends View implements RefreshStatus{
        /**
         * Side length in dp. At density 3.0 this gives (int)(64 × 3 + 0.5) = 192 px.
         */
        private static final int MINSIZE = 64;
        private float stroke = 1f;
        private float radius = 1f;
        private RectF mCircleRect = null;
        private float sweepAngle = 0f;
        private Paint mPaint = null;
        private Path arrow = new Path();
        private boolean animation = false;
        private int spinStartAngle = 0;
        private int spinSweepAngle = 0;
        public RefreshHeadView(Context context) {
            super(context);
        }
        /**
         * Ignores the specs and is always a square of MINSIZE dp.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
            float density = getContext().getResources().getDisplayMetrics().density;
            int width = (int) (MINSIZE * density + 0.5f);
            setMeasuredDimension(width, width);
        }

        /**
         * Sizes scale with the width. Example: w = 192 gives stroke 3.84 and radius about 63.7.
         * The arc bounds sit 1.5 strokes inside the radius. The arrow, centred on the origin, is a
         * V whose tip is 8 strokes down plus a vertical shaft from +8 to -8 strokes.
         */
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            stroke = 0.02f * w;
            radius = 0.332f * w;
            float boundr = radius - stroke*1.5f;
            mCircleRect = new RectF(-boundr, -boundr, boundr, boundr);
            arrow.moveTo(-1*stroke*7f, 0);
            arrow.lineTo(0, stroke*8f);
            arrow.lineTo(stroke*7f, 0);
            arrow.moveTo(0, stroke*8f);
            arrow.lineTo(0, -stroke*8f);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void setHide(boolean hide) {

        }

        /**
         * REFRESHING restarts the spinner at the top with zero sweep. Any other status sets sweep
         * to clamp(distance - 0.6, 0, 0.4) × 900, so progress below 0.6 shows no arc and 1.0 gives
         * 360°. Example: 0.8 gives 0.2 × 900 = 180°.
         */
        @Override
        public void setup(float distance, int status) {
            switch (status){
                case  REFRESHING:
                    animation = true;
                    spinStartAngle = -90;
                    spinSweepAngle = 0;
                    break;
                default:
                    animation = false;
                    float max = 0.4f;
                    sweepAngle = Math.min(max, Math.max(0f,distance-(1-max))) * 900;
                    break;
            }
            invalidate();
        }
        /**
         * Drawn around the centre: a faint shadow offset by one stroke, a white disc scaled by
         * 0.96, then the indicator scaled by a further 0.8.
         */
        @Override
        public void onDraw(Canvas canvas) {
            Paint paint = mPaint;
            final int saveCount = canvas.getSaveCount();
            paint.setStyle(Paint.Style.FILL);
            canvas.translate(getWidth()*0.5f,getHeight()*0.5f);
            paint.setColor(0x22999999);
            canvas.drawCircle(stroke, stroke, radius, paint);
            canvas.scale(0.96f,0.96f);
            paint.setColor(0x99ffffff);
            canvas.drawCircle(0, 0, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            canvas.scale(0.80f,0.80f);
            if(animation){
                // Requesting another frame keeps the spinner moving for as long as the animation
                // flag stays set.
                postInvalidate();
                final int saveCount2 = canvas.getSaveCount();
                mPaint.setColor(0xcc336699);
                paint.setStrokeWidth(2.5f*stroke);
                canvas.drawArc(mCircleRect, spinStartAngle, spinSweepAngle, false, paint);
                // The second arc is mirrored horizontally and smaller, so the two arcs turn in
                // opposite directions.
                canvas.scale(-0.8f, 0.8f);
                paint.setStrokeWidth(3.125f*stroke);
                canvas.drawArc(mCircleRect, spinStartAngle, spinSweepAngle, false, paint);
                canvas.restoreToCount(saveCount2);
                // Past 348°, the start jumps to the arc's end and the sweep turns negative. The
                // arc then shrinks from the other side and grows again, advancing 5° of sweep and
                // 2° of start per frame.
                if(spinSweepAngle>348){
                    spinStartAngle += spinSweepAngle;
                    spinSweepAngle *= -1;
                }
                spinStartAngle += 2;
                spinSweepAngle += 5;
            }else{
                paint.setStrokeWidth(2.5f*stroke-1);
                paint.setColor(0x78FAFAFA);
                canvas.drawCircle(0, 0, radius-1.5f*stroke, paint);
                paint.setStrokeWidth(2.5f*stroke);
                paint.setColor(0xcc0F640F);
                canvas.drawArc(mCircleRect, -90, sweepAngle, false, paint);
                // The arrow turns only after the arc passes 180°, reaching 180° of rotation at a
                // full circle. Example: a sweep of 270° rotates it 90° counter-clockwise.
                float ar = Math.min(180f, Math.max(0, sweepAngle-180f));
                final int saveCount2 = canvas.getSaveCount();
                canvas.rotate(-ar);
                paint.setColor(0x78996633);
                paint.setStrokeWidth(4.0f*stroke);
                canvas.drawPath(arrow, paint);
                canvas.restoreToCount(saveCount2);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 加载更多底部View
     */
    public static class RefreshFootView extends View implements RefreshStatus{
        /**
         * Footer height in dp when shown.
         */
        private static final int MINSIZE = 52;
        private Paint mPaint = null;
        private float stroke = 1f;
        private float radius = 1f;
        private RectF rect = null;
        private boolean animation = false;
        private int spinStartAngle = 0;
        private int spinSweepAngle = 0;
        private static String DEFAULT_MESSAGE = "加载更多";
        private String message = DEFAULT_MESSAGE;
        public RefreshFootView(Context context) {
            super(context);
        }
        /**
         * Shown, it takes the width from the spec and a fixed MINSIZE-dp height. Hidden, it falls
         * back to View's default measuring.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
            float density = getContext().getResources().getDisplayMetrics().density;
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            if(hide){
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }else {
                int height = (int) (MINSIZE * density + 0.5f);
                setMeasuredDimension(width, height);
            }
        }
        /**
         * Set through setHide, which requests a new layout so the measured height changes.
         */
        private boolean hide = false;
        @Override
        public void setHide(boolean hide) {
            this.hide = hide;
            requestLayout();
        }
        /**
         * Sizes scale with the height: stroke is 2% of it, the spinner radius is 8 strokes, and
         * the text size is set in onDraw as 18 strokes.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            stroke = 0.02f * h;
            radius = stroke * 8f;
            rect = new RectF(-radius, -radius, radius, radius);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }
        /**
         * Only stores the message and the animation state; nothing here calls invalidate.
         */
        @Override
        public void setup(float distance, int status) {
            switch (status){
                case NORMAL_LOAD:
                    message = "加载更多";
                    animation = false;
                    break;
                case LOADING:
                    animation = true;
                    spinStartAngle = -90;
                    spinSweepAngle = 0;
                    message = "正在加载更多";
                    break;
                case CANNOT_LOAD:
                    message = "没有更多内容";
                    animation = false;
                    break;
                case FAIL_LOAD:
                    message = "加载失败，点击重试";
                    animation = false;
                    break;
                default:
                    message = DEFAULT_MESSAGE;
                    animation = false;
                    break;
            }
        }
        @Override
        protected void onDraw(Canvas canvas) {
            // Draws nothing while the view is at most 1 px tall.
            if(getHeight()<=1)return;
            Paint paint = mPaint;
            final int saveCount = canvas.getSaveCount();
            canvas.translate(getWidth()*0.5f,getHeight()*0.5f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Offset from the font metrics so the text sits vertically centred on the middle line.
            float midLin = (fm.bottom * 2f + fm.ascent + fm.top)*0.25f;
            paint.setColor(0xff535353);
            paint.setTextSize(18f * stroke);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(message, 0, -midLin, paint);
            if(animation){
                postInvalidate();
                // Places the spinner left of the centred text: half the text width plus one
                // spinner diameter from the centre.
                canvas.translate(-(paint.measureText(message)*0.5f)-radius*2f,0);
                paint.setColor(0xcc336699);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.6f*stroke);
                canvas.drawArc(rect, spinStartAngle, spinSweepAngle, false, paint);
                // Uses the same flip as the header spinner, but the start advances 3° per frame.
                if(spinSweepAngle>348){
                    spinStartAngle += spinSweepAngle;
                    spinSweepAngle *= -1;
                }
                spinStartAngle += 3;
                spinSweepAngle += 5;
            }
            canvas.restoreToCount(saveCount);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams{
        /**
         * Top of the child relative to this layout, read by onLayout. A negative value places the
         * child above the visible area.
         */
        public int y;

        public LayoutParams(int width, int height, int y) {
            super(width, height);
            this.y = y;
        }

        /**
         * y stays 0 for params inflated from XML.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.y = 0;
        }
    }


    /**
     * 使用方便的位置移动
     */
    public static class ScrollerRunner implements Runnable{

        /**
         * View whose message queue runs the frames. It is also the key for cancelling pending
         * frames.
         */
        private View target = null;
        private ScrollerCompat scroller = null;
        private Interpolator interpolator = null;
        private int curValue = 0;
        private int distance = 0;
        private int time = 0;

        /**
         * The first run after update creates the scroller and starts a scroll from curValue by
         * distance over time ms, using X as a plain number. Each run reposts itself while the
         * scroll is unfinished, then passes the current X to doing. The final run therefore
         * delivers the end value.
         */
        @Override
        public void run() {
            if(target != null){
                if(scroller==null) {
                    if(interpolator!=null) {
                        scroller = ScrollerCompat.create(target.getContext(), interpolator);
                    }else{
                        scroller = ScrollerCompat.create(target.getContext());
                    }
                    scroller.startScroll(curValue, 0, distance, 0, time);
                }
                if(scroller.computeScrollOffset()){
                    target.post(this);
                }
                doing(scroller.getCurrX());
            }
        }

        /**
         * Hook that receives each frame's value; the base version does nothing.
         */
        public void doing(int value){ }


        /**
         * Uses a DecelerateInterpolator of factor 1, so motion slows toward the end.
         */
        public final ScrollerRunner update(View target
                , int curValue, int distance, int time){
            update(target, curValue, distance, time, new DecelerateInterpolator(1f));
            return this;
        }
        /**
         * Cancels pending frames on the previous target and drops the scroller, so the next run
         * restarts from these values. It does not post itself; the caller must post the returned
         * runner.
         */
        public final ScrollerRunner update(View target, int curValue
                , int distance, int time, Interpolator interpolator){
            if(this.target != null){
                this.target.removeCallbacks(this);
            }
            this.scroller = null;
            this.target = target;
            this.curValue = curValue;
            this.distance = distance;
            this.time = time;
            this.interpolator = interpolator;
            return this;
        }

    }


}
