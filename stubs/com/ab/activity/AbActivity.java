// Stand-in for the AndBase library's AbActivity (com.ab.activity), written from this app's callers.
package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * Base activity: a support FragmentActivity that offers an inflater, the application and
 * setAbContentView.
 */
public class AbActivity extends FragmentActivity {

    /** Inflater of this activity, set in onCreate. */
    protected LayoutInflater mInflater;

    /** The application object, set in onCreate. */
    protected Application abApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        abApplication = getApplication();
    }

    /** Sets the activity content from a layout resource. */
    public void setAbContentView(int layoutResID) {
        setContentView(layoutResID);
    }
}
