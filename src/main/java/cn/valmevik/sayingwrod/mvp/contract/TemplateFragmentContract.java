/*
 * Template style contract: the presenter returns a StyleEnum list directly from getTemplateList,
 * and the view takes such a list through setStyles.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import java.util.List;

public interface TemplateFragmentContract {

    interface View extends BaseView {
        void setStyles(List<StyleEnum> list);
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<StyleEnum> getTemplateList();
    }
}
