/*
 * Declares a presenter whose getDissovles returns DissovleEnum values directly and takes a
 * needExtraOption flag. The view supplies its activity and receives one DissovleEnum through
 * checkDone.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import java.util.List;

public interface DissovleContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void checkDone(DissovleEnum dissovleEnum);
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<DissovleEnum> getDissovles(boolean needExtraOption);
    }
}
