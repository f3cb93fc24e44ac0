package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TitleStyleContract;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeColorAndProjectionEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of TitleStyleFragment: hands out the stroke widths and the colours shared by stroke
 * and projection, in their declared order.
 */
public class TitleStylePresenter extends RxPresenter<TitleStyleContract.View> implements TitleStyleContract.Presenter<TitleStyleContract.View> {

    public List<StyleStrokeEnum> getStyles() {
        return new ArrayList<>(Arrays.asList(StyleStrokeEnum.values()));
    }

    public List<StyleStrokeColorAndProjectionEnum> getStrokeAndProjectionColors() {
        return new ArrayList<>(Arrays.asList(StyleStrokeColorAndProjectionEnum.values()));
    }
}
