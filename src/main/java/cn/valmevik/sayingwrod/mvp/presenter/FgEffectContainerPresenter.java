/*
 * Loads the list of foreground-effect categories from the server and turns it into tab beans for
 * the view. Each category becomes a tab that carries its id and fixed display options, and one
 * "基础" tab is always added last. The loading page shows on subscription, and either the success
 * page or the error page replaces it. attachView must run first, because it creates the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FgEffectContainerContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

public class FgEffectContainerPresenter extends RxPresenter<FgEffectContainerContract.View>implements FgEffectContainerContract.Presenter<FgEffectContainerContract.View> {
    private Api api;
    RxPermissions rxPermissions;

    @Override
    public void attachView(FgEffectContainerContract.View view) {
        super.attachView(view);
        // The permissions helper is built from the fragment's host activity, not from the
        // fragment.
        rxPermissions = new RxPermissions(view.getFragmentContext().getActivity());
        api = HttpManager.getInstance().provideApi();
    }

    public void fetchClassifycation() {
        addDisposable(api.fgEffectType()
                .compose(this.commonObserableScheduler())
                .subscribe(listBaseResponse -> {
                    if(isAttach()){
                        if(listBaseResponse.isOk()){
                            ArrayList<CaptionTabBeans> beans = new ArrayList<>();
                            // The null check sits in the loop condition, so a null result makes no
                            // category tabs, and the basic tab is still added.
                            for(int i = 0; listBaseResponse.getResult() != null && i < listBaseResponse.getResult().size(); i++){
                                // Each tab's index is its position in the server list. Its params
                                // carry the category id, an option flag set to false and a column
                                // count of 5.
                                beans.add(new CaptionTabBeans(i,
                                        listBaseResponse.getResult().get(i).getName(),
                                        CaptionAttr.CAPTION_FRAGMENT_FGEFFECT)
                                        .putParams("extra_type_id", listBaseResponse.getResult().get(i).getId())
                                        .putParams("extra_option", false)
                                        .putParams("extra_colum", 5)
                                        );
                            }
                            // The basic tab takes the next free index. With three categories they
                            // get 0, 1 and 2, and this tab gets 3.
                            beans.add(new CaptionTabBeans(beans.size(),
                                    "基础",
                                    CaptionAttr.CAPTION_FRAGMENT_BOOKANIMICON));
                            getView().showSuccessPage(beans);
                        }else {
                            getView().showErrorPage(listBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if(isAttach()){
                        // getErrorMsg turns the throwable into the text for the error page.
                        getView().showErrorPage(getErrorMsg(throwable));
                    }
                }, ()->{

                }, disposable -> {
                    if(isAttach()){
                        getView().showLoadPage();
                    }
                }));
    }
}
