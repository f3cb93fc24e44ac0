/*
 * Builds the cover-editing panels' tab lists and exports the edited cover as a grid of JPEG tiles.
 * Saving is a chain: `cropAndSaveImage` checks storage permission, then `startCrop` works on a
 * background scheduler. It scales the cover, has the view paint its edits onto it, cuts it into
 * the grid's cells and saves each cell to the picture cache, stamping a number on each cell when
 * `getXuHaoPath()` is non-empty. The ordered file paths go back to the view, and the loading
 * indicator is cleared on every outcome while the view is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverEditNewContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoCustomFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TriptychCoverEditNewPresenter extends AutoSaveVideoObjectPresenter<TriptychCoverEditNewContract.View> implements TriptychCoverEditNewContract.Presenter<TriptychCoverEditNewContract.View> {
    /**
     * Set in `attachView`, so it is null until the view is attached.
     */
    protected RxPermissions permissions;
    /**
     * Pixel height of the exported cover before it is cut; the width is derived from the aspect
     * and grid ratios.
     */
    public static final int EXTRA_HEIGHT = 1080;
    /**
     * Each tab list is built on first request and then the same instance is returned for later
     * calls.
     */
    private List<CaptionTabBeans> titleTabs = null;// 字幕样式Tabs
    private List<CaptionTabBeans> chartletTabs = null;// 贴纸Tabs
    private List<CaptionTabBeans> xuHaoTabs = null;// 序号Tabs


    @Override
    public void attachView(TriptychCoverEditNewContract.View view) {
        super.attachView(view);
        this.permissions = new RxPermissions(view.getViewContext());
    }


    /**
     * Lets the view register its own subscriptions so they are disposed together with this
     * presenter's tasks.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * 获取贴纸的Tabbar
     */
    public List<CaptionTabBeans> getChartletsTabs() {
        // A single tab that is flagged as subtitle and closable, with animation and GIF turned
        // off.
        if (chartletTabs == null) {
            chartletTabs = new ArrayList<>();
            //1
            CaptionTabBeans tab1 = new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER)
                    .putParams("is_subtitle", true).putParams("need_anim", false).putParams("need_close", true).putParams("need_gif", false);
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
     * 序号的Tabbaar
     */
    public List<CaptionTabBeans> getXuHaoTabs() {
        // The tab labels are literal strings, and each tab class name identifies the fragment that
        // backs it.
        if (xuHaoTabs == null) {
            xuHaoTabs = new ArrayList<>();
            //1
            xuHaoTabs.add(new CaptionTabBeans(1, "序号", XuHaoFragment.class.getName()));

            //2
            xuHaoTabs.add(new CaptionTabBeans(2, "自定义", XuHaoCustomFragment.class.getName()));
        }
        return xuHaoTabs;
    }

    /**
     * The loading indicator is shown before the permission check, so the denied branch must clear
     * it again.
     */
    public void cropAndSaveImage(TriptychCoverObject videoObject) {
        getView().showLoading(App.instance.getResources().getString(R.string.commom_saving));
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) { //表示请求权限成功
                startCrop(videoObject);
            } else if (isAttach()) {
                getView().loadingCompelete();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 裁剪保存为图片
     */
    private void startCrop(TriptychCoverObject coverObject) {
        addDisposable(Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            //犹豫界面预览是二次编辑过的，所以原有的全部盖在在上面，然后在进行切割导出
            List<String> paths = new ArrayList<>();
            // Target width is the aspect ratio times 1080 times the grid ratio; for example, ratio
            // 1.0 and grid ratio 1.5 give 1620 by 1080.
            float proportion = coverObject.getRatioEnum().getRatio() * EXTRA_HEIGHT * coverObject.getGongGeEnum().getRatio();
            Bitmap sourceBitmap = BitmapFactory.decodeFile(coverObject.getClipFilePath(), null);
            Bitmap bitmap = BitmapUtil.decodeAbsSizeBitmap(sourceBitmap, (int) proportion, EXTRA_HEIGHT, true);// 裁剪所需要的高度
            //宽度和高度
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //缩放系数，根据实际与预览的高度比
            float scale = height * 1.0f / coverObject.getHeight();
            // The scale is the export height divided by the preview height (1080 / 540 gives 2).
            // The view draws its text and stickers onto this canvas at that scale before any
            // cutting, so every tile carries them.
            Canvas canvas = new Canvas(bitmap);
            //处理二次编辑额文字贴纸
            getView().onExportDraw(canvas, scale);
            List<Bitmap> xuHaoBitmaps = new ArrayList<>();
            FramesGongGeEnum gongGeEnum = coverObject.getGongGeEnum();
            if (gongGeEnum != null) {
                // Cells are visited from bottom-right back to top-left. Integer casts of the float
                // bounds keep neighbouring cells edge to edge without gaps.
                for (int i = gongGeEnum.getRow() - 1; i >= 0; i--) {
                    float top = height * i * 1.0f / gongGeEnum.getRow();
                    float bottom = height * (i + 1.0f) / gongGeEnum.getRow();
                    for (int j = gongGeEnum.getColumn() - 1; j >= 0; j--) {
                        float left = width * j * 1.0f / gongGeEnum.getColumn();
                        float right = width * (j + 1.0f) / gongGeEnum.getColumn();
                        // With no `XuHaoPath` each cell is saved straight away; otherwise cells
                        // are held so they can be numbered first.
                        if (TextUtils.isEmpty(coverObject.getXuHaoPath())) {
                            paths.add(cropAndSaveBitmap(bitmap, (int) left, (int) top, (int) (right - left), (int) (bottom - top)));
                        } else {
                            xuHaoBitmaps.add(Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) (right - left), (int) (bottom - top)));
                        }
                    }
                }
                if (xuHaoBitmaps.size() > 0) {
                    for (int i = 0; i < xuHaoBitmaps.size(); i++) {
                        // `xuHaoBitmaps` holds cells in reverse order. For 6 cells without
                        // reversal, index 0 (bottom-right) gets 6 and index 5 (top-left) gets 1;
                        // with reversal the top-left gets 6.
                        paths.add(addXuHaoBitmap(xuHaoBitmaps.get(i), coverObject.isReverseXuhao() ? i + 1 : xuHaoBitmaps.size() - i, coverObject, scale));
                    }
                }
                // The cells were collected back to front, so reversing gives row-major order from
                // the top-left, which is the order the view receives.
                Collections.reverse(paths);
                emitter.onNext(paths);
                emitter.onComplete();
            } else { //空指针异常
                // A missing grid is reported through `onError`, so the subscriber's error branch
                // clears loading and shows the message.
                emitter.onError(new NullPointerException("裁剪区域不存在"));
            }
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
     * Draws the number onto the cell in place, saves it to a cache JPEG, recycles the cell and
     * returns the file path.
     */
    private String addXuHaoBitmap(Bitmap sourceBitmap, int xuhao, TriptychCoverObject coverObject, float scale) {
        Paint mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(coverObject.getXuHaoColor());
        mTextPaint.setStyle(Paint.Style.FILL);
        // The size is converted from dp and multiplied by the export scale so the number matches
        // its preview size.
        mTextPaint.setTextSize(ScreenUtil.dp2px(coverObject.getXuHaoSize()) * scale);
        if (!TextUtils.isEmpty(coverObject.getXuHaoPath())) {
            Typeface tfOne = Typeface.createFromFile(coverObject.getXuHaoPath());
            mTextPaint.setTypeface(tfOne);
        }

        Canvas canvas = new Canvas(sourceBitmap);

        String xuhaoString = String.valueOf(xuhao);
        float textWidth = getTextWidth(xuhaoString, mTextPaint);//获得当前画笔绘制文字的宽度
        // LEFT uses the scaled side margin. CENTER works out to half the width minus half the text
        // width. Anything else right-aligns against the same margin.
        float left = coverObject.getXuHaoArrange() == XuHaoCustomFragment.ArrangeEnum.LEFT ? CoverCropOverlayView.LEFT_RIGHT_SPACE * scale : (coverObject.getXuHaoArrange() == XuHaoCustomFragment.ArrangeEnum.CENTER ? (sourceBitmap.getWidth() - sourceBitmap.getWidth() / 2.0f - textWidth / 2.0f) : (sourceBitmap.getWidth() - textWidth - CoverCropOverlayView.LEFT_RIGHT_SPACE * scale));

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // `maxHeight` is the vertical room left for the text. `getXuHaoMarginBottom()` is a
        // percentage of it: 10 on a 540-high cell with 40-high text lifts the number 50px above
        // the bottom.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        //最大距离间隔
        float maxHeight = (sourceBitmap.getHeight() - textHeight);
        //根据设置的距离百分比换算 实际的距离
        float xuhaoHeight = coverObject.getXuHaoMarginBottom() * (maxHeight / 100.0f);
        //y
        float y = sourceBitmap.getHeight() - fontMetrics.bottom - xuhaoHeight;

        // `Math.max` keeps the baseline at least one ascent below the top, so the glyphs never
        // rise above the cell.
        canvas.drawText(xuhaoString, left, Math.max(y, -fontMetrics.ascent), mTextPaint);
        String tempPath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtil.saveBitmapToPath(sourceBitmap, Bitmap.CompressFormat.JPEG, tempPath);
        try {
            // File names come from the current millisecond, so the pause keeps consecutive tiles
            // from getting the same name.
            Thread.sleep(100);
        } catch (Exception e) {

        }
        BitmapUtil.recycleBitmap(sourceBitmap);
        return tempPath;
    }

    /**
     * Copies one region out of the full cover and writes it as a cache JPEG, then recycles only
     * the copy; the source stays usable for the next cell.
     */
    private String cropAndSaveBitmap(Bitmap sourceBitmap, int left, int top, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, left, top, width, height);
        String tempPath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, tempPath);
        try {
            Thread.sleep(100);
        } catch (Exception e) {

        }
        BitmapUtil.recycleBitmap(bitmap);
        return tempPath;
    }

    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                Bundle bundle = new Bundle();
                bundle.putInt("select_count", 1);
                bundle.putBoolean("need_crop", false);
                bundle.putBoolean("need_gif", false);
                // Opens the picker for one image, with cropping and GIFs off. It only runs once
                // the storage permissions are granted.
                LoginLogic.jump(getView().getViewContext(), MixSelectActivity.class, bundle, false, 256);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 计算text文字高度
     */
    private float getTextHeight(Paint textPaint) {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        return ~metrics.top - (~metrics.top - ~metrics.ascent) - (metrics.bottom - metrics.descent);
    }

    /**
     * 计算单个text文字宽度
     */
    private float getTextWidth(String str, Paint textPaint) {
        return textPaint.measureText(str);
    }
}
