package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.Magic3DTextMaterialContract;

/**
 * Presenter of Magic3DTextMaterialActivity: the screen only attaches and detaches it.
 */
public class Magic3DTextMaterialPresenter extends RxPresenter<Magic3DTextMaterialContract.View> implements Magic3DTextMaterialContract.Presenter<Magic3DTextMaterialContract.View> {
}
