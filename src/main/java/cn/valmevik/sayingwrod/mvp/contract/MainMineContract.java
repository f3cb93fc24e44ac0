/*
 * Backs a profile page: the presenter fetches user info, drafts and a contact string, and deletes
 * or opens a draft; the view receives the UserBean, the draft list, the deleted draft,
 * FunctionBean config and the contact text.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.FunctionBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MainMineContract {

    interface View extends BaseView {
        Fragment getFragment();

        void setDrafts(List<DraftBean<?>> drafts);

        void delDone(DraftBean<?> draft);

        void initUserInfo(UserBean userBean);

        void getUserListConfigSuccess(List<FunctionBean> data);

        void updateContactWxInfo(String info);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchUserInfo();

        void fetchDrafts();

        /**
         * delDraft takes a raw DraftBean, while delDone and jumpTarget use DraftBean<?>.
         */
        void delDraft(DraftBean bean);

        void jumpTarget(DraftBean<?> bean);

        void getContactWxInfo();
    }
}
