/*
 * Declares a view-presenter pair whose view extends AutoSaveVideoObjectPresenter.VideoObjectView.
 * The view adds callbacks for a ConfigAdapterBean, a SentenceText, a sentence update and
 * CaptionTabBeans lists.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import java.util.List;

public interface FreHandEditContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void transDone(ConfigAdapterBean translateEnum);

        void progressAddComplete(SentenceText sentenceText);

        void sentencesUpdated();

        void freehandChartDone(List<CaptionTabBeans> captionTabBeans);
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Pairs a boolean check with getConfig, which returns a SubEditVideoObject.
         */
        boolean hasConfig();

        SubEditVideoObject getConfig();
    }
}
