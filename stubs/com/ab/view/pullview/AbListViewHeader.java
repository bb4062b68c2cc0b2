// Stand-in for the AndBase library's pull-to-refresh header/footer view (com.ab.view.pullview),
// the type that AbPullToRefreshView.getHeaderView() returns. Built in code.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A row with a spinner and a state text, used above (header) and below (footer) the list. */
public class AbListViewHeader extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public AbListViewHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setPadding(size / 2, 0, 0, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the indeterminate drawable of the spinner. */
    public void setHeaderProgressBarDrawable(Drawable drawable) {
        mProgressBar.setIndeterminateDrawable(drawable);
    }

    void setState(String text, boolean loading) {
        mTextView.setText(text);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
    }
}
