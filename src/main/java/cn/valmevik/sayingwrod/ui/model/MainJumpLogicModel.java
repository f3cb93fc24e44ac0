/*
 * Sends the user from the main screen to media pickers and, once a pick comes back, checks the
 * chosen file and opens the matching editor screen. The open* methods start a picker with a
 * request code. genrSelectResult later receives that code with the returned Intent and dispatches
 * to a handle* method, passing a fixed destination number and flags. The video, music and audio
 * handlers probe the file on an IO thread inside an RxJava chain and build a bean describing it.
 * Back on the main thread they either jump to the editor or report an error through the caller's
 * ViewAction. The class holds no state besides its singleton instance, so calls do not affect each
 * other.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.MainPresenter;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordingActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainJumpLogicModel {

    /**
     * Created eagerly when the class loads; every caller uses this same object, which has no other
     * fields.
     */
    private static MainJumpLogicModel instance = new MainJumpLogicModel();

    public static MainJumpLogicModel getInstance() {
        return instance;
    }

    /**
     * 跳转本地视频选择界面
     */
    public void openVideo(Activity activity, int requestCode) {
        // The picker gets its own request code in its extras under "requestCode", and the same
        // code is also passed to the jump itself.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        LoginLogic.jump(activity, VideoSelectActivity.class, bundle, true, requestCode);
    }

    /**
     * 跳转本地视频选择界面
     */
    public void openVideo(Fragment fragment, int requestCode) {
        // Same as the Activity overload, but the jump starts from the Fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        LoginLogic.jump(fragment, VideoSelectActivity.class, bundle, true, requestCode);
    }

    /**
     * 跳转本地音乐选择界面
     */
    public void openMusic(Activity activity, int requestCode) {
        // Only the request code identifies this picker's result; the Bundle carries no extras.
        LoginLogic.jump(activity, SplitScreenSelectMusicActivity.class, new Bundle(), true, requestCode);
    }

    /**
     * 跳转本地音乐选择界面
     */
    public void openMusic(Fragment fragment, int requestCode) {
        LoginLogic.jump(fragment, SplitScreenSelectMusicActivity.class, new Bundle(), true, requestCode);
    }

    /**
     * 跳转到录音页面
     */
    public void openRecord(Activity activity, int requestCode) {
        // The code is stored under "RECORD_KEY", not under the "requestCode" key that the video
        // picker gets.
        Bundle bundle = new Bundle();
        bundle.putInt("RECORD_KEY", requestCode);
        LoginLogic.jump(activity, RecordingActivity.class, bundle, true, requestCode);
    }

    /**
     * 跳转到录音页面
     */
    public void openRecord(Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RECORD_KEY", requestCode);
        LoginLogic.jump(fragment, RecordingActivity.class, bundle, true, requestCode);
    }

    /**
     * 跳转本地音频选择界面
     */
    public void openAudio(Activity activity, int requestCode) {
        // Uses a different jump overload, which takes the request code without a Bundle.
        LoginLogic.jump(activity, AudioSelectActivity.class, requestCode, true);
    }

    /**
     * 跳转本地音频选择界面
     */
    public void openAudio(Fragment fragment, int requestCode) {
        LoginLogic.jump(fragment, AudioSelectActivity.class, requestCode, true);
    }

    /**
     * 跳转本地图片选择界面
     */
    public void openImg(Activity activity, int requestCode) {
        // An empty Bundle is passed, so the image picker gets no request code in its extras.
        LoginLogic.jump(activity, ImageSelectActivity.class, new Bundle(), true, requestCode);
    }

    /**
     * 跳转本地图片选择界面
     */
    public void openImg(Fragment fragment, int requestCode) {
        LoginLogic.jump(fragment, ImageSelectActivity.class, new Bundle(), true, requestCode);
    }

    //处理视频选中结果
    public void handleVideoSelect(Intent data, int destination, boolean needAudio, boolean needEditDirect, boolean needRecSubtitle, Activity activity, ViewAction viewAction) {
        // Only the "result_media" extra is read. Without it the file-missing message is shown at
        // once, and no loading indicator is raised.
        if (data.hasExtra("result_media")) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            // The default crop bounds passed on are 300000 as maximum and 3000 as minimum. The 274
            // branch of genrSelectResult calls the CursorData overload directly so it can use
            // 60000 instead.
            handleVideoSelect(cursorData, destination, needAudio, needEditDirect, needRecSubtitle,
                    300000L, 3000L, activity, viewAction);
        } else {
            showError(viewAction, "文件不存在");
        }
    }

    /**
     * Checks one picked video and opens VideoEditorActivity3 with it. The emission, error and
     * completion callbacks all run on the main thread. The loading indicator is raised when the
     * chain is subscribed and lowered on either error or completion.
     */
    public void handleVideoSelect(CursorData cursorData, int destination, boolean needAudio,
                                  boolean needEditDirect, boolean needRecSubtitle,
                                  long maxLongTime, long minLongTime, Activity activity, ViewAction viewAction) {
        // subscribeOn(Schedulers.io()) moves file checks and media probing off the calling thread.
        // The later observeOn(AndroidSchedulers.mainThread()) brings the result back for
        // navigation and UI calls.
        Observable.just(cursorData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<CursorData, ObservableSource<UploadMediaBean>>) cursorData1 -> {
                    // A null selection, an empty path and a path that is not on disk all end in
                    // the same file-missing error.
                    if (cursorData1 != null) {
                        if (!TextUtils.isEmpty(cursorData1.getPath()) && FileUtil.isFileExists(cursorData1.getPath())) {
                            String videoPath = cursorData1.getPath();

                            long videoDuration=cursorData1.getDuration();
                            MediaInfo mediaInfo = new MediaInfo(videoPath);
                            // The && chain short-circuits, so isSupport() and the duration checks
                            // run only after prepare() succeeds. The probe's video duration and
                            // the picker's duration must both be positive. Files with an empty
                            // suffix, or with the suffix avi or mpg, are refused even when the
                            // probe accepts them.
                            boolean isVaild = mediaInfo.prepare() && mediaInfo.isSupport()
                                    && mediaInfo.vDuration > 0
                                    && videoDuration > 0
                                    && !TextUtils.isEmpty(mediaInfo.fileSuffix)
                                    && !TextUtils.equals("avi", mediaInfo.fileSuffix)
                                    && !TextUtils.equals("mpg", mediaInfo.fileSuffix);

                            // Released before the result is acted on, so the probe is freed on
                            // both the accept and the reject path.
                            mediaInfo.release();
                            if (!isVaild) {
                                return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_video)));
                            }
                            String path = cursorData1.getPath();
                            long videoLongTime = cursorData1.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cursorData1.getDuration();
                            // The bean splits the path into parent directory and file name, and
                            // carries the caller's flags, destination and crop bounds on to the
                            // editor.
                            UploadMediaBean mediaBean = new UploadMediaBean();
                            mediaBean.setNeedAudio(needAudio);
                            mediaBean.setNeedRecSubtitle(needRecSubtitle);
                            mediaBean.setNeedEditDirect(needEditDirect);
                            mediaBean.setMediaPath(FileUtil.getParentByPath(path));
                            mediaBean.setMediaName(FileUtil.getFileName(path));
                            mediaBean.setDestination(destination);
                            mediaBean.setMaxCropMill(maxLongTime);
                            mediaBean.setMinCropMill(minLongTime);
                            mediaBean.setFileDuration(videoLongTime);
                            // isExist() is checked on the bean after the path was split. The
                            // MainPresenter.MIN_MEDIA_DURATION floor applies on top of the
                            // positive-duration check above. The message uses integer division by
                            // 1000, so a floor of 2500 would read as 2 seconds.
                            if (!mediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));

                            } else if (mediaBean.getFileDuration() < MainPresenter.MIN_MEDIA_DURATION) {

                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MainPresenter.MIN_MEDIA_DURATION / 1000)));
                            }

                            // The bean is wrapped by RxPresenter so that flatMap can pass it on
                            // the same way as the error Observables.
                            return RxPresenter.createStaticObservable(mediaBean);
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadMediaBean -> {

                            // The editor receives a one-element ArrayList under "video", the same
                            // key and type that the multi-video path uses.
                            if (uploadMediaBean != null) {
                                ArrayList<UploadMediaBean> uploadMediaBeans = new ArrayList<>();
                                uploadMediaBeans.add(uploadMediaBean);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("video", uploadMediaBeans);
                                LoginLogic.jump(activity, VideoEditorActivity3.class, bundle, true);
                            }
                        }
                        , throwable -> {
                            // The indicator is lowered before the error is shown. A
                            // ConvertFailedException carries the user-facing message from the
                            // checks above; any other throwable gets a generic message.
                            loadingCompelete(viewAction);
                            if (throwable instanceof ConvertFailedException) {
                                showError(viewAction, throwable.getMessage());
                            } else {
                                showError(viewAction, "该文件暂时不可用");
                            }
                        }
                        , () -> loadingCompelete(viewAction)
                        , disposable -> showLoading(viewAction, "处理中..."));
    }

    //处理多个视频选中结果
    public void handleManyVideoSelect(Intent data, int destination, Activity activity, ViewAction viewAction) {
        // Checks every picked video in one pass and opens the multi-clip editor with all of them.
        // The first file that fails any check aborts the whole batch with its error, so the editor
        // never opens with a partial list.
        Observable.just(data).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<Intent, ObservableSource<ArrayList<UploadMediaBean>>>) intent -> {
                    if (intent != null) {
                        // A null or empty list also ends in the file-missing error further down.
                        ArrayList<CursorData> cursorDatas = intent.getParcelableArrayListExtra("result_media");

                        ArrayList<UploadMediaBean> uploadMediaBeans = new ArrayList<>();
                        uploadMediaBeans.clear();
                        if (cursorDatas != null && cursorDatas.size() != 0) {
                            for (CursorData cursorData : cursorDatas) {
                                if (!TextUtils.isEmpty(cursorData.getPath()) && FileUtil.isFileExists(cursorData.getPath())) {
                                    String videoPath = cursorData.getPath();
                                    MediaInfo mediaInfo = new MediaInfo(videoPath);
                                    // Same probe as the single-video path, except that an empty
                                    // suffix is not refused here.
                                    boolean isVaild = mediaInfo.prepare() && mediaInfo.isSupport()
                                            && mediaInfo.vDuration > 0
                                            && cursorData.getDuration() > 0
                                            && !TextUtils.equals("avi", mediaInfo.fileSuffix)
                                            && !TextUtils.equals("mpg", mediaInfo.fileSuffix);
                                    mediaInfo.release();
                                    if (!isVaild) {
                                        // The rejection message here is a fixed string, not the
                                        // resource text that the single-video path uses.
                                        return Observable.error(new ConvertFailedException("不支持的视频"));
                                    }
                                    String path = cursorData.getPath();
                                    long videoLongTime = cursorData.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cursorData.getDuration();
                                    UploadMediaBean mediaBean = new UploadMediaBean();
                                    mediaBean.setNeedAudio(false);
                                    mediaBean.setNeedEditDirect(false);
                                    mediaBean.setNeedRecSubtitle(false);

                                    mediaBean.setMediaPath(FileUtil.getParentByPath(path));
                                    mediaBean.setMediaName(FileUtil.getFileName(path));
                                    mediaBean.setDestination(destination);
                                    // Each clip starts fully selected, from 0 to its whole
                                    // duration; for example, a clip of 12000 gets 0 to 12000. No
                                    // max or min crop bounds are set on this path.
                                    mediaBean.setCropStartTime(0);
                                    mediaBean.setCropEndTime(videoLongTime);
                                    mediaBean.setFileDuration(videoLongTime);
                                    if (!mediaBean.isExist()) {
                                        return Observable.error(new ConvertFailedException("文件不存在"));

                                    } else if (mediaBean.getFileDuration() < MainPresenter.MIN_MEDIA_DURATION) {

                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MainPresenter.MIN_MEDIA_DURATION / 1000)));
                                    }
                                    uploadMediaBeans.add(mediaBean);

                                } else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                            }
                            // Reached only when every entry passed, so the list has the same order
                            // and size as the picker's result.
                            return RxPresenter.createStaticObservable(uploadMediaBeans);
                        }
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadMediaBeans -> {
                            if (uploadMediaBeans != null) {

                                Bundle bundle = new Bundle();
                                // Only destination 5 opens an editor, and genrSelectResult calls
                                // this method with 5 only. Any other value completes without
                                // navigating, after the loading indicator is lowered.
                                if (destination == 5) {
                                    bundle.putSerializable("video", uploadMediaBeans);
                                    LoginLogic.jump(activity, VideoEditorActivity3.class, bundle, true);
                                }

                            }
                        }
                        , throwable -> {
                            loadingCompelete(viewAction);
                            if (throwable instanceof ConvertFailedException) {
                                showError(viewAction, throwable.getMessage());
                            } else {
                                showError(viewAction, "该文件暂时不可用");
                            }
                        }
                        , () -> loadingCompelete(viewAction)
                        , disposable -> showLoading(viewAction, "处理中..."));
    }

    //处理音乐选中结果
    public void handleMusic(Intent data, int destination, Activity activity, ViewAction viewAction) {
        // Checks a picked song, builds a MusicSubEditVideoObject for it and opens
        // SubMusicActivity. When the pick came from the source coded 10054, the object also gets a
        // styled title with the song name, plus lyric lines fitted to the chosen part of the song.
        Observable.just(data).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<Intent, ObservableSource<MusicSubEditVideoObject>>) intent -> {
                    if (intent != null) {
                        // Stays -1 when the Intent has no "request_from" extra, which leads to the
                        // non-recommended branch below.
                        int musicFrom = -1;
                        if (intent.getExtras() != null && intent.getExtras().containsKey("request_from")) {
                            musicFrom = intent.getExtras().getInt("request_from");
                            // Each known source code records its own stat label under "9_music".
                            // Unknown codes record nothing, but the song is still processed.
                            if (musicFrom == 10054) {
                                StatUtil.onStat("9_music", "推荐");
                            } else if (musicFrom == 10056) {
                                StatUtil.onStat("9_music", "链接");
                            } else if (musicFrom == 10057) {
                                StatUtil.onStat("9_music", "提取");
                            } else if (musicFrom == 10058) {
                                StatUtil.onStat("9_music", "本地");
                            }
                        }
                        // The song arrives as a Serializable ScreenSongBean under "musicData", and
                        // its local path must exist on disk.
                        ScreenSongBean cursorData = (ScreenSongBean) intent.getSerializableExtra("musicData");

                        if (cursorData != null && !TextUtils.isEmpty(cursorData.getLocalPath()) && FileUtil.isFileExists(cursorData.getLocalPath())) {
                            String audioPath = cursorData.getLocalPath();
                            MediaInfo mediaInfo = new MediaInfo(audioPath);

                            // The probe's audio-stream duration and the song's own duration must
                            // both be positive.
                            boolean isVaild = mediaInfo.prepare() && mediaInfo.isSupport()
                                    && mediaInfo.aDuration > 0
                                    && cursorData.getDuration() > 0;

                            mediaInfo.release();
                            if (!isVaild) {
                                return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_audio)));
                            }

                            long videoLongTime = cursorData.getDuration() <= 0 ? FileUtil.getMediaDuration(audioPath) : cursorData.getDuration();

                            // The song must reach MainPresenter.MIN_MEDIA_DURATION, the same floor
                            // that the video and audio paths use.
                            if (videoLongTime < MainPresenter.MIN_MEDIA_DURATION) {

                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MainPresenter.MIN_MEDIA_DURATION / 1000)));
                            }

                            MusicSubEditVideoObject musicSubVideo = new MusicSubEditVideoObject();
                            musicSubVideo.setDuration(videoLongTime);
                            musicSubVideo.setFilePath(audioPath);
                            // An empty typeface name is set, so the object carries a TextTypeFace
                            // instance rather than none.
                            musicSubVideo.setTextTypeFace(new TextTypeFace(""));
                            musicSubVideo.setDestination(destination);
                            if (musicFrom == 10054) {
                                // Built with 25 sp converted to pixels, the times 0 and
                                // videoLongTime, and the song name. It is then styled yellow with
                                // a red stroke of width 6, no gradient, scale 1 and no rotation.
                                AddTitleEvent addTitleEvent = new AddTitleEvent("", ScreenUtils.sp2px(25), 0, videoLongTime, videoLongTime, cursorData.getName(), "");
                                addTitleEvent.setColor(Color.YELLOW);
                                addTitleEvent.setStrokeColor(Color.RED);
                                addTitleEvent.setGradientColors(null);
                                addTitleEvent.setStrokeWidth(6);
                                addTitleEvent.setmScael(1);
                                addTitleEvent.setDegree(0);
                                musicSubVideo.getAddTitleEvents().add(addTitleEvent);
                                if (!cursorData.isCropAudio()) {
                                    //整首歌，直接赋值底词
                                    musicSubVideo.setSentenceList(cursorData.getSentenceTexts());
                                } else {
                                    //截取歌曲底词偏移
                                    //先算出底词
                                    List<SentenceText> sentenceTexts = new ArrayList<>();

                                    if (cursorData.getSentenceTexts() != null && !cursorData.getSentenceTexts().isEmpty()) {
                                        for (int i = 0; i < cursorData.getSentenceTexts().size(); i++) {
                                            if (cursorData.getSentenceTexts().get(i).getStartTime() < cursorData.getCropStartTime() && cursorData.getSentenceTexts().get(i).getEndTime() > cursorData.getCropStartTime()) {
                                                sentenceTexts.add(cursorData.getSentenceTexts().get(i));
                                            } else if (cursorData.getSentenceTexts().get(i).getStartTime() >= cursorData.getCropStartTime() && cursorData.getSentenceTexts().get(i).getEndTime() <= cursorData.getCropEndTime()) {
                                                sentenceTexts.add(cursorData.getSentenceTexts().get(i));
                                            } else if (cursorData.getSentenceTexts().get(i).getStartTime() < cursorData.getCropEndTime() && cursorData.getSentenceTexts().get(i).getEndTime() > cursorData.getCropEndTime()) {
                                                sentenceTexts.add(cursorData.getSentenceTexts().get(i));
                                            }
                                        }

                                        // Shifts the kept lines so their times count from the crop
                                        // start. These are the same SentenceText objects held in
                                        // cursorData's list, so the shift and the clamps below
                                        // change those objects too.
                                        lyricOffset(sentenceTexts, cursorData.getCropStartTime());
                                        if (!sentenceTexts.isEmpty()) {
                                            // After the shift the first line can start below 0;
                                            // for example, 8000 becomes -2000 with a crop start of
                                            // 10000, so it is clamped to 0.
                                            if (sentenceTexts.get(0).getStartTime() < 0) {
                                                sentenceTexts.get(0).setStartTime(0);
                                            }

                                            // The last line can also run past the clip: 43000
                                            // shifted by 10000 is 33000, which is cut to 30000
                                            // when videoLongTime is 30000. Only the first and last
                                            // lines are clamped, which relies on the source list
                                            // being in time order.
                                            if (sentenceTexts.get(sentenceTexts.size() - 1).getEndTime() > videoLongTime) {
                                                sentenceTexts.get(sentenceTexts.size() - 1).setEndTime(videoLongTime);
                                            }
                                        }
                                    }

                                    musicSubVideo.setSentenceList(sentenceTexts);

                                }

                                // Recommended songs get the CAPTION_SUB_COMMOM caption style and
                                // the recommended flag. Songs from any other source only have the
                                // flag set to false.
                                musicSubVideo.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                                musicSubVideo.setRecommendMusic(true);
                            } else {
                                musicSubVideo.setRecommendMusic(false);
                            }
                            return RxPresenter.createStaticObservable(musicSubVideo);
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(musicSubEditVideoObject -> {
                    // The object goes to SubMusicActivity under "extraVideoObject", the same key
                    // that the flow-photo path uses for its bean.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extraVideoObject", musicSubEditVideoObject);
                    LoginLogic.jump(activity, SubMusicActivity.class, bundle, true);
                }, throwable -> {
                    loadingCompelete(viewAction);
                    if (throwable instanceof ConvertFailedException) {
                        showError(viewAction, throwable.getMessage());
                    } else {
                        showError(viewAction, "该文件暂时不可用");
                    }
                }, () -> loadingCompelete(viewAction),
                        disposable -> showLoading(viewAction, "处理中..."));
    }

    /**
     * 底词偏移位置
     */
    private void lyricOffset(List<SentenceText> sentenceTexts, long timeMillis) {
        // A null or empty list is left unchanged.
        if (sentenceTexts == null || sentenceTexts.isEmpty()) {
            return;
        }
        for (int i = 0; i < sentenceTexts.size(); i++) {
            // Lines whose start and end are both 0 are treated as untimed and keep their zeros
            // instead of going negative.
            if (sentenceTexts.get(i).getStartTime() == 0 && sentenceTexts.get(i).getEndTime() == 0) {
                continue;
            }
            // Subtracts the crop start from both ends in place; for example, 12000–15000 with
            // timeMillis 10000 becomes 2000–5000. Results can be negative, and the caller clamps
            // them.
            sentenceTexts.get(i).setStartTime(sentenceTexts.get(i).getStartTime() - timeMillis);
            sentenceTexts.get(i).setEndTime(sentenceTexts.get(i).getEndTime() - timeMillis);
        }
    }

    //处理音频选中结果
    public void handleAudioSelect(Intent data, int destination, Activity activity, ViewAction viewAction) {
        // Checks a picked audio file and opens AudioEditorActivity2 with it under "audio". Unlike
        // the video paths, the pick is read under "result_audio", and the bean also carries the
        // picker's album ID. No need-flags or crop bounds are set.
        Observable.just(data).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<Intent, ObservableSource<UploadMediaBean>>) intent -> {
                    if (intent != null) {
                        CursorData cursorData = intent.getParcelableExtra("result_audio");
                        if (cursorData != null && !TextUtils.isEmpty(cursorData.getPath())
                                && FileUtil.isFileExists(cursorData.getPath())) {
                            String audioPath = cursorData.getPath();

                            MediaInfo mediaInfo = new MediaInfo(audioPath);
                            // The probe's audio duration and the picker's duration must both be
                            // positive.
                            boolean isVaild = mediaInfo.prepare() && mediaInfo.isSupport()
                                    && mediaInfo.aDuration > 0
                                    && cursorData.getDuration() > 0;

                            mediaInfo.release();
                            if (!isVaild) {
                                return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_audio)));
                            }

                            //兼容cursorData音频时长为0的情况
                            long audioLongTime = cursorData.getDuration() <= 0 ? FileUtil.getMediaDuration(audioPath) : cursorData.getDuration();

                            UploadMediaBean mediaBean = new UploadMediaBean();
                            mediaBean.setMediaPath(FileUtil.getParentByPath(audioPath));
                            mediaBean.setMediaName(FileUtil.getFileName(audioPath));
                            mediaBean.setDestination(destination);
                            mediaBean.setFileDuration(audioLongTime);
                            mediaBean.setAlbumID(cursorData.getAlbumID());

                            // Logs the path and the length actually used, at the logger's wtf
                            // level.
                            Logger.wtf("选中音频真实地址:%s,时长:%s,", audioPath, audioLongTime);

                            // Same existence and minimum-length checks as the video paths.
                            if (!mediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));

                            } else if (mediaBean.getFileDuration() < MainPresenter.MIN_MEDIA_DURATION) {

                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MainPresenter.MIN_MEDIA_DURATION / 1000)));
                            }
                            return RxPresenter.createStaticObservable(mediaBean);
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        uploadMediaBean -> {
                            // Unlike the single-video path, the bean is passed on without a null
                            // check.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("audio", uploadMediaBean);
                            LoginLogic.jump(activity, AudioEditorActivity2.class, bundle, true);
                        }, throwable -> {
                            loadingCompelete(viewAction);
                            if (throwable instanceof ConvertFailedException) {
                                showError(viewAction, throwable.getMessage());
                            } else {
                                showError(viewAction, "该文件暂时不可用");
                            }
                        }, () -> {
                            loadingCompelete(viewAction);
                        }, disposable -> showLoading(viewAction, "处理中..."));
    }


    //处理图片选中结果
    public void handleImgSelect(Intent data, int destination, Activity activity, ViewAction viewAction) {
        // Runs synchronously, with no loading indicator, and only destination 12 does anything.
        // Any exception in this block, including one from reading the path of a null selection, is
        // caught and shown as the unsupported-image message.
        try {
            CursorData imageCursorData = (CursorData) data.getParcelableExtra("result_media");
            if (destination == 12) {
                // The matting object is built with null and gets only the image path and
                // destination 12 before it is passed to MattingImageActivity under "extra_key".
                MattingVideoObject mattingVideo = new MattingVideoObject(null);
                mattingVideo.setFilePath(imageCursorData.getPath());
                mattingVideo.setDestination(12);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_key", mattingVideo);
                LoginLogic.jump(activity, MattingImageActivity.class, bundle, true);
            }
        } catch (Exception e) {
            showError(viewAction, "不支持的图片格式");
        }
    }

    /**
     * Dispatches a picker result by request code to the handler and fixed arguments of that
     * feature. Apart from the SDK check in the 278 branch, each branch acts only on RESULT_OK with
     * non-null data. Other result codes and unknown request codes do nothing.
     */
    public void genrSelectResult(Intent data, int resultCode, int requestCode, Activity activity, ViewAction viewAction) {
        if (requestCode == 256) {
            //音乐剪切
            if (resultCode == Activity.RESULT_OK && data != null) {
                // After data, the arguments are destination, needAudio, needEditDirect and
                // needRecSubtitle; here that is destination 2 with needAudio and needRecSubtitle
                // true.
                handleVideoSelect(data, 2, true, false, true, activity, viewAction);
            }
        } else if (requestCode == 512) {
            //音乐剪切带字
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Request codes 512 and 513 share destination 11 and differ only in needAudio.
                handleVideoSelect(data, 11, true, true, true, activity, viewAction);
            }
        } else if (requestCode == 513) {
            //清洁声音剪切
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleVideoSelect(data, 11, false, true, true, activity, viewAction);
            }
        } else if (requestCode == 265) {
            //多片段剪切
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The only caller of handleManyVideoSelect, passing the 5 that method needs before
                // it will navigate.
                handleManyVideoSelect(data, 5, activity, viewAction);
            }
        } else if (requestCode == 261) {
            //素材配乐
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleVideoSelect(data, 1, false, true, true, activity, viewAction);
            }
        } else if (requestCode == 262) {
            //音乐选择
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Destination 8 is stored on the MusicSubEditVideoObject that is handed to
                // SubMusicActivity.
                handleMusic(data, 8, activity, viewAction);
            }
        } else if (requestCode == 264) {
            //gif合成
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleVideoSelect(data, 3, false, false, false, activity, viewAction);
            }
        } else if (requestCode == 273) {
            //配音
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleVideoSelect(data, 7, false, false, false, activity, viewAction);
            }
        } else if (requestCode == 257) {
            //音频剪切
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Audio picks go through handleAudioSelect, which reads "result_audio" rather than
                // "result_media".
                handleAudioSelect(data, 2, activity, viewAction);
            }
        } else if (requestCode == 274) {
            //抠图
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Calls the CursorData overload directly to lower the maximum crop bound to 60000
                // while keeping the 3000 minimum. The try covers only reading the extra and
                // setting up the chain; failures inside the stream reach its error callback
                // instead. A missing extra yields null, which the stream reports as a missing
                // file.
                try {
                    CursorData cursorData = data.getParcelableExtra("result_media");
                    handleVideoSelect(cursorData, 9, true, false, false, 60000L, 3000L, activity, viewAction);
                } catch (Exception e) {
                    showError(viewAction, "不支持的智能抠像视频");
                }
            }
        } else if (requestCode == 275) {
            //绿屏抠像
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    CursorData cursorData = data.getParcelableExtra("result_media");
                    // Keeps the default 300000 and 3000 bounds; only the destination and flags
                    // differ from the cutout branch above.
                    handleVideoSelect(cursorData, 10, false, false, false, 300000L, 3000L, activity, viewAction);
                } catch (Exception e) {
                    showError(viewAction, "不支持的绿幕视频");
                }
            }
        } else if (requestCode == 276) {
            //图片抠像
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleImgSelect(data, 12, activity, viewAction);
            }
        } else if (requestCode == 278) {

            // Build.VERSION_CODES.M is Android 6.0. This check comes before the result check, so
            // older devices see the toast even when the picker was cancelled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtil.showText(activity, "本功能不支持Android6.0以下的机型");
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            //流动照片
            CursorData cursorData = data.getParcelableExtra("result_media");
            // Only the path is copied into the FlowPhotoBean; this path does no probing and no
            // duration checks.
            FlowPhotoBean flowPhotoBean = new FlowPhotoBean();
            flowPhotoBean.setFilePath(cursorData.getPath());
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", flowPhotoBean);
            LoginLogic.jump(activity, FlowPhotoActivity.class, bundle, true);
        }
    }

    /**
     * Each of these helpers ignores a null ViewAction, so the handlers can run with no view
     * attached and simply skip UI feedback.
     */
    private void showError(ViewAction viewAction, String error) {
        if (viewAction != null) {
            viewAction.showError(error);
        }
    }

    private void showLoading(ViewAction viewAction, String error) {
        if (viewAction != null) {
            viewAction.showLoading(error);
        }
    }

    private void loadingCompelete(ViewAction viewAction) {
        if (viewAction != null) {
            viewAction.loadingCompelete();
        }
    }

    /**
     * Implemented by the caller to show a handler's progress. The Rx handlers call showLoading
     * when work starts, then loadingCompelete, followed by showError if the work failed.
     */
    public interface ViewAction {
        void loadingCompelete();

        void showError(String res);

        void showLoading(String msg);
    }


}
