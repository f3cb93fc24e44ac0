/*
 * Fetches the old-picture action list from the API and maps each item to a file under the
 * transition animation directory, flagging whether it is already downloaded. It prepends an
 * add-button entry with id -1 and passes the list to the view. attachView must run first to set
 * api. The request and filtering run on the io scheduler, and results are delivered on the main
 * thread.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.OldPictureActionContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OldPictureActionPresenter extends RxPresenter<OldPictureActionContract.View> implements OldPictureActionContract.Presenter<OldPictureActionContract.View> {
    private Api api;
    @Override
    public void attachView(OldPictureActionContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void getActionList() {
        addDisposable(api.getOldPictureAction()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(listBaseResponse -> listBaseResponse.flatMap(response -> {
                    // Status "1" is success; otherwise the code is "-1" and the message is the
                    // server's, or the common empty string when that is blank.
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        if (response.getResult() != null && response.getResult().size() > 0) {
                            List<ImgBeans> imgs = new ArrayList<>();
                            for (int i = 0; i < response.getResult().size(); i++) {
                                try {
                                    if (!TextUtils.isEmpty(response.getResult().get(i).getLink())) {
                                        int index = response.getResult().get(i).getLink().lastIndexOf("/");
                                        if (index != -1) {
                                            // The file name is the part of link after its last
                                            // "/"; for example, ".../x/clip.mp4" maps to
                                            // <transition dir>/clip.mp4. Both localPath and
                                            // localSourcePath get this same path. Items with an
                                            // empty link, no "/", or that throw are dropped.
                                            String fileName = response.getResult().get(i).getLink().substring(index + 1);
                                            String path = FileUtil.getTransitionAnimPath() + File.separator+  fileName;
                                            response.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            response.getResult().get(i).setLocalPath(path);
                                            response.getResult().get(i).setLocalSourcePath(path);
                                            imgs.add(response.getResult().get(i));
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // The add entry is only inserted when at least one real item survived,
                            // so the size check below fails exactly when every item was dropped.
                            if (!imgs.isEmpty()) {
                                //添加添加按钮
                                ImgBeans addImgs = new ImgBeans();
                                addImgs.setId(-1);
                                imgs.add(0, addImgs);
                            }
                            if (imgs.size() > 0) {
                                return createObservable(imgs);
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(response.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : response.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(imgs -> {
                    if (isAttach())
                        getView().initActionList(imgs);
                }, throwable -> {
                    // On error only the message is shown; loadingCompelete is called solely from
                    // the completion callback.
                    if (isAttach())
                        getView().showError(getErrorMsg(throwable));
                }, () -> {
                    if (isAttach())
                        getView().loadingCompelete();
                }, disposable -> {

                }));
    }
}
