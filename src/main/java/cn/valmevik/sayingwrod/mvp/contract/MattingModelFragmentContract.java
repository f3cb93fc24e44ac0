/*
 * The presenter loads MattingModelBean entries given the current one; the view gets a loading,
 * empty or error state, each with a msgId string, or the loaded list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.MattingModelBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MattingModelFragmentContract {

    interface View extends BaseView {
        void screenLoading(String msgId);

        void screenLoadEmpty(String msgId);

        void screenLoadError(String msgId);

        void screenLoadDone(List<MattingModelBean> enums);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getModels(MattingModelBean current);
    }
}
