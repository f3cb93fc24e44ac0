/*
 * Lets the user pick a background and loads the tabs of background sources. It opens one of three
 * local media pickers once storage permissions are granted. A picked video is checked on an io
 * thread and then handed to the video editor. Remote resource categories are loaded and turned
 * into tabs, with up to three local tabs added after them. attachView must run first, since it
 * creates rxPermissions and api. Every subscription is registered through addDisposable, and each
 * callback checks isAttach before it touches the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BgContainerContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.lansosdk.videoeditor.MediaInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

public class BgContainerPresenter extends RxPresenter<BgContainerContract.View> implements BgContainerContract.Presenter<BgContainerContract.View> {

    /**
     * Built in attachView from the activity that hosts the fragment.
     */
    RxPermissions rxPermissions;
    /**
     * Stays null until attachView runs, and fetchClassifycation dereferences it, so that call
     * needs the view attached first.
     */
    private Api api;

    @Override
    public void attachView(BgContainerContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getFragmentContext().getActivity());
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * cusMediaType 0 opens the image picker, 1 the video picker and 2 the mixed picker; any other
     * value does nothing after permission is granted. needGif only affects type 0, because type 2
     * always asks for GIFs. All three jumps use request code 256, so the result handler cannot
     * tell the pickers apart by code.
     */
    public void openImgSelect(int cusMediaType, boolean needGif) {
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), isOk -> {
            // The callback can arrive after the permission prompt has been answered, so the view
            // is checked again before it is used to navigate.
            if (isAttach() && isOk) {
                //背景—图片 进入图片选取界面
                if (cusMediaType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("need_crop", true);
                    bundle.putBoolean("need_gif", needGif);
                    LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle, false, 256);
                }
                //进入视频
                else if (cusMediaType == 1) {
                    LoginLogic.jump(getView().getFragmentContext(), VideoSelectActivity.class, null, false, 256);
                }
                //进入图集
                else if (cusMediaType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("need_crop", true);
                    bundle.putBoolean("need_gif", true);
                    LoginLogic.jump(getView().getFragmentContext(), MixSelectActivity.class, bundle, false, 256);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Turns a picker result into an UploadMediaBean, or into a ConvertFailedException, off the
     * main thread. requestCode is stored as the bean's destination and also reused as the request
     * code of the editor jump. Loading is shown when the subscription starts and hidden on error
     * or on completion.
     */
    public void handleVideoSelect(Intent data, int requestCode) {
        addDisposable(Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<Intent, ObservableSource<UploadMediaBean<?>>>) mdata -> {
                    // A null intent, a missing media extra, an empty path and a path with no file
                    // on disk all end in the same file-not-found error.
                    if (mdata != null) {
                        CursorData localMedia = mdata.getParcelableExtra("result_media");
                        if (localMedia != null && !TextUtils.isEmpty(localMedia.getPath()) && FileUtil.isFileExists(localMedia.getPath())) {
                            // MediaInfo is used as a probe: a file it cannot prepare is rejected
                            // as an unsupported video before any bean is built.
                            MediaInfo videoInfo = new MediaInfo(localMedia.getPath());
                            if (videoInfo.prepare()) {
                                videoInfo.release();
                            } else {
                                return Observable.error(new ConvertFailedException("不支持的视频"));
                            }
                            String path = localMedia.getPath();
                            // A duration of zero or less from the picker falls back to reading it
                            // from the file itself.
                            long duration = localMedia.getDuration() > 0 ? localMedia.getDuration() : FileUtil.getMediaDuration(path);
                            UploadMediaBean<String> fileBean = new UploadMediaBean<String>();
                            // The path is stored split into its parent folder and its file name,
                            // and isExist is checked on that stored form.
                            fileBean.setMediaPath(FileUtil.getParentByPath(path));
                            fileBean.setMediaName(FileUtil.getFileName(path));
                            fileBean.setDestination(requestCode);
                            fileBean.setFileDuration(duration);
                            if (!fileBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else {
                                //小于最短时间则提示
                                if (fileBean.getFileDuration() < 3000L) {
                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                                }
                                // createObservable supplies the validated bean as the value this
                                // flatMap continues with.
                                return createObservable(fileBean);
                            }
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    if (r != null) {
                        Bundle bundle = new Bundle();
                        // The editor receives a one-element list under "video", so the same key
                        // can carry several files.
                        ArrayList<UploadMediaBean<?>> fileBeans = new ArrayList<>();
                        fileBeans.add(r);
                        bundle.putSerializable("video", fileBeans);
                        LoginLogic.jump(getView().getFragmentContext(), VideoEditorActivity3.class, bundle, true, requestCode);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Only ConvertFailedException messages are shown to the user as written;
                        // any other failure, such as a MediaInfo crash, gets the generic
                        // unavailable-file text.
                        if (throwable instanceof ConvertFailedException) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("该文件暂时不可用");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Runs when the subscription starts, before the io work begins, so loading is
                    // visible for the whole check.
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * Each need flag turns on one kind of tab. The three remote flags pick categories by type,
     * needRemoteClear is passed into every remote tab, and the other three flags add fixed local
     * tabs.
     */
    public void fetchClassifycation(boolean needRemote3d, boolean needRemoteDyna, boolean needRemoteImg, boolean needDissovle, boolean needMohu, boolean needPureColor, boolean needRemoteClear) {
        addDisposable(
                api.resourceCatV2()
                        .compose(commonObserableScheduler())
                        .subscribe(resourceCatBaseResponse -> {
                            if (isAttach()) {
                                if (resourceCatBaseResponse.isOk()) {
                                    ArrayList<CaptionTabBeans> tabs = new ArrayList<>();
                                    // index is the number of remote categories, or 0 when the list
                                    // is null or empty. Local tab ids start there, so with 4
                                    // remote categories the tabs are blur 4, dissolve 5 and pure
                                    // color 6.
                                    int index = 0;
                                    if (!Utils.isEmptyList(resourceCatBaseResponse.getResult())) {
                                        index = resourceCatBaseResponse.getResult().size();
                                    }
                                    // A remote tab's id is the category's position i, so
                                    // categories that are filtered out leave gaps in the ids. The
                                    // checks run in the order 3D, dynamic, image, and a category
                                    // that matches several enabled types is added only once, by
                                    // the first branch that matches. All three branches build the
                                    // same kind of tab: a remote image fragment with 5 columns and
                                    // extra_option false.
                                    for (int i = 0; resourceCatBaseResponse.getResult() != null && i < resourceCatBaseResponse.getResult().size(); i++) {
                                        if (needRemote3d && resourceCatBaseResponse.getResult().get(i).is3D()) {
                                            tabs.add(new CaptionTabBeans(i, resourceCatBaseResponse.getResult().get(i).getTitle(), CaptionAttr.CAPTION_FRAGMENT_IMGREMOTE)
                                                    .putParams("extra_type_id", resourceCatBaseResponse.getResult().get(i).getId())
                                                    .putParams("extra_option", false)
                                                    .putParams("extra_colum", 5)
                                                    .putParams("extra_need_clear", needRemoteClear));
                                        } else if (needRemoteDyna && resourceCatBaseResponse.getResult().get(i).isDyna()) {
                                            tabs.add(new CaptionTabBeans(i, resourceCatBaseResponse.getResult().get(i).getTitle(), CaptionAttr.CAPTION_FRAGMENT_IMGREMOTE)
                                                    .putParams("extra_type_id", resourceCatBaseResponse.getResult().get(i).getId())
                                                    .putParams("extra_option", false)
                                                    .putParams("extra_colum", 5)
                                                    .putParams("extra_need_clear", needRemoteClear));
                                        } else if (needRemoteImg && resourceCatBaseResponse.getResult().get(i).isImg()) {
                                            tabs.add(new CaptionTabBeans(i, resourceCatBaseResponse.getResult().get(i).getTitle(), CaptionAttr.CAPTION_FRAGMENT_IMGREMOTE)
                                                    .putParams("extra_type_id", resourceCatBaseResponse.getResult().get(i).getId())
                                                    .putParams("extra_option", false)
                                                    .putParams("extra_colum", 5)
                                                    .putParams("extra_need_clear", needRemoteClear));
                                        }
                                    }
                                    // Local tabs always come after the remote ones, in the fixed
                                    // order blur, dissolve, pure color. Each one uses its JSON
                                    // config name as both configFile and fromType.
                                    if (needMohu) {
                                        tabs.add(new CaptionTabBeans(index, App.instance.getResources().getString(R.string.preview_oneshot_mohu), CaptionAttr.CAPTION_FRAGMENT_COMMOM, "1_bg_mohu")
                                                .putParams("configFile", "bg_mohu.json")
                                                .putParams("fromType", "bg_mohu.json")
                                                .putParams("extra_colum", 5));
                                    }
                                    if (needDissovle) {
                                        // The offsets are fixed, so a skipped local tab does not
                                        // shift the others. With needMohu false, dissolve still
                                        // gets index + 1.
                                        tabs.add(new CaptionTabBeans(index + 1, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_dissovle), CaptionAttr.CAPTION_FRAGMENT_COMMOM, "1_bg_rt")
                                                .putParams("configFile", "bg_dissovle.json")
                                                .putParams("fromType", "bg_dissovle.json")
                                                .putParams("extra_colum", 5)
                                                .putParams("extra_clear", false));
                                    }
                                    if (needPureColor) {
                                        tabs.add(new CaptionTabBeans(index + 2, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM, "1_bg_cunse")
                                                .putParams("configFile", "bg_pure.json")
                                                .putParams("fromType", "bg_pure.json")
                                                .putParams("extra_colum", 5));
                                    }
                                    // Called even when tabs is empty, for example when every flag
                                    // is false.
                                    getView().showSuccessPage(tabs);
                                } else {
                                    // A response that is not OK shows the server's message on the
                                    // error page instead of any tabs.
                                    getView().showErrorPage(resourceCatBaseResponse.getMsg());
                                }
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                getView().showErrorPage(getErrorMsg(throwable));
                            }
                        }, () -> {

                        }, disposable -> {
                            // The loading page shows as soon as the request is subscribed; nothing
                            // is done on completion because the success handler has already
                            // switched the page.
                            if (isAttach()) {
                                getView().showLoadPage();
                            }
                        })
        );
    }

}
