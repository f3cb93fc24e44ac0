/*
 * The presenter's addSub takes the sentence list, the selected and current positions and two long
 * times, and the view gets a SentenceText back through addSubDone.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;

public interface AddSubFragmentContract {

    interface View extends BaseView {
        void addSubDone(SentenceText subTitle);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void addSub(List<SentenceText> sentenceTexts, int selectPos, int currentItem, long currentTime, long durationTime);
    }
}
