/*
 * Subtitle editing contract built on VideoObjectView. The view is told when sentences change, when
 * SentenceText data is converted, and when a translation or the first theme is ready. It also
 * supplies its activity, media duration and height, and the presenter hands out the
 * SubEditVideoObject through getConfig.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import java.util.List;

public interface SubTitleEditContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void sentencesUpdated();

        void convertSuccess(List<SentenceText> data);

        void transDone(ConfigAdapterBean translateBeans);

        void onFirstThemeDone(SubThemeConfigBean bean);

        FragmentActivity getViewContext();

        void showEffectPanel(int id);

        long getMeduaDuration();

        int getViewHeight();

        void onProgress();

        void onProgress(long t);
    }

    interface Presenter<T> extends BasePresenter<T> {
        SubEditVideoObject getConfig();
    }
}
