/*
 * Declares an empty view and a presenter whose only added call takes an asset path and a default
 * item string.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface JadeSubtitleContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchAdapters(String assestPath, String defalutItem);
    }
}
