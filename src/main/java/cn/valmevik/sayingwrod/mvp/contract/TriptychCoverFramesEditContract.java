/*
 * Minimal VideoObjectView contract whose only added callback, onAddFrame, takes an untyped Object
 * frame.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

public interface TriptychCoverFramesEditContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void onAddFrame(Object frame);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
