/*
 * Loads two lists of handwriting resources from one endpoint, queried with the codes "6000" and
 * "5000", and delivers them to the view together in a ConcatBundle. It can also open the image
 * picker once storage permissions are granted. For every item, each request swaps link and thumb,
 * builds a local file path under the background directory and marks whether that file already
 * exists. Both requests fall back to a list of fixed leading entries on any error, and
 * Observable.zip waits for one list from each before the view gets a single result. attachView
 * must be called first, since it creates the api and permission objects.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.HandWritingFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HandWritingFragmentPresenter extends RxPresenter<HandWritingFragmentContract.View> implements HandWritingFragmentContract.Presenter<HandWritingFragmentContract.View> {

    private Api api;

    private RxPermissions rxPermissions;

    /**
     * Sets up the api client and an RxPermissions bound to the view's fragment. Both are null
     * until this runs.
     */
    public void attachView(HandWritingFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }


    /**
     * The picker opens only if permission is granted and the view is still attached when the
     * callback fires. The bundle asks for cropping, excludes GIFs and passes the requested size,
     * and requestID is forwarded to LoginLogic.jump.
     */
    public void openImgSelect(int width, int height, int requestID) {
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), isOk -> {
            if (isAttach() && isOk) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", false);
                bundle.putInt("request_width", width);
                bundle.putInt("request_height", height);
                LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle, false, requestID);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * The two requests are built here but start only when zip subscribes below, and they run in
     * parallel on io threads.
     */
    public void fetchPaths() {
        Observable<List<HandWritingBean>> pathMap = api.handWriting("6000")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(shareBeanResultBeanBaseResponse -> {
                    List<HandWritingBean> pathsBeans = new ArrayList<>();
                    if (TextUtils.equals(shareBeanResultBeanBaseResponse.getStatus(), "1")) {
                        if (shareBeanResultBeanBaseResponse.getResult() != null && shareBeanResultBeanBaseResponse.getResult().size() > 0) {
                            for (int i = 0; i < shareBeanResultBeanBaseResponse.getResult().size(); i++) {
                                try {
                                    // Link and thumb are exchanged before the path is derived, so
                                    // the local file name comes from the value the server sent as
                                    // thumb.
                                    String linkPath = shareBeanResultBeanBaseResponse.getResult().get(i).getLink();
                                    String thumbPath = shareBeanResultBeanBaseResponse.getResult().get(i).getThumb();

                                    // swap link and thumb
                                    shareBeanResultBeanBaseResponse.getResult().get(i).setThumb(linkPath);
                                    shareBeanResultBeanBaseResponse.getResult().get(i).setLink(thumbPath);

                                    // An item whose new link is empty, or has no slash, is
                                    // dropped. An exception while handling one item skips only
                                    // that item.
                                    if (!TextUtils.isEmpty(shareBeanResultBeanBaseResponse.getResult().get(i).getLink())) {
                                        int temIndex = shareBeanResultBeanBaseResponse.getResult().get(i).getLink().lastIndexOf("/");
                                        if (temIndex != -1) {
                                            String name = shareBeanResultBeanBaseResponse.getResult().get(i).getLink().substring(temIndex + 1);
                                            // Example: a server thumb of "x/p1.png" becomes the
                                            // link, giving name "p1.png" and the path <bg
                                            // dir>/type_6000_p1.png.
                                            String path = FileUtil.getBgPath() + File.separator + "type_6000_" + name;
                                            shareBeanResultBeanBaseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));

                                            shareBeanResultBeanBaseResponse.getResult().get(i).setLocalPath(path);
                                            pathsBeans.add(shareBeanResultBeanBaseResponse.getResult().get(i));
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }

                            // The id -1 and id -2 entries are added at indices 0 and 1 even when
                            // every server item was dropped, so this list always has at least two
                            // entries.
                            pathsBeans.add(0, new HandWritingBean(false, true, -1));
                            pathsBeans.add(1, new HandWritingBean(false, false, -2));

                            return createObservable(pathsBeans);
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(shareBeanResultBeanBaseResponse.getMsg()) ?
                                App.instance.getResources().getString(R.string.commom_empty) :
                                shareBeanResultBeanBaseResponse.getMsg()));
                    }
                })
                .onErrorResumeNext(throwable -> {
                    // Any error above, including a status other than "1", an empty result or a
                    // failed request, is replaced by the two fixed entries alone. This stream then
                    // ends normally and zip still receives a value.
                    List<HandWritingBean> pathsBeans = new ArrayList<>();
                    pathsBeans.add(0, new HandWritingBean(false, true, -1));
                    pathsBeans.add(1, new HandWritingBean(false, false, -2));
                    return createObservable(pathsBeans);
                });

        // Same handling as the "6000" request, except the file prefix is type_5000_ and the empty
        // check goes through Utils.isEmptyList.
        Observable<List<HandWritingBean>> effectsMap = api.handWriting("5000")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(shareBeanResultBeanBaseResponse -> {
                    List<HandWritingBean> effectsBeans = new ArrayList<>();
                    if (TextUtils.equals(shareBeanResultBeanBaseResponse.getStatus(), "1")) {
                        if (!Utils.isEmptyList(shareBeanResultBeanBaseResponse.getResult())) {
                            for (int i = 0; i < shareBeanResultBeanBaseResponse.getResult().size(); i++) {
                                try {
                                    String linkPath = shareBeanResultBeanBaseResponse.getResult().get(i).getLink();
                                    String thumbPath = shareBeanResultBeanBaseResponse.getResult().get(i).getThumb();

                                    // swap link and thumb
                                    shareBeanResultBeanBaseResponse.getResult().get(i).setThumb(linkPath);
                                    shareBeanResultBeanBaseResponse.getResult().get(i).setLink(thumbPath);

                                    if (!TextUtils.isEmpty(shareBeanResultBeanBaseResponse.getResult().get(i).getLink())) {
                                        int temIndex = shareBeanResultBeanBaseResponse.getResult().get(i).getLink().lastIndexOf("/");
                                        if (temIndex != -1) {
                                            String name = shareBeanResultBeanBaseResponse.getResult().get(i).getLink().substring(temIndex + 1);
                                            String path = FileUtil.getBgPath() + File.separator + "type_5000_" + name;
                                            // The downloaded flag reflects only whether a file
                                            // exists at the derived path when the list is built.
                                            shareBeanResultBeanBaseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            shareBeanResultBeanBaseResponse.getResult().get(i).setLocalPath(path);
                                            effectsBeans.add(shareBeanResultBeanBaseResponse.getResult().get(i));
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            // Only the id -1 entry is put in front of this list, so its real items
                            // start at index 1.
                            effectsBeans.add(0, new HandWritingBean(false, true, -1));
                            return createObservable(effectsBeans);
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(shareBeanResultBeanBaseResponse.getMsg()) ?
                                App.instance.getResources().getString(R.string.commom_empty) :
                                shareBeanResultBeanBaseResponse.getMsg()));
                    }
                })
                .onErrorResumeNext(throwable -> {
                    // On error the effects list falls back to just the id -1 entry.
                    List<HandWritingBean> effectsBeans = new ArrayList<>();
                    effectsBeans.add(0, new HandWritingBean(false, true, -1));
                    return createObservable(effectsBeans);
                });

        // zip pairs the first list from each stream. A field is set only when its list is
        // non-empty, so an empty list leaves that field null.
        addDisposable(Observable.zip(pathMap, effectsMap, (paths, effects) -> {
            ConcatBundle concatBundle = new ConcatBundle();
            if (!Utils.isEmptyList(paths)) {
                concatBundle.pathsBeans = paths;
            }
            if (!Utils.isEmptyList(effects)) {
                concatBundle.effectsBeans = effects;
            }
            return concatBundle;
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(concatBundle -> {
                    if (isAttach()) {
                        // The error page appears only when both lists are missing. A bundle with
                        // one list set still goes to showSuccessPage.
                        if (concatBundle == null || (Utils.isEmptyList(concatBundle.effectsBeans)
                                && Utils.isEmptyList(concatBundle.pathsBeans))) {
                            getView().showErrorPage(App.instance.getString(R.string.commom_unknow_error));
                        } else {
                            getView().showSuccessPage(concatBundle);
                        }
                    }
                }, throwable -> {
                    // Both sources recover from their own errors, so this handler is reached
                    // mainly by failures in the zip step or after it.
                    if (isAttach()) {
                        getView().showErrorPage(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    // onSubscribe runs as soon as subscribe is called, before either request
                    // returns, so the loading page appears before the success or error page.
                    if (isAttach()) {
                        getView().showLoadPage();
                    }
                }));
    }

    /**
     * Carries both lists from fetchPaths to the view. A field stays null when its list was empty,
     * so readers must check both fields for null.
     */
    public static class ConcatBundle implements Serializable {
        public List<HandWritingBean> effectsBeans;
        public List<HandWritingBean> pathsBeans;
    }
}
