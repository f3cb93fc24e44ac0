/*
 * Supplies the book editor's tab configurations and turns a picked video into an upload bean
 * before opening the video editor. Most tab lists are built once and cached in fields, so repeated
 * calls return the same list object, while the text tab list is rebuilt on every call.
 * handleVideoSelect checks the chosen file, probes it with MediaInfo and enforces a minimum length
 * before jumping to VideoEditorActivity3; any failure becomes a message on the view. The
 * permission helper is created in attachView from the view's context, so the view must be attached
 * first.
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
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookviewContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookviewPresenter extends AutoSaveVideoObjectPresenter<BookviewContract.View> implements BookviewContract.Presenter<BookviewContract.View> {

    @Override
    public void attachView(BookviewContract.View view) {
        // super.attachView must run first, because getView() supplies the context for
        // RxPermissions.
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
    }

    /**
     * Lets other code register its subscriptions in the same disposable container as this
     * presenter's own requests.
     */
    public void addTask(Disposable disposable) {
        this.addDisposable(disposable);
    }

    private List<CaptionTabBeans> musics;
    private List<CaptionTabBeans> bgTabs;
    private List<CaptionTabBeans> pips;
    private List<CaptionTabBeans> time;
    private List<CaptionTabBeans> dub;
    private List<CaptionTabBeans> materials;


    /**
     * Built on the first call and reused afterwards; any change a caller makes to the list is seen
     * by later callers.
     */
    public List<CaptionTabBeans> getMusics() {
        if (null != musics) {
            return musics;
        }
        musics = new ArrayList<>();
        musics.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_music), CaptionAttr.CAPTION_FRAGMENT_VOLUME));
        return musics;
    }


    public List<CaptionTabBeans> getBgTabs() {
        if (null != bgTabs) {
            return bgTabs;
        }

        bgTabs = new ArrayList<>();

        // Among the flags passed to this tab, only need_remote_img is true.
        bgTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER)
                .putParams("bgGif", false)
                .putParams("need_dissovle", false)
                .putParams("need_mohu", false)
                .putParams("need_remote_img", true)
                .putParams("need_remote_3d", false)
                .putParams("need_remote_dyna", false));

        bgTabs.add(new CaptionTabBeans(2, App.instance.getString(R.string.sub_music_caption_bgeffect), CaptionAttr.CAPTION_FRAGMENT_FGEFFECTCONTAINER));

        return bgTabs;
    }

    public List<CaptionTabBeans> fetchPipTabs() {
        if (null != pips) {
            return pips;
        }
        pips = new ArrayList<>();
        pips.add(new CaptionTabBeans(1, App.instance.getString(R.string.bookview_pip), CaptionAttr.CAPTION_FRAGMENT_PIPCONTAINER)
                .putParams("need_show_anim", true)
                .putParams("extra_need_show_clone_group", true));
        return pips;
    }

    public List<CaptionTabBeans> fetchTimeTabs() {
        if (null != time) {
            return time;
        }
        time = new ArrayList<>();
        // This tab title and the material tab title are literals rather than string resources.
        time.add(new CaptionTabBeans(1, "时长", CaptionAttr.CAPTION_FRAGMENT_BOOKTIME));
        return time;
    }

    public List<CaptionTabBeans> fetchMaterialTabs() {
        if (null != materials) {
            return materials;
        }

        materials = new ArrayList<>();

        materials.add(new CaptionTabBeans(1, "素材", CaptionAttr.CAPTION_FRAGMENT_BOOKMATERIALCONTAINER)
                .putParams("need_anim", false)
                .putParams("need_gif", true));

        return materials;
    }

    public List<CaptionTabBeans> getDub() {
        if (null != dub) {
            return dub;
        }
        dub = new ArrayList<>();
        dub.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_dub), CaptionAttr.CAPTION_FRAGMENT_DUB)
                .putParams("extra_stat_timbre", "4_shudan_dub_timbre")
                .putParams("extra_tip_content", "每一页书单仅支持一段配音"));
        return dub;
    }

    /**
     * Not cached, so each call returns a new list. Ids run 1, 3, 4, 5, 6 with no 2, and the style,
     * color and animation tabs carry apply_all = true.
     */
    public List<CaptionTabBeans> fetchBookViewTextTabs() {
        List<CaptionTabBeans> tabs_text = new ArrayList<>();

        tabs_text.add(new CaptionTabBeans(1, "键盘", CaptionAttr.CAPTION_FRAGMENT_BOOKKEYBOARD));
        tabs_text.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.VIDEO_FRAGMENT_BOOKTEXTSTYLE)
                .putParams("apply_all", true));
        tabs_text.add(new CaptionTabBeans(4, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR)
                .putParams("apply_all", true));
        tabs_text.add(new CaptionTabBeans(5, App.instance.getResources().getString(R.string.preview_oneshot_effect), CaptionAttr.CAPTION_FRAGMENT_SUBEFFECT));
        tabs_text.add(new CaptionTabBeans(6, App.instance.getResources().getString(R.string.preview_oneshot_anim), CaptionAttr.CAPTION_FRAGMENT_ANIM)
                .putParams("apply_all", true));
        return tabs_text;
    }

    @Override
    public void handleVideoSelect(Intent data, int destination) {
        // subscribeOn and observeOn both use the io scheduler, so the file checks and the
        // MediaInfo probe run off the main thread; results switch to the main thread before
        // reaching the view.
        addDisposable(Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose((Observable<Intent> upstream) -> {
                    return upstream.flatMap((Intent observableData) -> {
                        if (null != observableData) {
                            CursorData mediaBean = observableData.getParcelableExtra("result_media");
                            // A null intent, a missing media extra, an empty path or an absent
                            // file all end in the same "file not exist" ConvertFailedException.
                            if (null != mediaBean && !TextUtils.isEmpty(mediaBean.getPath()) && FileUtil.isFileExists(mediaBean.getPath())) {
                                MediaInfo mMediaInfo = new MediaInfo(mediaBean.getPath());
                                // A failed prepare() marks the file as unsupported; the MediaInfo
                                // is released on both branches because only the prepare result is
                                // used.
                                if (mMediaInfo.prepare()) {
                                    mMediaInfo.release();

                                    final String path = mediaBean.getPath();
                                    // A non-positive duration from the picker is replaced by the
                                    // duration read from the file itself.
                                    final long duration = mediaBean.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : mediaBean.getDuration();

                                    final UploadMediaBean media = new UploadMediaBean();

                                    media.setNeedEditDirect(false);
                                    media.setNeedRecSubtitle(false);
                                    media.setNeedAudio(false);
                                    // Crop bounds in milliseconds: at most 300000, which is five
                                    // minutes, and at least MIN_MEDIA_DURATION.
                                    media.setMaxCropMill(300000L);
                                    media.setMinCropMill(MIN_MEDIA_DURATION);
                                    media.setMediaPath(FileUtil.getParentByPath(path));
                                    media.setMediaName(FileUtil.getFileName(path));
                                    media.setDestination(destination);//选择视频来源
                                    media.setFileDuration(duration);
                                    if (media.isExist()) {
                                        //判断时长小于3秒的视频
                                        if (media.getFileDuration() < MIN_MEDIA_DURATION) {
                                            // For example, a 2500 ms clip fails with a message
                                            // built from 3000 / 1000 = 3 seconds, while a clip of
                                            // exactly 3000 ms passes.
                                            return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MIN_MEDIA_DURATION / 1000)));
                                        }
                                        return createObservable(media);
                                    } else {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }
                                } else {
                                    //检测视频不兼容
                                    mMediaInfo.release();
                                    return Observable.error(new ConvertFailedException("不支持的视频"));
                                }
                            } else {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UploadMediaBean mediaFile) -> {
                    if (null != mediaFile && isAttach()) {
                        ArrayList<UploadMediaBean> list = new ArrayList<>();
                        list.add(mediaFile);
                        Bundle extras = new Bundle();
                        extras.putSerializable("video", list);
                        // Passes the one-item list under "video", with 4 as the extra jump
                        // argument.
                        LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, extras, true, 4);
                    }

                }, (Throwable throwable) -> {
                    //转化错误
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Only ConvertFailedException messages reach the user as they are; any
                        // other error shows a generic unavailable message.
                        if (ConvertFailedException.class.isInstance(throwable)) {
                            getView().showError(throwable.getMessage());
                        } else {
                            //转化失败提示，缺少文件
                            getView().showError("该文件暂时不可用");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, (Disposable disposable) -> {
                    // Loading is shown on subscribe and closed in both the error and the
                    // completion callbacks.
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                })

        );
    }


    @Override
    public void openImgSelect() {
        // The image picker opens only when READ_EXTERNAL_STORAGE is granted; a refusal does
        // nothing.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                ChartletManager.cusCharlet(getView().getViewContext());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Minimum clip length in milliseconds, three seconds; it serves both as the crop floor and as
     * the threshold for rejecting a clip.
     */
    private static final long MIN_MEDIA_DURATION = 3 * 1000;

    RxPermissions rxPermissions;

    Gson gson;

}
