/*
 * Base fragment that binds a presenter to the fragment's view. The initInject hook calls the
 * subclass's inject and then attaches the presenter. The presenter pauses before the framework
 * pauses and resumes after it resumes, and it is detached in onDestroyView rather than onDestroy.
 * Statistics calls go straight to StatUtil.
 */
package cn.valmevik.sayingwrod.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.util.StatUtil;

public abstract class BaseFragment<P extends BasePresenter> extends SimpleFragment {

    protected P presenter;

    /**
     * Expected to set presenter; when it is null, every presenter call in this class is skipped.
     */
    protected abstract void inject();

    @Override
    protected void initInject() {
        inject();
        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStatis(String msg) {
        StatUtil.onStat(msg);
    }

    @Override
    public void onStatis(String key, String name) {
        StatUtil.onStat(key, name);
    }

    @Override
    public void onStatis(String eventType, String key, String label) {
        StatUtil.onStat(eventType, key, label);
    }

    @Override
    public void onDestroyView() {
        if (getPresenter() != null) {
            getPresenter().dettachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            getPresenter().resumeView();
        }
    }

    @Override
    public void onPause() {
        if (getPresenter() != null) {
            getPresenter().pauseView();
        }
        super.onPause();
    }

    public P getPresenter() {
        return presenter;
    }
}
