/*
 * Lets the user frame a clip image inside a grid-split crop overlay, lay sticker and text layers
 * over it, and set the XuHao marks the overlay draws, then export the framed result as images. A
 * TriptychCoverObject draft is loaded in obtainData and shared with a ChartletManager and a
 * StaticTextManager. Each edit writes into that object and is saved through the presenter. After
 * views exist, onViewCreated sets up the overlay and waits for the layer container's first layout
 * before restoring saved layers, and initData applies the saved XuHao settings. The save item
 * starts the presenter's crop, onExportDraw draws the layers onto a given canvas at a given scale,
 * and onCropCoverComplete returns the image paths to the caller.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.ChartletEvent;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverEditNewContract;
import cn.valmevik.sayingwrod.mvp.presenter.TriptychCoverEditNewPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseHorizFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoCustomFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoFragment;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.StaticTextManager;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.view.TransformImageView;

import java.util.ArrayList;
import java.util.List;

public class TriptychCoverEditNewActivity extends BaseActivity<TriptychCoverEditNewPresenter>
        implements TriptychCoverEditNewContract.View, TransformImageView.TransformImageListener,
        ChartletManager.ChartletAction, StaticTextManager.StaticTextAction,
        ChartletContainerFragment.OnChartletContainerChange,
        ChartletContainerFragment.OnChartletClose, ChartletFragment.OnChartletChange,
        ChartletAnimFragment.OnChartletAnimChange, MattingSubTextStyleFragment.OnStyleChange,
        MattingSubTextColorFragment.OnTextColorChange, TabLayout.BaseOnTabSelectedListener,
        TextWatcher,
        View.OnClickListener, XuHaoCustomFragment.OnXuHaoCustomListener, BaseHorizFragment.OnImageChange, XuHaoFragment.OnXuHaoChangeListener {

    /**
     * Result extras set in onCropCoverComplete: RESULT_DATA holds the exported image paths,
     * RESULT_GONGGE the draft's grid enum and RESULT_RATIO its frames ratio.
     */
    public static final String RESULT_DATA = "result_images";
    public static final String RESULT_GONGGE = "result_gongge";
    public static final String RESULT_RATIO = "result_ratio";

    /**
     * The draft under edit, shared with both managers; every setter call below changes it before
     * saveDraft hands it to the presenter.
     */
    TriptychCoverObject subVideoObject;

    @BindView(R.id.cover_crop_content)
    ViewGroup contentView;
    @BindView(R.id.cover_crop_iv)
    ImageView coverCropIv;
    @BindView(R.id.crop_image_overlay_view)
    CoverCropOverlayView cropOverlayView;
    /**
     * Holds every sticker and text layer; setCropRect moves and sizes it to the overlay's crop
     * rect, so layer coordinates are relative to the crop area.
     */
    @BindView(R.id.edit_container)
    FrameLayout containerLayout;
    @BindView(R.id.edit_menu_ll)
    LinearLayout mMenuLl;
    @BindView(R.id.edit_menu_title_tv)
    AppCompatTextView mMenuTitleTv;
    @BindView(R.id.edit_menu_xuhao_tv)
    AppCompatTextView mMenuXuhaoTv;

    @BindView(R.id.triptych_cover_edit_toolbar)
    Toolbar toolbar;
    @BindView(R.id.bottom_menu_container)
    View menuContainer;
    @BindView(R.id.edit_menu_image_tv)
    AppCompatTextView mMenuImageTv;
    @BindView(R.id.bottom_menu_tablayout)
    TabLayout menuTabLayout;
    @BindView(R.id.bottom_menu_vp)
    ViewPager menuViewPager;
    @BindView(R.id.bottom_menu_done_iv)
    AppCompatImageView menuDoneIv;
    @BindView(R.id.text_input_edit)
    AppCompatEditText textInputEdit;

    @BindString(R.string.matting_chartlet)
    String strCaptionChartlet;
    @BindString(R.string.matting_text)
    String strTitle;
    @BindString(R.string.triptych_cover)
    String title;

    //是否显示底部的操作界面
    boolean showBottomMenu = false;
    @BindView(R.id.reverse_container)
    View reverseContainer;
    @BindView(R.id.reverse_switch)
    Switch reverseSwitch;
    /**
     * Both managers are created only in obtainData, and only when a draft was found.
     */
    StaticTextManager staticTextManager;
    ChartletManager chartletManager;

    @Override
    protected void inject() {
        // Builds the presenter only when none is set yet, so an existing presenter is kept.
        if (presenter == null) {
            presenter = new TriptychCoverEditNewPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // A draft in the saved state is used before the intent extra; with neither, false is
        // returned and no manager is built.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
            subVideoObject = (TriptychCoverObject) savedInstanceState.getSerializable("extra_param_key");
        } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            subVideoObject = (TriptychCoverObject) getIntent().getSerializableExtra("extra_param_key");
        }
        if (subVideoObject == null) return false;
        chartletManager = new ChartletManager(subVideoObject, this);
        staticTextManager = new StaticTextManager(subVideoObject, this, containerLayout);
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initCropView();
        cropOverlayView.setShowText(false);
        cropOverlayView.setGongGeEnum(subVideoObject.getGongGeEnum());
        // The overlay's target ratio is the frames ratio times the grid's ratio; for example, 0.75
        // times 3 asks for a crop area of 2.25.
        cropOverlayView.setTargetAspectRatio(subVideoObject.getFramesRatio() * subVideoObject.getGongGeEnum().getRatio());
        // Every crop rect the overlay reports goes to setCropRect, which keeps the layer container
        // over the crop area.
        cropOverlayView.setOverlayViewChangeListener(this::setCropRect);
        // The pager starts at a third of the screen height less 45dp; on a 2400px screen where
        // dp2px(45) gives 135, that is 800 - 135 = 665px.
        menuViewPager.getLayoutParams().height = ScreenUtils.getScreenHeight() / 3 - SystemUtil.dp2px(45);
        menuTabLayout.addOnTabSelectedListener(this);

        initToolbar();
        // Saved layers are placed only after the container has a real size; the listener removes
        // itself so initSubView runs once.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initSubView();
            }
        });
    }

    private void initCropView() {
        // Both the disk and memory caches are skipped, so a file rewritten at the same path is
        // decoded anew rather than taken from a cache.
        Glide.with(this).load(subVideoObject.getClipFilePath())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(coverCropIv);
    }

    @Override
    protected void initData() {
        // An empty XuHao path turns the marks off; otherwise font, color, arrangement, size and
        // bottom margin are all taken from the draft.
        if (TextUtils.isEmpty(subVideoObject.getXuHaoPath())) {
            cropOverlayView.setDrawXuHao(false);
        } else {
            cropOverlayView.setDrawXuHao(true);
            cropOverlayView.setXuHaoTypeface(subVideoObject.getXuHaoPath());
            cropOverlayView.setXuHaoColor(subVideoObject.getXuHaoColor());
            cropOverlayView.setXuHaoArrangeType(subVideoObject.getXuHaoArrange());
            cropOverlayView.setXuHaoSize(subVideoObject.getXuHaoSize());
            cropOverlayView.setXuHaoMarginBottom(subVideoObject.getXuHaoMarginBottom());
        }
        cropOverlayView.setReverseOrder(subVideoObject.isReverseXuhao());
        // Setting the switch can fire reverseChange, which only writes the same flag back to the
        // draft and overlay.
        reverseSwitch.setChecked(subVideoObject.isReverseXuhao());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_triptych_cover_edit_new;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    private void initSubView() {
        // Only a draft marked as from the draft box has its saved titles and stickers rebuilt; a
        // fresh one is marked here, so the next time this screen opens with it, its layers are
        // restored.
        if (subVideoObject.isFromDraftBox()) {
            if (subVideoObject.getAddTitleEvents() != null) {
                for (AddTitleEvent event : subVideoObject.getAddTitleEvents()) {
                    staticTextManager.addStaticView(containerLayout, event);
                }
            }

            if (subVideoObject.getChartletEvents() != null) {
                for (ChartletEvent event : subVideoObject.getChartletEvents()) {
                    chartletManager.addChartletView(containerLayout, event, false);
                }
            }
            // The titles stand over the stickers, as after each added sticker and on the covers.
            bringSubView();
        } else {
            subVideoObject.setFromDraftBox(true);
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The home button is handled in onOptionsItemSelected by going through onBackPressed.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public void onBackPressed() {
        // With the bottom panel open, back closes the panel and saves instead of leaving; only
        // with it closed is the exit dialog shown.
        if (showBottomMenu) {
            hideEffectPanel();
            saveDraft();
        } else
            showExitDialog();

    }

    private void showExitDialog() {
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemcancel);
        list.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(list).listener((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    // Only the confirm item clears the clip flag, saves and finishes; the cancel
                    // item just dismisses the dialog.
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        subVideoObject.setClip(false);
                        saveDraft();
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_triptych_cover_edit_confirm");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new FunctionMenuDispatcher().createOptionMenu(this, menu, TargetType.TARGET_TRIPTYCH_COVER, true, "教程", getString(R.string.commom_save),
                (dispatcher, id) -> {
                    // Only the dispatcher's next item, labelled with the save string, starts the
                    // crop; other items do nothing here.
                    if (dispatcher.isClickNext(id)) {
                        starCropImage();
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home takes the same path as back, so an open panel is closed first; super still gets the
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @OnClick({R.id.edit_menu_title_tv, R.id.edit_menu_image_tv, R.id.edit_menu_xuhao_tv, R.id.bottom_menu_done_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Done closes the panel, saves the draft and hides the reverse switch, whatever panel
            // was open.
            case R.id.bottom_menu_done_iv:
                hideEffectPanel();
                saveDraft();
                toggleReverse(false);
                break;
            case R.id.edit_menu_image_tv:
                //添加贴图界面
                menuDoneIv.setVisibility(View.GONE);
                textInputEdit.setVisibility(View.GONE);
                changeViewPagerHeight(R.id.edit_menu_image_tv);
                showBottomMenu(new ArrayList<>(getPresenter().getChartletsTabs()));
                toggleReverse(false);
                break;
            case R.id.edit_menu_title_tv:
                //增加文字界面
                changeViewPagerHeight(R.id.edit_menu_title_tv);
                // This only adds a text layer; the text panel opens when the manager calls
                // onCreateOrModifyStaticText.
                if (staticTextManager != null)
                    staticTextManager.addStickerView();
                break;
            case R.id.edit_menu_xuhao_tv:
                // The XuHao panel is the only one that shows the reverse switch, and uses the
                // shorter pager.
                menuDoneIv.setVisibility(View.VISIBLE);
                textInputEdit.setVisibility(View.GONE);
                changeViewPagerHeight(R.id.edit_menu_xuhao_tv);
                showBottomMenu(new ArrayList<>(getPresenter().getXuHaoTabs()));
                toggleReverse(true);
                break;
        }
    }

    @OnCheckedChanged(R.id.reverse_switch)
    public void reverseChange(CompoundButton compoundButton, boolean isOrder) {
        // Writes the flag to the draft and the overlay and redraws; the draft is saved later, when
        // the panel is closed.
        if (subVideoObject != null && cropOverlayView != null) {
            subVideoObject.setReverseXuhao(isOrder);
            cropOverlayView.setReverseOrder(isOrder);
            cropOverlayView.invalidate();
        }
    }

    private void toggleReverse(boolean toggle) {
        // The container is null-checked, so this is a no-op when that view is missing.
        if (reverseContainer != null) {
            reverseContainer.setVisibility(toggle ? View.VISIBLE : View.GONE);
        }
    }

    private void changeViewPagerHeight(int switchTo) {
        // The dp_118 dimension stays only for an id not listed below; for the XuHao panel on a
        // 2400px screen with 135px for 45dp, the height is 600 - 135 = 465px.
        float viewpagerHeight = getResources().getDimension(R.dimen.dp_118);
        switch (switchTo) {
            case R.id.edit_menu_image_tv:
            case R.id.edit_menu_title_tv:
                viewpagerHeight = ScreenUtils.getScreenHeight() / 3f - SystemUtil.dp2px(45);
                break;
            case R.id.edit_menu_xuhao_tv:
                viewpagerHeight = ScreenUtils.getScreenHeight() / 4f - SystemUtil.dp2px(45);
                break;
        }
        ViewGroup.LayoutParams layoutParams = menuViewPager.getLayoutParams();
        // The float is truncated to whole pixels before being set.
        layoutParams.height = (int) viewpagerHeight;
        menuViewPager.setLayoutParams(layoutParams);
    }

    private void starCropImage() {
        // The presenter does the cropping; onCropCoverComplete is the view callback that takes the
        // resulting paths.
        presenter.cropAndSaveImage(subVideoObject);
    }

    private void setCropRect(final RectF cropRect) {
        // A rect whose top plus bottom is not above zero, such as an empty rect at the origin,
        // changes nothing.
        if (cropRect.top + cropRect.bottom > 0) {
            //按裁剪区域调整容器，并按新旧尺寸比例缩放已有的贴图和文字

            final int oldWidth = containerLayout.getWidth();
            final int oldHeight = containerLayout.getHeight();
            // The old size is read before the new params are set, so the layout listener below can
            // compare sizes; the cast needs the container's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();

            lp.topMargin = (int) cropRect.top;
            lp.leftMargin = (int) cropRect.left;
            lp.height = (int) cropRect.height();
            lp.width = (int) cropRect.width();
            containerLayout.setLayoutParams(lp);
            // The first report comes within a layout pass that has already measured the container: the posted
            // layout gives it the crop size then, before a first title is placed in it.
            containerLayout.post(containerLayout::requestLayout);
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int newWidth = containerLayout.getWidth();
                    int newHeight = containerLayout.getHeight();

                    // Layers are rescaled only when the size really changed, and not from the size 0 that the
                    // container has before its first layout: restored layers keep their saved place and size.
                    if (oldWidth > 0 && oldHeight > 0 && (oldWidth != newWidth || oldHeight != newHeight)) {
                        //缩放比例
                        float scaleW = newWidth * 1.0f / oldWidth;
                        // Layer size follows the height ratio only: going from 1080x1080 to
                        // 1080x720 gives scaleW 1 and scaleH about 0.667, so a center at (540,
                        // 540) moves to (540, 360) and a scale of 1.2 becomes 0.8.
                        float scaleH = newHeight * 1.0f / oldHeight;

                        List<StickerView> chartList = chartletManager.getSingleTouchViews();
                        if (chartList != null) {
                            for (int i = 0; i < chartletManager.getSingleTouchViews().size(); i++) {
                                chartletManager.getSingleTouchViews().get(i).setCenter(chartletManager.getSingleTouchViews().get(i).getCenter().x * scaleW,
                                        chartletManager.getSingleTouchViews().get(i).getCenter().y * scaleH);
                                chartletManager.getSingleTouchViews().get(i).setScale(chartletManager.getSingleTouchViews().get(i).getScale() * scaleH);
                                // The draft keeps the layer where it is now shown (event i is view i).
                                subVideoObject.getChartletEvents().get(i).getCenter().set(chartletManager.getSingleTouchViews().get(i).getCenter().x, chartletManager.getSingleTouchViews().get(i).getCenter().y);
                                subVideoObject.getChartletEvents().get(i).setScale(chartletManager.getSingleTouchViews().get(i).getScale());
                                chartletManager.getSingleTouchViews().get(i).invalidate();
                            }
                        }

                        // For text layers, the first behavior of each view holds its saved center
                        // and scale, so it gets the new values as the chartlet events do above.
                        if (staticTextManager.getTextStickerViews() != null) {
                            for (int i = 0; i < staticTextManager.getTextStickerViews().size(); i++) {
                                staticTextManager.getTextStickerViews().get(i).setCenter(staticTextManager.getTextStickerViews().get(i).getCenter().x * scaleW,
                                        staticTextManager.getTextStickerViews().get(i).getCenter().y * scaleH);
                                staticTextManager.getTextStickerViews().get(i).setScale(staticTextManager.getTextStickerViews().get(i).getScale() * scaleH);
                                staticTextManager.getTextStickerViews().get(i).getBehavior().getFirst().getCenter().set(staticTextManager.getTextStickerViews().get(i).getCenter().x, staticTextManager.getTextStickerViews().get(i).getCenter().y);
                                staticTextManager.getTextStickerViews().get(i).getBehavior().getFirst().setScale(staticTextManager.getTextStickerViews().get(i).getScale());
                                staticTextManager.getTextStickerViews().get(i).invalidate();
                            }
                        }
                    }
                }
            });
            // The draft's size is set straight from the rect, before the container is laid out
            // again.
            subVideoObject.setHeight((int) cropRect.height());
            subVideoObject.setWidth((int) cropRect.width());
        }
    }

    @Override
    public void onCropCoverComplete(List<String> paths) {
        // The draft is saved with the finished flag and the paths before the presenter hands it
        // on.
        subVideoObject.setFinishClip(true);
        subVideoObject.setPaths(paths);
        saveDraft();
        getPresenter().handOnDraft(); // back to the screen, which hands it on to the editor that it opens again
        loadingCompelete();
        Intent intent = new Intent();
        // The paths are copied into an ArrayList because the extra needs that type.
        intent.putStringArrayListExtra(RESULT_DATA, new ArrayList<>(paths));
        intent.putExtra(RESULT_GONGGE, subVideoObject.getGongGeEnum());
        intent.putExtra(RESULT_RATIO, subVideoObject.getFramesRatio());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public VideoObject getVideoObject() {
        // The draft is handed out as a VideoObject, which TriptychCoverObject therefore extends.
        return subVideoObject;
    }


    /**
     * None of the image load or transform callbacks does anything here.
     */
    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailure(Exception e) {
    }

    @Override
    public void onScale(float currentScale) {
    }

    @Override
    public void onRotate(float currentAngle) {
    }

    /**
     * Layers are drawn from their on-screen state, with every coordinate multiplied by scale:
     * stickers first, then texts, so the texts end above the stickers.
     */
    @Override
    public void onExportDraw(Canvas canvas, float scale) {
        //贴图
        if (chartletManager.getSingleTouchViews() != null) {
            for (StickerView view : chartletManager.getSingleTouchViews()) {
                // Only bitmap drawables can be drawn this way; any other drawable, or none, is
                // skipped with a warning.
                if (view.getCurrentDrawable() == null || !(view.getCurrentDrawable() instanceof BitmapDrawable)) {
                    Logger.w("do not support gif for chartlet");
                    continue;
                }
                BitmapDrawable toDraw = (BitmapDrawable) view.getCurrentDrawable();

                if (toDraw != null) {

                    float rotate = view.getRotateAngle();
                    // Size is content size times the view's own scale times the export scale:
                    // content 200x100 at view scale 1.5 and export scale 2 gives 600x300, so a
                    // center at (300, 400) becomes (600, 800) and the rect is (300, 650, 900,
                    // 950).
                    float drawWidth = view.getContentWidth() * view.getScale() * scale;
                    float drawHeight = view.getContentHeight() * view.getScale() * scale;
                    float drawCenterX = view.getCenter().x * scale;
                    float drawCenterY = view.getCenter().y * scale;

                    Rect rect = new Rect((int) (drawCenterX - drawWidth / 2), (int) (drawCenterY - drawHeight / 2),
                            (int) (drawCenterX + drawWidth / 2), (int) (drawCenterY + drawHeight / 2));
                    // Save and restore keep each sticker's rotation, made about its own center,
                    // from carrying over to the next layer.
                    canvas.save();
                    canvas.rotate(rotate, drawCenterX, drawCenterY);
                    toDraw.setBounds(rect);
                    toDraw.draw(canvas);
                    canvas.restore();
                }
            }
        }

        //文字或标题
        if (staticTextManager.getTextStickerViews() != null) {
            for (TextStickerView view : staticTextManager.getTextStickerViews()) {
                // An exception from one text layer is caught so that the rest are still drawn.
                try {
                    if (view.getBehavior() != null) {
                        // Only the center is scaled here; the view's scale and the export scale go
                        // to the behavior separately, with a progress of 0 out of 1.
                        PointF drawCenter = new PointF(view.getCenter().x * scale, view.getCenter().y * scale);
                        float realScale = view.getScale();
                        float realRotate = view.getRotateAngle();
                        view.getBehavior().onProgress(canvas, drawCenter, realScale, scale, realRotate, 0L, 1L, true);
                    }
                } catch (Exception e) {
                }

            }
        }


    }

    //处理单击事件
    @Override
    public void onChartletChange(BookResPicBean bookResPicBean) {
        // A path ending in ".gif" is refused with a toast; any other picture starts at scale 1
        // with no rotation in the middle of the container, e.g. (450, 300) for a 900x600
        // container.
        if (bookResPicBean != null) {
            if (bookResPicBean.getLocalPath().endsWith(".gif")) {
                showToast("不支持GIF图片");
                return;
            }

            ChartletEvent event = new ChartletEvent(bookResPicBean.getLocalPath());
            event.setScale(1f);
            event.setDegree(0f);

            event.setCenter(new BgPoint(containerLayout.getMeasuredWidth() / 2f, containerLayout.getMeasuredHeight() / 2f));

            // After adding, the layers are raised again and the draft is saved, so each new
            // sticker is stored at once.
            chartletManager.addChartlet(containerLayout, event, false);
            bringSubView();
            saveDraft();
        }
    }

    @Override
    public void onCreateOrModifyStaticText(int textType) {
        // The text field is filled before the watcher is added, so filling it does not send the
        // same text back to the layer; hideEffectPanel removes the watcher.
        menuDoneIv.setVisibility(View.VISIBLE);
        textInputEdit.setVisibility(View.VISIBLE);
        textInputEdit.setText(staticTextManager.getCurrentInputFromLayer());
        textInputEdit.addTextChangedListener(this);
        showBottomMenu(new ArrayList<>(getPresenter().getTextTabs()));
        toggleReverse(false);

    }


    private void showBottomMenu(List<CaptionTabBeans> beans) {
        // The flag makes back close this panel; the toolbar and menu bar are hidden while it
        // shows.
        showBottomMenu = true;
        mMenuLl.setVisibility(View.GONE);
        menuContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        // Crop bounds are set up now and again after a post, once the layout reflects the hidden
        // toolbar and menu bar.
        cropOverlayView.post(() -> {
            cropOverlayView.setupCropBounds();
            cropOverlayView.invalidate();
        });
        cropOverlayView.setupCropBounds();
        // A new adapter is built for each panel; the offscreen limit equal to the tab count keeps
        // every page of it alive.
        CusFragmentPagerAdapter mAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), beans);
        menuViewPager.setAdapter(mAdapter);
        menuViewPager.setOffscreenPageLimit(beans.size());
        // Tabs show only when there is more than one page; a single page is shown without them.
        if (beans.size() > 1) {
            menuTabLayout.setVisibility(View.VISIBLE);
            menuTabLayout.removeAllTabs();
            menuTabLayout.setupWithViewPager(menuViewPager);
        } else {
            menuTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEffectPanel() {
        // Hides the keyboard and clears the flag so back goes to the exit dialog again.
        SystemUtil.hideSoftInput(getApplicationContext(), textInputEdit);
        showBottomMenu = false;
        mMenuLl.setVisibility(View.VISIBLE);
        // The overlay sets up its bounds again after the post, once the layout reflects the toolbar
        // and menu bar that are back: set up within the layout, the text container would keep its
        // place in the smaller area.
        cropOverlayView.post(() -> {
            cropOverlayView.setupCropBounds();
            cropOverlayView.invalidate();
        });
        menuContainer.setVisibility(View.GONE);
        // Without the watcher, later changes to the hidden field no longer reach the current text
        // layer.
        textInputEdit.removeTextChangedListener(this);
        textInputEdit.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        // Detaches the tabs from the pager, whose adapter stays until the next panel sets a new
        // one.
        menuTabLayout.setupWithViewPager(null);

    }

    @Override
    public void openChartSticker(ChartletEvent e) {

    }

    @Override
    public void switchSticker(ChartletEvent e) {

    }

    //将贴图和文字置于最上层
    private void bringSubView() {
        // An exception from either call is ignored; if the sticker call throws, the titles are not
        // raised.
        try {
            chartletManager.bringAllFront();
            staticTextManager.bringAllTitleFront();
        } catch (Exception e) {

        }
    }

    @Override
    public void onExtraChartlet(BookResPicBean bg) {
        // Extra chartlets take the same path as a picked one, with the same GIF check and saving.
        onChartletChange(bg);
    }

    @Override
    public void onSubColorChange(MattingSubTextColorFragment.Type type, int color) {
        // The style and color callbacks from here on pass straight to staticTextManager for the
        // current text layer, and the getters let the fragments show that layer's values.
        staticTextManager.onTitleColorChange(type, color);
    }

    @Override
    public void onColorfulChange(ColorfulBean morecolorBean) {
        staticTextManager.onTitleColorfulChange(morecolorBean);
    }

    @Override
    public void onSubGradualChange(GradualEnum gradualEnum, int color) {
        staticTextManager.onTitleGradualChange(gradualEnum, color);
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualEnum, int color) {
        staticTextManager.onTitleHoriGradualChange(gradualEnum, color);
    }

    @Override
    public void onSubAlphaChange(int alpha) {
        staticTextManager.onCurrentTextAlphaChange(alpha);
    }

    @Override
    public void onSubStrokeWidthChange(int strokeWidth) {
        staticTextManager.onCurrentTextStrokeWidth(strokeWidth);
    }

    @Override
    public Integer getCurrentColor(MattingSubTextColorFragment.Type type) {
        return staticTextManager.getCurrentColor(type);
    }

    @Override
    public GradualEnum getCurrentGradual() {
        return staticTextManager.getTitleCurrentGradual();
    }

    @Override
    public int getCurrentStrokeWidth() {
        return staticTextManager.getCurrentTextStrokeWidth();
    }

    @Override
    public float getCurrentColorAlpha() {
        return staticTextManager.getCurrentTextColorAlpha();
    }

    @Override
    public void onSubMaskChange(ConfigAdapterBean color) {
        staticTextManager.onCurrentTextMaskChange(color);
    }

    @Override
    public void onSubFontChange(FontBean fontBean) {
        staticTextManager.onCurrentTextFontChange(fontBean);
    }

    @Override
    public float getCurrentLetterSpace() {
        return staticTextManager.getCurrentTextLetterSpace();
    }

    @Override
    public void onSubLetterSpaceChange(float percent) {
        staticTextManager.onCurrentTextLetterSpaceChange(percent);
    }

    @Override
    public boolean onSubItalicChange(boolean italic) {
        // The boolean the manager returns goes back to the fragment unchanged, as for bold,
        // underline, hollow, align and layout.
        return staticTextManager.onCurrentTextItalicChange(italic);
    }

    @Override
    public boolean onSubHollowChange(boolean hollow) {
        return staticTextManager.onCurrentTextHollowChange(hollow);
    }

    @Override
    public boolean onSubBoldChange(boolean bold) {
        return staticTextManager.onCurrentTextBoldChange(bold);
    }

    @Override
    public boolean onSubUnderlineChange(boolean underLine) {
        return staticTextManager.onCurrentTextUnderlineChange(underLine);
    }

    @Override
    public void onSubTextSizeChange(int textSize) {
        staticTextManager.onCurrentTextSizeChange(textSize);
    }

    @Override
    public boolean onAlignChange(SentenceAlign align) {
        return staticTextManager.onCurrentTextAlignChange(align);
    }

    @Override
    public boolean onLayoutChange(SentenceLayout layout) {
        return staticTextManager.onCurrentTextLayoutChange(layout);
    }

    @Override
    public SentenceAlign getCurrentAlign() {
        return staticTextManager.getCurrentTextAlign();
    }

    @Override
    public SentenceLayout getCurrentLayout() {
        return staticTextManager.getCurrentTextLayout();
    }

    @Override
    public boolean isUnderLine() {
        return staticTextManager.isCurrentTextUnderline();
    }

    @Override
    public boolean isBold() {
        return staticTextManager.isCurrentTextBold();
    }

    @Override
    public boolean isItalic() {
        return staticTextManager.isCurrentTextItalic();
    }

    @Override
    public boolean isHollow() {
        return staticTextManager.isCurrentTextHollow();
    }

    @Override
    public int getTextSize() {
        return staticTextManager.getCurrentTextSize();
    }

    @Override
    public String getCurrentFont() {
        return staticTextManager.getCurrentTextFont();
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switching tabs hides the keyboard opened for the text field, so it does not stay over
        // the style pages.
        SystemUtil.hideSoftInput(getApplicationContext(), textInputEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Each edit sends the whole field text to the current layer; an exception is printed
            // and not passed on.
            staticTextManager.onCurrentContentChange(editable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSticker() {

    }

    @Override
    public void onChartletAnimChange(Type type, AnimAction animAction) {
        // A missing manager skips the change, but the draft is still saved.
        if (chartletManager != null) {
            chartletManager.onChartletAnimChange(type, animAction);
        }
        saveDraft();
    }

    @Override
    public void onChartletAnimRangeChange(Type type, long range) {
        if (chartletManager != null) {
            chartletManager.onChartletAnimRangeChange(type, range);
        }
        saveDraft();
    }

    @Override
    public AnimAction getChartletCurrentAnim(Type type) {
        // Without a manager, the default action and the type's default range are reported.
        if (chartletManager != null) {
            return chartletManager.getChartletCurrentAnim(type);
        }
        return AnimAction.def;
    }

    @Override
    public long getChartletCurrentRange(Type type) {
        if (chartletManager != null) {
            return chartletManager.getChartletCurrentRange(type);
        }
        return AnimAction.getDefaultAnimRange(type);
    }

    @Override
    public void onChartletClose() {
        //关闭贴图 隐藏贴图，则隐藏菜单
        hideEffectPanel();
        // Closing the chartlet panel takes the same path as done, so the draft is saved with the
        // panel gone.
        saveDraft();
    }

    private void saveDraft() {
        // Saves only when a presenter exists, always under the triptych cover target type.
        if (getPresenter() != null)
            getPresenter().saveDraftManual(TargetType.TARGET_TRIPTYCH_COVER.getValue(), true);
    }

    @Override
    public void onImageChange(int position, ImgBeans imgBeans) {
        if (cropOverlayView != null) {
            // A clear item turns the marks off and empties the path in both places; with the empty
            // path, initData also leaves the marks off on the next open.
            if (imgBeans.isClear()) {
                cropOverlayView.setDrawXuHao(false);
                cropOverlayView.setXuHaoTypeface("");
                subVideoObject.setXuHaoPath("");
            } else {
                cropOverlayView.setDrawXuHao(true);
                cropOverlayView.setXuHaoTypeface(imgBeans.getLocalPath());
                subVideoObject.setXuHaoPath(imgBeans.getLocalPath());
            }
            saveDraft();
        }
    }

    @Override
    public void onXuHaoColorChange(Integer position) {
        if (cropOverlayView != null) {
            // The value passed in is used as the color on both the overlay and the draft.
            cropOverlayView.setXuHaoColor(position);
            subVideoObject.setXuHaoColor(position);
            saveDraft();
        }
    }

    @Override
    public Integer getXuHaoColor() {
        // With no draft, the XuHao getters fall back to white, LEFT, 14, 0 and an empty path.
        return subVideoObject == null ? Color.WHITE : subVideoObject.getXuHaoColor();
    }

    @Override
    public void onXuHaoArrangeChange(XuHaoCustomFragment.ArrangeEnum arrangeEnum) {
        if (cropOverlayView != null) {
            cropOverlayView.setXuHaoArrangeType(arrangeEnum);
            // Each XuHao setting is written to the overlay and the draft and saved at once, and
            // only when the overlay exists.
            subVideoObject.setXuHaoArrange(arrangeEnum);
            saveDraft();
        }
    }

    @Override
    public XuHaoCustomFragment.ArrangeEnum getXuHaoArrange() {
        return subVideoObject == null ? XuHaoCustomFragment.ArrangeEnum.LEFT : subVideoObject.getXuHaoArrange();
    }

    @Override
    public void onXuHaoScaleChange(float percent) {
        if (cropOverlayView != null) {
            cropOverlayView.setXuHaoSize(percent);
            subVideoObject.setXuHaoSize(percent);
            saveDraft();
        }
    }

    @Override
    public float getXuHaoScale() {
        return subVideoObject == null ? 14.0f : subVideoObject.getXuHaoSize();
    }

    @Override
    public void onXuHaoHeightChange(float height) {
        if (cropOverlayView != null) {
            cropOverlayView.setXuHaoMarginBottom(height);
            subVideoObject.setXuHaoMarginBottom(height);
            saveDraft();
        }
    }

    @Override
    public float getXuHaoHeight() {
        return subVideoObject == null ? 0 : subVideoObject.getXuHaoMarginBottom();
    }

    @Override
    public String getCurXuHaoPath() {
        return subVideoObject == null ? "" : subVideoObject.getXuHaoPath();
    }
}
