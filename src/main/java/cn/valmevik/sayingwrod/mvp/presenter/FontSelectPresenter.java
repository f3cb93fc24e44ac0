/*
 * Loads the list of fonts for a font-picking view once storage read permission is granted.
 * Attaching a view builds a LoadManager wired to a FontQueryLoader. fetchFonts then checks the
 * permission and, only on success, starts the load, whose results go straight to the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FontSelectContract;
import cn.valmevik.sayingwrod.util.mediaSelect.FontQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class FontSelectPresenter extends RxPresenter<FontSelectContract.View>
        implements FontSelectContract.Presenter<FontSelectContract.View> {

    private RxPermissions rxPermissions;
    private LoadManager loadManager;
    private FontQueryLoader loader;

    @Override
    public void attachView(FontSelectContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        loadManager = new LoadManager();
        loader = new FontQueryLoader();
        // The loader must be set before fetchFonts runs, so attachView has to be called first.
        loadManager.setLoader(loader);
    }



    private void fetchFontsFromLoader(){
        // The attached view must also implement LoadCallback, because it is cast to receive the
        // load results; the returned Disposable is tracked through addDisposable.
        addDisposable(loadManager.load(getView().getViewContext(), (LoadCallback) getView()));
    }

    @Override
    public void fetchFonts() {
        PermissionUtil11.checkPermission(getView().getViewContext(), (aBoolean) -> {
            if(aBoolean){
                fetchFontsFromLoader();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);


    }


}
