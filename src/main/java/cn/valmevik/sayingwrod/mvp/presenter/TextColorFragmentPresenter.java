/*
 * Supplies every ColorEnum constant to the text colour fragment as a list.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TextColorFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of TextColorFragment: hands out the text colours in their declared order.
 */
public class TextColorFragmentPresenter extends RxPresenter<TextColorFragmentContract.View> implements TextColorFragmentContract.Presenter<TextColorFragmentContract.View> {

    /**
     * Builds a new, resizable ArrayList from values() on each call, in declaration order. With
     * five constants the list holds five items, and removing one leaves the enum itself unchanged.
     */
    public List<ColorEnum> getColorList() {
        return new ArrayList<>(Arrays.asList(ColorEnum.values()));
    }
}
