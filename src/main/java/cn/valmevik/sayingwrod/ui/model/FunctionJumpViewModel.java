/*
 * Turns a user's media pick (gallery entries, a captured-video object or a music Intent) into a
 * launch of the matching editor Activity. Entry methods choose a route by an integer type.
 * File-based routes run an RxJava pipeline that checks the file with MediaInfo on the io
 * scheduler, builds an UploadMediaBean or MusicSubEditVideoObject, and then, on the main thread,
 * puts it into a Bundle and calls LoginLogic.jump. The FunctionJumpAction callback is told to show
 * loading when a pipeline subscribes and to dismiss it on error or completion;
 * ConvertFailedException messages are toasted as-is and any other error gets a generic toast.
 * Subscriptions collect in a lazily created CompositeDisposable, which onDestory clears after
 * nulling the callback.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoCampareActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoMatterActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;

import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no media state between calls: each public method starts its own route, and only the
 * callback and the disposable container live across calls.
 */
public class FunctionJumpViewModel {

    /**
     * Implemented by the host screen. The pipelines' success, error and completion handlers reach
     * it on the main thread; showFunctionLoading is called from the subscribe step itself.
     */
    public interface FunctionJumpAction {
        void dismissFunctionLoading();

        void showFunctionLoading(String content);

        void updateFunctionProgress(int progress);

    }

    /**
     * Created on the first addDisposable rather than in the constructor, so a model that only uses
     * the synchronous routes never allocates it. It stays null until then, which is why onDestory
     * checks it.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Set to null by onDestory. The error and completion handlers, and the music route's success
     * handler, check it before touching the UI, so events after teardown do not show dialogs or
     * toasts.
     */
    private FunctionJumpAction action;


    public FunctionJumpViewModel(FunctionJumpAction action) {
        this.action = action;
    }

