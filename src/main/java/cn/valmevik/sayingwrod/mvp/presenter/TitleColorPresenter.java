package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TitleColorContract;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of TitleColorFragment: hands out the title colours in their declared order.
 */
public class TitleColorPresenter extends RxPresenter<TitleColorContract.View> implements TitleColorContract.Presenter<TitleColorContract.View> {

    public List<TitleColorEnum> getColors() {
        return new ArrayList<>(Arrays.asList(TitleColorEnum.values()));
    }
}
