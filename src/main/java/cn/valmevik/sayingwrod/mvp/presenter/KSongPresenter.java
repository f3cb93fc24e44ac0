/*
 * Handles several editor actions for a view: it opens an image picker once storage permissions are
 * granted, checks a picked video and opens the video editor, decides whether a reputation dialog
 * must appear before a gated action, lists background tabs, and writes thumbnail frames of a video
 * to temporary JPEG files. Each asynchronous task is an RxJava chain that runs on io threads and
 * reports back to the view on the main thread. Each chain is registered through addDisposable, so
 * it is disposed with the presenter. Callbacks check isAttach first, so results that arrive after
 * the view detaches are dropped.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.AuditModeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.MemberException;
import cn.valmevik.sayingwrod.http.exception.NeedReputationException;
import cn.valmevik.sayingwrod.http.exception.UnLoginException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.KSongContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;

import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class KSongPresenter extends RxPresenter<KSongContract.View> implements KSongContract.Presenter<KSongContract.View> {

    /**
     * Action codes run from 1 to 9 in declaration order. toMarket switches on them to choose which
     * events to post, and MARKET_ACTION_SAVE also sets the flag passed to showReputationDialog.
     */
    public static final int MARKET_ACTION_SAVE = 1;
    public static final int MARKET_ACTION_AUDIOWAVE = MARKET_ACTION_SAVE + 1;
    public static final int MARKET_ACTION_PICBG = MARKET_ACTION_AUDIOWAVE + 1;
    public static final int MARKET_ACTION_GIFBG = MARKET_ACTION_PICBG + 1;
    public static final int MARKET_ACTION_IMG_SELECT = MARKET_ACTION_GIFBG + 1;
    public static final int MARKET_ACTION_HOT_PICBG = MARKET_ACTION_IMG_SELECT + 1;
    public static final int MARKET_ACTION_PUREBG = MARKET_ACTION_HOT_PICBG + 1;
    public static final int MARKET_ACTION_DISSOVLE = MARKET_ACTION_PUREBG + 1;
    public static final int MARKET_ACTION_VIDEO = MARKET_ACTION_DISSOVLE + 1;

    /**
     * Minimum media length in milliseconds, so 3000 is three seconds; the error message divides it
     * by 1000 to show the whole number 3.
     */
    private static final long MIN_MEDIA_DURATION = 3 * 1000;


    /**
     * Built in attachView from the view's context, so it stays null until a view is attached.
     */
    private RxPermissions rxPermissions;


    /**
     * Public entry point so callers outside the presenter can register disposables that are
     * cleared along with the presenter's own.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public void attachView(KSongContract.View view) {
        super.attachView(view);
        // super.attachView runs first, then the permission helper is built from the context of the
        // view that was just attached.
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void openImgSelect() {
        // The picker opens only when the callback reports both storage permissions granted; on
        // refusal nothing happens and the view gets no message.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", true);
                // The extras ask the picker for cropping and GIF support; the literal 257 and the
                // false flag are passed through to LoginLogic.jump unchanged.
                LoginLogic.jump(getView().getViewContext(),
                        MixSelectActivity.class,
                        bundle, false, 257);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Takes the picker result Intent, checks the media on an io thread, and opens
     * VideoEditorActivity3 with it; destination is stored on the media bean and also passed to the
     * jump. Expected failures become ConvertFailedException, whose message is shown; any other
     * throwable shows a generic message.
     */
    public void handleVideoSelect(Intent data, int destination) {
        addDisposable(Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream ->
                        upstream.flatMap(result -> {
                                    if (result != null) {
                                        // The picker is expected to return a CursorData under the
                                        // "result_media" key; a missing extra, a missing Intent,
                                        // an empty path or an absent file all produce the same
                                        // file-missing error.
                                        final CursorData cData = result.getParcelableExtra("result_media");
                                        if (cData != null) {
                                            final String path = cData.getPath();
                                            if (!TextUtils.isEmpty(path) && FileUtil.isFileExists(path)) {

                                                // Probes the file with MediaInfo before building
                                                // anything; release is called on both the failure
                                                // and success branches so the probe is always freed.
                                                MediaInfo info = new MediaInfo(path);
                                                if (!info.prepare()) {
                                                    info.release();
                                                    return Observable.error(new ConvertFailedException("不支持的视频"));
                                                }
                                                info.release();

                                                // A cursor duration of zero or less is treated as
                                                // unknown and read from the file instead; for
                                                // example, a cursor value of 0 falls back to
                                                // FileUtil.getMediaDuration(path).
                                                long duration = cData.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cData.getDuration();
                                                UploadMediaBean media = new UploadMediaBean();
                                                // The bean keeps the directory and the file name
                                                // separately, so isExist below checks the same file
                                                // through those two parts.
                                                media.setMediaPath(FileUtil.getParentByPath(path));
                                                media.setMediaName(FileUtil.getFileName(path));
                                                media.setDestination(destination);
                                                media.setFileDuration(duration);

                                                if (!media.isExist()) {
                                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                                } else {
                                                    // Durations are compared in milliseconds: a 2500 ms
                                                    // clip is rejected with the three-second message,
                                                    // while exactly 3000 ms passes.
                                                    if (media.getFileDuration() < MIN_MEDIA_DURATION) {
                                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", MIN_MEDIA_DURATION / 1000)));
                                                    } else {
                                                        return createObservable(media);
                                                    }
                                                }


                                            } else {
                                                return Observable.error(new ConvertFailedException("文件不存在"));
                                            }
                                        } else {
                                            return Observable.error(new ConvertFailedException("文件不存在"));
                                        }

                                    } else {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }
                                }
                        )).observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> {
                            if (media != null) {
                                Bundle bundle = new Bundle();
                                List<UploadMediaBean> videos = new ArrayList<>();
                                videos.add(media);
                                bundle.putSerializable("video", (Serializable) videos);
                                LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, bundle, true, destination);
                            }
                        }, throwable -> {
                            // On error the loading indicator is dismissed and handleVideoError is
                            // called before the message is shown, so the view can reset its
                            // selection state.
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().handleVideoError();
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
                            // The subscribe callback fires as soon as the chain starts, so the
                            // loading text appears before any io work.
                            if (isAttach()) {
                                getView().showLoading("处理中...");
                            }
                        }
                ));
    }

    /**
     * Decides on an io thread whether the reputation dialog must gate an action for item t. A
     * non-VIP user whose item is VIP-only, or who is saving while saving is not free, gets the
     * dialog. Every other outcome arrives as an exception, and the error handler turns it into
     * direct completion, a login prompt or the dialog.
     */
    public void toMarket(int action, Object t) {
        // Captured before the chain starts, so both the success and the error callbacks pass the
        // same flag to showReputationDialog.
        boolean isSave = action == MARKET_ACTION_SAVE;
        addDisposable(Observable.just(action)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(actionId -> {
                    UserBean data = LoginLogic.getLoginData();
                    // The order of checks matters: a logged-out user is sent to login even for
                    // free items, and a VIP user skips all item checks.
                    if (data == null) {
                        return Observable.error(new UnLoginException("请先登录！"));
                    } else if (data.getIs_vip() == 1) {
                        return Observable.error(new MemberException("已经是会员了"));
                    } else if (t instanceof PureBackgroundEnum && !((PureBackgroundEnum) t).isVip()) {
                        return Observable.error(new MemberException("纯色背景非vip项不需要去获赠免费会员"));
                    } else if (t instanceof ImgBeans && !((ImgBeans) t).isVip()) {
                        return Observable.error(new MemberException("图片背景非vip项不需要去获赠免费会员"));
                    } else if (t instanceof ResourceBean && !((ResourceBean) t).isVip()) {
                        return Observable.error(new MemberException("资源图片背景非VIP不需要去获赠免费会员"));
                    } else if (t instanceof DissovleEnum && !((DissovleEnum) t).isVip()) {
                        return Observable.error(new MemberException("溶图效果模板非vip不需要去获赠免费会员"));
                    } else if (action == MARKET_ACTION_SAVE && Constant.freeSaveVipConfig) {
                        return Observable.error(new MemberException("当前状态为保存免费"));
                    } else {
                        return createObservable(true);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The dialog opens only for a true emission while the view is still attached.
                    if (aBoolean && isAttach()) {
                        getView().loadingCompelete();
                        getView().showReputationDialog(isSave);
                    }
                }, throwable -> {
                    Logger.wtf("市场评论弹窗异常捕获:%s", throwable.getMessage());
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // MemberException and AuditModeException mean no gate is needed, so the
                        // action finishes directly through onMarketDone after the events for its
                        // case are posted.
                        if (throwable instanceof MemberException
                                || throwable instanceof AuditModeException) {
                            switch (action) {
                                case MARKET_ACTION_SAVE:
                                case MARKET_ACTION_AUDIOWAVE:
                                    getView().onMarketDone(action, t);
                                    break;
                                // Picture background: posts the ResourceBean(-1, -101) and
                                // background_clear events before completing the action.
                                case MARKET_ACTION_PICBG:
                                    EventBus.getDefault().post(new ResourceBean(-1, -101));
                                    EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                                    getView().onMarketDone(action, t);
                                    break;
                                // GIF background posts the same two events as the picture case
                                // plus an ImgBeans(-1) event, three in all.
                                case MARKET_ACTION_GIFBG:
                                    EventBus.getDefault().post(new ResourceBean(-1, -101));
                                    EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                                    EventBus.getDefault().post(new ImgBeans(-1));
                                    getView().onMarketDone(action, t);
                                    break;
                                // Hot-picture background posts the ImgBeans(-1) and
                                // background_clear events but no ResourceBean event.
                                case MARKET_ACTION_HOT_PICBG:
                                    EventBus.getDefault().post(new ImgBeans(-1));
                                    EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                                    getView().onMarketDone(action, t);
                                    break;
                                // Pure-color background posts the ResourceBean and ImgBeans events
                                // but not background_clear.
                                case MARKET_ACTION_PUREBG:
                                    EventBus.getDefault().post(new ResourceBean(-1, -101));
                                    EventBus.getDefault().post(new ImgBeans(-1));
                                    getView().onMarketDone(action, t);
                                    break;
                                // Image select, dissolve and any unknown action code post no
                                // events and only complete the action.
                                case MARKET_ACTION_IMG_SELECT:
                                case MARKET_ACTION_DISSOVLE:
                                default:
                                    getView().onMarketDone(action, t);
                                    break;
                            }
                        } else if (throwable instanceof UnLoginException) {
                            // The login message is shown first, then the login dialog is opened.
                            getView().showError(throwable.getMessage());
                            LoginLogic.jump(getView().getViewContext(), LoginDialog.class);
                        } else if (throwable instanceof NeedReputationException) {
                            // A NeedReputationException opens the same dialog as the success path;
                            // other throwables only dismiss the loading indicator.
                            getView().showReputationDialog(isSave);
                        }
                    }
                }, () -> {
                }, d -> {
                    if (isAttach()) {
                        getView().showLoading("应用中...");
                    }
                }));
    }

    /**
     * Builds a new list on each call with four tabs, ids 1 to 4 in display order. Each tab holds a
     * label, a fragment class name as a string, a resource-style key, and both "extra_option" and
     * "extra_close" set to false.
     */
    public List<CaptionTabBeans> fetchBgTabs() {
        List<CaptionTabBeans> data = new ArrayList<>();
        data.add(new CaptionTabBeans(1,
                "纯色",
                "cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment",
                "7_edit_bg_cunse")
                .putParams("extra_option", false)
                .putParams("extra_close", false));
        data.add(new CaptionTabBeans(2,
                "图片",
                "cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment",
                "7_edit_bg_photo")
                .putParams("extra_option", false)
                .putParams("extra_close", false));
        data.add(new CaptionTabBeans(3,
                "渐变",
                "cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment",
                "7_edit_bg_jianbian")
                .putParams("extra_option", false)
                .putParams("extra_close", false));
        data.add(new CaptionTabBeans(4,
                "动态背景",
                "cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment",
                "7_edit_bg_gif")
                .putParams("extra_option", false)
                .putParams("extra_close", false));
        return data;
    }

    /**
     * Layout for the thumbnail strip that initFrame fills: count frames, of which the last
     * reviseCount use reviseWidth and the rest singleWidth. paddingLeft and paddingRigth are the
     * widths of the filler images at each end. All images share singleHeight.
     */
    public static class FrameParams implements Serializable {

        public String outPath;
        public int count;
        public int reviseCount;
        public int singleWidth;
        public int reviseWidth;
        public int singleHeight;
        int reviseHeight;
        public int paddingLeft;
        public int paddingRigth;

        public FrameParams(String outPath, int count, int reviseCount, int singleWidth, int reviseWidth,
                           int singleHeight, int reviseHeight, int paddingLeft, int paddingRigth) {
            this.outPath = outPath;
            this.count = count;
            this.reviseCount = reviseCount;
            this.singleWidth = singleWidth;
            this.reviseWidth = reviseWidth;
            this.singleHeight = singleHeight;
            this.reviseHeight = reviseHeight;
            this.paddingLeft = paddingLeft;
            this.paddingRigth = paddingRigth;
        }
    }


    /**
     * Emits count + 2 beans in index order: 0 is the left filler, 1 to count are the video frames,
     * and count + 1 is the right filler. Each is written as a JPEG at quality 60 into the frame
     * temp directory. Errors are only logged, so the view may keep a partial strip.
     */
    public void initFrame(FrameParams frameParams) {
        addDisposable(Observable.create((ObservableEmitter<VideoTrimmerFrameBean> emitter) -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            //设置数据源
            retriever.setDataSource(frameParams.outPath);
            // Sampling interval in milliseconds is duration / count; for example, a 10000 ms video
            // with count 10 gives 1000 ms. A missing duration string makes Long.valueOf throw,
            // which ends the stream through the error callback.
            long count = (long) (Long.valueOf(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1.0f / frameParams.count);


            String frameTempPath = FileUtil.getFrameTempPath();
            // The directory is emptied first, so frames written for an earlier video never mix
            // with the new ones.
            FileUtil.deleteAllInDir(frameTempPath);
            //第一张补白的空
            Bitmap bitmapHead = Bitmap.createBitmap(frameParams.paddingLeft, frameParams.singleHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasHead = new Canvas(bitmapHead);
            //设置第一张填补的颜色
            canvasHead.drawColor(Color.parseColor("#1E1E1E"));
            File headFile = new File(frameTempPath, "frame_left");
            try (FileOutputStream fos = new FileOutputStream(headFile)) {
                bitmapHead.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            } finally {
                BitmapUtil.recycleBitmap(bitmapHead);
            }
            VideoTrimmerFrameBean headData = new VideoTrimmerFrameBean();
            headData.setFramePath(headFile.getAbsolutePath());
            headData.setFrameWidth(frameParams.paddingLeft);
            headData.setFrameHeight(frameParams.singleHeight);
            headData.setIndex(0);
            emitter.onNext(headData);

            for (int i = 0; i < frameParams.count; i++) {
                // The last reviseCount frames take reviseWidth; with count 10 and reviseCount 1,
                // only i = 9 uses reviseWidth.
                int width = (i >= frameParams.count - frameParams.reviseCount) ? frameParams.reviseWidth : frameParams.singleWidth;
                // getFrameAtTime takes microseconds, hence the factor of 1000; with the 1000 ms
                // interval, frame 3 is taken at 3,000,000 µs.
                Bitmap bitmap = retriever.getFrameAtTime(i * count * 1000L);
                // Files are named frame_0 to frame_(count-1), but their bean index is i + 1
                // because index 0 belongs to the left filler.
                File file = new File(frameTempPath, String.format("frame_%s", i));
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                } finally {
                    BitmapUtil.recycleBitmap(bitmap);
                }
                VideoTrimmerFrameBean frameData = new VideoTrimmerFrameBean();
                frameData.setFramePath(file.getAbsolutePath());
                frameData.setFrameWidth(width);
                frameData.setFrameHeight(frameParams.singleHeight);
                frameData.setIndex(i + 1);
                emitter.onNext(frameData);
            }

            // The right filler mirrors the left one, using paddingRigth as its width and taking
            // the last index, count + 1.
            Bitmap bitmapRight = Bitmap.createBitmap(frameParams.paddingRigth, frameParams.singleHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasRight = new Canvas(bitmapRight);
            canvasRight.drawColor(Color.parseColor("#1E1E1E"));
            File rightFile = new File(frameTempPath, "frame_right");
            try (FileOutputStream fos = new FileOutputStream(rightFile)) {
                bitmapRight.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            } finally {
                BitmapUtil.recycleBitmap(bitmapRight);
            }
            VideoTrimmerFrameBean rightData = new VideoTrimmerFrameBean();
            rightData.setFramePath(rightFile.getAbsolutePath());
            rightData.setFrameWidth(frameParams.paddingRigth);
            rightData.setFrameHeight(frameParams.singleHeight);
            rightData.setIndex(frameParams.count + 1);
            emitter.onNext(rightData);
            } finally {
                // The retriever is released even when a step throws; onComplete is reached only
                // when every frame was written.
                retriever.release();
            }
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(bean -> {
                    if (isAttach()) {
                        getView().addFrame(bean);
                    }
                }, throwable -> {
                    Logger.wtf("初始化frame错误:%s", throwable.getMessage());
                }, () -> {
                }, d -> {
                }));

    }
}
