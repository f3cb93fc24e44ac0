/*
 * Declares a view that receives DirInfo lists, a start signal and an error message, with a
 * presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MattingPickerContract {

    interface View extends BaseView {
        void fetchDone(List<DirInfo> cursorData);

        void fetchStart();

        void fetchError(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
