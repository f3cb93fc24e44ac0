/*
 * Splits a settings page: the presenter declares sign-out, system config fetch, cache size fetch,
 * cache clearing and a version check, and the view receives the cache size, the share config and a
 * finish request.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface AboutContract {

    interface View extends BaseView {
        void finishView();

        void openShare(SystemConfig.ConfigInfoBean configInfo);

        void setCacheSize(String size);

        void refreshCacheSize();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loginOut(Activity activity);

        void fetchSystemConfig();

        void fetchCacheSize();

        void clearCache();

        void checkVersion();
    }
}
