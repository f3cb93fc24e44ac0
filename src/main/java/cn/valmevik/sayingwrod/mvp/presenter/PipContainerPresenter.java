/*
 * Supports a picture-in-picture container screen: it builds the tab list, opens a single-item
 * media picker after a storage permission check, and turns a picked video into an upload item
 * before opening the video editor. handleVideoSelect runs its file checks and media probing on the
 * I/O scheduler. It then returns to the main thread either to navigate or to show an error.
 * Loading and error feedback reach the view only while the view is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PipContainerContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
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

public class PipContainerPresenter extends RxPresenter<PipContainerContract.View> implements PipContainerContract.Presenter<PipContainerContract.View> {

    RxPermissions rxPermissions;

    @Override
    public void attachView(PipContainerContract.View view) {
        super.attachView(view);
        // Created from the fragment context when the view attaches.
        rxPermissions = new RxPermissions(view.getFragmentContext());
    }

    /**
     * Tabs are built in a fixed order: animation first when it is requested, then dissolve, then
     * frame. Their IDs 1, 2 and 3 are fixed, so without the animation tab the list holds IDs 2 and
     * 3. The dissolve and frame tabs both use 5 columns.
     */
    public ArrayList<CaptionTabBeans> fetchTabs(boolean needShowAnim, boolean needShowCloneGroup) {
        ArrayList<CaptionTabBeans> tabBeans = new ArrayList<>();
        if (needShowAnim) {
            //动画
            tabBeans.add(new CaptionTabBeans(1, App.instance.getString(R.string.pip_anim), CaptionAttr.CAPTION_FRAGMENT_PIP_ANIM).putParams("extra_need_show_clone_group", needShowCloneGroup));
        }
        //溶图
        tabBeans.add(new CaptionTabBeans(2, App.instance.getString(R.string.pip_dissovle), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                .putParams("configFile", "bg_dissovle.json").putParams("fromType", "bg_dissovle.json").putParams("extra_colum", 5));
        //图形
        tabBeans.add(new CaptionTabBeans(3, App.instance.getString(R.string.pip_frame), CaptionAttr.CAPTION_FRAME_FRAGMENT)
                .putParams("extra_option", Boolean.FALSE).putParams("extra_colum", 5));
        return tabBeans;
    }

    public void openImgSelect() {
        // Opens the picker only if the permission callback reports success. Otherwise the call
        // does nothing.
        PermissionUtil11.checkPermission(getView().getFragmentContext(), isOk -> {
            if (isOk) {
                // The picker config allows at most one item.
                SelectConfig selectConfig = new SelectConfig.Builder()
                        .mode(3)
                        .maxCount(1)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", selectConfig);
                // Passes the config under "EXTRA_KEY_CONFIG" and starts the picker for a result,
                // so the picked media comes back to the fragment under request code 256.
                LoginLogic.jump(getView().getFragment(), SelectActivity.class, bundle, true, 256);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void handleVideoSelect(Intent data, int type) {
        // Starts from the intent on the I/O scheduler, which keeps the file checks and the media
        // probe off the main thread.
        addDisposable(Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(threadObservable -> threadObservable.flatMap((Function<Intent, ObservableSource<UploadMediaBean>>) intent -> {
                    // A null intent, no picked media, an empty path or a file that does not exist
                    // all end in the same file-not-found error.
                    if (null != intent) {
                        CursorData cursorData = intent.getParcelableExtra("result_media");
                        if (null != cursorData && !TextUtils.isEmpty(cursorData.getPath())
                                && FileUtil.isFileExists(cursorData.getPath())) {
                            //判断视频是否合法
                            MediaInfo info = new MediaInfo(cursorData.getPath());
                            // The media is probed once, and release is called on both the failure
                            // path and the success path, so the probe is freed either way.
                            if (!info.prepare()) {
                                info.release();
                                return Observable.error(new ConvertFailedException("不支持的视频"));
                            }
                            info.release();
                            String path = cursorData.getPath();
                            // When the picker reports a duration of zero or less, the duration is
                            // read from the file instead.
                            long duration = cursorData.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cursorData.getDuration();
                            UploadMediaBean uploadMediaBean = new UploadMediaBean();
                            // The bean stores the directory and the file name separately. Its
                            // destination is the caller's type.
                            uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                            uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                            uploadMediaBean.setDestination(type);
                            uploadMediaBean.setFileDuration(duration);
                            // Existence is checked again on the bean after the path has been
                            // split.
                            if (!uploadMediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                            // Items shorter than 3000 are rejected. The message names 3 seconds,
                            // so the unit is milliseconds: a duration of 2500 fails and one of
                            // 3000 passes.
                            if (uploadMediaBean.getFileDuration() < 3000) {
                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                            }
                            return createObservable(uploadMediaBean);


                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    }
                    return Observable.error(new ConvertFailedException("文件不存在"));
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadMediaBean -> {
                    // Opens the editor with a one-item list under "video". The caller's type
                    // doubles as the request code, so the result comes back under that code.
                    if (null != uploadMediaBean) {
                        Bundle args = new Bundle();
                        ArrayList<UploadMediaBean> list = new ArrayList<>();
                        list.add(uploadMediaBean);
                        args.putSerializable("video", list);
                        LoginLogic.jump(getView().getFragment(), VideoEditorActivity3.class, args, true, type);

                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Validation errors show their own message. Any other error shows a
                        // generic text.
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
                }, d -> {
                    // The processing text appears on subscribe and is cleared on completion or on
                    // error.
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }
}
