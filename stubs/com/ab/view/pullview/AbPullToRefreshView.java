// Stand-in for the AndBase library's AbPullToRefreshView (com.ab.view.pullview), written from this
// app's callers: pull down at the top to refresh, pull up at the bottom to load more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout around one scrolling child (ListView, GridView, ScrollView...). The
 * header sits above it, hidden by a negative top margin; the footer sits below it. Dragging moves
 * that margin.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int IDLE = 0, PULL_HEADER = 1, PULL_FOOTER = 2, REFRESHING = 3, LOADING = 4;

    private final AbListViewHeader mHeaderView;
    private AbListViewHeader mFooterView;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mTouchSlop;

    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterLoadListener mFooterListener;
    private int mState = IDLE;
    private float mDownY;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new AbListViewHeader(context);
        mHeaderView.setState("下拉刷新", false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterView = new AbListViewHeader(getContext());
        mFooterView.setState("上拉加载更多", false);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mFooterListener = listener;
    }

    public AbListViewHeader getHeaderView() {
        return mHeaderView;
    }

    /** Ends the header refresh (also safe when none is running). */
    public void onHeaderRefreshFinish() {
        if (mState == REFRESHING) {
            reset();
        }
    }

    /** Ends the footer load (also safe when none is running). */
    public void onFooterLoadFinish() {
        if (mState == LOADING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == PULL_HEADER) {
                    int pulled = (int) Math.max(0, dy / 2);
                    setHeaderMargin(-mHeaderHeight + pulled);
                    mHeaderView.setState(pulled >= mHeaderHeight ? "松开刷新" : "下拉刷新", false);
                } else if (mState == PULL_FOOTER) {
                    int pulled = (int) Math.max(0, -dy / 2);
                    setHeaderMargin(-mHeaderHeight - pulled);
                    mFooterView.setState(pulled >= mFooterHeight ? "松开加载" : "上拉加载更多", false);
                } else {
                    startPull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_HEADER && dy / 2 >= mHeaderHeight
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mState = REFRESHING;
                    setHeaderMargin(0);
                    mHeaderView.setState("正在刷新...", true);
                    mHeaderListener.onHeaderRefresh(this);
                } else if (mState == PULL_FOOTER && -dy / 2 >= mFooterHeight
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mState = LOADING;
                    setHeaderMargin(-mHeaderHeight - mFooterHeight);
                    mFooterView.setState("正在加载...", true);
                    mFooterListener.onFooterLoad(this);
                } else if (mState == PULL_HEADER || mState == PULL_FOOTER) {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a pull when the drag goes past the slop at the matching end of the content. */
    private boolean startPull(float dy) {
        if (mState != IDLE) {
            return false;
        }
        View content = getContentView();
        if (dy > mTouchSlop && mHeaderListener != null
                && (content == null || !content.canScrollVertically(-1))) {
            mState = PULL_HEADER;
        } else if (dy < -mTouchSlop && mFooterListener != null
                && (content == null || !content.canScrollVertically(1))) {
            mState = PULL_FOOTER;
        }
        return mState != IDLE;
    }

    /** The wrapped child: the first one that is neither header nor footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private void reset() {
        mState = IDLE;
        setHeaderMargin(-mHeaderHeight);
        mHeaderView.setState("下拉刷新", false);
        mFooterView.setState("上拉加载更多", false);
    }

    private void setHeaderMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
    }
}
