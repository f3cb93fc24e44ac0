package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.DraftBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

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

        void jumpTarget(DraftBean<?> model);
    }
}
