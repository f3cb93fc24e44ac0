/*
 * Supplies tab lists for the cover editor and two background jobs driven through RxJava with
 * results pushed to the view. `initFrame` samples evenly spaced video frames into a temp folder
 * and emits them one by one, framed by blank padding entries, for a frame strip.
 * `cropAndSaveImage` checks storage permission, then `startCrop` scales the chosen image, lets the
 * view paint its edits on it and cuts it into three equal vertical strips. Each strip is saved as
 * a cache JPEG and the paths are returned left to right. All view callbacks are guarded by
 * `isAttach()`.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.bean.video.FrameParams;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TriptychCoverEditPresenter extends AutoSaveVideoObjectPresenter<TriptychCoverEditContract.View> implements TriptychCoverEditContract.Presenter<TriptychCoverEditContract.View> {
    /**
     * Created in `attachView` and tied to the view's context.
     */
    protected RxPermissions permissions;
    public static final int EXTRA_HEIGHT = 1080;
    private List<CaptionTabBeans> titleTabs = null;// 字幕样式Tabs
    private List<CaptionTabBeans> chartletTabs = null;// 贴纸Tabs


    @Override
    public void attachView(TriptychCoverEditContract.View view) {
        super.attachView(view);
        this.permissions = new RxPermissions(view.getViewContext());
    }


    /**
     * Subscriptions added here are disposed along with the presenter's own tasks.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * 获取贴纸的Tabbar
     */
    public List<CaptionTabBeans> getChartletsTabs() {
        if (chartletTabs == null) {
            chartletTabs = new ArrayList<>();
            //1
            CaptionTabBeans tab1 = new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER)
                    .putParams("is_subtitle", true).putParams("need_anim", false).putParams("need_gif", false);
            chartletTabs.add(tab1);
        }
        return chartletTabs;
    }

    /**
     * 文字样式 tabs
     */
    public List<CaptionTabBeans> getTextTabs() {
        if (titleTabs == null) {
            titleTabs = new ArrayList<>();
            //1
            titleTabs.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_sub_style), CaptionAttr.CAPTION_FRAGMENT_MATTINGSUBSTYLE));

            //2
            titleTabs.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_color), CaptionAttr.CAPTION_FRAGMENT_MATTINGSUBCOLOR));
        }
        return titleTabs;
    }

    /**
     * 循环加载视频帧
     */
    public void initFrame(FrameParams frameParams) {
        getView().showLoadingLottie("加载中...");
        // Emits `count + 2` beans in order: an empty head of width `paddingLeft`, `count` frames
        // indexed 1..count, then an empty tail of width `paddingRigth`.
        this.addDisposable(Observable.create((ObservableOnSubscribe<VideoTrimmerFrameBean>) emitter -> {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
            mediaMetadataRetriever.setDataSource(frameParams.outPath);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The interval is duration divided by count, in milliseconds; for example, 10000 ms
            // over 10 frames gives 1000 ms between samples.
            long interval = (long) (Long.parseLong(duration) * 1.0f / frameParams.count);
            String frameDir = FileUtil.getFrameTempPath();
            // The folder is emptied first so frames from an earlier video cannot sit beside the
            // new ones.
            FileUtil.deleteAllInDir(frameDir);
            //补充一个空白的头部
            VideoTrimmerFrameBean videoTrimmerEmptyFrameBean = new VideoTrimmerFrameBean();
            videoTrimmerEmptyFrameBean.setFramePath("");
            videoTrimmerEmptyFrameBean.setFrameWidth(frameParams.paddingLeft);
            videoTrimmerEmptyFrameBean.setFrameHeight(frameParams.singleHeight);
            videoTrimmerEmptyFrameBean.setIndex(0);
            videoTrimmerEmptyFrameBean.setVideoPath(frameParams.outPath);
            emitter.onNext(videoTrimmerEmptyFrameBean);
            for (int idx = 0; idx < frameParams.count; idx++) {
                // The last `reviseCount` frames use `reviseWidth`; with count 10 and `reviseCount`
                // 1, only index 9 does.
                int width = idx < (frameParams.count - frameParams.reviseCount) ? frameParams.singleWidth : frameParams.reviseWidth;
                // `getFrameAtTime` takes microseconds, hence the multiplication by 1000; frame 3
                // at a 1000 ms interval is read at 3,000,000 µs.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(idx * interval * 1000);
                File file = new File(frameDir, String.format("frame_%s", idx));
                // JPEG quality 60. Try-with-resources closes the stream and the `finally` recycles
                // the frame even if writing fails.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                } finally {
                    //回收原始bitmap
                    BitmapUtil.recycleBitmap(bitmap);
                }
                VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
                videoTrimmerFrameBean.setFramePath(file.getAbsolutePath());
                videoTrimmerFrameBean.setFrameWidth(width);
                videoTrimmerFrameBean.setFrameHeight(frameParams.singleHeight);
                videoTrimmerFrameBean.setIndex(idx + 1);
                videoTrimmerFrameBean.setVideoPath(frameParams.outPath);
                emitter.onNext(videoTrimmerFrameBean);
            }
            //补充一个空白的尾部
            VideoTrimmerFrameBean videoTrimmerEmptyFrameBean2 = new VideoTrimmerFrameBean();
            videoTrimmerEmptyFrameBean2.setFramePath("");
            videoTrimmerEmptyFrameBean2.setFrameWidth(frameParams.paddingRigth);
            videoTrimmerEmptyFrameBean2.setFrameHeight(frameParams.singleHeight);
            videoTrimmerEmptyFrameBean2.setIndex((frameParams.count + 1));
            videoTrimmerEmptyFrameBean2.setVideoPath(frameParams.outPath);
            emitter.onNext(videoTrimmerEmptyFrameBean2);
            } finally {
                // The retriever is released on every path, including a failed `setDataSource` or a
                // parse failure.
                mediaMetadataRetriever.release();
            }
            // Completion is signalled only after the retriever is released; the subscriber then
            // clears loading.
            emitter.onComplete();
        }).compose(this.commonObserableScheduler()).subscribe((videoTrimmerFrameBean1) -> {
            if (this.isAttach()) {
                getView().onAddFrame(videoTrimmerFrameBean1);
            }
        }, (error) -> {
            Logger.wtf("初始化frame错误:%s", error.getMessage());
            if (this.isAttach()) {
                getView().loadingCompelete();
            }
        }, () -> {
            if (this.isAttach()) {
                getView().loadingCompelete();
            }
        }, (d) -> {
        }));
    }


    /**
     * Unlike the grid variant, no loading indicator is shown here, and nothing happens when
     * permission is denied.
     */
    public void cropAndSaveImage(Uri resultUri, SubEditVideoObject videoObject) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) { //表示请求权限成功
                startCrop(resultUri, videoObject);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 裁剪保存为图片
     */
    private void startCrop(Uri resultUri, SubEditVideoObject subEditVideoObject) {
        addDisposable(Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            //犹豫界面预览是二次编辑过的，所以原有的全部盖在在上面，然后在进行切割导出
            List<String> paths = new ArrayList<>();
            Bitmap sourceBitmap = BitmapFactory.decodeFile(resultUri.getPath(), null);
            // The image is requested at 1920 by `EXTRA_HEIGHT`. The scale that follows compares
            // that height with the preview height given by `getHeight()`.
            Bitmap bitmap = BitmapUtil.decodeAbsSizeBitmap(sourceBitmap, 1920, EXTRA_HEIGHT, true);// 裁剪所需要的高度
            //宽度和高度
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //缩放系数，根据实际与预览的高度比
            float scale = height * 1.0f / subEditVideoObject.getHeight();
            Canvas canvas = new Canvas(bitmap);
            //处理二次编辑额文字贴纸
            getView().onExportDraw(canvas, scale);
            // Strips are integer thirds taken right to left. At width 1920 each strip is 640 wide;
            // any remainder columns from a width not divisible by 3 are left out.
            for (int i = 2; i >= 0; i--) {
                paths.add(cropAndSaveBitmap(bitmap, i * width / 3, 0, width / 3, height));
            }
            // Reversing restores left-to-right order for `onCropCoverComplete`.
            Collections.reverse(paths);
            emitter.onNext(paths);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(paths -> {
            if (isAttach()) {
                getView().onCropCoverComplete(paths);
                getView().loadingCompelete();
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("保存失败:" + throwable.getMessage());
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
        }));
    }

    /**
     * Crops one strip out of the full image, saves it to the cache and recycles the strip, leaving
     * the source for the next crop.
     */
    private String cropAndSaveBitmap(Bitmap sourceBitmap, int left, int top, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, left, top, width, height);
        String tempPath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, tempPath);
        try {
            // Names are millisecond timestamps, so this pause keeps the three strip files from
            // overwriting one another.
            Thread.sleep(100);
        } catch (Exception e) {

        }
        BitmapUtil.recycleBitmap(bitmap);
        return tempPath;
    }

    /**
     * Launches the picker for a single image with cropping and GIFs off, only after the storage
     * permissions are granted.
     */
    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                Bundle bundle = new Bundle();
                bundle.putInt("select_count", 1);
                bundle.putBoolean("need_crop", false);
                bundle.putBoolean("need_gif", false);
                LoginLogic.jump(getView().getViewContext(), MixSelectActivity.class, bundle, false, 256);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
