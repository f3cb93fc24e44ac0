package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.event.CardPointEvent;
import cn.valmevik.sayingwrod.bean.event.CardRowEvent;
import cn.valmevik.sayingwrod.bean.event.Mv3DEvent;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BarrageFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardPointNewFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardRowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DazzlingTitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DissovleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FragmentSelectStartPoint;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.JadeSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ProgressFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubSpecialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextInputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleShadowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleStrokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment2;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.DrawpadChartletManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.util.CloneUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View
        , TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange, View.OnClickListener,
        VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange,
        TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange,
        BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange,
        BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback,
        TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction,
        SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange
        , ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction,
        TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {

    @BindView(R.id.subtitle_edit_drawpadview)
    MyDrawpadView drawPadView;
    DrawpadViewProxy drawpadViewProxy;
    private Mv3DManager mv3DManager;
    @BindView(R.id.point_tablayout)
    TabLayout pointTablayout;
    @BindView(R.id.subtitle_edit_rectview)
    VideoRectView rectView;
    private SubEnumManager subEnumManager;
    private SubEditVideoObject subVideoObject;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.time_duration)
    TextView timeDuration;
    private TitleManager titleManager;
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;
    @BindView(R.id.point_vp)
    ViewPager vpPoint;

    private boolean resetStyle = true;

    // 新卡点数据
    public ArrayList<SentenceText> realTimeCardPointLyrics = new ArrayList<SentenceText>();
    // 新卡点数据
    ArrayList<SentenceText> cardPointLyrics = new ArrayList<SentenceText>();
    // 卡句 横版数据
    ArrayList<SentenceText> cardRowLyrics = new ArrayList<SentenceText>();

    ConfigAdapterBean noTranslateTag = new ConfigAdapterBean();
    CusFragmentPagerAdapter pointPagerAdapter;

    // Each time label is updated only if its view is present, and both use the "mm:ss" format.
    private void showTimeLine() {
        if (timeCurrent != null) {
            timeCurrent.setText(TimeUtil.secToTime(getMediaCurrent(), "mm:ss"));
        }
        if (timeDuration != null) {
            timeDuration.setText(TimeUtil.secToTime(getMeduaDuration(), "mm:ss"));
        }
    }


    // Work is posted to the UI thread; nothing happens if the view or either rect is null.
    @Override
    public void addMainRectView(RectF rectF, RectF outterRectF) {
        runOnUiThread(() -> {
            if (rectView != null && rectF != null && outterRectF != null) {
                rectView.init(rectF,outterRectF);
                rectView.setVisibility(View.VISIBLE);
            }
        });
    }

    // There is no null check here, so rectView and subVideoObject must both be set. The four edges
    // are copied one by one into a BgRectF.
    @Override
    public void getVideoRectF() {
        BgRectF bgRectF = new BgRectF();
        bgRectF.left = rectView.getRectF().left;
        bgRectF.right = rectView.getRectF().right;
        bgRectF.top = rectView.getRectF().top;
        bgRectF.bottom = rectView.getRectF().bottom;
        subVideoObject.setVideoRect(bgRectF);
    }

    // Before the rect view is hidden, its rect is reset to the full draw pad size.
    @Override
    public void removeMainRectView() {
        runOnUiThread(() -> {
            if (rectView != null) {
                rectView.setRectF(new RectF(0, 0, drawPadView.getDrawPadWidth(), drawPadView.getDrawPadHeight()));
                rectView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 卡点数据初始化
     */
    private void cardPointDataInit(List<SentenceText> datas) {


        // Null or empty input returns before any list is cleared or the tabs are set up, so
        // earlier card data and pager state stay as they were.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // 清空
        Observable observable = Observable.create(e -> {
            cardPointLyrics.clear();
            cardRowLyrics.clear();
            realTimeCardPointLyrics.clear();

            for (SentenceText text : datas) {
                try {
                    // cardPointLyrics keeps an unchanged clone of each source sentence, so later
                    // edits to the other lists never reach it.
                    cardPointLyrics.add((SentenceText) CloneUtil.clone(text));
                    SentenceText rowText = (SentenceText) CloneUtil.clone(text);
                    String content = rowText.getContent();
                    // Word-card count is the trimmed content length, so "  hello " gives 5, and
                    // null or empty content gives 0.
                    int length = 0;
                    if (!TextUtils.isEmpty(content)) {
                        length = content.trim().length();
                    }
                    rowText.setRowWordCardArray(length);
                    // The row copy starts with zero start and end times and blank card times,
                    // ready to be filled in as rows are carded.
                    rowText.setStartTime(0);
                    rowText.setEndTime(0);
                    rowText.setCardTime("");
                    rowText.setCardEndTime("");
                    // cardRowLyrics gets a further clone, so edits made through
                    // realTimeCardPointLyrics, which holds rowText itself, do not show up in it.
                    cardRowLyrics.add((SentenceText) CloneUtil.clone(rowText));
                    realTimeCardPointLyrics.add(rowText);
                } catch (Exception er) {
                    er.printStackTrace();
                    // A failed clone adds an empty SentenceText to cardPointLyrics and
                    // cardRowLyrics only; realTimeCardPointLyrics gets nothing for that sentence,
                    // so the lists can differ in length.
                    cardPointLyrics.add(new SentenceText());
                    cardRowLyrics.add(new SentenceText());
                }
            }
            e.onNext(new Object());
            e.onComplete();
        });
        // The lists are rebuilt on an io thread, while the tab and pager setup below runs on the
        // main thread.
        getPresenter().addTask(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(o -> {

            pointTablayout.setupWithViewPager(vpPoint);
            pointTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Both listener methods cast page 0 of pointPagerAdapter to
                    // ChartletContainerFragment; the cast throws if that page is of another type.
                    onProgress();
                    ((ChartletContainerFragment) pointPagerAdapter.getItem(0)).onFragmentResume();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    ((ChartletContainerFragment) pointPagerAdapter.getItem(0)).onFragmentResume();
                }
            });

            // The adapter is created only after the listener is registered, so the listener reads
            // pointPagerAdapter when a tab event fires, not when it is added.
            pointPagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), ((SubTitleEditPresenter) getPresenter()).getCardPoints());
            vpPoint.setAdapter(pointPagerAdapter);
        }));

    }

    /**
     * 点击新卡点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardPoint(CardPointEvent event) {
        getPresenter().addTask(Observable.create(e -> {
            // Each list position is overwritten with the realTimeCardPointLyrics object itself,
            // not a copy, and any extra entries are appended. Sentences past the end of
            // realTimeCardPointLyrics are left unchanged.
            for (int i = 0; i < realTimeCardPointLyrics.size(); i++) {
                if (i < subVideoObject.getSentenceList().size()) {
                    subVideoObject.getSentenceList().set(i, realTimeCardPointLyrics.get(i));
                } else {
                    subVideoObject.getSentenceList().add(realTimeCardPointLyrics.get(i));
                }
            }
            // The same noTranslateTag object is reused by both card handlers and gets id -3 each
            // time before it is set as the translate enum.
            noTranslateTag.setId(-3);
            subVideoObject.setTranslateEnum(noTranslateTag);
            subVideoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
            // Single-line karaoke style is forced unless karaoke is already on and that style is
            // already selected, so karaoke colors the user has set survive a repeat click.
            if (!subVideoObject.getStyleBean().isHasKaroke() ||
                    !TextUtils.equals(subVideoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                subVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                subVideoObject.getStyleBean().setHasKaroke(true);
                // Both entries of the karaoke color pair get the same color.
                int uint = Color.parseColor("#ff1394FF");
                subVideoObject.getStyleBean().setKarokColor(new int[]{uint, uint});
                subVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
            }
            // changeEnum runs on the io thread, as part of this task.
            subEnumManager.changeEnum();
            e.onNext(new Object());
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    // Redraws at the current media position once the sentence list has been
                    // replaced.
                    onProgress(getMediaCurrent());
                }, throwable -> {
                }));

    }

    /**
     * 点击卡句
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardRow(CardRowEvent event) {
        getPresenter().addTask(Observable.create(e -> {
            // Requires the sentence list to hold at least as many entries as cardRowLyrics,
            // because set() throws for a missing index. The empty error handler then drops the
            // failure without a redraw.
            for (int i = 0; i < cardRowLyrics.size(); i++) {
                subVideoObject.getSentenceList().set(i, cardRowLyrics.get(i));
            }
            noTranslateTag.setId(-3);
            subVideoObject.setTranslateEnum(noTranslateTag);
            subVideoObject.setCurrentSentenceLayout(SentenceLayout.SingleLine);
            if (!subVideoObject.getStyleBean().isHasKaroke() ||
                    !TextUtils.equals(subVideoObject.getCaptionStyleEnum(), CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK)) {
                subVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
                subVideoObject.getStyleBean().setHasKaroke(true);
                int uint = Color.parseColor("#ff1394FF");
                subVideoObject.getStyleBean().setKarokColor(new int[]{uint, uint});
                subVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_SINGLE_LINE_KALA_OK);
            }
            subEnumManager.changeEnum();
            e.onNext(new Object());
            e.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    onProgress(getMediaCurrent());
                }, throwable -> {
                }));

    }

    // ---------------------------------------------- 主题管理接口 --------------------------------------------------
    @Override
    public void onFirstThemeDone(SubThemeConfigBean bean) {
        onThemeChange(bean);
    }

    /**
     * 主题改变
     */
    @Override
    public void onThemeChange(SubThemeConfigBean bean) {
        // Once a theme has been applied, resetStyle is false.
        resetStyle = false;
        // All layer updates depend on drawpadViewProxy, but the stat call and saveManual below run
        // even when it is null.
        if (drawpadViewProxy != null) {
            if (titleManager != null
                    && getPresenter() != null
                    && bean.getConfigBean().getTitleConfig() != null) {
                if (titleManager.getTitleView().size() == 0) {
                    // A new title is placed at 50% of the container width and 20% of its height; a
                    // 1080x1920 container gives (540, 384). Measured sizes are 0 before layout.
                    float viewX = videoContainer.getMeasuredWidth() * 0.5f;
                    float viewY = videoContainer.getMeasuredHeight() * 0.2f;
                    titleManager.addTitle(getMediaCurrent(), getMeduaDuration(), viewX, viewY);
                }
                titleManager.onThemeChange(bean);
            }
            if (subEnumManager != null
                    && getPresenter() != null
                    && bean.getConfigBean().getTextConfig() != null) {
                subEnumManager.onThemeChange(bean);
                // While media is paused, the preview is redrawn here with the new text style.
                if (!isMediaPlaying()) {
                    onProgress();
                }
            }
            //3D环绕展示
            if (bean.getSurroundBean() != null) {
                showToast("3D环绕保存后将动态显示");
                MV3DBean mv3DBean = bean.getSurroundBean();
                // on3DChange is sent to the draw pad only when the theme has no background.
                if(bean.getBg() == null || TextUtils.isEmpty(bean.getBg())){
                    drawpadViewProxy.on3DChange(mv3DBean);
                }
                Mv3DEvent event = new Mv3DEvent();
                if (mv3DBean != null) {
                    event.setFgPath(mv3DBean.getFgPath());
                    event.setVideoPath(mv3DBean.getColorVideoPath());
                    event.setVideoMaskPath(mv3DBean.getMaskVideoPath());
                    event.setScale(1f);
                    event.setDegree(0f);
                    // The 3D layer is anchored at the horizontal middle of the container's bottom
                    // edge, unscaled and unrotated; a 1080x1920 container gives (540, 1920).
                    event.setCenter(new BgPoint(videoContainer.getMeasuredWidth() * 0.5f, (float) videoContainer.getMeasuredHeight()));
                    mv3DManager.addMv3D(videoContainer, event, true);
                    bringSubView();
                }
            } else {
                // A theme without a surround bean passes a null event to addMv3D.
                mv3DManager.addMv3D(videoContainer, null, true);
            }

            drawpadViewProxy.onThemeChange(bean);
        }
        // Stat reporting and the save run for every theme change, including the first theme passed
        // in through onFirstThemeDone.
        StatUtil.onStat("1_theme_use", bean.getThemeName());
        saveManual();
    }


}
