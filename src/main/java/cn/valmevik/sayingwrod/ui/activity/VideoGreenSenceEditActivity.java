/*
 * Hosts the editor for a green-screen template, where a chroma-keyed main video is previewed over
 * a background, tuned, and exported to a file. obtainData restores the GreenSenceVideoObject and
 * template id and wraps the drawpad view in a GreenSenceViewProxy. After the first layout,
 * measureInitBgSize probes the main video and the background on an IO thread, sizes videoContainer
 * to the resulting aspect ratio, and only then starts the drawpad. Taps on the background or mask
 * thumbnail set currentSelect, which later decides what the popup's edit and replace actions and
 * the returning activity results change. Saving passes through SaveLogic, optionally the
 * presenter's reading step, and then exportWithLanSong, which rebuilds the scene in a
 * DrawPadAllExecute2 with the current key colour and mask rectangle.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.VideoGreenSenceEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoGreenSenceEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogExport;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.GreenSenceDrawpadExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.GreenSenceViewProxy;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.CusRelativeGuide;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bubble.BubblePopupWindow;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansosdk.LanSongFilter.LanSongChromaKeyBlendFilter;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoGreenSenceEditActivity extends BaseActivity<VideoGreenSenceEditPresenter> implements VideoGreenSenceEditContract.View, View.OnClickListener,GreenSenceViewProxy.GreenViewStateChange {

    public static final String EXTRA_KEY = "extra_key";
    public static final String MOBAN_ID = "moban_id";
    /**
     * Request code shared by both replace pickers; onActivityResult matches it and then uses
     * currentSelect to decide which handler receives the data.
     */
    public static final int REQUEST_REPLACE_CURRENT_ITEM = 52;
    /**
     * Sentinel for having no template id; while mobanid holds it, a permitted save goes straight
     * to export instead of through the presenter's reading step.
     */
    private static final int MOBAN_ID_NONE=-999;
    @BindView(R.id.drawpadview)
    DrawPadView drawPadView;
    @BindView(R.id.mBackIv)
    ImageView mBackIv;
    @BindView(R.id.mSaveTv)
    TextView mSaveTv;
    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.mask_iv)
    ImageView maskIv;
    @BindView(R.id.videocontainer)
    RelativeLayout videoContainer;
    boolean isPlaying = false;
    @BindView(R.id.mPreviewCb)
    ImageView mPreviewCb;
    @BindView(R.id.mPreviewDuration)
    TextView mDuration;
    @BindView(R.id.mPreviewProgressPb)
    ProgressBar mPreviewProgressPb;
    @BindView(R.id.rectview)
    VideoRectView videoRectView;
    @BindView(R.id.videolayout)
    RelativeLayout videoLayout;
    @BindView(R.id.green_setting_layout)
    ConstraintLayout greenSettingLayout;
    @BindView(R.id.green_setting_smooth_ranger)
    SeekBar greenSmoothRanger;
    @BindView(R.id.green_setting_smooth_size)
    TextView greenSmoothSize;
    @BindView(R.id.green_setting_thresholdsensitivity_ranger)
    SeekBar greenThresholdRanger;
    @BindView(R.id.green_setting_recycler)
    RecyclerView greenSettingRecycler;
    @BindView(R.id.green_setting_thresholdsensitivity_size)
    TextView greenThreholeSize;

    private int mobanid=MOBAN_ID_NONE;

    /**
     * Records which thumbnail was tapped last: bg_iv sets SELECT_BG and mask_iv sets SELECT_MASK.
     * The edit, replace and onActivityResult branches all read it, so under SELECT_NONE replace
     * and activity results do nothing and edit shows an error.
     */
    private static final int SELECT_NONE = 0;
    private static final int SELECT_BG = 1;
    private static final int SELECT_MASK = 2;

    /**
     * 当前选中项
     */
    int currentSelect = SELECT_NONE;

    /**
     * 替换菜单popwidow
     */
    BubblePopupWindow bubblePopupWindow = null;
    /**
     * Shared model of the scene, holding the main video path and sizes, the background and the
     * export size. measureInitBgSize changes it on the IO thread, and editResDone and the
     * measurement callbacks change it on the main thread. It is null when the extras were missing
     * or failed to cast.
     */
    private GreenSenceVideoObject subVideoObject;

    /**
     * Reads from the saved-state bundle whenever one is passed and only otherwise from the
     * launching Intent, so values written by onSaveInstanceState win over the original extras.
     */
    @Override
    protected boolean obtainData(Bundle extras) {
        try {
            if (extras != null) {
                if (extras.containsKey(MOBAN_ID)) {
                    mobanid = extras.getInt(MOBAN_ID, MOBAN_ID_NONE);
                }
                if (extras.containsKey(EXTRA_KEY)) {
                    subVideoObject = (GreenSenceVideoObject) extras.getSerializable(EXTRA_KEY);
                }
            } else if (getIntent() != null) {
                if (getIntent().hasExtra(EXTRA_KEY)) {
                    subVideoObject = (GreenSenceVideoObject) getIntent().getSerializableExtra(EXTRA_KEY);
                }
                if (getIntent().hasExtra(MOBAN_ID)) {
                    mobanid=getIntent().getIntExtra(MOBAN_ID,MOBAN_ID_NONE);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a ClassCastException from a foreign Serializable, leaves the
            // object null; mobanid keeps whatever was read before the failure.
            subVideoObject = null;
        }

        // The proxy is built even when subVideoObject is null. It receives drawPadView, so that
        // bound view has to be set before this runs for the proxy to hold a live view. initView
        // and every later playback and filter call go through this proxy.
        drawpadViewProxy=new GreenSenceViewProxy(drawPadView,subVideoObject,this);

        return true;
    }

    /**
     * The video object is saved under EXTRA_KEY and the template id under MOBAN_ID. obtainData reads
     * them back from the same keys, so replaced paths survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (null != subVideoObject) {
            outState.putSerializable(EXTRA_KEY, subVideoObject);
        }
        // The id is written even when it is MOBAN_ID_NONE, so the containsKey check in obtainData
        // passes and the sentinel comes back unchanged.
        outState.putInt(MOBAN_ID, mobanid);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // The guide is requested first. initView then defers sizing to the first layout pass, and
        // initSettint wires the chroma controls, which only take effect because drawpadViewProxy
        // already exists.
        showMaskLayout();
        initView();
        initSettint();
    }

    /**
     * Horizontal list of candidate key colours; it starts empty and is filled by decodeComplete.
     */
    CommonConfigHorizAdapter<GreenSenceVideoObject.RGB> adapter;

    /**
     * Binds the two sliders and the colour list to the proxy's chroma-key parameters; every
     * handler does nothing while drawpadViewProxy is null.
     */
    public void initSettint(){
        adapter=new CommonConfigHorizAdapter<>(null);
        greenSettingRecycler.setAdapter(adapter);
        greenSettingRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        greenSettingRecycler.addItemDecoration(new BlankItemDecorator(this,0));
        greenSmoothRanger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(drawpadViewProxy!=null){
                    // Both sliders map progress to 0 to 0.5 for the filter and 0 to 100 for the
                    // label. With max 100 and progress 40, the label reads 40% and
                    // changeFilterSmooth receives 0.2. decodeComplete applies the inverse mapping.
                    int percent=(int)((seekBar.getProgress()*1.0f/seekBar.getMax())*100);
                    float s= ((seekBar.getProgress()*1.0f/seekBar.getMax())*0.5f) ;
                    greenSmoothSize.setText(String.valueOf(percent+"%"));
                    drawpadViewProxy.changeFilterSmooth(s);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        greenThresholdRanger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(drawpadViewProxy!=null){
                    // Uses the same mapping as the smoothing slider, sent to
                    // changeFilterSensitivity. A progress change made in code by decodeComplete
                    // also arrives here, so restored values reach the proxy too.
                    float s =((seekBar.getProgress()*1.0f/seekBar.getMax())*0.5f);
                    drawpadViewProxy.changeFilterSensitivity(s);
                    int percent=(int)((seekBar.getProgress()*1.0f/seekBar.getMax())*100);
                    greenThreholeSize.setText(String.valueOf(percent+"%"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if(drawpadViewProxy!=null){
                // The bounds check skips clicks reported for a row the data list no longer has.
                // select highlights the row before the proxy switches the key colour to its r, g
                // and b.
                if(position>=0&&position<adapter1.getData().size()){
                    this.adapter.select(position);

                    Object o=adapter1.getData().get(position);
                    if(o instanceof GreenSenceVideoObject.RGB){
                        drawpadViewProxy.changeFilterColor(((GreenSenceVideoObject.RGB) o).r,((GreenSenceVideoObject.RGB) o).g,((GreenSenceVideoObject.RGB) o).b);
                    }
                }
            }

        });

    }

    /**
     * Hands the rectangle view's motion actions to the proxy and defers the first measurement
     * until videoLayout has a real size.
     */
    private void initView() {

        videoRectView.setVideoMotionAction(drawpadViewProxy);

        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so measureInitBgSize runs only once; before
                // this first layout pass, getWidth and getHeight return 0.
                videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = videoLayout.getWidth();
                int height = videoLayout.getHeight();
                measureInitBgSize(width, height);
            }
        });
    }

    /**
     * The bubble is inflated once and reused. Its replace and edit entries route into onClick,
     * where currentSelect, already set by the thumbnail tap, decides which resource they act on.
     */
    private void showPop(View view) {
        if (null == bubblePopupWindow) {
            bubblePopupWindow = new BubblePopupWindow(this);

            View popView = LayoutInflater.from(this).inflate(R.layout.video_green_sence_edit_pop_view, null);
            popView.findViewById(R.id.mReplaceLl).setOnClickListener(this);
            popView.findViewById(R.id.mEditTv).setOnClickListener(this);
            bubblePopupWindow.setBubbleView(popView);

            bubblePopupWindow.getBubbleView().setCORNER_RADIUS(ScreenUtils.dp2px(10F));
            bubblePopupWindow.getBubbleView().setSHADOW_COLOR(Color.parseColor("#696969"));
        }

        bubblePopupWindow.show(view, Gravity.TOP, 0);
    }


    /**
     * Handle to the guide overlay, read by the got-it button so it can remove the overlay.
     */
    Controller controller = null;

    private void showMaskLayout() {

        // Outside taps are disabled, so the maskBtnGetIt button in the inflated layout is how this
        // guide page closes. controller is assigned from show() before any click can reach that
        // lambda.
        controller = NewbieGuide.with(this)
                .setLabel("videotemp_guide")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLightWithOptions(maskIv, new HighlightOptions.Builder()
                                .setRelativeGuide(new CusRelativeGuide(R.layout.layout_video_template_edit_guide, Gravity.TOP, 100)
                                        .setOnLayoutInflatedListener((view, guideController) -> {
                                            if (null != view) {
                                                TextView btn = view.findViewById(R.id.maskBtnGetIt);
                                                if (null != btn) {
                                                    btn.setOnClickListener(v -> {
                                                        if (null != controller) {
                                                            controller.remove();
                                                        }
                                                    });
                                                }
                                            }
                                        }))
                                .build()
                        )).show();
    }

    /**
     * Single dispatcher for the bound views and for the popup entries registered in showPop;
     * mReplaceLl is reached only through that popup listener, since it is not in the OnClick list.
     */
    @Override
    @OnClick({R.id.mBackIv, R.id.mSaveTv, R.id.mEditTv, R.id.bg_iv, R.id.mask_iv, R.id.res_title_hint,R.id.green_setting_colse,R.id.green_setting_done,R.id.mPreviewCb})
    public void onClick(View v) {
        switch (v.getId()) {
            // The settings panel is only shown or hidden here. Close and done both just hide it,
            // because slider and colour changes were already applied live.
            case R.id.green_setting_colse:
                greenSettingLayout.setVisibility(View.GONE);
                break;
            case R.id.res_title_hint:
                greenSettingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.mBackIv:
                finish();
                break;
            case R.id.green_setting_done:
                greenSettingLayout.setVisibility(View.GONE);
                break;
            case R.id.bg_iv:
                currentSelect = SELECT_BG;
                showPop(v);
                break;
            case R.id.mask_iv:
                currentSelect = SELECT_MASK;
                showPop(v);
                break;
            case R.id.mSaveTv: {
                // Playback is paused before the save check. Once SaveLogic allows saving, a
                // template id triggers the presenter's reading step, whose readingDone callback
                // starts the export; without an id, the export starts at once.
                mediaPause();
                SaveLogic.instance().save(VideoGreenSenceEditActivity.this, new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean isCanSave) {
                        if (isCanSave) {
                            if(mobanid!=MOBAN_ID_NONE){
                               getPresenter().reading(mobanid);
                            }else{
                                exportWithLanSong();
                            }
                        }
                    }

                    @Override
                    public void mLoadComplete() {
                        loadingCompelete();
                    }

                    @Override
                    public void mShowLoading(String msg) {
                        showLoading(msg);
                    }
                }, "2_moban_save_vip", "2_save_pop");
                break;
            }


            case R.id.mPreviewCb:
                if (null != drawpadViewProxy) {
                    drawpadViewProxy.switchMediaState();
                }
                break;
            // Edit sends the background path for SELECT_BG or the main video path for SELECT_MASK
            // to the presenter, each only if the file exists. 265 is the same value
            // onActivityResult matches together with RESULT_VIDEO to pick up the edited file.
            case R.id.mEditTv:
                if (currentSelect == SELECT_NONE) {
                    showError("请选择您要编辑的项目");
                } else if (currentSelect == SELECT_BG) {
                    if (null == subVideoObject || null == subVideoObject.getBlurVideoBackground() || !FileUtil.isFileExists(subVideoObject.getBlurVideoBackground().getPath())) {
                        showError("资源不存在");
                        return;
                    }
                    getPresenter().handleVideoSelectFormat(subVideoObject.getBlurVideoBackground().getPath(),265);
                } else if (currentSelect == SELECT_MASK) {
                    if (null == subVideoObject || !FileUtil.isFileExists(subVideoObject.getFilePath())) {
                        showError("资源不存在");
                        return;
                    }
                    getPresenter().handleVideoSelectFormat(subVideoObject.getFilePath(),265);
                } else {
                    showError("不支持编辑此资源");
                }
                break;
            // Replace asks the presenter to pick a new main video or a new background under
            // REQUEST_REPLACE_CURRENT_ITEM; nothing happens under SELECT_NONE.
            case R.id.mReplaceLl:
                if (currentSelect == SELECT_MASK) {
                    getPresenter().switchVideo(REQUEST_REPLACE_CURRENT_ITEM);
                } else if (currentSelect == SELECT_BG) {
                    getPresenter().switchMixRes(REQUEST_REPLACE_CURRENT_ITEM);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called after the presenter's reading step for a template id, continuing the save that
     * onClick started.
     */
    @Override
    public void readingDone() {
        exportWithLanSong();
    }

    /**
     * Stores the new path in the slot named by currentSelect, wrapping it in a new
     * BlurVideoBackground for the background. It then reruns measureInitBgSize with videoLayout's
     * current size, so the preview is re-measured and the drawpad restarted. A null model returns
     * early, and exceptions are swallowed.
     */
    @Override
    public void editResDone(String path) {
        try {
            if (null == subVideoObject) {
                return;
            }
            if (currentSelect == SELECT_MASK) {
                subVideoObject.setFilePath(path);
            } else if (currentSelect == SELECT_BG) {
                subVideoObject.setBlurVideoBackground(new BlurVideoBackground(path));
            }
            measureInitBgSize(videoLayout.getMeasuredWidth(), videoLayout.getMeasuredHeight());
        } catch (Exception e) {
        }
    }

    /**
     * 测量初始背景尺寸
     */
    private void measureInitBgSize(int width, int height) {
        getPresenter().addTask(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // Phase one, on the IO thread, probes the main video. Its width and height become both
            // the original and the current size, and the duration is stored in milliseconds, so
            // 15,000,000 µs becomes 15000. Any exception or unsupported file ends measuring.
            boolean isMeasure= null != subVideoObject && FileUtil.isFileExists(subVideoObject.getFilePath());
            if (isMeasure) {
                MediaInfo mInfo=null;
                try{
                    mInfo=new MediaInfo(subVideoObject.getFilePath());
                    isMeasure=mInfo.prepare()&&mInfo.isSupport();
                    if(isMeasure){
                        subVideoObject.setVideoOrignalWidth(mInfo.getWidth());
                        subVideoObject.setVideoOrignalHeight(mInfo.getHeight());
                        subVideoObject.setVideoWidth(mInfo.getWidth());
                        subVideoObject.setVideoHeight(mInfo.getHeight());
                        subVideoObject.setHasVideo(mInfo.isHaveVideo());
                    }
                    // The duration is stored even when prepare or isSupport failed, as long as no
                    // exception was thrown and it is positive; finally releases the probe on every
                    // path.
                    long du=mInfo.getDurationUs()/1000;
                    if(du>0){
                        subVideoObject.setDuration(du);
                    }
                }catch (Exception ex){
                    isMeasure=false;
                }finally {
                    if(mInfo!=null){
                        mInfo.release();
                    }
                }
            }

            RectF rect=null;
            // Phase two runs only if the main video was usable. isMeasure is reset so that it now
            // reports whether the background could be measured, and resetMainLayer is called
            // before the background is probed.
            if (isMeasure) {
                isMeasure=false;
                drawpadViewProxy.resetMainLayer();
                String path= subVideoObject.getBlurVideoBackground().getPath();
                // Video and mv backgrounds are probed with MediaInfo; a failure there leaves
                // isMeasure false, and the whole measurement then errors.
                if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.video) {
                    MediaInfo mInfo = null;
                    try {
                        mInfo = new MediaInfo(path);
                        isMeasure = mInfo.prepare() && mInfo.isSupport();
                        if (isMeasure) {
                            rect = new BgRectF(0, 0, mInfo.getWidth(), mInfo.getHeight());
                        }
                    } catch (Exception ex) {

                    } finally {
                        if (mInfo != null) {
                            mInfo.release();
                        }
                    }
                } else if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.mv) {
                    MediaInfo mInfo = null;
                    try {
                        mInfo = new MediaInfo(path);
                        isMeasure = mInfo.prepare() && mInfo.isSupport();
                        if (isMeasure) {
                            rect = new BgRectF(0, 0, mInfo.getWidth(), mInfo.getHeight());
                        }
                    } catch (Exception ex) {

                    } finally {
                        if (mInfo != null) {
                            mInfo.release();
                        }
                    }
                } else {
                    // Other background types always count as measured, even if decoding yields no
                    // rect. The drawable and gif types keep a resource in the color field, so that
                    // value is decoded. A plain colour gets a fixed 540 by 960 rect, and any other
                    // type is decoded from its path.
                    isMeasure = true;
                    if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.drawable || subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.gifdrawable) {
                        rect = BitmapUtil.decodeResSize(subVideoObject.getBlurVideoBackground().getColor());
                    } else if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.color) {
                        rect = new BgRectF(0, 0, 540, 960);
                    } else {
                        rect = BitmapUtil.decodeResSize(path);
                    }
                }
            }
            // A successful measurement emits the background rect, and otherwise an error goes to
            // the second consumer. An exception thrown inside this lambda also ends there, because
            // Observable.create routes it to onError.
            if (isMeasure) {
                emitter.onNext(rect);
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalArgumentException("初始化失败，不支持的视频"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // On the main thread, a non-empty background rect replaces the video width and
                // height, so the container takes the background's aspect ratio; a null or empty
                // rect keeps the main video's size.
                if (null != o && o instanceof RectF && !((RectF) o).isEmpty()) {
                    subVideoObject.setVideoWidth((int) ((RectF) o).width());
                    subVideoObject.setVideoHeight((int) ((RectF) o).height());
                }
                showPreviewImg();
                // The drawpad starts only after videoContainer has been resized and laid out,
                // through the listener set in setVideoLayoutSize; the reported w and h are not
                // used.
                measureVideoContainer(width, height, subVideoObject.getVideoWidth(), subVideoObject.getVideoHeight(), (w, h) -> {
                    drawpadViewProxy.startDrawpad();
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the preview images are not loaded. The container is still sized from
                // whatever width and height the model holds, and the drawpad is started; a null
                // model stops here.
                if (null == subVideoObject) {
                    return;
                }
                measureVideoContainer(width, height, subVideoObject.getVideoWidth(), subVideoObject.getVideoHeight(), (w, h) -> {
                    drawpadViewProxy.startDrawpad();
                });
            }
        }));
    }


    /**
     * Fits a box of the resource's aspect ratio inside w by h and rounds each side up to an even
     * number. With w 1080, h 1500 and a 540 by 960 resource, bili is 0.5625 and gen is 1920, which
     * exceeds 1500, so w becomes 843, h becomes 1498, and w is rounded up to 844. With h 2000
     * instead, gen fits and the result is 1080 by 1920.
     */
    private void measureVideoContainer(int w, int h, int resoutcewidth, int resourcehegith, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        float bili = resoutcewidth * 1.0f / resourcehegith;
        float gen = w / bili;
        if (gen > h) {
            // 高度不足，按高度等比缩放
            w = (int) (w * (h / gen));
            h = (int) (w / bili);
        } else {
            h = (int) gen;
        }
        // Rounding up means a side can exceed the available space by one pixel. If resourcehegith
        // is 0 with a positive width, bili is infinite and gen is 0, so h ends as 0.
        if (w % 2 != 0) {
            w = w + 1;
        }
        if (h % 2 != 0) {
            h = h + 1;
        }
        setVideoLayoutSize(w, h, sizeChangeListener);
    }


    /**
     * Applies the size to videoContainer and waits for the next layout pass. The one-shot listener
     * removes itself and then reports the container's real size, so callers act only once the new
     * size is in place.
     */
    private void setVideoLayoutSize(int width, int height, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.height = (height);
        params.width = (width);
        videoContainer.setLayoutParams(params);
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (null != sizeChangeListener) {
                    sizeChangeListener.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });
    }

    /**
     * Loads the static thumbnails, each center-cropped by Glide. Colour backgrounds load as a
     * ColorDrawable, drawable and gif types load the resource held in the color field, and other
     * types load the file path. The main video's path is loaded into maskIv.
     */
    private void showPreviewImg() {
        if (null != subVideoObject && null != subVideoObject.getBlurVideoBackground()) {
            if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.color) {
                ColorDrawable drawable = new ColorDrawable(subVideoObject.getBlurVideoBackground().getColor());
                Glide.with(this).load(drawable).apply(RequestOptions.centerCropTransform()).into(bgIv);
            } else if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.drawable || subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.gifdrawable) {
                Glide.with(this).load(subVideoObject.getBlurVideoBackground().getColor()).apply(RequestOptions.centerCropTransform()).into(bgIv);
            } else {
                Glide.with(this).load(subVideoObject.getBlurVideoBackground().getPath()).apply(RequestOptions.centerCropTransform()).into(bgIv);
            }
        }
        if (null != subVideoObject) {
            Glide.with(this).load(subVideoObject.getFilePath()).apply(RequestOptions.centerCropTransform()).into(maskIv);
        }
    }

    /**
     * Formats current and total with TimeUtil and maps their ratio onto the bar's max, so 30 of
     * 120 on a bar with max 100 gives 25. The animated setProgress overload is used from API 24
     * (N) on, where it exists, and any exception resets the bar to 0.
     */
    private void showDuration(long current, long duration) {
        //播放时间更新
        mDuration.setText(String.format("%s/%s", TimeUtil.secToTime(current, "mm:ss"), TimeUtil.secToTime(duration, "mm:ss")));
        float percent = current * 1.0f / duration;
        try {
            int locate=(int) (percent * mPreviewProgressPb.getMax());
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                mPreviewProgressPb.setProgress(locate, true);
            }else{
                mPreviewProgressPb.setProgress(locate);
            }
        }catch (Exception exception){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                mPreviewProgressPb.setProgress(0, true);
            }else{
                mPreviewProgressPb.setProgress(0);
            }
        }
    }


    /**
     * Pausing the proxy here stops preview playback whenever the activity leaves the foreground,
     * including when a picker or editor is opened for a result.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mediaPause();
    }

    private void mediaPause() {
        if (null != drawpadViewProxy) {
            drawpadViewProxy.pauseMedia();
        }
    }


    /**
     * Two flows return here. REQUEST_REPLACE_CURRENT_ITEM with data goes to the presenter's
     * resource or video handler, chosen by currentSelect. Request 265 with RESULT_VIDEO carries an
     * edited VideoObject under videoKey, whose path is applied through editResDone; a missing
     * extra or a failed cast shows an error instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLACE_CURRENT_ITEM && null != data) {
            if (currentSelect == SELECT_BG) {
                getPresenter().handleResSelect(data, 265);
            } else if (currentSelect == SELECT_MASK) {
                getPresenter().handleVideoSelect(data, 265);
            }
        } else if (requestCode == 265 && resultCode == VideoEditorActivity3.RESULT_VIDEO) {
            try {
                if (null != data && data.hasExtra("videoKey")) {
                    VideoObject edited = (VideoObject) data.getSerializableExtra("videoKey");
                    editResDone(edited.getFilePath());
                } else {
                    showError("替换视频失败:" + "裁剪视频失败");
                }
            } catch (Exception e) {
                showError("替换视频失败:" + e.getMessage());
            }
        }
    }

    /**
     * Created in obtainData, used by every preview, playback and filter call, and destroyed in
     * onDestroy.
     */
    GreenSenceViewProxy drawpadViewProxy;

    @Override
    protected void inject() {
        // The presenter is created only once, so a repeated inject call keeps the existing one.
        if (null == presenter) {
            presenter = new VideoGreenSenceEditPresenter();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the preview drawpad held by the proxy before the base class runs its own
        // teardown.
        if (null != drawpadViewProxy) {
            drawpadViewProxy.destory();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_template_edit_green_sence;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }


    /**
     * isShowExport marks a dialog whose add transaction was committed but may not have run yet;
     * commitAllowingStateLoss is asynchronous, and isAdded stays false until it runs. isSaveing
     * blocks a second export while one is in progress.
     */
    DialogExport dialogExport;
    boolean isShowExport = false;
    boolean isSaveing = false;

    /**
     * The preview button is unselected while playing and selected when paused or stopped. Each
     * update is posted with runOnUiThread, so the proxy can report from any thread.
     */
    @Override
    public void mediaStarted() {
        runOnUiThread(() -> {
            if (null != mPreviewCb) {
                mPreviewCb.setSelected(false);
            }
        });
    }

    @Override
    public void mediaStoped() {
        runOnUiThread(() -> {
            if (null != mPreviewCb) {
                mPreviewCb.setSelected(true);
            }
        });
    }

    @Override
    public void mediaPaused() {
        runOnUiThread(() -> {
            if (null != mPreviewCb) {
                mPreviewCb.setSelected(true);
            }
        });
    }


    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    /**
     * Every timeline tick refreshes the label and bar from the proxy's current position and
     * duration, whatever isInAction says.
     */
    @Override
    public void onProgressTimeLine(boolean isInAction) {
        showDuration(drawpadViewProxy.getCurrent(), drawpadViewProxy.getDuration());
    }

    @Override
    public void addMainRectView(RectF dstRect, RectF rectconfig) {
        // Shows the rectangle overlay with the layer's destination rect and its configuration;
        // nothing happens if either rect is null.
        runOnUiThread(() -> {
            if (videoRectView != null && dstRect != null && rectconfig != null) {
                videoRectView.init(dstRect, rectconfig);
                videoRectView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void removeMainRectView() {
        runOnUiThread(() -> {
            if (videoRectView != null) {
                // Before hiding, the rectangle is reset to the full drawpad size;
                // exportWithLanSong reads this view's rect as the mask rect.
                videoRectView.setRectF(new RectF(0, 0, drawPadView.getDrawPadWidth(), drawPadView.getDrawPadHeight()));
                videoRectView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void resetSubView() {

    }

    /**
     * Proxy loading and error callbacks are posted to the UI thread before they use the base
     * activity's loading and error UI.
     */
    @Override
    public void showProxyLoading() {
        runOnUiThread(() -> {
            showLoading(App.instance.getResources().getString(R.string.commom_loading));
        });
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(() -> {
            loadingCompelete();
        });
    }

    @Override
    public void showProxyError(String msg) {
        runOnUiThread(() -> {
            showError(msg);
        });
    }


    @Override
    public void switch2Ratio(float ratioWidth, float ratioHeight, BaseLayerManager.SizeChangeListener sizeChangeListener) {

    }

    /**
     * Fills the colour list and moves both sliders to the selected colour's values, using the
     * inverse of initSettint's mapping: a sensitivity of 0.2 on a max of 100 gives progress 40.
     * The resulting onProgressChanged calls push these values back to the proxy. A null selection
     * leaves the sliders where they are.
     */
    @Override
    public void decodeComplete(List<GreenSenceVideoObject.RGB> lrcs, GreenSenceVideoObject.RGB selected) {
        adapter.setNewData(lrcs);
        if(selected!=null){
            float nowPo=selected.thresholdSensitivity;
            float perc=((nowPo)/0.5f);
            float nowlen=perc*greenThresholdRanger.getMax();
            greenThresholdRanger.setProgress((int)nowlen);

            nowPo=selected.smooth;
            perc=((nowPo)/0.5f);
            nowlen=perc*greenSmoothRanger.getMax();
            greenSmoothRanger.setProgress((int)nowlen);


        }
    }


    /**
     * Creates the dialog lazily and adds it only when isExportEnable allows it, so repeated calls
     * during one export add it once. A RuntimeException from the transaction clears isShowExport,
     * so a later call can try again.
     */
    public void showExportDialog() {
        try {
            if (null == dialogExport) {
                dialogExport = new DialogExport();
                isShowExport = false;
            }
            if (isExportEnable()) {
                getSupportFragmentManager().beginTransaction().add(dialogExport, "dialog_export_text").commitAllowingStateLoss();
                isShowExport = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowExport = false;
        }
    }

    private boolean isExportEnable() {
        return null != dialogExport && !dialogExport.isAdded() && !isShowExport;
    }

    public void updateExportProgress(int progress) {
        if (null != dialogExport) {
            dialogExport.updateProgress(progress);
        }
    }

    /**
     * Removes the dialog if it is added or pending, then drops the instance so the next export
     * builds a fresh one; in any other state the call does nothing.
     */
    public void dismissExportDialog() {
        try {
            if (null != dialogExport && (dialogExport.isAdded() || isShowExport)) {
                getSupportFragmentManager().beginTransaction().remove(dialogExport).commitAllowingStateLoss();
                dialogExport = null;
                isShowExport = false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Export engine of the current save, replaced by each call to exportWithLanSong and cancelled
     * and released by exportErrorJump.
     */
    DrawPadAllExecute2 execute = null;

    private void exportWithLanSong() {
        if (isSaveing) {
            return;
        }
        isSaveing = true;

        try {
            // The engine is sized to the export width and height. getDuration holds the
            // milliseconds stored by measureInitBgSize, so multiplying by 1000 turns 15000 back
            // into the 15,000,000 microseconds MediaInfo reported.
            execute = new DrawPadAllExecute2(this, (int) subVideoObject.getExportWidth(), (int) subVideoObject.getExportHeight(), 1000 * subVideoObject.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
            exportErrorJump("导出失败,初始化失败");
            return;
        }
        // Only positive progress values reach the dialog.
        execute.setOnLanSongSDKProgressListener((execute, i) -> {
            if (i > 0) {
                updateExportProgress(i);
            }
        });
        // On completion the busy flag is cleared, the engine is released and the dialog is
        // removed. The file is then moved to the gallery; if that returns null, the error is
        // shown, but the result screen still opens with the original path.
        execute.setOnLanSongSDKCompletedListener(s -> {
            isSaveing = false;
            execute.removeAllLayer();
            execute.release();
            dismissExportDialog();
            String dst=FileUtil.moveToGallary(s);
            if(dst==null){
                showError("保存相册失败！");
            }else{
                s=dst;
            }
            toResult(s);
        });


        execute.setOnLanSongSDKErrorListener(i -> {
            exportErrorJump("导出失败:drawpad异常(" + i + ")");
        });

        // Scene setup runs on the IO thread. It builds a fresh GreenSenceDrawpadExecuteProxy over
        // the same engine and model, plus a chroma-key filter with the alpha_trans_bg bitmap and
        // the colour, smoothing and sensitivity currently chosen in the preview. The mask rect
        // comes from videoRectView. With no current colour, no filter is set, and the emitted
        // value is whether execute.start succeeded.
        Observable<Boolean> observable = Observable.create(emitter -> {

            GreenSenceDrawpadExecuteProxy proxy=new GreenSenceDrawpadExecuteProxy(execute,subVideoObject);

            LanSongChromaKeyBlendFilter chromaKeyFilter = new LanSongChromaKeyBlendFilter();
            Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.alpha_trans_bg);
            chromaKeyFilter.setBitmap(bitmap);
            GreenSenceVideoObject.RGB rgb = drawpadViewProxy.getCurrentRGB();
            if(rgb!=null){
                chromaKeyFilter.setSmoothing(rgb.smooth);
                chromaKeyFilter.setThresholdSensitivity(rgb.thresholdSensitivity);
                chromaKeyFilter.setColorToReplace(rgb.r, rgb.g, rgb.b);
                proxy.setFilter(chromaKeyFilter);
            }

            proxy.setMaskRect(videoRectView.getRectF());
            proxy.startDrawpad();

            boolean isStartSuc = execute.start();

            emitter.onNext(isStartSuc);
            emitter.onComplete();
        });
        getPresenter().addTask(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // A false start result, like an exception during setup, ends in exportErrorJump.
            if (!((boolean) o)) {
                exportErrorJump("导出失败:启动drawpad失败");
            }
        }, throwable -> {
            exportErrorJump("导出失败:" + throwable.getMessage());
        }, () -> {
        }, disposable -> {
            // onSubscribe runs when subscribe is called, before the IO work begins, so the export
            // dialog is already showing when progress arrives.
            showExportDialog();
        }));
    }

    /**
     * Common failure path for every export error. It clears isSaveing so the user can try again,
     * removes the dialog, cancels and releases the engine if one exists, and opens the feedback
     * dialog; any exception during this cleanup is swallowed.
     */
    private void exportErrorJump(String msg) {
        try {
            isSaveing = false;
            dismissExportDialog();
            if (execute != null) {
                execute.cancel();
                execute.release();
            }
            DialogErrorFeedback.showDialog(this, "", "绿幕模板");
        } catch (Exception e) {

        }
    }

    /**
     * Closes any loading indicator and opens ExportResultActivity with the exported file under
     * VIDEO_PATH; exceptions are swallowed, which leaves the user on this screen.
     */
    private void toResult(String url) {
        try {
            loadingCompelete();
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", url);
            LoginLogic.jump(getViewContext(), ExportResultActivity.class, bundle, true);
        } catch (Exception e) {
        }
    }
}
