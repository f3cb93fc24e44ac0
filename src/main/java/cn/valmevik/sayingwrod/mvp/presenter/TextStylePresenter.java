package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TextStyleContract;
import cn.valmevik.sayingwrod.view.bean.template.TextStyleEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of TextStyleFragment and LyricStyleFragment: hands out the text styles in their declared order.
 */
public class TextStylePresenter extends RxPresenter<TextStyleContract.View> implements TextStyleContract.Presenter<TextStyleContract.View> {

    public List<TextStyleEnum> getCaptions() {
        return new ArrayList<>(Arrays.asList(TextStyleEnum.values()));
    }
}
