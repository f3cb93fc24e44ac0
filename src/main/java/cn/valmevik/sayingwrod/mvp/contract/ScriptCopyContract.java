/*
 * Script copy contract; the presenter adds no methods. The view separates page-level states
 * (showPageLoading, showPageError, showPageSuccess) from load-more states (showMoreComplete,
 * showMoreError, showMoreEnd), both over ScriptCopyBean lists. It also declares showCateList and
 * showCateList2 with the same parameter type, plus showScriptDetail for one item.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.ScriptCateBean;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ScriptCopyContract {

    interface View extends BaseView {
        void showPageSuccess(List<ScriptCopyBean> scriptCopyBeans);

        void showMoreComplete(List<ScriptCopyBean> songBeans);

        void showPageError(String err);

        void showMoreEnd();

        void showCateList(List<ScriptCateBean> cateBeans);

        void showCateList2(List<ScriptCateBean> cateBeans);

        void showMoreError(String err);

        void showPageLoading();

        void showScriptDetail(ScriptCopyBean scriptCopyBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
