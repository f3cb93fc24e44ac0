package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import android.app.Activity;

public interface BookContellationContentContract {
    interface View extends BaseView {
        void onGetShareUrl(ShareUrlBean shareUrlBean);

        Activity getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getShareUrl(String templateid);
    }
}
