/*
 * Text check contract. Its view exposes a plain Context. Both presenter methods take raw text. The
 * view declares onDetectionSuccess for a WordResultBean and onReplacePinyinSuccess for a
 * SpannableStringBuilder, so the second result can carry styled spans.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Context;
import android.text.SpannableStringBuilder;

import cn.valmevik.sayingwrod.bean.WordResultBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ProhibitedWordDetectionContract {

    interface View extends BaseView {
        Context getViewContext();

        void onDetectionSuccess(WordResultBean wordResultBean);

        void onReplacePinyinSuccess(SpannableStringBuilder spannableStringBuilder);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void onDetectionStart(String text);

        void onReplacePinyin(String text);
    }
}
