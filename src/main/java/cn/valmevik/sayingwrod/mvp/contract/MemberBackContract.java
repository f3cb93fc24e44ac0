/*
 * getViewContext here returns a Fragment rather than a FragmentActivity; the presenter offers
 * getUserHead, and the view shows a UserBean list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MemberBackContract {

    interface View extends BaseView {
        Fragment getViewContext();

        void showUserList(List<UserBean> userBeans);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getUserHead();
    }
}
