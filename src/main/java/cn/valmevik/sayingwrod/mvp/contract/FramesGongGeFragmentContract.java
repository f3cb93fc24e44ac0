/*
 * Declares a view that receives a list of FramesGongGeEnum values through onLoadGongGeDone, and a
 * presenter with no methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;

import java.util.List;

public interface FramesGongGeFragmentContract {

    interface View extends BaseView {
        void onLoadGongGeDone(List<FramesGongGeEnum> framesGongGeEnumList);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
