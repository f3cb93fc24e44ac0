/*
 * Supplies the tab list for a material picker fragment and opens the image chooser. fetchTabs
 * builds a fixed set of nine tabs on the IO scheduler, delays the emission by 300 ms, and delivers
 * the list on the main thread. It shows a loading state at subscription and an error state on
 * failure. openImgSelect asks for external storage read permission and opens the chartlet chooser
 * only when permission is granted. Both methods read the fragment context from the view, so they
 * rely on attachView having run.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookMaterialContainerFragmentContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BookMaterialContainerFragmentPresenter extends RxPresenter<BookMaterialContainerFragmentContract.View> implements BookMaterialContainerFragmentContract.Presenter<BookMaterialContainerFragmentContract.View> {
    public static final String SELECTED = "selected";
    public static final String UNSELECTED = "unselected";

    RxPermissions rxPermissions;

    @Override
    public void attachView(BookMaterialContainerFragmentContract.View view) {
        super.attachView(view);

        // A new RxPermissions is created from the view's fragment on each attach.
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    public void fetchTabs() {
        Disposable subscribe = Observable.create(
                (ObservableOnSubscribe<List<CaptionTabBeans>>) emitter -> {

                    List<CaptionTabBeans> tabds = new ArrayList<>();

                    // Each tab gets an id from 4 to 12, the book material fragment type, a stat
                    // key made of a shared prefix plus its label, and a value under
                    // extra_param_key that holds the id as a string. For example, the first tab
                    // has id 4 and param "4".
                    CaptionTabBeans e4 = new CaptionTabBeans(4, "爱心", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "爱心").putParams("extra_param_key", "4");
                    tabds.add(e4);

                    CaptionTabBeans e5 = new CaptionTabBeans(5, "比心", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "比心").putParams("extra_param_key", "5");
                    tabds.add(e5);

                    CaptionTabBeans e6 = new CaptionTabBeans(6, "动物", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "动物").putParams("extra_param_key", "6");
                    tabds.add(e6);


                    CaptionTabBeans e7 = new CaptionTabBeans(7, "吉祥", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "吉祥").putParams("extra_param_key", "7");
                    tabds.add(e7);

                    CaptionTabBeans e8 = new CaptionTabBeans(8, "飘落", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "飘落").putParams("extra_param_key", "8");
                    tabds.add(e8);

                    CaptionTabBeans e9 = new CaptionTabBeans(9, "人物", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "人物").putParams("extra_param_key", "9");
                    tabds.add(e9);

                    CaptionTabBeans e10 = new CaptionTabBeans(10, "文字", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "文字").putParams("extra_param_key", "10");
                    tabds.add(e10);

                    CaptionTabBeans e11 = new CaptionTabBeans(11, "植物", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "植物").putParams("extra_param_key", "11");
                    tabds.add(e11);

                    CaptionTabBeans e12 = new CaptionTabBeans(12, "装饰", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIAL, "4_shudan_photo_classify" + "装饰").putParams("extra_param_key", "12");
                    tabds.add(e12);

                    // The whole list is emitted once and then the stream completes, so fetchDone
                    // receives a single list.
                    emitter.onNext(tabds);
                    emitter.onComplete();

                }

        ).delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabs -> {
                    // Because of the 300 ms delay, the result arrives at least that long after the
                    // loading state is shown. The view may detach during the wait, so isAttach is
                    // checked again here.
                    if (isAttach()) {
                        getView().fetchDone(tabs);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showStateError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        // Runs at subscription, before the tabs are built, so the loading state
                        // always comes first.
                        getView().showStateLoading();
                    }
                });
        addDisposable(subscribe);
    }

    public void openImgSelect(boolean needGif) {
        // getView is called here without an isAttach check, so this method may only be called
        // while a view is attached.
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), isSuc -> {

            // When permission is refused nothing happens. needGif is passed unchanged to the
            // chartlet chooser.
            if (isSuc) {
                ChartletManager.cusCharlet(getView().getFragmentContext(), needGif);
            }

        }, "android.permission.READ_EXTERNAL_STORAGE");
    }

}
