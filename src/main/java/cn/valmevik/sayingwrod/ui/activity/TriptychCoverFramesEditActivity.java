package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.video.FrameParams;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverFramesEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.TriptychCoverFramesEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.FramesGongGeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FramesRatiosFragment;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * 三联封面：选比例和宫格。视频先抽出一排帧，点哪一帧就用哪一帧做封面图；选好后把封面图、比例和宫格带回给调用方。
 */
public class TriptychCoverFramesEditActivity extends BaseActivity<TriptychCoverFramesEditPresenter> implements TriptychCoverFramesEditContract.View,
        FramesRatiosFragment.OnFramesRatioChangeListener, FramesGongGeFragment.OnFramesGongGeChangeListener {

    public static final String EXTRA_KEY = "extra_param_key";

    Toolbar toolbar;
    LinearLayout framesLoader;
    ObserveHorizontalScrollView frameScroller;
    ImageView imSelectFrame;
    RelativeLayout frameContainer;
    ViewGroup contentView;
    CoverCropOverlayView cropOverlayView;
    FrameLayout containerLayout;
    ViewPager menuViewPager;
    TabLayout menuTabLayout;

    private TriptychCoverObject subVideoObject;
    private ImageView coverView;

    @Override
    protected int getLayout() {
        return R.layout.activity_triptych_cover_frames_edit;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TriptychCoverFramesEditPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY)) {
            subVideoObject = (TriptychCoverObject) savedInstanceState.getSerializable(EXTRA_KEY);
        } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
            subVideoObject = (TriptychCoverObject) getIntent().getSerializableExtra(EXTRA_KEY);
        }
        if (subVideoObject == null || TextUtils.isEmpty(subVideoObject.getFilePath())) {
            return false;
        }
        if (subVideoObject.getRatioEnum() == null) {
            subVideoObject.setRatioEnum(FramesRatioEnum.ratio_3_4);
        }
        if (subVideoObject.getGongGeEnum() == null) {
            subVideoObject.setGongGeEnum(FramesGongGeEnum.gongge_3);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_KEY, subVideoObject);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView.addView(coverView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cropOverlayView.setShowText(false);
        applyOverlay();
        menuTabLayout.removeAllTabs();
        menuViewPager.setAdapter(new CusFragmentPagerAdapter(getSupportFragmentManager(), getPresenter().getFramesTabs()));
        menuTabLayout.setupWithViewPager(menuViewPager);
    }

    @Override
    protected void initData() {
        if (subVideoObject.isVideo()) {
            frameContainer.setVisibility(View.VISIBLE);
            int frameHeight = ScreenUtils.dip2px(this, 36);
            int frameWidth = (int) (frameHeight * 720.0f / 1280.0f);
            int count = 10;
            framesLoader.removeAllViews();
            // 左右各留一个占位，帧从第 1 个子 view 开始，与 VideoTrimmerFrameBean 的 index 对齐
            for (int i = 0; i < count + 2; i++) {
                ImageView frame = new ImageView(this);
                frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                framesLoader.addView(frame, new LinearLayout.LayoutParams(i == 0 || i == count + 1 ? 0 : frameWidth, frameHeight));
            }
            getPresenter().initFrame(new FrameParams(subVideoObject.getFilePath(), count, 0, frameWidth, frameWidth, frameHeight, frameHeight, 0, 0));
        } else {
            frameContainer.setVisibility(View.GONE);
            setCover(subVideoObject.getFilePath());
        }
    }

    private void applyOverlay() {
        cropOverlayView.setRatioEnum(subVideoObject.getRatioEnum());
        cropOverlayView.setGongGeEnum(subVideoObject.getGongGeEnum());
        subVideoObject.setFramesRatio(subVideoObject.getRatioEnum().getRatio());
        cropOverlayView.setTargetAspectRatio(subVideoObject.getFramesRatio() * subVideoObject.getGongGeEnum().getRatio());
        cropOverlayView.post(() -> {
            cropOverlayView.setupCropBounds();
            cropOverlayView.invalidate();
        });
    }

    private void setCover(String path) {
        subVideoObject.setClipFilePath(path);
        Glide.with(this).load(path).into(coverView);
    }

    @Override
    public void onAddFrame(Object frame) {
        VideoTrimmerFrameBean frameBean = (VideoTrimmerFrameBean) frame;
        if (TextUtils.isEmpty(frameBean.getFramePath()) || framesLoader.getChildCount() <= frameBean.getIndex()) {
            return;
        }
        ImageView view = (ImageView) framesLoader.getChildAt(frameBean.getIndex());
        Glide.with(this).load(frameBean.getFramePath()).into(view);
        view.setOnClickListener(v -> {
            subVideoObject.setFrameIndex(frameBean.getIndex() - 1);
            setCover(frameBean.getFramePath());
        });
        if (frameBean.getIndex() - 1 == subVideoObject.getFrameIndex() || TextUtils.isEmpty(subVideoObject.getClipFilePath())) {
            setCover(frameBean.getFramePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new FunctionMenuDispatcher().createOptionMenu(this, menu, TargetType.TARGET_TRIPTYCH_COVER, false, "教程", "下一步", (dispatcher, id) -> {
            if (dispatcher.isClickNext(id)) {
                done();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void done() {
        if (!FileUtil.isFileExists(subVideoObject.getClipFilePath())) {
            showError("请先选择封面");
            return;
        }
        String clipPath = cropCover();
        if (clipPath == null) {
            showError("封面裁剪失败");
            return;
        }
        subVideoObject.setClipFilePath(clipPath);
        getPresenter().saveDraftManual(TargetType.TARGET_TRIPTYCH_COVER.getValue(), true);
        getPresenter().handOnDraft(); // back to the screen, which hands it on to the editor that it opens
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY, subVideoObject);
        intent.putExtra(TriptychCoverEditNewActivity.RESULT_GONGGE, subVideoObject.getGongGeEnum());
        intent.putExtra(TriptychCoverEditNewActivity.RESULT_RATIO, subVideoObject.getFramesRatio());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 框下的那部分图（框按 coverView 的 CENTER_CROP 映射回原图）存成封面图，它的宽高比就是比例 × 宫格，
     * 与编辑页的框和导出时的尺寸一致
     */
    private String cropCover() {
        Bitmap source = BitmapUtil.decodeBitmapCorrectOri(subVideoObject.getClipFilePath());
        if (!BitmapUtil.isBitmapEnable(source)) {
            return null;
        }
        RectF rect = cropOverlayView.getCropViewRect();
        float scale = Math.max(coverView.getWidth() * 1f / source.getWidth(), coverView.getHeight() * 1f / source.getHeight());
        int left = Math.max(0, Math.round((rect.left - (coverView.getWidth() - source.getWidth() * scale) / 2) / scale));
        int top = Math.max(0, Math.round((rect.top - (coverView.getHeight() - source.getHeight() * scale) / 2) / scale));
        Bitmap clip = Bitmap.createBitmap(source, left, top, Math.min(source.getWidth() - left, Math.round(rect.width() / scale)),
                Math.min(source.getHeight() - top, Math.round(rect.height() / scale)));
        String path = FileUtil.getPicCachePath() + File.separator + "triptych_" + System.currentTimeMillis() + ".png";
        return BitmapUtil.saveBitmap(clip, path) ? path : null;
    }

    @Override
    public VideoObject getVideoObject() {
        return subVideoObject;
    }

    @Override
    public FramesRatioEnum getFramesRatio() {
        return subVideoObject.getRatioEnum();
    }

    @Override
    public void onFramesRatioChange(FramesRatioEnum ratio) {
        subVideoObject.setRatioEnum(ratio);
        applyOverlay();
    }

    @Override
    public FramesGongGeEnum getFramesGongGe() {
        return subVideoObject.getGongGeEnum();
    }

    @Override
    public void onFramesGongGeChange(FramesGongGeEnum gongGe) {
        subVideoObject.setGongGeEnum(gongGe);
        applyOverlay();
    }
}
