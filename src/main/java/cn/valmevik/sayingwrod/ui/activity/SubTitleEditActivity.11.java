package cn.valmevik.sayingwrod.ui.activity;
import android.view.View;
import android.widget.CheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;
import butterknife.BindString;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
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
import cn.valmevik.sayingwrod.ui.model.DrawpadChartletManager;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.DissovleBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.ProgressBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TimingBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 字幕页面
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements
        SubTitleEditContract.View,
        TitleManager.TitleAction, DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange
        , LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange
        , TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange
        , BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange
        , SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange
        , BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback
        , CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange
        , SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange
        , DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange
        , ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange
        , ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange
        , SubJadeFragment.OnEffectJadeChange {


    /**
     * 具体子编辑项
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subedit_vp)
    ViewPager captionVP;
    /**
     * 具体子编辑项title
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subedit_title)
    AppCompatTextView captionTile;
    /**
     * 具体子编辑项菜单
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subedit_tablayout)
    TabLayout captionTablayout;
    /**
     * 具体子编辑项菜单
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subedit_ratio_tablayout)
    TabLayout captionRatioTabLayout;
    /**
     * 字幕主view
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subtitle_edit_sublanson)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> subView;
    /**
     * 字幕翻译view
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;
    // Hidden by clearCaption whenever the editor is reset.
    @BindView(cn.valmevik.sayingwrod.R.id.subedit_apply_all)
    CheckBox applyAll;
    /**
     * 进度条
     */
    @BindView(cn.valmevik.sayingwrod.R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;


    /**
     * 渐隐动态贴纸
     */
    TextStickerView<DissovleBehaviorNew> dissovleView = null;

    private DrawpadChartletManager chartletManager;
    private TitleManager titleManager;
    private ThreeDTextManager threeDTextManager;
    // Last media position sent to the start-point fragment.
    private long currentStart = 0l;
    // Lets start-point events be paused while isStartPoint stays true.
    boolean needSendStartEvent = true;
    private SubEnumManager subEnumManager;

    private float viewHeight;
    // True while the start-point picker is active. Only then does a timeline refresh post
    // UpdateStartEvent.
    boolean isStartPoint = false;

    // Shared by every adapter made in the show methods and replaced in place on each switch.
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
    CusFragmentPagerAdapter pagerAdapter;


    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_progress)
    String strCaptionProgress;

    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_music)
    String strCaptionMusic;
    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_theme)
    String strTheme;


    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_dub)
    String strCaptionDub;


    @BindString(cn.valmevik.sayingwrod.R.string.texteffect_jade)
    String strCaptionJade;
    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_title)
    String strCaptionTitle;

    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_text)
    String strCaptionText;

    @BindString(cn.valmevik.sayingwrod.R.string.preview_oneshot_config_chartlet)
    String strCaptionChartlet;


    @Override
    public void transDone(ConfigAdapterBean translateBeans) {
        // The translation may arrive before subEnumManager is set, or with no result. Either case
        // is dropped.
        if (translateBeans != null && subEnumManager != null) {
            this.subEnumManager.showTranslate(translateBeans);
        }

    }


    // Truncates toward zero, so a height of 812.7f gives 812.
    @Override
    public int getViewHeight() {
        return (int) viewHeight;
    }

    // Null while no progress sticker exists. Refreshes skip it.
    TextStickerView<ProgressBehaviorNew> progressView = null;


    // Null while no timing sticker exists. Refreshes skip it.
    private TextStickerView<TimingBehaviorNew> timingView = null;

    private void showProgress() {
        captionTile.setText(strCaptionProgress);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        // captionTabBeans is the list the adapter is built on. It is cleared and refilled before a
        // new adapter is made, so the old adapter must not be used after this point.
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getProgress());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        // ViewPager does not call onPageSelected for the first page when an adapter is set, so
        // page 0 is reported by hand. Every show method repeats this after setAdapter.
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void showBgAnim() {
        captionTile.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTablayout.setVisibility(View.GONE);
        // The main tab layout is detached so that only captionRatioTabLayout follows the pager.
        // Otherwise both layouts would fill from the same adapter.
        captionTablayout.setupWithViewPager(null);
        captionRatioTabLayout.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getBgAnim());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        // The offscreen limit belongs to the pager, not the adapter. It stays at 3 for later views
        // that do not set it, until showTextView raises it to 6.
        captionVP.setOffscreenPageLimit(3);
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void showBgView() {
        captionTile.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.setupWithViewPager(null);
        captionRatioTabLayout.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getBg());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setOffscreenPageLimit(3);
        captionPageChangeLisenter.onPageSelected(0);
    }


    // The tab strip stays hidden and unbound, so the music pages are changed by swiping only.
    private void showMusicView() {
        captionTile.setText(strCaptionMusic);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getMusics());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }


    // Same layout as the music view, filled with dub pages.
    private void showDubView() {
        captionTile.setText(strCaptionDub);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getDub());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }


    private void showJades(boolean isEdit) {
        captionTile.setText(strCaptionJade);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        List<CaptionTabBeans> jades = getPresenter().getJades();
        if (!jades.isEmpty()) {
            if (isEdit) {
                // Only the first jade tab gets params. In edit mode it is sized to fit and filled
                // with the text of layer 0, and threeDTextManager must already exist. An empty
                // list skips this.
                jades.get(0).putParams("auto_size", true);
                jades.get(0).putParams("content", threeDTextManager.getCurrentInputFromLayer(0));
            } else {
                jades.get(0).putParams("auto_size", false);
                // Dropping "content" outside edit mode keeps text from an earlier edit from
                // prefilling a new entry, in case the presenter hands back the same bean objects.
                jades.get(0).getParams().remove("content");
            }
        }
        captionTabBeans.addAll(jades);
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }


    private void showTitleView() {
        captionTile.setText(strCaptionTitle);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getTitles());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void showTextView() {
        captionTile.setText(strCaptionText);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getTexts());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side alive, so text settings pages keep their state while
        // the user switches tabs.
        captionVP.setOffscreenPageLimit(6);
        captionPageChangeLisenter.onPageSelected(0);
    }

    // The tabs are bound to the pager but hidden, so they track the page without being shown.
    private void showThemeView() {
        captionTile.setText(strTheme);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getThemes());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void showChartlet() {
        captionTile.setText(strCaptionChartlet);
        captionTile.setVisibility(View.VISIBLE);
        captionRatioTabLayout.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        // The red indicator stays set on captionTablayout for every later view. No other show
        // method resets it.
        captionTablayout.setSelectedTabIndicator(R.drawable.shape_red_indicator);
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getChartlet());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    // Resets the editor before another panel is shown. chartletManager must be non-null because
    // there is no check. Tab listeners are cleared before the tabs are removed, so no selection
    // callback fires during teardown. The pager loses its views and then its adapter.
    private void clearCaption() {
        chartletManager.setCurrentEvent(null);
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.delSticker();
        }

        applyAll.setVisibility(View.GONE);
        captionTablayout.clearOnTabSelectedListeners();
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(null);
        captionRatioTabLayout.clearOnTabSelectedListeners();
        captionRatioTabLayout.removeAllTabs();
        captionRatioTabLayout.setupWithViewPager(null);
        captionVP.removeAllViews();
        captionVP.setAdapter(null);
    }


    // POSTING runs this on the poster's thread, so onStatis may run off the main thread.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent payEvent) {
        // Each payment code maps to its own stat key, tagged with the combo title. Any other code
        // is ignored.
        if (payEvent.getCode() == 4) {
            onStatis("1_save_govip", payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            onStatis("1_save_govip_succes", payEvent.getComboTitle());
        }

    }


    @Override
    public void onProgress() {
        // Refreshes at the current media position.
        onProgress(getMediaCurrent());
    }


    // Runs on the caller's thread. Unlike onProgressTimeLine it does not scroll the seek bar and
    // never sends a start-point event. Every overlay is read at getMediaCurrent().
    @Override
    public void onProgress(long t) {
        if (subView != null) {
            subView.update();
        }
        if (transView != null) {
            transView.update();
        }
        if (progressView != null) {
            progressView.update();
        }
        if (timingView != null) {
            timingView.update();
        }
        if (dissovleView != null) {
            dissovleView.update();
        }

        if (titleManager != null) {
            titleManager.update(getMediaCurrent());
        }
        if (threeDTextManager != null) {
            threeDTextManager.update(getMediaCurrent());
        }
        showTimeLine();
    }


    @Override
    public void onProgressTimeLine(boolean needUpdateRangerBar) {
        // The body is posted with runOnUiThread because this callback may arrive off the main
        // thread and the sticker views may only be touched there. On the main thread it runs at
        // once; otherwise it runs later, so getMediaCurrent() is read when the body runs, not when
        // the callback fired.
        runOnUiThread(() -> {
            if (subView != null) {
                subView.update();
            }
            if (transView != null) {
                transView.update();
            }
            if (progressView != null) {
                progressView.update();
            }
            if (timingView != null) {
                timingView.update();
            }
            if (dissovleView != null) {
                dissovleView.update();
            }
            if (titleManager != null) {
                titleManager.update(getMediaCurrent());
            }
            if (threeDTextManager != null) {
                threeDTextManager.update(getMediaCurrent());
            }
            if (seekBarSubtitleView != null && needUpdateRangerBar) {
                seekBarSubtitleView.scrollToPosition(getMediaCurrent());
            }

            // The start-point fragment gets the position only while the start-point picker is open
            // and sending is allowed. currentStart is stored before the event is posted, so
            // subscribers and this activity agree on the value.
            if (isStartPoint && needSendStartEvent) {
                currentStart = getMediaCurrent();
                EventBus.getDefault().post(new FragmentSelectStartPoint.UpdateStartEvent(currentStart));
            }
            showTimeLine();
        });
    }
}
