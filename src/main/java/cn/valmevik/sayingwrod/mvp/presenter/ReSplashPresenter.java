/*
 * Drives the splash screen. It gives the view immediate answers for permissions and ad-audit mode,
 * and offers a timer that always ends in delayDone.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ReSplashContract;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ReSplashPresenter extends RxPresenter<ReSplashContract.View> implements ReSplashContract.Presenter<ReSplashContract.View> {
    RxPermissions rxPermissions;

    @Override
    public void attachView(ReSplashContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * 权限处理，直接视为已授权
     */
    @Override
    public void registePermission() {
        // No permission is requested; the view is told permission was granted.
        if(isAttach()){
            getView().permissinDone(true);
        }
    }

    /**
     * 检测当前app是否处于广告审核模式
     */
    @Override
    public void checkAdaudit() {
        if(isAttach()){
            // Reports the mode flag held by AdConstant synchronously.
            getView().checkModeDone(AdConstant.instance().isSysAdAuditMode());
        }
    }

    /**
     * 延时
     * @param mill 延时毫秒数
     */
    public void delay(long mill){
        if(mill > 0){
            // The emitted value is ignored; only the mill-long wait matters.
            addDisposable(Observable.just(2000)
                    .delay(mill,TimeUnit.MILLISECONDS)
                    .compose(commonObserableScheduler())
                    .subscribe(s -> {

                    }, throwable -> {
                        // An error also ends in delayDone, so the splash moves on either way.
                        if(isAttach()){
                            getView().delayDone();
                        }
                    },()->{
                        if(isAttach()){
                            getView().delayDone();
                        }
                    }, disposable -> {

                    }));
        }else{
            // A zero or negative delay calls delayDone at once, on the caller's thread.
            if(isAttach()){
                getView().delayDone();
            }

        }
    }




}
