package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TitleColorContract;
import cn.valmevik.sayingwrod.view.bean.template.TitleGradualEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of TitleGradientFragment: hands out the title gradients in their declared order.
 */
public class TitleGradientPresenter extends RxPresenter<TitleColorContract.View> implements TitleColorContract.Presenter<TitleColorContract.View> {

    public List<TitleGradualEnum> getGradients() {
        return new ArrayList<>(Arrays.asList(TitleGradualEnum.values()));
    }
}
