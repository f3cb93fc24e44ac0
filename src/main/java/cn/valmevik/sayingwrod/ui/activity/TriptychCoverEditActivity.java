/*
 * Lets the user pick a 16:9 cover from a still image or from a frame of a video, decorate it with
 * chartlet and text stickers, and crop it into a saved picture. The cover object comes from the
 * saved state or the intent, and both sticker managers are built around it. For a video, a
 * thumbnail strip maps scroll offset to time at 15 ms per pixel, and the frame under the centre
 * marker is loaded into the crop view. Opening a sticker panel hides the crop controls and shifts
 * the image so it stays centred. Closing a panel, adding a chartlet and choosing new media each
 * save a draft through the presenter, and cropping returns the saved paths.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.ChartletEvent;
import cn.valmevik.sayingwrod.bean.video.FrameParams;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.TriptychCoverEditPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.ui.model.StaticTextManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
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
import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TriptychCoverEditActivity extends BaseActivity<TriptychCoverEditPresenter> implements TriptychCoverEditContract.View
        , TransformImageView.TransformImageListener, ChartletManager.ChartletAction
        , StaticTextManager.StaticTextAction, ChartletContainerFragment.OnChartletContainerChange
        , ChartletFragment.OnChartletChange, ChartletAnimFragment.OnChartletAnimChange
        , MattingSubTextStyleFragment.OnStyleChange, MattingSubTextColorFragment.OnTextColorChange
        , TabLayout.BaseOnTabSelectedListener, TextWatcher {

    /**
     * Intent extra key under which the cropped cover paths are returned.
     */
    public static final String RESULT_DATA = "result_images";
    /**
     * Milliseconds of video per pixel of thumbnail-strip scroll, used both to size thumbnails and
     * to turn a scroll offset into a frame index.
     */
    public static final long PER_MS_IN_PX = 15;
    /**
     * Created in code rather than bound, so resetCropImageView can throw it away and rebuild it
     * for new media.
     */
    GestureCropImageView cropImageView;
    @BindView(R.id.triptych_cover_edit_toolbar)
    Toolbar toolbar;

    @BindView(R.id.cover_crop_content)
    ViewGroup contentView;

    @BindString(R.string.triptych_cover)
    String title;

    @BindView(R.id.bottom_menu_container)
    View menuContainer;

    @BindView(R.id.bottom_menu_tablayout)
    TabLayout menuTabLayout;

    @BindView(R.id.bottom_menu_vp)
    ViewPager menuViewPager;


    @BindView(R.id.bottom_menu_actionbar)
    View menuActionBar;


    @BindString(R.string.matting_chartlet)
    String strCaptionChartlet;

    @BindString(R.string.matting_text)
    String strTitle;

    ChartletManager chartletManager;
    StaticTextManager staticTextManager;
    TriptychCoverObject subVideoObject;
    @BindView(R.id.text_input_layout)
    View textInputLayout;

    @BindView(R.id.text_input_edit)
    AppCompatEditText textInputEdit;

    @BindView(R.id.opt_layout)
    View optLayout;

    @BindView(R.id.crop_frame_btn)
    View cropBtn;

    @BindView(R.id.frame_scroller)
    ObserveHorizontalScrollView frameScroller;

    @BindView(R.id.frames_loader)
    LinearLayout framesLoader;
    @BindView(R.id.frame_Container)
    RelativeLayout frameContainer;
    @BindView(R.id.im_select_frame)
    ImageView imSelectFrame;

    @BindView(R.id.edit_container)
    FrameLayout containerLayout;

    @BindView(R.id.crop_image_overlay_view)
    CoverCropOverlayView cropOverlayView;
    /**
     * Turns strip scrolling into a frame choice, but only while the user drags, so programmatic
     * scrollTo calls do not reselect a frame.
     */
    ObserveHorizontalScrollView.OnScrollChangeListener setOnScrollChangeListener = new ObserveHorizontalScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, boolean onDragChanged) {
            if (onDragChanged == false) {
                return;
            }
            // Divides the elapsed milliseconds by the milliseconds per thumbnail. For example, a
            // 10000 ms video with 12 thumbnails gives 833 ms each, so a scroll of 300 px is 4500
            // ms and index 5.
            int index = (int) (l * PER_MS_IN_PX / (long) (1.0f * duration / frameCount));
            // Lets an index equal to the number of loaded frames through; the lookup below then
            // clamps it to the last path.
            if (index > framePaths.size()) {
                return;
            }
            if (framePaths.size() > 0) {
                // Stores the index on the cover object so a draft reopens on the same frame.
                subVideoObject.setFrameIndex(index);
                String picPath = framePaths.get(index == framePaths.size() ? framePaths.size() - 1 : index);
                setCropImageView(picPath);
            }


        }

        @Override
        public void onTouchStart() {

        }

        @Override
        public void onTouchEnd() {
            // Reports a statistics event once the finger lifts, after any frame choice made during
            // the drag.
            onStatis("save_cover_frame");

        }


    };
    /**
     * Held open while the video is in use and released on reset and in onDestroy.
     */
    MediaInfo mediaInfo;
    /**
     * Video length, scaled by 1000 from the media info, that the strip math treats as
     * milliseconds.
     */
    long duration;
    /**
     * Number of thumbnails in the strip, the divisor that converts scroll position to a frame
     * index.
     */
    int frameCount;

    @Override
    protected void inject() {
        // Creates the presenter only once, so a second call keeps the existing one.
        if (presenter == null) {
            presenter = new TriptychCoverEditPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved instance state wins over the launching intent, so the object restored after
        // process death is the one edited.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
            subVideoObject = (TriptychCoverObject) savedInstanceState.getSerializable("extra_param_key");
        } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            subVideoObject = (TriptychCoverObject) getIntent().getSerializableExtra("extra_param_key");
        }
        // Without a cover object, returns false before either manager is built.
        if (subVideoObject == null) {
            return false;
        }
        chartletManager = new ChartletManager(subVideoObject, this);
        staticTextManager = new StaticTextManager(subVideoObject, this, containerLayout);
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initCropView();
        cropOverlayView.setTargetAspectRatio((float) 16 / 9f);
        // Each change of the overlay crop rectangle resizes the sticker container and moves the
        // option bar to match.
        cropOverlayView.setOverlayViewChangeListener((cropRect) -> {

            setCropRect(cropRect);
        });

        // The pager takes a third of the screen height less 45 dp.
        menuViewPager.getLayoutParams().height = ScreenUtils.getScreenHeight() / 3 - SystemUtil.dp2px(45);
        menuTabLayout.addOnTabSelectedListener(this);
        initToolbar();
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so draft stickers are restored only once, after
                // containerLayout has a measured size.
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initSubView();

            }
        });
    }

    private void initCropView() {
        // Drops any earlier crop view so only one GestureCropImageView is ever in contentView.
        if (cropImageView != null) {
            contentView.removeView(cropImageView);
        }
        cropImageView = new GestureCropImageView(this);
        ViewGroup.LayoutParams coverLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the crop view beneath the other children of contentView, so they draw on
        // top of the image.
        contentView.addView(cropImageView, 0, coverLayoutParam);
        cropImageView.setMaxScaleMultiplier(50);
        cropImageView.setImageToWrapCropBoundsAnimDuration(300);
        float aspectRatio = 16 / 9f;
        cropImageView.setTargetAspectRatio(aspectRatio);
        // Caps the cropped output at 1280 by 2160 pixels.
        cropImageView.setMaxResultImageSizeX(1280);
        cropImageView.setMaxResultImageSizeY(2160);
        cropImageView.setTransformImageListener(this);
        // Applies the overlay's current rectangle to the fresh view; on first creation the overlay
        // may not be laid out yet, and setCropRect ignores an all-zero rectangle.
        if (cropOverlayView != null) {
            setCropRect(cropOverlayView.getCropViewRect());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_triptych_cover_edit;
    }

    @Override
    protected void initData() {
        if (subVideoObject != null && !TextUtils.isEmpty(subVideoObject.getFilePath())) {

            // A video goes through frame extraction; a still image is loaded directly into the
            // crop view.
            if (subVideoObject.isVideo()) {
                initVideoFrameCrop(subVideoObject.getFilePath());
            } else {
                // The still image is loaded after a 500 ms delay on the main thread, and on error
                // the same path is tried again, so the image is loaded either way.
                getPresenter().addTask(Observable.just(subVideoObject.getFilePath())
                        .delay(500, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((s) -> initCropImageView(s)
                                , (throwable) -> initCropImageView(subVideoObject.getFilePath())));
            }
        }
    }

    private void initSubView() {
        // Rebuilds the text and chartlet stickers saved in a draft. A first-time object is only
        // marked as coming from the draft box, so the next opening takes this branch.
        if (subVideoObject.isFromDraftBox()) {
            //草稿箱
            if (subVideoObject.getAddTitleEvents() != null) {
                List<AddTitleEvent> addTitleEvents = subVideoObject.getAddTitleEvents();
                for (AddTitleEvent addTitleEvent : addTitleEvents) {
                    staticTextManager.addStaticView(containerLayout, addTitleEvent);
                }
            }
            if (subVideoObject.getChartletEvents() != null) {
                List<ChartletEvent> chartletEvents = subVideoObject.getChartletEvents();
                for (ChartletEvent chartletEvent : chartletEvents) {
                    chartletManager.addChartletView(containerLayout, chartletEvent, false);
                }
            }
        } else {
            subVideoObject.setFromDraftBox(true);
        }
    }


    private void initCropImageView(String path) {
        // Hides the frame strip and clears its thumbnails, because a still image has no frames to
        // choose from.
        frameContainer.setVisibility(View.GONE);
        // Posted so the overlay gets its aspect ratio after the strip is hidden and the layout
        // changes.
        frameContainer.post(() -> cropOverlayView.setTargetAspectRatio((float) 16 / 9f));
        framesLoader.removeAllViews();
        setCropImageView(path);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // While a sticker panel is open, Back closes it and saves a draft instead of leaving the
        // screen.
        if (showBottomMenu) {
            hideEffectPanel();
            saveDraft();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears all per-media state before new media is loaded: thumbnails, saved frame index, frame
     * paths and scroll position. isInit is reset so the first frame of the new video is loaded
     * again, and the crop view is rebuilt.
     */
    public void resetCropImageView() {
        framesLoader.removeAllViews();
        subVideoObject.setFrameIndex(0);

        framePaths.clear();
        frameScroller.scrollTo(0, 0);
        isInit = false;
        // Releases and nulls the old media info so onDestroy does not release it a second time.
        if (mediaInfo != null) {
            try {
                mediaInfo.release();
                mediaInfo = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initCropView();
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @OnClick({R.id.crop_frame_btn, R.id.bottom_menu_close_btn, R.id.bottom_menu_done_btn
            , R.id.add_title_btn, R.id.add_chartlet_btn
            , R.id.input_text_done, R.id.re_select_video_btn})
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.re_select_video_btn:
                // Opens the media picker; its result comes back in onActivityResult with request
                // code 256.
                presenter.openImgSelect();
                break;
            case R.id.crop_frame_btn:
                starCropImage();
                break;
            case R.id.bottom_menu_close_btn:
            // Close, done and the text-input done button all close the panel and save a draft.
            case R.id.bottom_menu_done_btn:
            case R.id.input_text_done:
                hideEffectPanel();
                saveDraft();
                break;
            case R.id.add_title_btn:
                staticTextManager.addStickerView();
                break;
            case R.id.add_chartlet_btn:
                // Copies the presenter's chartlet tabs into a new list before building the pager;
                // true shows the menu action bar.
                List<CaptionTabBeans> tabs = new ArrayList<>(getPresenter().getChartletsTabs());
                showBottomMenu(tabs, true);
                break;

        }

    }

    private void starCropImage() {
        // Saves the crop as PNG at quality 90 and hands the file Uri to the presenter with the
        // cover object. On failure it shows the error and ends loading; on success loading ends in
        // onCropCoverComplete.
        showLoading(App.instance.getResources().getString(R.string.commom_saving));
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                presenter.cropAndSaveImage(resultUri, subVideoObject);
            }

            @Override
            public void onCropFailure(Throwable t) {
                showError("保存失败:" + t.getMessage());
                loadingCompelete();
            }
        });

    }


    /**
     * Remembers the path for the frame parameters, prepares media info to read its duration, then
     * builds the thumbnail strip.
     */
    private void initVideoFrameCrop(String path) {
        videoPath = path;
        mediaInfo = new MediaInfo(path);
        mediaInfo.prepare();
        duration = (long) (mediaInfo.vDuration * 1000);
        videoFrame();
    }

    /**
     * Applies a crop rectangle in contentView coordinates to the crop view, the option bar and the
     * sticker container.
     */
    private void setCropRect(RectF cropRect) {

        // An empty rectangle from an overlay not yet laid out has top and bottom both 0 and is
        // skipped, which keeps the container from collapsing to zero size.
        if (cropRect.top + cropRect.bottom > 0) {
            if (cropImageView != null) {
                cropImageView.setCropRect(cropRect);
                // The option bar is repositioned only while no panel is open, since an open panel
                // hides it.
                if (!showBottomMenu) {
                    optLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams menuParam = (RelativeLayout.LayoutParams) optLayout.getLayoutParams();
                    menuParam.topMargin = (int) cropRect.bottom;
                    optLayout.setLayoutParams(menuParam);
                }

                // The sticker container is sized and placed exactly over the crop area, and the
                // same width and height are stored on the cover object so stickers are laid out at
                // the size they were edited at.
                RelativeLayout.LayoutParams rLparam = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                rLparam.topMargin = (int) cropRect.top;
                rLparam.leftMargin = (int) cropRect.left;
                rLparam.height = (int) cropRect.height();
                rLparam.width = (int) cropRect.width();
                containerLayout.setLayoutParams(rLparam);
                subVideoObject.setHeight((int) cropRect.height());
                subVideoObject.setWidth((int) cropRect.width());
            }
        }


    }

    String videoPath;

    private void setCropImageView(String path) {


        // The destination name comes from the current time, so each frame load gets its own cache
        // file.
        String destinationFileName = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
        Uri uri = Uri.fromFile(new File(path));
        Uri destinationUri = Uri.fromFile(new File(destinationFileName));

        // Load errors are printed and swallowed, leaving the previous image in place.
        try {
            cropImageView.setImageUri(uri, destinationUri);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Paths of extracted frames in the order onAddFrame received them; the scroll listener indexes
     * this list.
     */
    ArrayList<String> framePaths = new ArrayList<>();


    /**
     * Builds the thumbnail strip only when it is empty, so it is built once per media until
     * resetCropImageView clears it.
     */
    private void videoFrame() {
        if (framesLoader.getChildCount() == 0) {
            frameContainer.setVisibility(View.VISIBLE);
            framesLoader.removeAllViews();
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int frameHeight = ScreenUtils.dip2px(this, 36);
            long time = (long) (mediaInfo.vDuration * 1000);
            // Half a screen of padding on the left lets the first thumbnail scroll to the centre,
            // where the selection marker sits.
            int paddingLeft = screenWidth / 2;
            // Each thumbnail has a 720:1280 width-to-height ratio. For example, a 108 px strip
            // height gives (int)60.75 = 60 px, so one thumbnail covers 900 ms.
            int singleFrameWidth = (int) (frameHeight * 720.0f / 1280.0f);
            // duration in ms covered by one full frame thumbnail
            long itemDuration = singleFrameWidth * PER_MS_IN_PX;
            // Counts the full thumbnails and turns the leftover time into pixels. For example, a
            // 10000 ms video gives 11 full thumbnails and (10000 - 9900) / 15 = 6 px left over.
            int divisionExact = (int) (1.0f * time / itemDuration);
            int needAdd = (int) ((time - itemDuration * divisionExact) / PER_MS_IN_PX);
            int lastFrameWidth;
            if (needAdd > singleFrameWidth) {
                divisionExact = divisionExact - needAdd / singleFrameWidth;
                lastFrameWidth = needAdd % singleFrameWidth;
            } else {
                lastFrameWidth = needAdd;
            }
            // A leftover width above zero adds one narrow thumbnail, so the 10000 ms example ends
            // with 12 thumbnails: 11 of 60 px and one of 6 px.
            int reviseCount = lastFrameWidth > 0 ? 1 : 0;
            divisionExact += reviseCount;

            frameScroller.setOnScrollChangeListener(setOnScrollChangeListener);
            // frameCount includes the narrow last thumbnail, so the scroll math divides the
            // duration by it too.
            frameCount = divisionExact;
            FrameParams frameParms = new FrameParams(videoPath, divisionExact, reviseCount, singleFrameWidth, lastFrameWidth, frameHeight, frameHeight, paddingLeft, paddingLeft);
            // Child 0 of framesLoader is this padding view, so thumbnail i ends up at child i + 1.
            ImageView paddingView = new ImageView(this);
            paddingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            framesLoader.addView(paddingView);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
            param.width = frameParms.paddingLeft;
            param.height = frameParms.singleHeight;
            paddingView.setLayoutParams(param);
            for (int i = 0; i < frameParms.count; i++) {
                // The last reviseCount thumbnails take the leftover width; all others take the
                // full width.
                int currentWidth = (i >= (frameParms.count - frameParms.reviseCount))
                        ? frameParms.reviseWidth : frameParms.singleWidth;

                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                framesLoader.addView(imageView);
                param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                param.width = currentWidth;
                param.height = frameParms.singleHeight;
                imageView.setLayoutParams(param);

                // Each thumbnail starts with the default icon and is replaced when onAddFrame
                // delivers its frame; caching is off for both.
                Glide.with(this)
                        .load(R.mipmap.icon_img_default)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(imageView);
                // The first thumbnail's size becomes the size of the centre selection marker.
                if (i == 0) {
                    selectFrameWidth = currentWidth;
                    selectFrameHeight = frameParms.singleHeight;
                }
            }
            ImageView paddingRightView = new ImageView(this);
            paddingRightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            framesLoader.addView(paddingRightView);
            param = (LinearLayout.LayoutParams) paddingRightView.getLayoutParams();
            // The right padding is half a screen less one thumbnail, so the last thumbnail can
            // also scroll under the marker.
            param.width = paddingLeft - selectFrameWidth;
            param.height = frameHeight;
            paddingRightView.setLayoutParams(param);
            // Hands the strip parameters to the presenter for extraction; extracted frames arrive
            // through onAddFrame and the end through onFrameComplete.
            getPresenter().initFrame(frameParms);
            frameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once, after the strip is laid out, to size the marker like a thumbnail
                    // and set its left edge at the container's centre, then recompute the crop
                    // bounds for the new layout.
                    frameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imSelectFrame.getLayoutParams();
                    imgParam.width = selectFrameWidth;
                    imgParam.height = selectFrameHeight;
                    imgParam.setMargins(frameContainer.getMeasuredWidth() / 2, 0, 0, 0);
                    imSelectFrame.setLayoutParams(imgParam);
                    cropOverlayView.setupCropBounds();
                }
            });
        }


    }

    int selectFrameWidth;
    int selectFrameHeight;

    @Override
    public void onAddFrame(VideoTrimmerFrameBean frameBean) {
        // Frames from an earlier video can still arrive after new media is chosen; any whose video
        // path differs from the current file are dropped.
        if (!frameBean.getVideoPath().equals(subVideoObject.getFilePath())) {
            return;
        }
        if (!TextUtils.isEmpty(frameBean.getFramePath())) {
            framePaths.add(frameBean.getFramePath());

            // The first frame is put into the crop view either when it matches the saved frame
            // index or, if that index is above 10, as soon as any frame arrives. Bean indexes line
            // up with framesLoader children, where child 0 is padding, so index minus 1 is
            // compared with the zero-based saved index.
            if (!isInit&&(subVideoObject.getFrameIndex()>10||(frameBean.getIndex() - 1) == subVideoObject.getFrameIndex())) {
                isInit = true;
                setCropImageView(frameBean.getFramePath());
                // This scrolls the strip to the saved frame: ms per thumbnail times frameIndex,
                // divided by 15. For example, 500 ms per thumbnail and frameIndex 3 give 500 *
                // 3 / 15 = 100 px.
                long scrollSx = (long) (duration * 1.0f / frameCount) * subVideoObject.getFrameIndex() / PER_MS_IN_PX;
                frameScroller.scrollTo((int) scrollSx, 0);
                loadingCompelete();
            }
        }
        // Puts the frame image into the child at the bean's index, skipping indexes past the end
        // of the strip.
        if (frameBean != null && framesLoader.getChildCount() > frameBean.getIndex()) {
            View view = framesLoader.getChildAt(frameBean.getIndex());
            if (view != null && view instanceof ImageView) {
                Glide.with(this)
                        .load(frameBean.getFramePath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into((ImageView) view);
            }
        }
    }

    @Override
    public void onFrameComplete(List<String> result) {
        // Ends loading once extraction finishes, including when no frame matched the saved index.
        loadingCompelete();
    }

    boolean isInit;

    @Override
    public void onCropCoverComplete(List<String> result) {
        loadingCompelete();
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_DATA, new ArrayList<>(result));
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Draws every sticker onto the export canvas, scaling positions and sizes by exportScale so
     * they match the exported image.
     */
    @Override
    public void onExportDraw(Canvas exportCanvas, float exportScale) {
        if (chartletManager.getSingleTouchViews() != null) {
            for (StickerView view : chartletManager.getSingleTouchViews()) {
                // Only bitmap chartlets are drawn; other drawables are logged and skipped.
                if (view.getCurrentDrawable() != null && view.getCurrentDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) view.getCurrentDrawable();
                    if (drawable != null) {
                        float rotation = view.getRotateAngle();
                        // Sizes the chartlet by content size, view scale and export scale, centred
                        // on the scaled centre. For example, 100 by 50 content at scale 2 with
                        // export scale 1.5 gives 300 by 150 around (300, 150) for a view centred
                        // at (200, 100), so the rect is (150, 75, 450, 225).
                        float width = view.getContentWidth() * view.getScale() * exportScale;
                        float height = view.getContentHeight() * view.getScale() * exportScale;
                        float centerX = view.getCenter().x * exportScale;
                        float centerY = view.getCenter().y * exportScale;

                        Rect rect = new Rect((int) (centerX - width / 2), (int) (centerY - height / 2),
                                (int) (centerX + width / 2), (int) (centerY + height / 2));
                        // save and restore keep each sticker's rotation from carrying over to the
                        // next one.
                        exportCanvas.save();
                        exportCanvas.rotate(rotation, centerX, centerY);
                        drawable.setBounds(rect);
                        drawable.draw(exportCanvas);
                        exportCanvas.restore();


                    }
                } else {
                    Logger.w("do not support gif for chartlet");
                }


            }
        }
        if (staticTextManager.getTextStickerViews() != null) {
            // Each text sticker draws itself through its behaviour at progress 1; a failure on one
            // sticker is swallowed so the rest are still drawn.
            for (TextStickerView view : staticTextManager.getTextStickerViews()) {
                try {
                    if (view.getBehavior() != null) {
                        PointF center = new PointF(view.getCenter().x * exportScale, view.getCenter().y * exportScale);
                        float scale = view.getScale();
                        float rotation = view.getRotateAngle();
                        view.getBehavior().onProgress(exportCanvas, center, scale, exportScale, rotation, 0, 1, true);
                    }
                } catch (Exception e) {

                }


            }

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaInfo != null) {
            mediaInfo.release();
        }
    }

    @Override
    public void onLoadComplete() {
        // Fades the crop view to full opacity over 300 ms once an image has loaded.
        cropImageView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onLoadFailure(Exception e) {

    }

    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CursorData cursorData = null;
        // Only handles the media picker's result; a generic type of 256 marks the chosen item as a
        // video.
        if ((resultCode == RESULT_OK) && requestCode == 256) {
            if (data != null && data.hasExtra("result_media")) {
                cursorData = data.getParcelableExtra("result_media");

            }
            if (cursorData != null && !TextUtils.isEmpty(cursorData.getPath())) {
                subVideoObject.setFilePath(cursorData.getPath());
                subVideoObject.setVideo(cursorData.getGenericType() == 256);
                // Clears the old media before initData loads the new file, then saves the draft
                // with the new path.
                resetCropImageView();
                initData();
                saveDraft();

            } else {
                showError(App.instance.getString(R.string.file_no_exit));
            }
        }
    }

    @Override
    public void openChartSticker(ChartletEvent chartletEvent) {

    }

    @Override
    public void switchSticker(ChartletEvent chartletParams) {

    }

    @Override
    public void deleteSticker() {

    }

    @Override
    public void onChartletChange(BookResPicBean bookResPicBean) {
        if (bookResPicBean != null) {
            // GIF chartlets are rejected before any sticker is made, in line with export drawing
            // only bitmaps.
            if (bookResPicBean.getLocalPath().endsWith(".gif")) {
                showToast("不支持GIF图片");
                return;
            }
            ChartletEvent chartletEvent = new ChartletEvent(bookResPicBean.getLocalPath());
            chartletEvent.setScale(1);
            chartletEvent.setDegree(0);
            // A new chartlet starts at scale 1, no rotation, centred in the sticker container.
            chartletEvent.setCenter(new BgPoint(containerLayout.getMeasuredWidth() / 2f, containerLayout.getMeasuredHeight() / 2f));
            chartletManager.addChartlet(containerLayout, chartletEvent, false);
            // Re-raises all stickers after the add, then saves the draft.
            bringSubView();
            saveDraft();

        }

    }

    @Override
    public void onCreateOrModifyStaticText(int id) {
        // Shows the text input filled with the current sticker's text and starts watching edits;
        // hideEffectPanel removes the watcher, so each open is paired with a close.
        textInputLayout.setVisibility(View.VISIBLE);
        textInputEdit.setText(staticTextManager.getCurrentInputFromLayer());
        textInputEdit.addTextChangedListener(this);
        List<CaptionTabBeans> tabs = new ArrayList<>(getPresenter().getTextTabs());

        // false hides the menu action bar, since the text input has its own done button.
        showBottomMenu(tabs, false);
    }

    /**
     * True while a sticker panel is open; it controls Back, and whether setCropRect moves the
     * option bar.
     */
    boolean showBottomMenu = false;

    private void showBottomMenu(List<CaptionTabBeans> tabs, boolean flag) {
        showBottomMenu = true;
        // Records the image matrix and view height before the panel changes the layout, so the
        // image can be shifted after the next layout.
        Matrix srcMatrix = cropImageView.getImageMatrix();
        float[] values = new float[9];
        srcMatrix.getValues(values);
        int oldHeight = cropImageView.getHeight();
        menuContainer.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        cropBtn.setVisibility(View.GONE);
        cropOverlayView.post(() -> {
            cropOverlayView.setupCropBounds();
            cropOverlayView.invalidate();

        });
        if (flag) {
            menuActionBar.setVisibility(View.VISIBLE);
        } else {
            menuActionBar.setVisibility(View.GONE);
        }
        // Bounds are set up now and again after the next layout, once the crop view has its new
        // size.
        cropOverlayView.setupCropBounds();
        CusFragmentPagerAdapter myPagerAdapter = new CusFragmentPagerAdapter(this.getSupportFragmentManager(), tabs);
        menuViewPager.setAdapter(myPagerAdapter);
        menuViewPager.setOffscreenPageLimit(3);
        // The tab strip is only shown for more than one tab; a single page is shown without it.
        if (tabs.size() > 1) {
            menuTabLayout.setVisibility(View.VISIBLE);
            menuTabLayout.removeAllTabs();
            menuTabLayout.setupWithViewPager(menuViewPager);
        } else {
            menuTabLayout.setVisibility(View.GONE);
        }
        cropImageView.post(() -> {
            // Shifts the image by half the height change to keep it centred. For example, a view
            // that shrinks from 1200 to 800 px moves the image up by 200 px.
            values[Matrix.MTRANS_Y] += (cropImageView.getHeight() - oldHeight) / 2f;
            Matrix desMatrix = new Matrix();
            desMatrix.setValues(values);
            cropImageView.setImageMatrix(desMatrix);

        });


    }

    /**
     * Reverses showBottomMenu: hides the keyboard and the panel, stops watching text, restores the
     * crop controls and recentres the image the same way.
     */
    @Override
    public void hideEffectPanel() {
        SystemUtil.hideSoftInput(getApplicationContext(), textInputEdit);
        Matrix srcMatrix = cropImageView.getImageMatrix();
        float[] values = new float[9];
        srcMatrix.getValues(values);
        int oldHeight = cropImageView.getHeight();
        showBottomMenu = false;
        cropOverlayView.shouldSetupCropBoundsAble();
        menuContainer.setVisibility(View.GONE);
        textInputEdit.removeTextChangedListener(this);
        textInputLayout.setVisibility(View.GONE);
        optLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        cropBtn.setVisibility(View.VISIBLE);
        // Detaches the tab strip from the pager so the next panel sets up its own tabs.
        menuTabLayout.setupWithViewPager(null);
        cropImageView.post(() -> {
            values[Matrix.MTRANS_Y] += (cropImageView.getHeight() - oldHeight) / 2f;
            Matrix desMatrix = new Matrix();
            desMatrix.setValues(values);
            cropImageView.setImageMatrix(desMatrix);

        });
    }

    private void bringSubView() {
        // Chartlets are raised first, then titles, so titles end up above chartlets; any failure
        // is swallowed.
        try {
            chartletManager.bringAllFront();
            staticTextManager.bringAllTitleFront();
        } catch (Exception e) {

        }
    }

    @Override
    public void onExtraChartlet(BookResPicBean bookResPicBean) {
        // Extra chartlets take the same path as picked ones, including the GIF check and the draft
        // save.
        onChartletChange(bookResPicBean);

    }

    @Override
    public void onSubColorChange(MattingSubTextColorFragment.Type type, int color) {
        // This and the text style callbacks below forward straight to staticTextManager, and the
        // getters read the current values back from it.
        staticTextManager.onTitleColorChange(type, color);
    }

    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        staticTextManager.onTitleColorfulChange(colorfulBean);
    }

    @Override
    public void onSubGradualChange(GradualEnum gradualEnum, int direction) {
        staticTextManager.onTitleGradualChange(gradualEnum, direction);
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualHoriEnum, int direction) {
        staticTextManager.onTitleHoriGradualChange(gradualHoriEnum, direction);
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
    public void onSubMaskChange(ConfigAdapterBean maskColor) {
        staticTextManager.onCurrentTextMaskChange(maskColor);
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
    public void onSubLetterSpaceChange(float letterSpace) {
        staticTextManager.onCurrentTextLetterSpaceChange(letterSpace);

    }

    @Override
    public boolean onSubItalicChange(boolean italic) {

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
    public boolean onSubUnderlineChange(boolean underline) {
        return staticTextManager.onCurrentTextUnderlineChange(underline);
    }

    @Override
    public void onSubTextSizeChange(int fontSize) {
        staticTextManager.onCurrentTextSizeChange(fontSize);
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
    public void onTabSelected(TabLayout.Tab tab) {
        // Switching tabs hides the keyboard so the tab's controls are not covered.
        SystemUtil.hideSoftInput(getApplicationContext(), textInputEdit);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Pushes the whole text after each edit into the current text sticker; failures are
        // printed and typing goes on.
        try {
            staticTextManager.onCurrentContentChange(s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveDraft(){
        if(getPresenter()!=null){
            // Saves under the triptych cover target type; skipped when no presenter exists.
            getPresenter().saveDraftManual(TargetType.TARGET_TRIPTYCH_COVER.getValue(),true);
        }
    }

    @Override
    public VideoObject getVideoObject() {
        // Returns the same object both managers were built with, so the presenter sees every
        // sticker and crop change.
        return subVideoObject;
    }


    @Override
    public void onChartletAnimChange(Type type, AnimAction anim) {
        // Each chartlet animation change is saved as a draft even when no manager exists.
        if (chartletManager != null) {
            chartletManager.onChartletAnimChange(type, anim);
        }
        saveDraft();

    }

    @Override
    public void onChartletAnimRangeChange(Type type, long current) {
        if (chartletManager != null) {
            chartletManager.onChartletAnimRangeChange(type, current);
        }
        saveDraft();
    }

    @Override
    public AnimAction getChartletCurrentAnim(Type type) {
        // Without a manager the default animation is returned, and below it the default range for
        // the given type.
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
    public FragmentActivity getViewContext() {
        return this;
    }


}
