/*
 * Base for screens hosted in SnapLidowMainActivity. onCreateView copies the screen metrics from
 * that activity, calls the hooks initParams, initViews and initListeners in that order, and
 * returns rootView, so one of those hooks must set it, for example through inflateLayout.
 * closeFragment hands the stored result to the host and removes the fragment 200 ms later. When
 * the host is another activity, the metrics stay 0 and every host callback is skipped.
 */
package com.miribex.snaplidow.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.snaplidow.activity.SnapLidowMainActivity;

public abstract class BaseSnapLidowFragment extends Fragment {
    protected int screenWidthDp, screenHeightDp;
    protected int screenWidthPx, contentHeightPx;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    protected View rootView;
    private Intent resultIntent;
    /**
     * Stays -1 until setResultData supplies a request code, and is passed to the host unchanged.
     */
    private int resultRequestCode = -1;
    private int resultCode = Activity.RESULT_OK;
    private Handler handler = new Handler();


    protected abstract void initParams();

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Sets the code and data but not the request code, while setResultData sets the data and
     * request code but not the code. A caller may need both, and whichever runs last decides
     * resultIntent.
     */
    protected void setResult(int resultCode, Intent data) {

        this.resultCode = resultCode;
        this.resultIntent = data;
    }

    public void setResultData(Intent data, int resultRequestCode) {

        this.resultIntent = data;
        this.resultRequestCode = resultRequestCode;
    }

    protected Intent getResultIntent() {
        return resultIntent;
    }

    protected void closeFragment() {
        FragmentActivity currentActivity = getActivity();
        // The host gets onActivityResult and onFragmentClosed only for RESULT_OK or
        // RESULT_CANCELED. Any other code skips both callbacks, but the removal below still runs.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
                && currentActivity instanceof SnapLidowMainActivity) {
            ((SnapLidowMainActivity) currentActivity).onActivityResult(resultRequestCode, resultCode, resultIntent);
            ((SnapLidowMainActivity) currentActivity).onFragmentClosed();
        }
        if (handler != null) {
            // remove this fragment shortly after the result has been delivered
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(BaseSnapLidowFragment.this);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }

    }

    protected void handleWorkStarted() {


        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SnapLidowMainActivity)
            ((SnapLidowMainActivity) currentActivity).onFragmentWorkStarted();
    }

    protected void handleWorkFinished() {

        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SnapLidowMainActivity)
            ((SnapLidowMainActivity) currentActivity).onFragmentWorkFinished();

    }

    /** Shows the host's busy indicator; the same as handleWorkStarted. */
    protected void showProcessDialog() {
        handleWorkStarted();
    }

    /** Hides the host's busy indicator; the same as handleWorkFinished. */
    protected void dismissProcessDialog() {
        handleWorkFinished();
    }


    /**
     * Always closes the fragment and returns true, telling the caller the back press was handled.
     */
    public boolean onBackPressed() {
        closeFragment();
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater and container are kept for inflateLayout, so that method only works once
        // this has run, meaning from the hooks below onward.
        this.container = container;
        this.layoutInflater = inflater;
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SnapLidowMainActivity) {
            screenWidthDp = ((SnapLidowMainActivity) currentActivity).getScreenWidthDp();
            screenHeightDp = ((SnapLidowMainActivity) currentActivity).getScreenHeightDp();
            screenWidthPx = ((SnapLidowMainActivity) currentActivity).getScreenWidthPx();
            contentHeightPx = ((SnapLidowMainActivity) currentActivity).getContentHeightPx();
        }
        initParams();
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    protected void inflateLayout(int layoutId) {
        // With attachToRoot false, the container only supplies layout params, and the fragment
        // manager attaches the returned rootView itself.
        rootView = layoutInflater.inflate(layoutId, container, false);
    }

    protected View findView(int id) {
        // Returns null when rootView has not been set yet.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

}
