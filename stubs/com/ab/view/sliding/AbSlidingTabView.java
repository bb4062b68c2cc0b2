// Stand-in for the AndBase library's AbSlidingTabView (com.ab.view.sliding), written from this
// app's callers: a strip of text tabs above a ViewPager of framework fragments.
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {

    private final LinearLayout mTabLayout;
    private final ViewPager mViewPager;
    private final List<TextView> mTabs = new ArrayList<TextView>();
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private int mTextColor = 0xff000000;
    private int mSelectColor = 0xff000000;
    private int mTabBackgroundResource;
    private int mPadLeft, mPadTop, mPadRight, mPadBottom;

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setTabTextColor(int color) {
        mTextColor = color;
        updateTabs();
    }

    public void setTabSelectColor(int color) {
        mSelectColor = color;
        updateTabs();
    }

    /** Background of each tab. */
    public void setTabBackgroundResource(int resId) {
        mTabBackgroundResource = resId;
        for (TextView tab : mTabs) {
            tab.setBackgroundResource(resId);
        }
    }

    /** Background of the tab strip. */
    public void setTabLayoutBackgroundResource(int resId) {
        mTabLayout.setBackgroundResource(resId);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
        for (TextView tab : mTabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    /** Adds one tab per text and one page per fragment, in index order. */
    public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
        for (String text : tabTexts) {
            final int index = mTabs.size();
            TextView tab = new TextView(getContext());
            tab.setText(text);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mPadLeft, mPadTop, mPadRight, mPadBottom);
            if (mTabBackgroundResource != 0) {
                tab.setBackgroundResource(mTabBackgroundResource);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabs.add(tab);
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mFragments.addAll(fragments);
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new FragmentAdapter(activity().getFragmentManager()));
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        updateTabs();
    }

    private Activity activity() {
        Context c = getContext();
        while (!(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    private void updateTabs() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == current ? mSelectColor : mTextColor);
            mTabs.get(i).setSelected(i == current);
        }
    }

    /** Shows the framework fragments in the pager, as the support FragmentPagerAdapter does. */
    private class FragmentAdapter extends PagerAdapter {
        private final FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction;
        private Fragment mPrimary;

        /**
         * Unlike the support FragmentPagerAdapter, whose startUpdate throws IllegalStateException
         * when the pager has no view id, this adapter has no such check. Its fragment tags and
         * container ids rely on the id that the enclosing view's constructor gives the pager
         * through View.generateViewId().
         */
        FragmentAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            String tag = "android:switcher:" + container.getId() + ":" + position;
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                mCurTransaction.attach(fragment);
            } else {
                fragment = mFragments.get(position);
                mCurTransaction.add(container.getId(), fragment, tag);
            }
            if (fragment != mPrimary) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != mPrimary) {
                if (mPrimary != null) {
                    mPrimary.setMenuVisibility(false);
                    mPrimary.setUserVisibleHint(false);
                }
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                mPrimary = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
