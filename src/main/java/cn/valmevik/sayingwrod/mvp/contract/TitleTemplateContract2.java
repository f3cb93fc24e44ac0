/*
 * Title template contract in which fetchTemplates takes a config file path. Next to fetchDone and
 * unpackDone, the view reports loading, error and completion states instead of an empty state.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TitleTemplateContract2 {

    interface View extends BaseView {
        void unpackDone(TitleTemplateBean bean);

        void fetchDone(List<TitleTemplateBean> titleTemplateBeans);

        void showStateError(String msg);

        void showStateComplete();

        void showStateLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchTemplates(String confFilePath);
    }
}
