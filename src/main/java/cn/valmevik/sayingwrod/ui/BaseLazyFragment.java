/*
 * Holds back a subclass's first data load until the fragment both has a view and is marked visible
 * to the user. setUserVisibleHint, onViewCreated and onActivityCreated each update a flag, and the
 * first two paths re-check the flags. The first time all three flags hold, lazyLoad runs once;
 * later checks report visibility through onUserVisible instead.
 */
package cn.valmevik.sayingwrod.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

public abstract class BaseLazyFragment<P extends BasePresenter> extends BaseFragment<P> {

    protected boolean mIsFirst = true;
    protected boolean mViewCreated = false;
    protected boolean mIsVisibleToUser = false;
    protected boolean mIsCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        prepareToLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        prepareToLoad();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsCreated = true;
        // A recreated view resets mIsFirst, so lazyLoad runs again for the new view.
        mIsFirst = true;
    }

    protected abstract void lazyLoad();

    protected synchronized void prepareToLoad() {
        // If the hint turns true before the view exists, the check fails and only
        // onUserVisible(true) is called. Once onActivityCreated sets mViewCreated, lazyLoad runs.
        // While any flag is false, the raw hint is passed through.
        if (mViewCreated && mIsVisibleToUser && mIsCreated) {
            if (mIsFirst) {
                lazyLoad();
                mIsFirst = false;
            } else {
                onUserVisible(true);
            }
        } else {
            onUserVisible(mIsVisibleToUser);
        }
    }

    protected void onUserVisible(boolean isVisible) {

    }
}
