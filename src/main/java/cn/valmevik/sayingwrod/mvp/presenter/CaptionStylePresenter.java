/*
 * Supplies every CaptionStyleEnum constant to the caption style fragment as a list.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CaptionStyleContract;
import cn.valmevik.sayingwrod.view.bean.template.CaptionStyleEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of CaptionStyleFragment: hands out the caption styles in their declared order.
 */
public class CaptionStylePresenter extends RxPresenter<CaptionStyleContract.View> implements CaptionStyleContract.Presenter<CaptionStyleContract.View> {

    /**
     * values() is wrapped and copied into a new ArrayList, so the result is resizable and changes
     * to it do not reach other callers. The order follows the enum declaration; the first constant
     * is index 0.
     */
    public List<CaptionStyleEnum> getCaptions() {
        return new ArrayList<>(Arrays.asList(CaptionStyleEnum.values()));
    }
}
