// Stand-in for the SlidingMenu library class bundled with AndBase (com.ab.view.slidingmenu),
// written from this app's one caller (ReleaseWasteTVActivity): a side drawer over the activity
// content, opened and closed in code.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mContent;
    private final View mScrim;
    private final FrameLayout mMenu;
    private int mMode = LEFT;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // covers the visible part of the content while the menu shows; a tap on it closes the menu
        mScrim = new View(context);
        mScrim.setVisibility(GONE);
        mScrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu = new FrameLayout(context);
        mMenu.setVisibility(GONE);
        mMenu.setClickable(true);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFadeDegree(0);
        updateMenuLayout();
    }

    /** LEFT or RIGHT: the side the menu opens from. */
    public void setMode(int mode) {
        mMode = mode;
        updateMenuLayout();
    }

    /** Only TOUCHMODE_NONE is supported: the menu opens through showMenu() only. */
    public void setTouchModeAbove(int mode) {
    }

    /** No shadow is drawn. */
    public void setShadowWidthRes(int resId) {
    }

    /** Width of the content left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        updateMenuLayout();
    }

    /** How much the visible content is darkened while the menu shows (0 to 1). */
    public void setFadeDegree(float degree) {
        mScrim.setBackgroundColor(Color.argb((int) (degree * 128), 0, 0, 0));
    }

    /** Moves the activity's content view into this menu's content part and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            contentParent.removeViewAt(0);
            mContent.addView(child, lp);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout. */
    public void setMenu(int layoutRes) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mMenu, true);
    }

    public boolean isMenuShowing() {
        return mMenu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        mScrim.setVisibility(VISIBLE);
        mMenu.setVisibility(VISIBLE);
    }

    public void showContent() {
        mScrim.setVisibility(GONE);
        mMenu.setVisibility(GONE);
    }

    private void updateMenuLayout() {
        LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
        lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
        mMenu.setLayoutParams(lp);
    }
}