    /**
     * Nulls the callback before clearing, so any handler already running finds no screen to
     * update. clear() disposes the current subscriptions but leaves the container usable, so a
     * later jump call would still register and run.
     */
    public void onDestory() {
        this.action = null;

        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Every pipeline is registered here, so that onDestory can cancel all of them in one step.
     */
    private void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * 开始通用跳转多选视频
     */
    public void startDirectJumpMultis(final FragmentActivity context, final int type, final ArrayList<CursorData> datas) {

        // A null list does nothing at all and shows no loading. An empty list still reaches the
        // flatMap and fails there with the file-missing message.
        if (datas != null) {
            // Both subscribeOn and observeOn use io, so the MediaInfo probing and the file checks
            // stay off the main thread until the final observeOn below.
            Observable<ArrayList<UploadMediaBean>> observable = Observable.just(datas)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose((ObservableTransformer<ArrayList<CursorData>, ArrayList<UploadMediaBean>>) upstream -> upstream
                            .flatMap(new Function<ArrayList<CursorData>, ObservableSource<ArrayList<UploadMediaBean>>>() {
                                @Override
                                public ObservableSource<ArrayList<UploadMediaBean>> apply(ArrayList<CursorData>
                                                                                                  cursorData) throws Exception {

                                    ArrayList<UploadMediaBean> mediaBeans = new ArrayList<>();
                                    mediaBeans.clear();
                                    if (cursorData == null || cursorData.size() == 0) {
                                        // A null or empty list is reported with the same
                                        // file-missing message as a deleted file.
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }
                                    // One bad entry aborts the whole batch. The first failing file
                                    // returns an error and none of the earlier beans are emitted,
                                    // so the editor opens only when every selected video passes.
                                    for (CursorData data : cursorData) {
                                        if (!TextUtils.isEmpty(data.getPath()) && FileUtil.isFileExists(data.getPath())) {
                                            MediaInfo info = new MediaInfo(data.getPath());
                                            // A video is accepted only if MediaInfo prepares and
                                            // supports it, the probe reports a positive video
                                            // duration, the picker's own duration is positive, and
                                            // the suffix is neither avi nor mpg.
                                            boolean isSupport = info.prepare() && info.isSupport()
                                                    && info.vDuration > 0 && data.getDuration() > 0 &&
                                                    !TextUtils.equals("avi", info.fileSuffix) &&
                                                    !TextUtils.equals("mpg", info.fileSuffix);
                                            // Released before the result is acted on, so the probe
                                            // is freed on both the accept and the reject path.
                                            info.release();
                                            if (!isSupport) {
                                                return Observable.error(new ConvertFailedException("不支持的视频"));
                                            }
                                            String path = data.getPath();
                                            long duration = data.getDuration();
                                            if (duration <= 0) {
                                                duration = FileUtil.getMediaDuration(path);
                                            }

                                            UploadMediaBean uploadMediaBean = new UploadMediaBean();
                                            // Every batch entry gets the same fixed flags (no
                                            // audio, no direct edit, no subtitle recognition),
                                            // destination 5, and a crop window from 0 to the
                                            // file's duration, so the whole clip is used.
                                            uploadMediaBean.setNeedAudio(false);
                                            uploadMediaBean.setNeedEditDirect(false);
                                            uploadMediaBean.setNeedRecSubtitle(false);
                                            uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                                            uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                                            uploadMediaBean.setDestination(5);
                                            uploadMediaBean.setCropStartTime(0);
                                            uploadMediaBean.setCropEndTime(duration);
                                            uploadMediaBean.setFileDuration(duration);

                                            // The bean's own existence check runs before the
                                            // minimum-length rule, so a missing file is reported
                                            // ahead of a short one.
                                            if (!uploadMediaBean.isExist()) {
                                                return Observable.error(new ConvertFailedException("文件不存在"));
                                            } else {
                                                // 时长小于最短限制的不要
                                                if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,
                                                            "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                                }
                                                mediaBeans.add(uploadMediaBean);
                                            }

                                        } else {
                                            return Observable.error(new ConvertFailedException("文件不存在"));
                                        }
                                    }
                                    // Reached only after every entry has been added, so the
                                    // emitted list has the same size and order as the input.
                                    return RxPresenter.createObservable(mediaBeans);
                                }
                            }));

            // The fourth consumer runs when subscription starts, before the io work, so the
            // loading dialog appears first. The error and completion handlers both dismiss it.
            addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bean -> {
                                        // Only a non-null list launches anything.
                                        if (bean != null) {
                                            Bundle bundle = new Bundle();
                                            // Only type 265 opens the editor. For any other type
                                            // the list is still built and checked, but nothing is
                                            // launched, and completion just hides the loading.
                                            if (type == 265) {
                                                // The whole list goes under the "video" key.
                                                // jumpNormalVideoEditor uses the same key and the
                                                // same list shape for a single video, so
                                                // VideoEditorActivity3 receives one format from both
                                                // routes.
                                                bundle.putSerializable("video", bean);
                                                LoginLogic.jump(context, VideoEditorActivity3.class, bundle, true);
                                            }
                                        }
                                    },
                                    throwable -> {
                                        // After onDestory the callback is null, so neither the
                                        // dismissal nor the toast happens.
                                        if (action != null) {
                                            action.dismissFunctionLoading();
                                            if (throwable instanceof ConvertFailedException) {
                                                // ConvertFailedException messages are written for
                                                // the user and shown as-is. Any other throwable gets
                                                // the generic unavailable message.
                                                ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                                            } else {
                                                ToastUtil.showToast("该文件暂时不可用", Gravity.CENTER);
                                            }
                                        }
                                    }, () -> {
                                        if (action != null) {
                                            action.dismissFunctionLoading();
                                        }
                                    },
                                    disposable -> {
                                        if (action != null) {
                                            action.showFunctionLoading("处理中...");
                                        }
                                    }
                            ));

        }
    }

    /**
     * 拍摄视频后续跳转
     */
    public void startDirectJumpAssets(final FragmentActivity context, final int type, SubEditVideoObject obj) {

        // Unlike the other entry points, this one runs synchronously on the caller's thread, with
        // no file checks and no loading callback. A type that matches none of the three branches
        // does nothing.
        if (type == TargetType.TARGET_MAGIC3D.getValue()) { //输出魔法3D

            Magic3DVideoObject videoObject = new Magic3DVideoObject();
            // Only the first entry of the video path list becomes the foreground, so that list
            // must be non-null and non-empty on this route.
            videoObject.setForceGround(new VideoBackground(obj.getVideoPath().get(0).getPath()));
            Bundle bundle = new Bundle();
            // The object goes under extra_param_key, the same key that SkyChangeActivity receives
            // in startDirectJump.
            bundle.putSerializable("extra_param_key", videoObject);
            LoginLogic.jump(context, Magic3DActivity.class, bundle, true);

        } else if (type == TargetType.TARGET_VIDEP_CUT.getValue()) { //输出剪切
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", obj);
            // The caller's object is passed through unchanged.
            LoginLogic.jump(context, VideoEditActivity.class, bundle);
        } else if (type == TargetType.TARGET_VIDEP_INSERT.getValue()) {    //输出视频插入

            // Sums each clip's end time, using 15750000 for any clip whose end time is not
            // positive. For example, end times 5000000 and 0 give 20750000, which is sent as 20750
            // after the division below.
            long duration = 0;
            // A null path list leaves the total at 0.
            for (int j = 0; obj.getVideoPath() != null && j < obj.getVideoPath().size(); j++) {
                duration += (obj.getVideoPath().get(j).getEndTime() > 0 ? obj.getVideoPath().get(j).getEndTime() : 15750000L);
            }
            // Sets the video type on the caller's own object before it goes into the bundle, so
            // the caller sees the change too.
            obj.setVideoType(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_VIDEO_OBJECT", obj);
            // Besides the object, the insert screen receives the source type and the summed
            // duration divided by 1000.
            bundle.putInt("EXTRA_KEY_FROMTYPE", TargetType.TARGET_VIDEP_INSERT.getValue());
            bundle.putLong("EXTRA_KEY_DURATION", (duration / 1000L));
            LoginLogic.jump(context, VideoMatterActivity.class, bundle);
        }
    }

    /**
     * 开始通用跳转单选视频，如视频剪辑等
     */
    public void startDirectJump(final FragmentActivity context, final int functionType, final CursorData data) {

        // Both arguments must be non-null. A functionType that matches no branch falls through and
        // nothing happens.
        if (context != null && data != null) {
            if (functionType == 261) {//视频演唱会
                // Every video branch passes 300000 and 3000 as the longest and shortest crop. Only
                // the destination and the three flags vary; the flags are, in order, audio only,
                // direct edit and subtitle recognition. For example, 256 is audio only with
                // subtitle recognition but no direct edit.
                jumpNormalVideoEditor(context, data, 1, false, true,
                        true, 300000L, 3000L);
            } else if (functionType == 257) {//音频演唱会
                jumpNormalAudioEditor(context, data, 2);
            } else if (functionType == 256) {//视频变音频
                jumpNormalVideoEditor(context, data, 2, true, false,
                        true, 300000L, 3000L);
            } else if (functionType == 512) {//多视频叠加

                // 512 and 513 share destination 11 and differ only in the audio-only flag.
                jumpNormalVideoEditor(context, data, 11, true, true,
                        true, 300000L, 3000L);
            } else if (functionType == 513) {

                jumpNormalVideoEditor(context, data, 11, false, true,
                        true, 300000L, 3000L);
            } else if (functionType == 264) {//合成复制

                jumpNormalVideoEditor(context, data, 3, false, false, false
                        , 300000L, 3000L);
            } else if (functionType == 273) {//视频调速

                jumpNormalVideoEditor(context, data, 7, false, false, false
                        , 300000L, 3000L);
            } else if (functionType == 279) {//视频打包

                jumpNormalVideoEditor(context, data, 12, false, false, false,
                        300000L, 3000L);
            } else if (functionType == 274) {//视频点赞

                jumpNormalVideoEditor(context, data, 9, true, false, false,
                        300000L, 3000L);
            } else if (functionType == 275) {//刀影视频

                jumpNormalVideoEditor(context, data, 10, false, false, false,
                        300000L, 3000L);
            } else if (functionType == 276) {//图片抠图

                // This branch and the image branches below open their screens at once with the raw
                // path. They make no existence or format check and show no loading dialog.
                MattingVideoObject videoObject = new MattingVideoObject(null);
                videoObject.setFilePath(data.getPath());
                videoObject.setDestination(12);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_key", videoObject);
                LoginLogic.jump(context, MattingImageActivity.class, bundle, true);
            } else if (functionType == 278) {//流影
                // Checked before any object is built, so on older systems the user gets a toast
                // and no screen opens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ToastUtil.showToast("本功能不支持Android6.0以下的机型", Gravity.CENTER);
                    return;
                }

                final FlowPhotoBean object = new FlowPhotoBean();
                object.setFilePath(data.getPath());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extraVideoObject", object);
                LoginLogic.jump(context, FlowPhotoActivity.class, bundle, true);
            } else if (functionType == 1001) {//天空变化
                final String path = data.getPath();

                SkyChangeObject object = new SkyChangeObject();
                object.setFilePath(path);

                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_param_key", object);
                LoginLogic.jump(context, SkyChangeActivity.class, bundle);
            } else if (functionType == 1002) {//P图——图片对比

                final String path = data.getPath();
                Bundle bundle = new Bundle();
                // PhotoCampareActivity is reused by three branches that differ only in tag_type: 2
                // here, 1 for 1003 and 5 for 1007, always with the picture under tag_src_picture.
                bundle.putInt("tag_type", 2);
                bundle.putString("tag_src_picture", path);
                LoginLogic.jump(context, PhotoCampareActivity.class, bundle, false);
            } else if (functionType == 1003) {//P图——照片旋转

                final String path = data.getPath();
                Bundle bundle = new Bundle();
                bundle.putInt("tag_type", 1);
                bundle.putString("tag_src_picture", path);
                LoginLogic.jump(context, PhotoCampareActivity.class, bundle);
            } else if (functionType == 1004) {//P图——照片编辑

                final String path = data.getPath();

                Bundle bundle = new Bundle();
                // PhotoEditActivity likewise gets tag_type 1 here and 2 for 1006, with the same
                // picture key.
                bundle.putString("tag_src_picture", path);
                bundle.putInt("tag_type", 1);
                LoginLogic.jump(context, PhotoEditActivity.class, bundle, false);
            } else if (functionType == 1006) {//更多——图片剪切

                final String path = data.getPath();

                Bundle bundle = new Bundle();
                bundle.putString("tag_src_picture", path);
                bundle.putInt("tag_type", 2);
                LoginLogic.jump(context, PhotoEditActivity.class, bundle, false);
            } else if (functionType == 1007) {//P图——拼接

                final String path = data.getPath();

                Bundle bundle = new Bundle();
                bundle.putInt("tag_type", 5);
                bundle.putString("tag_src_picture", path);
                LoginLogic.jump(context, PhotoCampareActivity.class, bundle);
            }
        }
    }

    //------------------推荐音乐直接跳转编辑-----------------------------------------------------------------------------------------------------

    public void startMusicDirectJump(final FragmentActivity context, final Intent data) {
        // Nothing happens when either argument is null; otherwise the music editor route runs with
        // destination 8.
        if (context != null && data != null) {
            jumpSubMusic(context, data, 8);
        }
    }



    /**
     * Unlike the other pipelines, success dismisses the loading itself and then jumps, and
     * completion does nothing. If the callback has been nulled, the jump is skipped as well.
     */
    private void jumpSubMusic(final FragmentActivity context, final Intent data, final int destination) {
        Observable<MusicSubEditVideoObject> observable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose((ObservableTransformer<Intent, MusicSubEditVideoObject>) upstream -> upstream
                        .flatMap(new Function<Intent, ObservableSource<MusicSubEditVideoObject>>() {
                            @Override
                            public ObservableSource<MusicSubEditVideoObject> apply(final Intent intent) throws Exception {

                            /*
                              统计用户源来自哪里
                             */
                                int mFromType = -1;
                                if (intent == null) {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                                // The request_from extra only drives the statistics and, for
                                // 10054, the title and lyric setup further down. A missing extra
                                // leaves the value at -1, which takes the plain branch.
                                if (intent.getExtras() != null && intent.getExtras().containsKey("request_from")) {
                                    mFromType = intent.getExtras().getInt("request_from");
                                    if (mFromType == 10054) {
                                        StatUtil.onStat("9_music", "推荐");
                                    } else if (mFromType == 10056) {
                                        StatUtil.onStat("9_music", "链接");
                                    } else if (mFromType == 10057) {
                                        StatUtil.onStat("9_music", "提取");
                                    } else if (mFromType == 10058) {
                                        StatUtil.onStat("9_music", "本地");
                                    }
                                }

                                // The song must carry a non-empty local path to an existing file;
                                // otherwise the else branch at the end reports the file as
                                // missing.
                                ScreenSongBean songBean = (ScreenSongBean) intent.getSerializableExtra("musicData");

                                if (songBean != null && !TextUtils.isEmpty(songBean.getLocalPath()) && FileUtil.isFileExists(songBean.getLocalPath())) {
                                    final String path = songBean.getLocalPath();

                                    MediaInfo info = new MediaInfo(path);
                                    // Audio is accepted only when MediaInfo reports a positive
                                    // audio duration and the song bean's own duration is positive.
                                    // There is no suffix rule here.
                                    boolean isSupport = info.prepare() && info.isSupport()
                                            && info.aDuration > 0 && songBean.getDuration() > 0;
                                    info.release();
                                    if (!isSupport) {
                                        return Observable.error(new ConvertFailedException(App.instance.getResources()
                                                .getString(R.string.video_editor_no_support_audio)));
                                    }
                                    long duration = songBean.getDuration();
                                    if (duration <= 0) {
                                        duration = FileUtil.getMediaDuration(path);
                                    }
                                    // The minimum-length rule is applied after the fallback, so a
                                    // duration from either source is checked against it.
                                    if (duration < Constant.MIN_MEDIA_DURATION) {
                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,
                                                "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                    }
                                    // The object starts with a typeface built from an empty string
                                    // and the given destination. Titles and lyrics are added only
                                    // on the 10054 route.
                                    MusicSubEditVideoObject object = new MusicSubEditVideoObject();
                                    object.setDuration(duration);
                                    object.setFilePath(path);
                                    object.setTextTypeFace(new TextTypeFace(""));
                                    object.setDestination(destination);

                                    // The same value that the statistics step labels 推荐 adds one
                                    // title event, built from the song name and the clip duration,
                                    // and copies the lyrics into the object.
                                    if (mFromType == 10054) {
                                        AddTitleEvent event;
                                        event = new AddTitleEvent("", ScreenUtils.sp2px(25), 0, duration, duration, songBean.getName(), "");
                                        event.setColor(Color.WHITE);
                                        event.setStrokeColor(Color.RED);
                                        event.setGradientColors(null);
                                        event.setStrokeWidth(6);
                                        event.setmScael(1);
                                        event.setDegree(0f);
                                        object.getAddTitleEvents().add(event);

                                        // Without cropping, the lyric list is handed over as-is.
                                        // With cropping, it is filtered to the crop window and
                                        // then shifted.
                                        if (!songBean.isCropAudio()) {
                                            object.setSentenceList(songBean.getSentenceTexts());
                                        } else {
                                            List<SentenceText> outputs = new ArrayList<>();
                                            //歌词截取
                                            if (songBean.getSentenceTexts() != null && !songBean.getSentenceTexts().isEmpty()) {
                                                // A sentence is kept if it straddles the crop start,
                                                // lies fully inside the window, or straddles the
                                                // crop end; a sentence wholly outside the window is
                                                // dropped. With a window of 10000 to 40000,
                                                // 8000–12000 and 38000–45000 are kept and
                                                // 41000–43000 is not.
                                                for (int j = 0; j < songBean.getSentenceTexts().size(); j++) {
                                                    if (songBean.getSentenceTexts().get(j).getStartTime() < songBean.getCropStartTime() && songBean.getSentenceTexts().get(j).getEndTime() > songBean.getCropStartTime()) {
                                                        outputs.add(songBean.getSentenceTexts().get(j));
                                                    } else if (songBean.getSentenceTexts().get(j).getStartTime() >= songBean.getCropStartTime() && songBean.getSentenceTexts().get(j).getEndTime() <= songBean.getCropEndTime()) {

                                                        outputs.add(songBean.getSentenceTexts().get(j));
                                                    } else if (songBean.getSentenceTexts().get(j).getStartTime() < songBean.getCropEndTime() && songBean.getSentenceTexts().get(j).getEndTime() > songBean.getCropEndTime()) {
                                                        outputs.add(songBean.getSentenceTexts().get(j));
                                                    }
                                                }
                                                //歌词处理偏移
                                                if (!outputs.isEmpty()) {
                                                    // Each kept time is shifted back by the crop start,
                                                    // so 8000–12000 becomes -2000–2000 and 38000–45000
                                                    // becomes 28000–35000. The list holds the song
                                                    // bean's own sentence objects, so the shift also
                                                    // shows in its sentence list. A sentence whose start
                                                    // and end are both 0 is left unshifted.
                                                    for (int j = 0; j < outputs.size(); j++) {
                                                        if (outputs.get(j).getStartTime() != 0 || outputs.get(j).getEndTime() != 0) {
                                                            outputs.get(j).setStartTime(outputs.get(j).getStartTime() - songBean.getCropStartTime());
                                                            outputs.get(j).setEndTime(outputs.get(j).getEndTime() - songBean.getCropStartTime());
                                                        }
                                                    }
                                                }
                                                if (!outputs.isEmpty()) {
                                                    // Only the first kept sentence's start is raised to
                                                    // 0, and only the last one's end is lowered to the
                                                    // duration. With a duration of 30000, the example
                                                    // above ends as 0–2000 and 28000–30000.
                                                    if (outputs.get(0).getStartTime() < 0) {
                                                        outputs.get(0).setStartTime(0);
                                                    }
                                                    if (outputs.get(outputs.size() - 1).getEndTime() > duration) {
                                                        outputs.get(outputs.size() - 1).setEndTime(duration);
                                                    }
                                                }
                                            }
                                            // An empty list is set when there are no lyrics or
                                            // when none overlap the window.
                                            object.setSentenceList(outputs);
                                        }
                                        object.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                                        object.setRecommendMusic(true);
                                    } else {
                                        object.setRecommendMusic(false);
                                    }

                                    return RxPresenter.createObservable(object);
                                } else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }

                            }
                        }));

        addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> {
                                    if (action != null) {
                                        // The dialog is dismissed before the jump, so it is gone
                                        // when the new screen opens; that is why the completion
                                        // handler is left empty.
                                        action.dismissFunctionLoading();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("extraVideoObject", bean);
                                        LoginLogic.jump(context, SubMusicActivity.class, bundle, true);
                                    }
                                },
                                throwable -> {
                                    if (action != null) {
                                        action.dismissFunctionLoading();
                                        if (throwable instanceof ConvertFailedException) {
                                            ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                                        } else {
                                            ToastUtil.showToast("该文件暂时不可用", Gravity.CENTER);
                                        }
                                    }
                                }, () -> {
                                },
                                disposable -> {
                                    if (action != null) {
                                        action.showFunctionLoading("处理中...");
                                    }
                                }
                        ));
    }



    /**
     * Checks one picked audio file on io, builds an UploadMediaBean and opens AudioEditorActivity2
     * with it under the "audio" key. The destination comes from the caller, and startDirectJump
     * passes 2.
     */
    private void jumpNormalAudioEditor(final FragmentActivity context, final CursorData data, final int destination) {
        Observable<UploadMediaBean> observable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose((ObservableTransformer<CursorData, UploadMediaBean>) upstream -> upstream
                        .flatMap((Function<CursorData, ObservableSource<UploadMediaBean>>) cursorData -> {


                            // Null data, an empty path and a missing file all produce the same
                            // file-missing error.
                            if (cursorData == null || TextUtils.isEmpty(cursorData.getPath()) || !FileUtil.isFileExists(cursorData.getPath())) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                            final String path = cursorData.getPath();

                            MediaInfo info = new MediaInfo(path);
                            // Requires a positive audio duration from MediaInfo and a positive
                            // picker duration. Unlike the video checks, there is no suffix rule
                            // here.
                            boolean isSupport = info.prepare() && info.isSupport()
                                    && info.aDuration > 0 && cursorData.getDuration() > 0;
                            info.release();
                            if (!isSupport) {
                                return Observable.error(new ConvertFailedException(App.instance.getResources()
                                        .getString(R.string.video_editor_no_support_audio)));
                            }

                            long duration = cursorData.getDuration();
                            if (duration <= 0) {
                                duration = FileUtil.getMediaDuration(path);
                            }

                            // Unlike the video beans, this bean gets no audio, direct-edit or
                            // subtitle flags and no crop limits; only the album ID is added.
                            UploadMediaBean uploadMediaBean = new UploadMediaBean();
                            uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                            uploadMediaBean.setMediaName(FileUtil.getFileName(path));

                            uploadMediaBean.setDestination(destination);
                            uploadMediaBean.setFileDuration(duration);

                            uploadMediaBean.setAlbumID(cursorData.getAlbumID());

                            Logger.wtf("选中音频真实地址:%s,时长:%s,", path, duration);

                            // The existence check runs before the minimum-length rule, so a
                            // missing file is reported first.
                            if (!uploadMediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else {
                                // 时长小于最短限制的不要
                                if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,
                                            "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                }
                                return RxPresenter.createObservable(uploadMediaBean);
                            }
                        }));

        addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> {
                                    // The jump does not check the callback; the completion handler
                                    // that follows dismisses the loading.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("audio", bean);
                                    LoginLogic.jump(context, AudioEditorActivity2.class, bundle, true);
                                },
                                throwable -> {
                                    if (action != null) {
                                        action.dismissFunctionLoading();
                                        if (throwable instanceof ConvertFailedException) {
                                            ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                                        } else {
                                            ToastUtil.showToast("该文件暂时不可用", Gravity.CENTER);
                                        }
                                    }
                                }, () -> {
                                    if (action != null) {
                                        action.dismissFunctionLoading();
                                    }
                                },
                                disposable -> {
                                    if (action != null) {
                                        action.showFunctionLoading("处理中...");
                                    }
                                }
                        ));
    }

    /**
     * 普通通用视频跳转，如 视频剪辑等
     */
    private void jumpNormalVideoEditor(final FragmentActivity context, final CursorData data, final int destination, final boolean onlyAudio,
                                       final boolean needEditDirect, final boolean needRecSubtitle, final long maxCutTime, final long minCutTime) {
        // Builds a one-element list for VideoEditorActivity3 from a single picked video, applying
        // the caller's flags, destination and crop limits.
        Observable<UploadMediaBean> observable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose((ObservableTransformer<CursorData, UploadMediaBean>) upstream -> upstream
                        .flatMap((Function<CursorData, ObservableSource<UploadMediaBean>>) cursorData -> {
                            // A null entry and a missing or empty path are reported with the same
                            // message.
                            if (cursorData == null) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                            if (TextUtils.isEmpty(cursorData.getPath()) || !FileUtil.isFileExists(cursorData.getPath())) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }

                            MediaInfo info = new MediaInfo(cursorData.getPath());
                            // Stricter than the batch check. An empty suffix is also rejected,
                            // along with avi, mpg, a non-positive video or picker duration, and
                            // any file MediaInfo cannot prepare or support.
                            boolean isSupport = info.prepare() && info.isSupport()
                                    && info.vDuration > 0 && cursorData.getDuration() > 0
                                    && !TextUtils.isEmpty(info.fileSuffix) && !TextUtils.equals("avi", info.fileSuffix) &&
                                    !TextUtils.equals("mpg", info.fileSuffix);
                            info.release();
                            if (!isSupport) {
                                return Observable.error(new ConvertFailedException(App.instance.getResources()
                                        .getString(R.string.video_editor_no_support_video)));
                            }
                            final String path = cursorData.getPath();
                            long duration = cursorData.getDuration() <= 0 ?
                                    FileUtil.getMediaDuration(path) : cursorData.getDuration();

                            UploadMediaBean uploadMediaBean = new UploadMediaBean();
                            uploadMediaBean.setNeedAudio(onlyAudio);
                            uploadMediaBean.setNeedRecSubtitle(needRecSubtitle);
                            uploadMediaBean.setNeedEditDirect(needEditDirect);

                            uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                            uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                            uploadMediaBean.setDestination(destination);

                            // maxCutTime and minCutTime are copied as given; every caller in this
                            // class passes 300000 and 3000.
                            uploadMediaBean.setMaxCropMill(maxCutTime); //设置最长裁剪时间
                            uploadMediaBean.setMinCropMill(minCutTime); //设置最小裁剪时间
                            uploadMediaBean.setFileDuration(duration);

                            // The existence check comes before the minimum-length rule, so a
                            // missing file is reported first.
                            if (!uploadMediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else {
                                // 时长小于最短限制的不要
                                if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,
                                            "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                }
                                return RxPresenter.createObservable(uploadMediaBean);
                            }
                        }));

        addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> {
                                    if (bean != null) {
                                        // Wrapped in a list so the editor receives the same
                                        // "video" shape as the batch route in
                                        // startDirectJumpMultis.
                                        ArrayList<UploadMediaBean> mediaBeans = new ArrayList<>();
                                        mediaBeans.add(bean);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("video", mediaBeans);
                                        LoginLogic.jump(context, VideoEditorActivity3.class, bundle, true);
                                    }
                                },
                                throwable -> {
                                    // Same split as the other routes: ConvertFailedException text
                                    // is shown as-is, and any other throwable gets the generic
                                    // message.
                                    if (action != null) {
                                        action.dismissFunctionLoading();
                                        if (throwable instanceof ConvertFailedException) {
                                            ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                                        } else {
                                            ToastUtil.showToast("该文件暂时不可用", Gravity.CENTER);
                                        }
                                    }
                                }, () -> {
                                    if (action != null) {
                                        action.dismissFunctionLoading();
                                    }
                                },
                                disposable -> {
                                    if (action != null) {
                                        action.showFunctionLoading("处理中...");
                                    }
                                }
                        ));
    }


}
