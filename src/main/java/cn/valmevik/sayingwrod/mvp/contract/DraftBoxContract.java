/*
 * Declares a view-presenter pair over DraftBean items. The presenter fetches drafts, deletes one
 * or a list, modifies a draft and jumps from one. The view receives the full list and the results
 * of batch and single deletes.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface DraftBoxContract {

    interface View extends BaseView {
        void setDrafts(List<DraftBean> drafts);

        void delBatchDone(List<DraftBean> drafts);

        void delDone(DraftBean draft);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchDrafts();

        void delDraftList(List<DraftBean> models);

        void delDraft(DraftBean model);

        void modifyDraft(DraftBean model);

        /**
         * Takes DraftBean<?> with a wildcard, while the other presenter and view methods use the
         * raw DraftBean type.
         */
        void jumpTarget(DraftBean<?> model);
    }
}
