/*
 * The view extends AutoSaveVideoObjectPresenter.VideoObjectView instead of BaseView. It takes a
 * ConfigAdapterBean in transDone, a SubThemeConfigBean in musicInitDone and an argument-free
 * sentencesUpdated notice, and the presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

public interface SubMusicContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();

        void transDone(ConfigAdapterBean translateEnum);

        void sentencesUpdated();

        void musicInitDone(SubThemeConfigBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
