/*
 * List screen contract whose view has loading, error and complete page states, the last carrying
 * TeleprompterBean items. It also has onDelComplete, which takes the single bean a delete
 * concerned.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TeleprompterListContract {

    interface View extends BaseView {
        void onPageError(String message);

        void onPageComplete(List<TeleprompterBean> datas);

        void onPageLoading();

        void onDelComplete(TeleprompterBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
