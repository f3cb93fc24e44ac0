/*
 * Declares a view with page loading, error and success states, the last carrying ConfigAdapterBean
 * items. The presenter's fetchAdapters takes a config path and a default item string.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ConfigAdapterContract {

    interface View extends BaseView {
        void showPageLoading(String msg);

        void showPageError(String error);

        void showPageSuccess(List<ConfigAdapterBean> datas);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchAdapters(String configPath, String defaultItem);
    }
}
