/*
 * Presenter for the cover screen. It holds the selected videos and cover images, and on save it
 * either renders each video with its cover image drawn at the start or copies the cover images to
 * the gallery. onSave requires storage permission and the SaveLogic gate, then calls saveVideo
 * when videos exist and saveImageToGallery otherwise. Video saving runs one video at a time from
 * the last index to the first. Each render's completion listener starts the next one and adds its
 * output path to saveVideoList. At the end the list is reversed and handed to the view.
 * notifyFreeTime reports a used free save, and how depends on the SaveLogic mode.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TriptychCoverPresenter extends RxPresenter<TriptychCoverContract.View> implements TriptychCoverContract.Presenter<TriptychCoverContract.View> {

    /**
     * These bounds are compared by area (width × height), not side by side, when the output canvas
     * size is chosen in addCover.
     */
    private static final int MIN_WIDTH = 320;
    private static final int MIN_HEIGHT = 320;
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;
    protected RxPermissions permissions;
    private VideoOneDo2 videoOneDo2;
    /**
     * The end time given to both the black background layer and the cover layer, so the two always
     * span the same interval starting at 0.
     */
    private final long COVER_END_TIME = 500500;
    private List<MatterEvent> videoList;
    private List<String> coverImageList;
    private Api api;
    /**
     * Holds output paths in processing order, last video first. It is cleared at the start of each
     * saveVideo run.
     */
    private ArrayList<String> saveVideoList = new ArrayList<>();

    @Override
    public void attachView(TriptychCoverContract.View view) {
        super.attachView(view);
        permissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
    }

    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * 打开图片选择页面
     */
    public void openImgSelect() {
        // The selection page opens with one item, no crop, no GIF and request code 256, and only
        // after both storage permissions are granted.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                Bundle bundle = new Bundle();
                bundle.putInt("select_count", 1);
                bundle.putBoolean("need_crop", false);
                bundle.putBoolean("need_gif", false);
                LoginLogic.jump(getView().getViewContext(), MixSelectActivity.class, bundle, false, 256);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public void setCoverImageList(List<String> coverImageList) {
        this.coverImageList = coverImageList;
    }

    @Override
    public void setVideos(List<MatterEvent> videoList) {
        this.videoList = videoList;
    }

    public List<MatterEvent> getVideoList() {
        return videoList;
    }

    @Override
    public void saveVideo() {
        // If any precondition fails, nothing happens and no message is shown. The cover list is
        // read with the same index as the video list, so it must be at least as long as the video
        // list.
        if ((coverImageList != null) && (videoList != null) && (getView().getImageNum() > 0)) {
            getView().showLoading(App.instance.getString(R.string.processing));
            saveVideoList.clear();
            // Starts at the last video. Each success starts addCover(index - 1) until index 0
            // finishes the run.
            addCover(videoList.size() - 1);
        }
    }

    private void addCover(int index) {
        addDisposable(Observable.create(emitter -> {
            MatterEvent event = videoList.get(index);
            MediaInfo info = new MediaInfo(event.getPath());
            try {
            String coverImageUrl = coverImageList.get(index);
            if (info.prepare() && info.isSupport()) {
                int targetWidth = info.getWidth();
                int targetHeight = info.getHeight();
                // 尺寸区间处理
                if (targetWidth * targetHeight < MIN_WIDTH * MIN_HEIGHT) {
                    float ratioW = MIN_WIDTH * 1f / targetWidth;
                    float ratioH = MIN_HEIGHT * 1f / targetHeight;
                    float ratioMax = Math.max(ratioW, ratioH);
                    // 按比例放大
                    targetWidth = (int) (targetWidth * ratioMax);
                    targetHeight = (int) (targetHeight * ratioMax);
                    // 校准尺寸
                    targetWidth = NumberUtil.nearestUpTo(targetWidth, 16);
                    targetHeight = NumberUtil.nearestUpTo(targetHeight, 16);
                }
                // Large sources are scaled down by the smaller ratio so the result fits inside
                // 1920×1080. For example, a 2160×3840 portrait gives ratios 0.889 and 0.281, and
                // 0.281 turns it into 607×1080 before nearestDownTo. A 1080×1920 source equals the
                // maximum area, so it is not changed.
                if (targetWidth * targetHeight > MAX_WIDTH * MAX_HEIGHT) {
                    float ratioW = MAX_WIDTH * 1f / targetWidth;
                    float ratioH = MAX_HEIGHT * 1f / targetHeight;
                    float ratioMax = Math.min(ratioW, ratioH);
                    // 按比例缩小
                    targetWidth = (int) (targetWidth * ratioMax);
                    targetHeight = (int) (targetHeight * ratioMax);
                    // 校准尺寸
                    targetWidth = NumberUtil.nearestDownTo(targetWidth, 16);
                    targetHeight = NumberUtil.nearestDownTo(targetHeight, 16);
                }
                // The pad has the computed size and takes its duration from the source video, so
                // the output is as long as the input.
                DrawPadAllExecute2 execute = new DrawPadAllExecute2(App.instance, targetWidth, targetHeight, info.getDurationUs());
                execute.setOnLanSongSDKCompletedListener(dstPath -> {
                    if (isAttach()) {
                        // If moving to the gallery fails, an error is shown, but the original
                        // dstPath is still recorded and the chain goes on.
                        String gallaryPath = FileUtil.moveToGallary(dstPath);

                        if (null == gallaryPath) {
                            getView().showError("保存相册失败！");
                        } else {
                            dstPath = gallaryPath;
                        }

                        saveVideoList.add(dstPath);
                        if (index > 0) {
                            addCover(index - 1);
                        } else {
                            getView().loadingCompelete();
                            // Reversed because videos were processed from last to first, so the
                            // paths given to the view match the order of videoList.
                            Collections.reverse(saveVideoList);
                            for (String path : saveVideoList) {
                                SystemUtil.updateGallery(path);
                            }
                            getView().saveVideoCoverComplete(saveVideoList);
                        }
                    }
                    // The executor is released after every completion, whether or not the view is
                    // still attached.
                    execute.release();
                });
                // An error does not call addCover again, so the remaining videos are skipped and
                // saveVideoList keeps only the paths finished so far.
                execute.setOnLanSongSDKErrorListener(what -> {
                    if (isAttach()) {
                        getView().showError("处理失败!");
                        getView().loadingCompelete();
                    }
                    execute.release();
                });
                execute.setOnLanSongSDKProgressListener((v, progress) -> {
                    if (isAttach()) {
                        // Overall percentage is the share of finished videos plus this job's
                        // progress divided by the image count. For example, with imageNum 2 and
                        // index 0, which is the second job, progress 50 gives (2-0-1)*100/2 + 50/2
                        // = 75. The formula treats imageNum as the number of videos.
                        getView().uploadProgress((getView()
                        .getImageNum() - index - 1) * 100 / getView().getImageNum() + progress/getView().getImageNum());
                    }
                });

                LSOVideoOption opt = new LSOVideoOption(event.getPath());
                opt.setLooping(false);
                // The video layer is stretched to the full pad size computed above.
                execute.addVideoLayer(opt).setScaledValue(targetWidth, targetHeight);

                //背景黑色
                Bitmap colorBitmap = BitmapUtil.drawColorBitmap(Color.BLACK, 100, 100);
                BitmapLayer bitmapLayer0 = execute.addBitmapLayer(colorBitmap, 0, COVER_END_TIME);
                //铺满画布
                bitmapLayer0.setScaledToPadSize();
                //封面图片
                BitmapLayer bitmapLayer = execute.addBitmapLayer(coverImageUrl, 0, COVER_END_TIME);

                // Fit-inside scaling centers the cover without cropping it. For example, a
                // 1000×1000 image on a 1920×1080 pad uses min(1.92, 1.08) = 1.08 and becomes
                // 1080×1080, with the black layer filling the space on each side.
                float scale = Math.min(execute.getPadWidth() * 1.0f / bitmapLayer.getLayerWidth(), execute.getPadHeight() * 1.0f / bitmapLayer.getLayerHeight());
                bitmapLayer.setScaledValue(bitmapLayer.getLayerWidth() * scale, bitmapLayer.getLayerHeight() * scale);
                bitmapLayer.setPosition(execute.getPadWidth() / 2.0f, execute.getPadHeight() / 2.0f);

                // start only begins the render. The result comes through the listeners above, so
                // the observable emits and completes at once and its onNext and onComplete do
                // nothing.
                execute.start();
                emitter.onNext(execute);
                emitter.onComplete();
            } else {
                // A video that fails prepare or isSupport ends up in the error handler, which
                // hides loading and shows a failure. No later video is attempted.
                emitter.onError(new Exception());
            }
            } finally {
                // Released in finally, whether the pad was started or the error was emitted.
                info.release();
            }
        }).compose(commonObserableScheduler()).subscribe((o) -> {

        }, (throwable) -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("处理失败");
            }
        }, () -> {

        }, (disposable) -> {
            // Runs on each subscription, so every video in the chain shows the loading message
            // again.
            if (isAttach()) {
                getView().showLoading("处理中...");
            }

        }));
    }

    /**
     * Copies all cover images on the calling thread, from last to first. With &=, every image is
     * still attempted after a failure, and the result is true only if every copy succeeded.
     */
    public void saveImageToGallery() {
        if (coverImageList != null) {
            getView().showLoading(App.instance.getString(R.string.processing));
            boolean result = true;
            int index = coverImageList.size();
            while (index > 0) {
                // The post-decrement reads the current position before the next pass. For example,
                // with index 3 this reads get(2) and leaves index at 2.
                result &= copyImageToGallery(coverImageList.get((index--) - 1));
            }
            if (result) {
                getView().loadingCompelete();
                getView().saveCoverImageComplete();
            } else {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError(App.instance.getString(R.string.process_fail));
                }
            }
        }

    }

    private boolean copyImageToGallery(String inPath) {
        final String name = FileUtil.getFileName(inPath);
        final File out = new File(FileUtil.getGallaryPath(), name);
        // The media scan runs only after a successful copy, and every file is scanned as
        // image/jpeg.
        final boolean result = FileUtil.copyFile(new File(inPath), out);
        if (result) {
            MediaScannerConnection.scanFile(App.instance, new String[]{out.getPath()},
                    new String[]{"image/jpeg"}, null);
        }
        try {
            // Each image adds a 100 ms pause on the calling thread, so n images block for at least
            // n × 100 ms.
            Thread.sleep(100);
        } catch (Exception ignored) {
        }
        return result;
    }

    public boolean hasSelectedVideo() {
        return videoList != null && !videoList.isEmpty();
    }

    public void notifyFreeTime() {
        // FREE_SAVE_TYPE is read once, when just() is called. Mode 3 decrements the local
        // left_times before calling freeTime, mode 1 calls useFreeSaveTime, and any other mode
        // ends in an error that only hides the loading state.
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE).compose(commonObserableScheduler()).compose(upstream -> upstream.flatMap((i) -> {
            if (i == 3) {
                // 修改本地
                UserBean ub = LoginLogic.getLoginData();
                ub.setLeft_times(ub.getLeft_times() - 1);
                LoginLogic.saveLoginData(ub);
                // 通知服务器
                return api.freeTime().compose(commonObserableScheduler());
            } else if (i == 1) {
                return api.useFreeSaveTime().compose(commonObserableScheduler());
            } else {
                return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
            }
        })).subscribe((aBoolean) -> {

        }, (throwable) -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, (disposable) -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
            }
        }));
    }

    public void onSave() {
        // Storage permission is checked first, then SaveLogic.save with its two string keys, and
        // only when both pass is the save chosen by whether any video is selected.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                SaveLogic.instance().save(getView().getViewContext(), (permission) -> {
                    if (permission) {
                        if (hasSelectedVideo()) {
                            // 判断视频还是图片
                            saveVideo();
                        } else {
                            // 保存全部图片
                            saveImageToGallery();
                        }
                    }
                }, "22_save_vip", "22_save_pop");
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }
}
