package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogVipSaleContract;

/**
 * Presenter of VipSaleActivity: the screen only attaches and detaches it.
 */
public class DialogVipSalePresenter extends RxPresenter<DialogVipSaleContract.View> implements DialogVipSaleContract.Presenter<DialogVipSaleContract.View> {
}
