/*
 * Base fragment that keeps its host activity as `context` and turns visibility hints into
 * `onFragmentShow` and `onFragmentHide` calls for subclasses to override.
 */
package com.belriro.speed.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Description: Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private boolean userVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before `onAttach`, so `context` may still be null when
        // `onFragmentShow` runs.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }
    }

    public void onPageSelected(boolean movingLeft) {
    }


    /**
     * Fragment可见时回调
     */
    protected void onFragmentShow() {
    }

    /**
     * Fragment不可见时回调
     */
    protected void onFragmentHide() {
    }
}
