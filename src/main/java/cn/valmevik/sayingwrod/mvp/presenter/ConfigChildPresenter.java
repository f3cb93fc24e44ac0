/*
 * Loads the material list for one category and type from the server and keeps the enabled entries
 * that have a link. It gives each one a local path under the background folder, a downloaded flag
 * and a download task id, then sorts the list by sort value and hands it to the view. The request
 * and the list processing run on the io scheduler, and the callbacks run on the main thread.
 * attachView must run before loadResource, because it sets the api the request uses. A failed
 * status, an empty result or any thrown error gives the view a message and then
 * loadComplete(null).
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ConfigChildContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigChildPresenter extends RxPresenter<ConfigChildContract.View> implements ConfigChildContract.Presenter {

    /**
     * Set in attachView and null until then, so loadResource depends on attachView having run
     * first.
     */
    Api api;
    Gson gson;

    @Override
    public void attachView(ConfigChildContract.View view) {
        super.attachView(view);
        api= HttpManager.getInstance().provideApi();
        gson=new Gson();
    }

    @Override
    public void loadResource(int categoryid, String type) {
        // The flatMap below also observes on io, so the file-existence checks for every entry run
        // off the main thread. Only the final callbacks switch to the main thread.
        addDisposable(api.getClassMaterial(categoryid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(listBaseResponse -> listBaseResponse.flatMap((Function<BaseResponse<List<MaterialBean>>, ObservableSource<List<MaterialBean>>>) result -> {
                    // Only a status of exactly "1" counts as success. Any other status becomes an
                    // ApiCodeException that carries the server's status and message.
                    if (TextUtils.equals(result.getStatus(), "1")) {
                        // A null or empty result list becomes an error with code "-1" rather than
                        // an empty list, so the view goes through the error path.
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            List<MaterialBean> bgBeanList = new ArrayList<>();
                            for (MaterialBean bgBean : result.getResult()) {
                                if (bgBean.getEnabled() == 1 && !TextUtils.isEmpty(bgBean.getLink())) {
                                    // The file name keeps its leading slash: a link ending in
                                    // "/img/a.png" gives "/a.png", which is appended directly to
                                    // the background folder path. A link with no slash makes
                                    // substring(-1) throw, and that ends the whole stream in the
                                    // error consumer.
                                    String fileName = bgBean.getLink().substring(
                                            bgBean.getLink().lastIndexOf("/"));
                                    String bgPath =  FileUtil.getBgPath() + fileName;
                                    bgBean.setLocalPath(bgPath);
                                    // The flag only shows whether a file already exists at that
                                    // path at the moment of loading.
                                    bgBean.setDownloaded(FileUtil.isFileExists(bgPath) ? true : false);
                                    // FileDownloader derives the id from the link and the local
                                    // path, so the same material maps to the same task id on every
                                    // load.
                                    bgBean.setTaskID(FileDownloadUtils.generateId(bgBean.getLink(), bgBean.getLocalPath(), true));
                                    bgBeanList.add(bgBean);
                                }
                            }
                            Collections.sort(bgBeanList, new Comparator<MaterialBean>() {
                                @Override
                                public int compare(MaterialBean o1, MaterialBean o2) {
                                    // Ascending by sort value: entries with sort 3, 1 and 2 come
                                    // out as 1, 2, 3.
                                    return o1.getSort() - o2.getSort();
                                }
                            });
                            return createObservable(bgBeanList);
                        } else {
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(result.getStatus(), result.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MaterialBean>>() {
                    @Override
                    public void accept(@NonNull List<MaterialBean> listBaseResponse) throws Exception {
                        // The view may have been detached while the request was running, and in
                        // that case the result is dropped.
                        if (isAttach())
                            getView().loadComplete(listBaseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().showError(getErrorMsg(throwable));
                            // Calling loadComplete(null) after the message lets the view tell a
                            // failure apart from a loaded list.
                            getView().loadComplete(null);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                }));
    }
}
