/*
 * Loads the material picture list for a given type from the API and keeps only enabled items that
 * have a thumbnail URL. Each kept item gets a local file path, a downloaded flag and a download
 * task id before the list goes to the view. The subscription callbacks drive the view's loading
 * state: page loading on subscribe, and loading complete on error or completion. attachView must
 * run before requestMaterialList, because it creates the api used there.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MaterialFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragmentPresenter extends RxPresenter<MaterialFragmentContract.View>
        implements MaterialFragmentContract.Presenter<MaterialFragmentContract.View> {
    Api api;
    Gson gson;

    @Override
    public void attachView(MaterialFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void requestMaterialList(String type) {
        addDisposable(api.getBookResPics(type)
                .compose(commonObserableScheduler())
                .subscribe(bookResPicBeanBaseResponse -> {
                    if (isAttach()) {
                        // Only status "1" counts as success. Any other status shows the server's
                        // msg as the empty-state text.
                        if (TextUtils.equals(bookResPicBeanBaseResponse.getStatus(), "1")) {
                            // A successful response with a null or empty result shows the common
                            // empty string instead of calling setMaterials.
                            if (bookResPicBeanBaseResponse.getResult() != null && bookResPicBeanBaseResponse.getResult().size() > 0) {
                                List<BookResPicBean> materials = new ArrayList<>();
                                for (BookResPicBean item : bookResPicBeanBaseResponse.getResult()) {
                                    if (item.getEnabled() == 1 && !TextUtils.isEmpty(item.getThumb())) {
                                        // The substring keeps the leading slash. For example, type
                                        // "3" and a thumb ending in "/b.png" give
                                        // "MaterialType3/b.png", which is then appended to
                                        // FileUtil.getBgPath().
                                        String fileName = "MaterialType" + type + item.getThumb().substring(item.getThumb().lastIndexOf("/"));
                                        String localPath = FileUtil.getBgPath() + fileName;
                                        item.setLocalPath(localPath);
                                        // The downloaded flag is only a check that the file exists
                                        // at the computed path at the moment the list is built.
                                        item.setDownloaded(FileUtil.isFileExists(localPath));
                                        // The id is generated from the thumbnail URL and the local
                                        // path, so the same URL and path always yield the same
                                        // task id.
                                        item.setTaskID(FileDownloadUtils.generateId(item.getThumb(), item.getLocalPath(), true));
                                        materials.add(item);
                                    }
                                }
                                getView().setMaterials(materials);
                            } else
                                getView().showEmpty(getView().getViewContext().getResources().getString(R.string.commom_empty));
                        } else {
                            getView().showEmpty(bookResPicBeanBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Loading must be ended here because the completion callback does not run
                        // after an error.
                        getView().loadingCompelete();
                        getView().showEmpty(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) getView().loadingCompelete();
                }, disposable -> {
                    if (isAttach()) getView().showPageLoading();
                }));
    }
}
