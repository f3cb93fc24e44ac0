/*
 * Font contract with two presenter entry points that take the same isShowLoading flag. getFontList
 * returns TextFont items directly and fetchFonts returns nothing, while the view has setFonts for
 * FontBean lists plus showEmpty.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.TextFont;

import java.util.List;

public interface TextFontFragmentContract {

    interface View extends BaseView {
        void setFonts(List<FontBean> photoBeans);

        void showEmpty();

        Fragment getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<TextFont> getFontList(boolean isShowLoading);

        void fetchFonts(boolean isShowLoading);
    }
}
