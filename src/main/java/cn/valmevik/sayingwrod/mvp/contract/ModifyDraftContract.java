/*
 * Declares a presenter that modifies a raw DraftBean and a view that only supplies its
 * FragmentActivity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ModifyDraftContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void modifyDraft(DraftBean draftBean);
    }
}
