/*
 * Hosts an editor that places one text sticker on a square canvas over a color or cropped-image
 * background, then exports the result as a PNG. onViewCreated builds a one-sentence
 * SubEditVideoObject and hands it, with the TextStickerView, to a SubEnumManager. It also fills a
 * four-tab ViewPager whose fragments call back into this activity, and almost every style callback
 * is passed straight on to that manager. A one-shot layout listener makes the container square and
 * centers the sticker once real sizes are known. Both the preview and the export read the
 * background color, alpha, image flag and path from shared fields. Tapping next draws the
 * background and sticker into a bitmap at most 720 pixels on its long side, saves it, and returns
 * the file path as the activity result.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.Magic3DTextMaterialContract;
import cn.valmevik.sayingwrod.mvp.presenter.Magic3DTextMaterialPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DTextBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioFrameLayout;

/**
 * 3d 文字素材
 * Magic3DTextMaterialActivity
 */

public class Magic3DTextMaterialActivity extends BaseVideoObjectActivity<Magic3DTextMaterialPresenter> implements Magic3DTextMaterialContract.View,
        InputFragment.OnInputChange, Magic3DTextBgFragment.OnTextBgChange,SubTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange{


    /**
     * Linked to vp by setupWithViewPager in onViewCreated, so its tabs follow the pager's pages.
     */
    @BindView(R.id.tablayout)
    public TabLayout tabLayout;
    @BindView(R.id.vp)
    public ViewPager vp;

    /**
     * Preview of the background only; the export redraws the background from currentBgColor,
     * currentBgAlpha and bgPath rather than reading this view.
     */
    @BindView(R.id.bg)
    AppCompatImageView bg;

    /**
     * Live preview of the text; at export its center, scale, rotation and behavior are read back
     * so the saved image shows the text where the user placed it.
     */
    @BindView(R.id.textsticker)
    TextStickerView textStickerView;

    /**
     * Made square by handleTree; its measured width and height set both the export bitmap size and
     * the crop aspect ratio.
     */
    @BindView(R.id.content_container)
    public RatioFrameLayout contentContainer;

    /**
     * Parent of the square container; whichever of its sides is shorter becomes the square's side.
     */
    @BindView(R.id.content_layout)
    public FrameLayout contentLayout;

    private CusFragmentPagerAdapter captionAdapter;

    /**
     * Null until onViewCreated creates it, which is why every delegating callback below checks it
     * first.
     */
    private SubEnumManager subEnumManager;//监听类

    private RxPermissions rxPermissions;

    /**
     * Changed only when a color is picked, so after an image background is chosen it still holds
     * the last color and getTextBgColorFromLayer keeps returning it.
     */
    private int currentBgColor = Color.WHITE;

    /**
     * Kept in the 0 to 1 range used by View.setAlpha; the export multiplies it by 255, so 0.5
     * becomes an alpha of 127 after truncation.
     */
    private float currentBgAlpha = 1.0f;

    /**
     * Set together with isBgImg, and only by onBgColorChange and onBgImageChange, so the flag and
     * path never disagree.
     */
    private String bgPath;

    /**
     * When true, the export draws the image at bgPath; if that file is missing, the background is
     * left transparent because a new ARGB_8888 bitmap starts with all pixels clear.
     */
    private boolean isBgImg = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_magic3d_text_material;
    }

    /**
     * Creates the presenter only when the base class has not already supplied one.
     */
    @Override
    protected void inject() {
        if(presenter == null) {
            presenter = new Magic3DTextMaterialPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The sentence's 0 to 1 time range lines up with getTextCurrent returning 0 and
        // getTextDuration returning 1 in handleTree, and with the 0 and 1 passed to onProgress at
        // export.
        SubEditVideoObject subEditVideoObject = new SubEditVideoObject();
        List<SentenceText> sentenceTextList = new ArrayList<>();
        SentenceText sentenceText = new SentenceText();
        sentenceText.setContent("请输入文字");
        sentenceText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_red, null));
        sentenceText.setStartTime(0);
        sentenceText.setEndTime(1);
        sentenceTextList.add(sentenceText);
        subEditVideoObject.setSentenceList(sentenceTextList);

        // Applies the initial white background through the same path as a user pick, which also
        // clears the image flag and path.
        onBgColorChange(currentBgColor);
        bg.setAlpha(1.0f);

        // The manager now owns the sentence and the sticker; later style callbacks change the text
        // only through it.
        subEnumManager = new SubEnumManager(subEditVideoObject,textStickerView,null);
        subEnumManager.setCurrentSentence(sentenceText);

        // Views have no size yet in onViewCreated, so sizing waits for the first layout pass;
        // handleTree removes this listener so it runs only once.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleTree(this);
            }
        });

        tabLayout.setupWithViewPager(vp);
        // Tab positions matter: index 1 must stay the keyboard tab, because a tap on the sticker
        // jumps to page 1 to open text input.
        List<CaptionTabBeans> tabBeans = new ArrayList<>();
        //背景
        tabBeans.add(new CaptionTabBeans(0, "背景", Magic3DTextBgFragment.class.getName()));
        //键盘
        tabBeans.add(new CaptionTabBeans(1, "键盘", CaptionAttr.CAPTION_FRAGMENT_INPUT));
        //字体
        tabBeans.add(new CaptionTabBeans(2, "字体", CaptionAttr.CAPTION_FRAGMENT_SUBSTYLE)
                .putParams("show_font", true)//字体
                .putParams("show_size", true)//字体大小
                .putParams("show_style", true)//字体样式
                .putParams("show_mask", true)//发光
                .putParams("show_align", true)//对齐方式
                .putParams("show_underline", false)//下划线
                .putParams("show_indicator", false)//打字机
                .putParams("show_scroll", false)//滚动
        );
        //颜色
        tabBeans.add(new CaptionTabBeans(3, "颜色", CaptionAttr.CAPTION_FRAGMENT_SUBCOLOR)
                .putParams("show_text", true)//文字颜色
                .putParams("show_colorful", true)//渐变颜色
                .putParams("show_gradient", true)//渐变
                .putParams("show_stroke", true)//描边
                .putParams("show_shadow", true)//阴影
                .putParams("show_bg", true)//背景
                .putParams("show_alpha", true)//透明度
                .putParams("show_fluor", false)//字音渐变
                .putParams("show_dazzling", false)//新版字音
        );
        // Four pages with an offscreen limit of 6 keeps every page alive, so fragments remain
        // attached to their callbacks while the user switches tabs.
        captionAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(),tabBeans);
        vp.setAdapter(captionAdapter);
        vp.setOffscreenPageLimit(6);
    }

    /**
     * Turns the container into a square based on the shorter side of contentLayout. For example, a
     * 1080x1600 portrait layout gives a 1080x1080 square centered at (540, 540), and a 1920x1000
     * landscape layout gives a 1000x1000 square centered at (500, 500).
     */
    private void handleTree(ViewTreeObserver.OnGlobalLayoutListener listener) {
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        int contentLayoutWidth = contentLayout.getWidth();
        int contentLayoutHeight = contentLayout.getHeight();
        int contentContainerWidth = contentLayoutWidth;
        // Wider than tall, so the square follows the height, and the height is used as the side
        // when computing the center.
        if(contentLayoutWidth>contentLayoutHeight) { // 横屏
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentContainer.setLayoutParams(layoutParams);
            contentContainer.setRatio(RatioDatumMode.DATUM_HEIGHT,1.0f,1.0f);
            contentContainerWidth = contentLayoutHeight;
        }
        else { // 竖屏
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentContainer.setLayoutParams(layoutParams);
            contentContainer.setRatio(RatioDatumMode.DATUM_WIDTH,1.0f,1.0f);
        }

        //初始化屏幕比例
        textStickerView.setScale(1.0f);//字体默认大小
        textStickerView.setDegree(0);//字体默认方向
        // The center is half the square's side on both axes, computed from contentLayout's size
        // because contentContainer has not been laid out again yet.
        textStickerView.setCenter(contentContainerWidth/2.0f,contentContainerWidth/2.0f);
        // Keeps the selection frame visible at all times so the user can see the sticker's bounds
        // on a plain background.
        textStickerView.setFrameShow(true);
        textStickerView.setPersistentShowFrame(true);
        //点击显示键盘
        textStickerView.setOnClickListener(v -> {
            try {
                if (vp != null && vp.getAdapter().getCount()>= 2) {
                    if(vp.getCurrentItem() == 1 && captionAdapter!=null) {
                        Fragment fragment = captionAdapter.getItem(1);
                        if(fragment instanceof InputFragment) {
                            ((InputFragment)fragment).resetFocus(true);
                        }
                    }
                    else {
                        vp.setCurrentItem(1);
                    }
                }
            }catch (Exception e) {

            }
        });
        // Gives the sticker a fixed moment inside the sentence's 0 to 1 time range. The gesture
        // callbacks are empty because the export reads position, scale and angle straight from the
        // sticker.
        textStickerView.setListener(new TextStickerView.TextSubListener() {
            @Override
            public long getTextCurrent() {
                return 0;
            }

            @Override
            public long getTextDuration() {
                return 1;
            }

            @Override
            public void onActionStart(TextStickerView stickerView, TextTouchBehaviorNew behavior, int action, float scaleMulti, float degSrc, PointF centerScr) {

            }

            @Override
            public void onActionEnd(TextStickerView stickerView, TextTouchBehaviorNew behavior, int action, float scale, float rotateAngle, PointF center) {

            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
        // Runs last, after the sticker has its size-dependent center, scale and frame settings.
        subEnumManager.changeEnum();
    }

    @OnClick({R.id.back,R.id.next })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.next:
                // Export runs inside this Observable: it sizes the canvas, draws the background,
                // draws the text, saves a PNG, and emits the file path.
                Observable<String> observable = Observable.create(emitter -> {
                    int canvaWidth = contentContainer.getWidth();
                    int canvaHeight = contentContainer.getHeight();
                    float maxinMax = 720f;
                    // The smaller ratio is used so the longer side becomes 720. A 1080x1080
                    // container gives 0.667 and a 720x720 bitmap; a 1080x900 container gives
                    // min(0.667, 0.8) = 0.667 and a 720x600 bitmap.
                    float scaleCanvasWH = Math.min(maxinMax / canvaWidth, maxinMax / canvaHeight);
                    int resultW = (int) (canvaWidth * scaleCanvasWH);
                    int resultH = (int) (canvaHeight * scaleCanvasWH);
                    Bitmap bitmap = Bitmap.createBitmap(resultW, resultH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    if(isBgImg) {
                        String bgImgPath = bgPath;
                        if(FileUtil.isFileExists(bgImgPath)) {
                            Bitmap overlayBp = BitmapUtil.decodeAutoSizeBitmap(bgImgPath);
                            if(BitmapUtil.isBitmapEnable(overlayBp)) {
                                // Draws into a layer with the background alpha so the image is
                                // blended at currentBgAlpha; restore merges the layer back into
                                // the bitmap.
                                canvas.saveLayerAlpha(0, 0,
                                        canvas.getWidth(),
                                        canvas.getHeight(), (int) (currentBgAlpha * 255));
                                canvas.drawBitmap(overlayBp, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                                canvas.restore();
                            }
                        }
                    }
                    else {
                        // setAlpha is applied after setColor, so the stored background alpha
                        // replaces any alpha already in the color.
                        Paint paint = new Paint();
                        paint.setColor(currentBgColor);
                        paint.setAlpha((int) (currentBgAlpha * 255));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                    }
                    // The center is scaled by the same factor as the canvas, so a sticker at (540,
                    // 540) in a 1080 square lands at (360, 360) in the 720 bitmap; the factor is
                    // also passed to onProgress together with the user's scale.
                    PointF pointF = new PointF(textStickerView.getCenter().x * scaleCanvasWH, textStickerView.getCenter().y * scaleCanvasWH);
                    float scale = textStickerView.getScale();
                    float degree = textStickerView.getRotateAngle();
                    textStickerView.getBehavior().onProgress(canvas, pointF, scale, scaleCanvasWH, degree, 0, 1, true);
                    // The current-millisecond name gives each export its own file in the picture
                    // cache.
                    String imagePath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                    BitmapUtil.saveBitmap(bitmap, imagePath);
                    // The bitmap is recycled once it is saved, since only the file path is passed
                    // on.
                    BitmapUtil.recycleBitmap(bitmap);
                    emitter.onNext(imagePath);
                    emitter.onComplete();
                });

                // On success, returns the PNG path under "extra_result_key" with RESULT_OK and
                // closes the editor.
                Consumer consumer = (Consumer<String>) imagePath -> {
                    Logger.wtf("保存图片到:%s",imagePath);
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_key",imagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                };
                // On failure, clears the loading indicator and shows the error message; the
                // activity stays open so the user can retry.
                Consumer consumer2 = (Consumer<Throwable>) throwable -> {
                    loadingCompelete();
                    showError(RxPresenter.getErrorMsg(throwable));
                };
                Action action = new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingCompelete();
                    }
                };
                // The loading indicator appears at subscription, before any drawing starts.
                Consumer consumer3 = (Consumer<Disposable>) disposable -> showLoadingLottie("加载中...");

                // Drawing and saving run on an IO thread, and the result, error and completion
                // handlers run on the main thread where the activity can update its UI.
                Disposable disposable = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer, consumer2, action, consumer3);
                addDisposable(disposable);

                break;
            default:
                break;
        }
    }

    /**
     * Writes typed text into the current sentence, then asks the sticker to redraw; this does
     * nothing before the manager exists.
     */
    @Override
    public void onInputChange(int requestCode, String input) {
        if(subEnumManager != null && subEnumManager.getCurrentSentence() != null) {
            subEnumManager.getCurrentSentence().setContent(input);
            if(textStickerView != null) {
                textStickerView.update();
            }
        }
    }

    @Override
    public void onInputDone(int requestCode) {
    }

    /**
     * Returns the current sentence text so the input fragment can show it, or null when there is
     * no manager or sentence.
     */
    @Override
    public String getCurrentInputFromLayer(int requestCode) {
        if(subEnumManager != null && subEnumManager.getCurrentSentence() != null) {
            return subEnumManager.getCurrentSentence().getContent();
        }
        return null;
    }

    @Override
    public void onTextBgColorChange(ColorEnum bean) {
        if(bean == null || bg==null) {
            return;
        }
        // An extra entry means "pick an image": storage permission is checked first, then a
        // single-item picker opens, with its result handled in onActivityResult under
        // REQUEST_SELECT_PIC.
        if(bean.isExtra()) {//从相册获取图片
            if(rxPermissions == null) {
                rxPermissions = new RxPermissions(this);
            }
            PermissionUtil11.checkPermission(this, isOk -> {
                if (isOk) {
                    // Mode 1, one item, no GIFs and no network sources: the picker returns at most
                    // one local file.
                    SelectConfig config = new SelectConfig.Builder().mode(1)
                            .maxCount(1)
                            .hasGif(false)
                            .isNeedNetSource(false)
                            .fromType(TargetType.TARGET_OPPOSITE_SEX.getValue())
                            .needTextMaterial(false)
                            .build();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_KEY_CONFIG",config);
                    LoginLogic.jump(this,SelectActivity.class,bundle,true,REQUEST_SELECT_PIC);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        else {
            // The color is stored before it is applied, so the export and getTextBgColorFromLayer
            // see the new value.
            this.currentBgColor = bean.getColorValue();
            onBgColorChange(bean.getColorValue());
        }
    }

    /**
     * Switches back to a color background: clearing the flag and path makes the export fill the
     * canvas with currentBgColor. Loading the color through Glide also replaces any earlier image
     * load into bg.
     */
    private void onBgColorChange(int color) {
        isBgImg = false;
        bgPath = null;

        Glide.with(this).load(new ColorDrawable(color)).apply(RequestOptions.fitCenterTransform()).into(bg);

    }

    /**
     * Switches to an image background; the path must point to a readable file, or the export
     * leaves the background transparent.
     */
    private void onBgImageChange(String path) {
        isBgImg = true;
        bgPath = path;

        Glide.with(this).load(path).apply(RequestOptions.fitCenterTransform()).into(bg);
    }


    /**
     * Request code for the picker; its result starts a crop, which comes back under
     * UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_SELECT_PIC = 0x100;


    /**
     * Two-step image flow: the picked file is first sent to UCrop, and the cropped file then
     * becomes the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SELECT_PIC) {
            if(resultCode == RESULT_OK && data != null && data.hasExtra("RESULT_ASSETS")) {
                SubEditVideoObject subEditVideoObject = (SubEditVideoObject)data.getSerializableExtra("RESULT_ASSETS");
                // A missing object or an empty path list means nothing was picked, so the user
                // gets an error and no crop starts.
                if(subEditVideoObject == null || Utils.isEmptyList(subEditVideoObject.getVideoPath())) {
                    showError("没有返回文件");
                }
                else {

                    // Only the first returned asset is used, matching the maxCount of 1 requested.
                    String img = subEditVideoObject.getVideoPath().get(0).getPath();

                    // The larger ratio is used so the crop fits inside 720 on its long side,
                    // matching the export size: a 1080x1080 container gives 1.5 and a 720x720
                    // crop, and 1080x900 gives 1.5 and 720x600.
                    float scaleCanvasWH = Math.max(contentContainer.getWidth() / 720f, contentContainer.getHeight() / 720f);
                    float w = contentContainer.getWidth() / scaleCanvasWH;
                    float h = contentContainer.getHeight() / scaleCanvasWH;

                    // Keeps the source file's extension, or ".png" when none is found, for the
                    // cropped output name.
                    String suffix = FileUtil.getFileSuffix(img, ".png");
                    String resultPath = FileUtil.getGallaryPath()
                            + File.separator + System.currentTimeMillis() + suffix;
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG); // to keep transparency for png files
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    options.setCropFrameColor(Color.parseColor("#FF5D5D"));
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setCropGridColor(Color.parseColor("#FF5D5D"));
                    options.setToolbarCancelDrawable(R.mipmap.icon_home_back);
                    options.setToolbarCropDrawable(R.mipmap.icon_home_done);
                    options.setToolbarWidgetColor(Color.GRAY);
                    options.setHideBottomControls(true);
                    // The aspect ratio equals the container's, and the max size equals the export
                    // size, so the cropped image fills the square without further scaling at
                    // export.
                    UCrop.of(Uri.fromFile(new File(img)), Uri.fromFile(new File(resultPath)))
                            .withAspectRatio(w, h)
                            .withMaxResultSize((int) (w), (int) (h))
                            .withOptions(options)
                            .start(this);
                }
            }
        }
        else if(requestCode == UCrop.REQUEST_CROP) {
            // A successful crop becomes the background image; cancelling the crop leaves the
            // current background unchanged.
            if(resultCode == RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                String coverResult = FileUtil.getPath(this, resultUri);
                onBgImageChange(coverResult);
            } else if(resultCode == UCrop.RESULT_ERROR) {
                showError("剪裁图片错误:"+UCrop.getError(data).getMessage());
            }
        }
    }

    /**
     * Updates both the preview alpha and the stored alpha the export uses, but only when the bg
     * view exists.
     */
    @Override
    public void onTextBgAlphaChange(float alpha) {
        if(bg != null) {
            bg.setAlpha(alpha);
            this.currentBgAlpha=alpha;
        }
    }

    /**
     * These three getters return the stored fields rather than values read from the bg view.
     */
    @Override
    public float getAlphaFromLayer() {
        return currentBgAlpha;
    }

    @Override
    public int getTextBgColorFromLayer() {
        return currentBgColor;
    }

    @Override
    public boolean isBgImage() {
        return isBgImg;
    }

    /**
     * From here to the end, each callback forwards to subEnumManager when it exists; before
     * onViewCreated creates the manager, setters do nothing and getters return the fixed defaults
     * shown.
     */
    @Override
    public void onIndicatorChange(IndicatorBean indicatorBean) {
        if(subEnumManager != null) {
            subEnumManager.onIndicatorChange(indicatorBean);
        }
    }

    @Override
    public void onIndicatorCountChange(int cound) {
        if(subEnumManager != null) {
            subEnumManager.onIndicatorCountChange(cound);
        }
    }

    @Override
    public int getIndicatorCount() {
        if(subEnumManager != null) {
            return subEnumManager.getIndicatorCount();
        }
        return 0;
    }

    @Override
    public long getIndicatorSpeed() {
        if(subEnumManager != null) {
            return subEnumManager.getIndicatorSpeed();
        }
        return 0;
    }

    @Override
    public void onIndicatorSpeedChange(long speed) {
        if(subEnumManager != null) {
            subEnumManager.onIndicatorSpeedChange(speed);
        }
    }

    @Override
    public void onSubMaskChange(ConfigAdapterBean adapterlean) {//发光
        if(subEnumManager != null) {
            subEnumManager.onSubMaskChange(adapterlean);
        }
    }

    @Override
    public void onSubFontChange(FontBean fontBean) {//字体
        if(subEnumManager != null) {
            subEnumManager.onSubFontChange(fontBean);
        }
    }

    @Override
    public void onSubMultiLinesChange(int lines) {//设置行数
        if(subEnumManager != null) {
            subEnumManager.onSubMultiLinesChange(lines);
        }
    }

    /**
     * Returns false without a manager, the same default the other boolean setters use.
     */
    @Override
    public boolean onSubMultiLinesFocusChange(MultiFocus multiFocus) {
        if(subEnumManager != null) {
            return subEnumManager.onSubMultiLinesFocusChange(multiFocus);
        }
        return false;
    }

    @Override
    public int getCurrentMultiLines() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentMultiLines();
        }
        return 0;
    }

    @Override
    public MultiFocus getCurrentMultiFocus() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentMultiFocus();
        }
        return null;
    }

    @Override
    public float getCurrentLineSpace() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentLineSpace();
        }
        return 0;
    }

    @Override
    public float getCurrentLetterSpace() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentLetterSpace();
        }
        return 0;
    }

    @Override
    public void onSubLineSpaceChange(float linespace) {//修改行间距
        if(subEnumManager != null) {
            subEnumManager.onSubLineSpaceChange(linespace);
        }
    }

    @Override
    public void onSubLetterSpaceChange(float letterSpace) {//修改字间距
        if(subEnumManager != null) {
            subEnumManager.onSubLetterSpaceChange(letterSpace);
        }
    }

    @Override
    public boolean onSubItalicChange(boolean italic) {//斜体
        if(subEnumManager != null) {
            return subEnumManager.onSubItalicChange(italic);
        }
        return false;
    }

    @Override
    public boolean onSubHollowChange(boolean hollow) {//空心
        if(subEnumManager != null) {
            return subEnumManager.onSubHollowChange(hollow);
        }
        return false;
    }

    @Override
    public boolean onSubBoldChange(boolean hollow) {//粗体
        if(subEnumManager != null) {
            return subEnumManager.onSubBoldChange(hollow);
        }
        return false;
    }

    @Override
    public boolean onSubUnderlineChange(boolean under) {//下划线
        if(subEnumManager != null) {
            return subEnumManager.onSubUnderlineChange(under);
        }
        return false;
    }

    @Override
    public void onSubTextSizeChange(int size) {
        if(subEnumManager != null) {
            subEnumManager.onSubTextSizeChange(size);
        }
    }

    @Override
    public boolean onAlignChange(SentenceAlign align) {//对齐方式
        if(subEnumManager != null) {
            return subEnumManager.onAlignChange(align);
        }
        return false;
    }

    @Override
    public boolean onLayoutChange(SentenceLayout layout) {//排版方式
        if(subEnumManager != null) {
            return subEnumManager.onLayoutChange(layout);
        }
        return false;
    }

    /**
     * Without a manager, the defaults are centered alignment and single-line layout.
     */
    @Override
    public SentenceAlign getCurrentAlign() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentAlign();
        }
        return SentenceAlign.Center;
    }

    @Override
    public SentenceLayout getCurrentLayout() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentLayout();
        }
        return SentenceLayout.SingleLine;
    }

    @Override
    public boolean isUnderLine() {
        if(subEnumManager != null) {
            return subEnumManager.isUnderLine();
        }
        return false;
    }

    @Override
    public boolean isBold() {
        if(subEnumManager != null) {
            return subEnumManager.isBold();
        }
        return false;
    }

    @Override
    public boolean isItalic() {
        if(subEnumManager != null) {
            return subEnumManager.isItalic();
        }
        return false;
    }

    @Override
    public boolean isHollow() {
        if(subEnumManager != null) {
            return subEnumManager.isHollow();
        }
        return false;
    }

    @Override
    public int getTextSize() {
        if(subEnumManager != null) {
            return subEnumManager.getTextSize();
        }
        return 0;
    }

    @Override
    public String getCurrentFont() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentFont();
        }
        return null;
    }

    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {//设置颜色
        if(subEnumManager != null) {
            subEnumManager.onSubColorChange(type,color);
        }
    }

    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean) {//设置颜色
        if(subEnumManager != null) {
            subEnumManager.onSubDazzlingChange(dazzlingSubtitleBean);
        }
    }

    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {//设置颜色
        if(subEnumManager != null) {
            subEnumManager.onColorfulChange(colorfulBean);
        }
    }

    @Override
    public void onSubStyleChange(StyleEnum adapter) {//描边，阴影样式
        if(subEnumManager != null) {
            subEnumManager.onSubStyleChange(adapter);
        }
    }

    @Override
    public void onSubGradientColorChange(GradientColor beforeColor) {//渐变颜色
        if(subEnumManager != null) {
            subEnumManager.onSubGradientColorChange(beforeColor);
        }
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualHori, int orientation) {//水平渐变
        if(subEnumManager != null) {
            subEnumManager.onSubHoriGradualChange(gradualHori,orientation);
        }
    }

    @Override
    public void onSubAlphaChange(int aplha, boolean statics) {//透明度
        if(subEnumManager != null) {
            subEnumManager.onSubAlphaChange(aplha,statics);
        }
    }

    @Override
    public void onSubStrokeWidthChange(int width) {
        if(subEnumManager != null) {
            subEnumManager.onSubStrokeWidthChange(width);
        }
    }

    /**
     * The fallback is the same red color the initial sentence is given in onViewCreated.
     */
    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type type) {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentColor(type);
        }
        return getResources().getColor(R.color.text_red);
    }

    @Override
    public StyleEnum getCurrentStyle() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentStyle();
        }
        return null;
    }

    @Override
    public GradientColor getCurrentGradientColor() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentGradientColor();
        }
        return null;
    }

    @Override
    public int getCurrentStrokeWidth() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentStrokeWidth();
        }
        return 0;
    }

    @Override
    public float getCurrentColorAlpha() {
        if(subEnumManager != null) {
            return subEnumManager.getCurrentColorAlpha();
        }
        return 0;
    }

    /**
     * Applies a whole text template in one call through the manager, in place of the
     * single-property setters above.
     */
    @Override
    public void onTempChange(DrawTextSampleBean temp) {
        if(subEnumManager != null) {
            subEnumManager.onTempChange(temp);
        }
    }
}
