/*
 * Records page start and end times for a fragment, treating the page as shown only while it is
 * both resumed and marked visible. Visibility changes without a resume or pause therefore still
 * mark a start or end.
 */
package com.base.ib.gui;

import android.support.v4.app.Fragment;

import com.base.app.utils.DateUtils;

/**
 * Fragment基类: 页面对用户可见时记录开始时间, 不可见时记录结束时间
 */
public class BaseFragment extends Fragment {
    public String starttime = "";
    public String endtime = "";

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super updates the hint, since the old value is lost afterwards.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only while resumed; otherwise onResume and onPause record the times.
        if (changed && isResumed()) {
            if (isVisibleToUser) {
                onPageStart();
            } else {
                onPageEnd();
            }
        }
    }

    protected void onPageStart() {
        starttime = DateUtils.getCurrentTimeString();
    }

    protected void onPageEnd() {
        endtime = DateUtils.getCurrentTimeString();
    }
}
