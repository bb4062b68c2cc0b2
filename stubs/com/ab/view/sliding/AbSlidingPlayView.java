// Stand-in for the AndBase library's AbSlidingPlayView (com.ab.view.sliding), written from this
// app's callers: a carousel (ViewPager) of added pages with a row of indicator dots.
package com.ab.view.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> mPages = new ArrayList<View>();
    private final ViewPager mViewPager;
    private final LinearLayout mNavLayout;
    private final PagerAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSelectedDot, mUnselectedDot;
    private boolean mPlaying;

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
            }
            mHandler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavLayout.setGravity(Gravity.CENTER);
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        mNavLayout.setPadding(pad, pad, pad, pad);
        super.addView(mNavLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Appends a page (not a raw child view). */
    @Override
    public void addView(View page) {
        mPages.add(page);
        mAdapter.notifyDataSetChanged();
        ImageView dot = new ImageView(getContext());
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        dot.setPadding(pad, 0, pad, 0);
        mNavLayout.addView(dot);
        updateDots();
    }

    /** Drops every page and its dot. */
    @Override
    public void removeAllViews() {
        mPages.clear();
        mAdapter.notifyDataSetChanged();
        mNavLayout.removeAllViews();
    }

    /** Drawables of the selected and the other dots. */
    public void setNavPageResources(int selectedDot, int unselectedDot) {
        mSelectedDot = selectedDot;
        mUnselectedDot = unselectedDot;
        updateDots();
    }

    /** Horizontal alignment of the dot row (Gravity.CENTER, Gravity.RIGHT...). */
    public void setNavHorizontalGravity(int gravity) {
        mNavLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /** Advances to the next page every few seconds. */
    public void startPlay() {
        mPlaying = true;
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    /** No auto-advance; the user swipes. */
    public void stopPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }

    private void updateDots() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            int res = i == current ? mSelectedDot : mUnselectedDot;
            if (res != 0) {
                ((ImageView) mNavLayout.getChildAt(i)).setImageResource(res);
            }
        }
    }
}
