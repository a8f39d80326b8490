// Stand-in for SmartRefreshLayout 1.0.3 (com.scwang.smartrefresh.layout.SmartRefreshLayout); a replacement written for this project.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Pull-to-refresh layout hosting one content view and, optionally, a {@link RefreshHeader} child
 * (or one given by {@link #setRefreshHeader}).
 * <ul>
 * <li>Refresh: pull the content down past the header's height and let go, or call
 * {@link #autoRefresh()}; the refresh listener runs and the header stays open until
 * {@link #finishRefresh()}.</li>
 * <li>Load more: pull up at the end of the content, or (auto load-more, on by default) scroll a
 * list that is longer than the view to its end; the load-more listener runs until
 * {@link #finishLoadmore()}.</li>
 * </ul>
 * Movement is not animated: the content jumps to its resting offset.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Finger travel is scaled by this fixed rate, and the pull is capped at twice the header or
     * footer height in onDrag, so the pull grows in a straight line up to that cap; the library
     * instead damps the pull more and more the further it goes.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_HEADER_HEIGHT_DP = 100;
    private static final int DEFAULT_FOOTER_HEIGHT_DP = 60;

    private View mContentView;
    private RefreshHeader mRefreshHeader;
    private RecyclerView mWatchedList;

    private int mHeaderHeight;
    private final int mFooterHeight;
    /**
     * Offset of the content: above 0 the header shows, below 0 the content is pulled up.
     */
    private int mSpinner;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableAutoLoadmore = true;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mIsBeingDragged;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A list that can scroll back up and not further down has been scrolled to its end.
            if (dy >= 0 && mEnableAutoLoadmore && recyclerView.canScrollVertically(-1)
                    && !recyclerView.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = Math.round(DEFAULT_HEADER_HEIGHT_DP * density);
        mFooterHeight = Math.round(DEFAULT_FOOTER_HEIGHT_DP * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resolveChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resolveChildren();
    }

    /**
     * The first {@link RefreshHeader} child is the header, the first other child the content.
     */
    private void resolveChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (mRefreshHeader == null) {
                    mRefreshHeader = (RefreshHeader) child;
                    mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
                }
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
        watchList(findList(mContentView));
    }

    private void watchList(RecyclerView list) {
        if (list == mWatchedList) {
            return;
        }
        if (mWatchedList != null) {
            mWatchedList.removeOnScrollListener(mScrollListener);
        }
        mWatchedList = list;
        if (list != null) {
            list.addOnScrollListener(mScrollListener);
        }
    }

    private static RecyclerView findList(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (root != null) {
            queue.add(root);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof RecyclerView) {
                return (RecyclerView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * The view whose scroll position decides whether pulling moves the content: the list inside
     * the content, else the first scrolling view in it, else the content itself.
     */
    private View scrollTarget() {
        if (mWatchedList != null) {
            return mWatchedList;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (mContentView != null) {
            queue.add(mContentView);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof android.support.v4.widget.NestedScrollView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return mContentView;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentView == null || mWatchedList == null) {
            resolveChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mContentView != null) {
            mContentView.measure(childSpec(widthMeasureSpec, innerWidth, mContentView.getLayoutParams().width),
                    childSpec(heightMeasureSpec, innerHeight, mContentView.getLayoutParams().height));
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            int lpHeight = header.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : header.getLayoutParams().height;
            header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measured = header.getMeasuredHeight();
            if (measured > 0 && measured != mHeaderHeight) {
                mHeaderHeight = measured;
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
            }
        }
        int measuredWidth = resolveSize(mContentView == null ? 0
                : mContentView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int measuredHeight = resolveSize(mContentView == null ? 0
                : mContentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private static int childSpec(int parentSpec, int size, int lpSize) {
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        if (lpSize == LayoutParams.WRAP_CONTENT || MeasureSpec.getMode(parentSpec) == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(size,
                    MeasureSpec.getMode(parentSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContentView != null) {
            mContentView.layout(left, top, left + mContentView.getMeasuredWidth(), top + mContentView.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        applySpinner();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        applySpinner();
    }

    private void applySpinner() {
        if (mContentView != null) {
            mContentView.setTranslationY(mSpinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(0, mSpinner));
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mState == RefreshState.None && (mEnableRefresh || mEnableLoadmore);
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    maybeStartDrag(ev.getY());
                }
                if (mIsBeingDragged) {
                    onDrag((ev.getY() - mDragStartY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return mIsBeingDragged;
        }
    }

    private void maybeStartDrag(float y) {
        if (mIsBeingDragged || mState != RefreshState.None) {
            return;
        }
        float dy = y - mDownY;
        View target = scrollTarget();
        if (dy > mTouchSlop && mEnableRefresh && (target == null || !target.canScrollVertically(-1))) {
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && mEnableLoadmore && (target == null || !target.canScrollVertically(1))) {
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            mDragStartY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void onDrag(float offset) {
        if (offset >= 0 && mState != RefreshState.PullToUpLoad && mState != RefreshState.ReleaseToLoad) {
            int spinner = (int) Math.min(offset, mHeaderHeight * 2f);
            moveSpinner(spinner);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mRefreshHeader != null) {
                mRefreshHeader.onPullingDown(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderHeight);
            }
        } else if (offset <= 0 && mState != RefreshState.PullDownToRefresh && mState != RefreshState.ReleaseToRefresh) {
            // Only the content is shifted up here and no footer view is ever laid out or shown,
            // whereas the library draws a RefreshFooter below the content while pulling up and
            // loading.
            int spinner = (int) Math.max(offset, -mFooterHeight * 2f);
            moveSpinner(spinner);
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        } else {
            moveSpinner(0);
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad && mLoadmoreListener != null) {
            moveSpinner(0);
            setState(RefreshState.LoadReleased);
            startLoading();
        } else {
            boolean header = mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh;
            if (header && mRefreshHeader != null) {
                mRefreshHeader.onReleasing(0f, 0, mHeaderHeight, mHeaderHeight);
            }
            moveSpinner(0);
            if (mState != RefreshState.None) {
                setState(header ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                setState(RefreshState.None);
            }
        }
    }

    // ---------------------------------------------------------------- states

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
    }

    private void startRefreshing() {
        moveSpinner(mHeaderHeight);
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        if (!mEnableLoadmore || mLoadmoreListener == null
                || (mState != RefreshState.None && mState != RefreshState.LoadReleased)) {
            return;
        }
        setState(RefreshState.Loading);
        mLoadmoreListener.onLoadmore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        startRefreshing();
        return true;
    }

    /**
     * Ends a running refresh: the header is told (its returned delay is not waited for here) and
     * closes, and the layout is idle again.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
            if (mRefreshHeader != null) {
                mRefreshHeader.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
            setState(RefreshState.LoadFinish);
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    // ---------------------------------------------------------------- settings

    /**
     * Puts this header above the content in place of any earlier one.
     */
    @Override
    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }
}
