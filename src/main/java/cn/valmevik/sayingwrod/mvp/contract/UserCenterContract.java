/*
 * User center contract: the presenter offers loginOut, fetchUserInfo and fecthQuestionConfig. The
 * view has a wide set of open calls (question, share, feedback, member, contact, draft) and
 * refresh show and dismiss. It also has UserBean and contact info updates, initUI, finishView and
 * an activity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.SystemMainGuideBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface UserCenterContract {

    interface View extends BaseView {
        void openQuestion(SystemMainGuideBean configInfoBean);

        void initUI();

        void openShare(SystemConfig.ConfigInfoBean shareUrl);

        void openFeedBack();

        void openMember();

        void openContact(String wx);

        void openDraft();

        void showRefresh();

        void dismissRefresh();

        void finishView();

        void initUserInfo(UserBean bean);

        void updateContactInfo(String showInfo);

        void updateContactWxInfo(String showInfo);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loginOut();

        void fetchUserInfo();

        void fecthQuestionConfig();
    }
}
