/*
 * Gathers several login entry points on the presenter, wx, qq, guest, mobile and shanYan, while
 * the view receives a UserBean on success and an int seconds value once a verify code is fetched.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface LoginContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void loginSuccess(UserBean userBean);

        void fetchVerifyCodeDone(int seconds);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void wxLogin();

        void fetchWxUserInfo(String code);

        void qqLogin();

        void guestLogin();

        void mobileLogin(String mobile, String verifyCode);

        void shanYanLogin(String token);
    }
}
