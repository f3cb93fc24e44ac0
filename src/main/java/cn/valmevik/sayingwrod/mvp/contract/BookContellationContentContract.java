/*
 * The presenter's getShareUrl takes a template id String and the view receives a ShareUrlBean; the
 * view getter is named getFragmentContext and returns an Activity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.app.Activity;

import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface BookContellationContentContract {

    interface View extends BaseView {
        void onGetShareUrl(ShareUrlBean shareUrlBean);

        Activity getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getShareUrl(String templateid);
    }
}
