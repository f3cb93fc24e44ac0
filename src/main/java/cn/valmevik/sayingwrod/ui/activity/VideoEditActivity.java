/*
 * Drives the video editing screen. It restores a SubEditVideoObject project and previews it in an
 * LSOEditPlayer through CompositionViewProxy. It keeps a timeline of ruler, main video track and
 * grouped text, sticker, music and picture-in-picture tracks in step with playback through
 * singletons that onDestroy clears. Bottom menus feed a submenu stack of up to four levels, and
 * tab fragments in the caption container call back here, mostly forwarding to VideoTitleManager or
 * the proxy and then saving a draft. obtainData builds viewProxy and titleManager, which initView
 * uses without null checks. Saving exports at 540p, adding a second MyDrawAllExecute2 pass when
 * titles, a background animation or dub audio exist.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SpeechBean;
import cn.valmevik.sayingwrod.http.bean.SpeechResponse;
import cn.valmevik.sayingwrod.multitrack.OnActionClickListener;
import cn.valmevik.sayingwrod.multitrack.TrackActionListener;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.TrackUtil;
import cn.valmevik.sayingwrod.multitrack.bean.InitialTrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.MenuItem;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.menu.ActionItem;
import cn.valmevik.sayingwrod.multitrack.menu.AudioMenu;
import cn.valmevik.sayingwrod.multitrack.menu.ClipMenu;
import cn.valmevik.sayingwrod.multitrack.menu.PipMenu;
import cn.valmevik.sayingwrod.multitrack.menu.StickerMenu;
import cn.valmevik.sayingwrod.multitrack.menu.TextMenu;
import cn.valmevik.sayingwrod.mvp.contract.VideoEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditPrecenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.ActionMenuAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogVolume;
import cn.valmevik.sayingwrod.ui.fragment.TransitionFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VideoTextStyleFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLSOLayerManager;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.ui.model.CompositionExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.CompositionViewProxy;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.VideoTitleManager;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawAllExecute2;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;
import cn.valmevik.sayingwrod.util.KeyboardManager;
import cn.valmevik.sayingwrod.util.ParcelHelper;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.BgAnimationView;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.surface.SnowDropView;
import cn.valmevik.sayingwrod.view.track.TrackFlexibleRuler;
import cn.valmevik.sayingwrod.view.track.TrackGroupView;
import cn.valmevik.sayingwrod.view.track.TrackScrollView;
import cn.valmevik.sayingwrod.view.track.VideoTrackView;
import cn.valmevik.sayingwrod.view.video.TrackDealMenuView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the callback interfaces of the caption fragments, the track views, the bottom menus
 * and the proxy, so panel and timeline actions report straight to this activity. Most of these
 * callbacks forward to titleManager or viewProxy and then call saveDraftManual(fromType, true), so
 * the draft follows each edit.
 */
public class VideoEditActivity extends BaseVideoObjectActivity<VideoEditPrecenter> implements VideoEditContract.View, CompositionViewProxy.OnConnectVideoListener, TrackActionListener, View.OnClickListener,
        ChartletFragment.OnChartletChange, BgContainerFragment.OnBgContainerChange, GifBgFragment.OnGifBgChange,
        ChartletManager.ChartletAction, BaseLSOLayerManager.ViewStateChange, VideoTitleManager.TitleAction,
        PicBgFragment.OnPicBgChange2, HotPicBgFragment.OnHotPicBgChange, ConfigAdapterFragment.OnConfigChange, PureBgFragment.OnPureBgChange,
        TrackDealMenuView.OnMenuClickListener,
        VideoTextStyleFragment.OnStyleChange,
        SubTextColorFragment.OnTextColorChange, TransitionFragment.OnTransitionChangeListener, AnimIconFragment.OnSnowAnimationChange,
        OnActionClickListener, AnimFragment.OnAnimChange, NoteFragment.OnNoteChange, KaraokeFragment.OnKaraokeChange,
        HandWritingFragment.OnHandWritingChange, ScreenRatioFragment.OnRatioChange, DubFragment.OnDubChange {
    /**
     * Tag values stored on chooseFree so one button can serve several panels. onClick reads the
     * tag and adds a custom sticker for CHARTLET_FREE or opens the image picker for BG_FREE. The
     * BG_FREE value is also that picker's request code and is matched again in onActivityResult.
     */
    static final int CHARTLET_FREE = 16;
    static final int BG_FREE = 17;
    /**
     * Set by showDubView on the hidden free button; onClick has no branch for this tag, so a click
     * carrying it does nothing.
     */
    static final int DUB_FREE = 18;
    public static final String CAPTION_SHOW_RATIO_TAB = "show_ratio_tab";

    /**
     * Key for the serialized SubEditVideoObject. obtainData reads it from the saved instance state
     * first and otherwise from the launching intent.
     */
    public static final String EXTRA_KEY = "extraVideoObject";
    /**
     * Background-animation layer resized to the player view in the onCreate callback and in
     * onSwitchRatioDone; it renders the SnowDropView built from the project's bgAnimationPath.
     */
    @BindView(R.id.bg_anim_view)
    BgAnimationView bgAnimationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.video_edit_ll_bottom)
    View mVideoEditLlBottom;
    /**
     * The selected state marks the paused icon: pauseVideo and onCompositionViewPause set it true,
     * and onCompositionViewPlay sets it false.
     */
    @BindView(R.id.iv_play)
    AppCompatImageView playIv;

    @BindView(R.id.iv_volume)
    ImageView ivVolume;

    @BindView(R.id.tv_mute)
    TextView tvMute;


    /**
     * Shows, through subMenuAdapter, whichever ActionItem list showSubMenu last received.
     */
    @BindView(R.id.rv_submenu)
    RecyclerView rvSubMenu;


    /**
     * Row holding editText; afterTextChanged pushes typed text into the current title only while
     * this row is visible.
     */
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;

    @BindView(R.id.ll_submenu_container)
    LinearLayout llSubmenuContainer;


    /**
     * The ruler, main video track and track group are registered with TrackActionManager in
     * initView, so one select or unselect reaches all of them.
     */
    @BindView(R.id.timeRuler)
    TrackFlexibleRuler timeRuler;


    /**
     * Its horizontal scroll offset is the playhead position. The scroll listener turns it into a
     * seek time, and playProgress turns playback time back into a scroll offset.
     */
    @BindView(R.id.trackScrollView)
    TrackScrollView trackScrollView;

    @BindView(R.id.videoTrack)
    VideoTrackView videoTrackView;

    @BindView(R.id.trackGroupView)
    TrackGroupView trackGroupView;


    /**
     * Its tag holds a Boolean for the original-sound toggle; true means the original sound is on
     * and the next click mutes it.
     */
    @BindView(R.id.ll_volume)
    LinearLayout llVolume;


    /**
     * Preview player and composition; its current time in microseconds is the reference for every
     * insertion made at the playhead.
     */
    @BindView(R.id.video_edit_view)
    LSOEditPlayer videoEditView;

    @BindView(R.id.tv_progress_time)
    TextView tvProgressTime;


    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;


    /**
     * Holds the title sticker views and is resized to the player size, so title coordinates match
     * the preview.
     */
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;
    @BindView(R.id.subtitle_edit_videolayout)
    RelativeLayout videoLayout;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    /**
     * Panel hosting captionTablayout, captionVP and the edit row; onBackPressed closes it before
     * offering to leave the editor.
     */
    @BindView(R.id.subedit_container)
    LinearLayout captionContainer;
    @BindView(R.id.iv_submenu_back)
    ImageView ivSubmenuBack;

    /**
     * The seven bottom buttons are each resized to the same fraction of the screen width in
     * resizeBottomMenu.
     */
    @BindView(R.id.video_edit_tv_cut)
    AppCompatTextView btnMenuCut;
    @BindView(R.id.video_edit_tv_text)
    AppCompatTextView btnMenuText;
    @BindView(R.id.video_edit_tv_pic)
    AppCompatTextView btnMenuPic;
    @BindView(R.id.video_edit_tv_music)
    AppCompatTextView btnMenuMusic;
    @BindView(R.id.video_edit_tv_pip)
    AppCompatTextView btnMenuPip;
    @BindView(R.id.video_edit_tv_bg)
    AppCompatTextView btnMenuBg;
    @BindView(R.id.video_edit_tv_animation)
    AppCompatTextView btnMenuAnimation;
    /**
     * The pager gets a new CusFragmentPagerAdapter built over the shared captionTabBeans list each
     * time a panel is opened.
     */
    @BindView(R.id.subedit_vp)
    ViewPager captionVP;
    @BindView(R.id.subedit_tablayout)
    TabLayout captionTablayout;
    /**
     * Extra action button whose int tag (CHARTLET_FREE, BG_FREE or DUB_FREE) picks its behaviour
     * in onClick. The cast there requires that showChartlet, showBgView or showDubView set the tag
     * first.
     */
    @BindView(R.id.subedit_cus_free)
    ImageView chooseFree;
    /**
     * The first three strings are screen titles chosen in obtainData from the project's video
     * type; the chosen one is passed to the error feedback dialog.
     */
    @BindString(R.string.video_edit_insert)
    String insertString;
    @BindString(R.string.video_edit_cut)
    String cutString;
    @BindString(R.string.video_edit_book)
    String bookString;
    @BindString(R.string.preview_oneshot_config_chartlet)
    String strCaptionChartlet;
    @BindString(R.string.preview_oneshot_config_title)
    String strCaptionTitle;
    @BindString(R.string.preview_oneshot_config_music)
    String strCaptionMusic;
    /**
     * Request codes for the main video picker and the picture-in-picture picker, matched in
     * onActivityResult.
     */
    public static final int REQUEST_VIDEO = 1;
    public static final int REQUEST_MATTER = 2;
    /**
     * Set from one of the three title strings; stays empty for an unrecognised video type.
     */
    String title = "";
    /**
     * TargetType value derived from the video type in obtainData. It picks the statistic event
     * prefixes and the options menu target, and it is passed to every draft save; it stays 0 for
     * an unrecognised type.
     */
    int fromType;
    /**
     * Compared with SubEditVideoObject.getVideoType in obtainData to choose title and fromType;
     * the book type also reveals the animation button.
     */
    public static final int VIDEO_TYPE_CUT = 0;
    public static final int VIDEO_TYPE_INSERT = 1;
    public static final int VIDEO_TYPE_BOOK = 2;
    /**
     * Kept between opening a picker and receiving its result, so onActivityResult can choose
     * between replacing and adding.
     */
    private boolean isModify;

    /**
     * isTitleMenu is set by showTitleView and cleared by the done button. isAddTitle is set when
     * onClickAdd has created a new title, so that done also creates the title's track.
     */
    private boolean isTitleMenu;
    private boolean isAddTitle;
    /**
     * Project state shared with the proxy, the title manager and the presenter through
     * getVideoObject and getConfig; the sizes and paths written here are what drafts and exports
     * use.
     */
    SubEditVideoObject subVideoObject;
    /**
     * Wraps videoEditView and reports back through the OnConnectVideoListener and ViewStateChange
     * callbacks of this class; onDestroy releases it and sets it to null.
     */
    CompositionViewProxy viewProxy;
    //是否加载草稿
    private boolean loadDraft = true;
    /**
     * Owns the title sticker views inside videoContainer and the per-title style state that the
     * text fragments read and change.
     */
    VideoTitleManager titleManager;

    @BindView(R.id.edit_text)
    EditText editText;
    /**
     * Measures the soft keyboard height, so showCaptions can size the text panel to it.
     */
    final KeyboardManager keyboardManager = new KeyboardManager();
    /**
     * Replaced by each panel's show method; closeTabMenu empties its tab list so the pager drops
     * its fragments.
     */
    CusFragmentPagerAdapter pagerAdapter;
    /**
     * Request code for the crop screen opened by onClickCrop.
     */
    public static final int EXTRA_SELECT_MAIN_CROP_REQUEST = 0x101;

    /**
     * Submenu stack: menuItem0 to menuItem3 hold the lists shown at levels 0 to 3, and menuCurrent
     * points at the one on screen. hideSubmenu walks back down this stack.
     */
    public MenuItem menuCurrent;
    public MenuItem menuItem0;
    public MenuItem menuItem1;
    public MenuItem menuItem2;
    public MenuItem menuItem3;


    /**
     * Adapter of rvSubMenu; showSubMenu swaps both its data and its click listener.
     */
    ActionMenuAdapter subMenuAdapter;

    //标题双击的间隔时间
    private final long CLICK_INTERVAL_TIME = 2000;
    /**
     * Uptime of the last MOVE_MODE gesture that saved a title position. A second such gesture less
     * than CLICK_INTERVAL_TIME (2000 ms) later opens the title editor instead of saving.
     */
    private long lastClickTime = 0;


    @Override
    public SubEditVideoObject getVideoObject() {
        return subVideoObject;
    }

    /**
     * Looks up the clip's position in the main video track list and passes it, with the clip id,
     * to the presenter; the fetched tabs come back in fetchTransitionTabsDone.
     */
    @Override
    public void onClickTransition(TrackBean trackBean) {
        int index = videoTrackView.getVideoTrackBeanList().indexOf(trackBean);
        getPresenter().fetchTransitionTabs(index, trackBean.id);
    }

    /**
     * Restores the project, validates it and builds the preview helpers. A failed cast or
     * deserialization leaves subVideoObject null, which fails validation. An empty path list or a
     * video type of -1 fails it too.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY)) {
                subVideoObject = (SubEditVideoObject) savedInstanceState.getSerializable(EXTRA_KEY);
            } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
                subVideoObject = (SubEditVideoObject) getIntent().getSerializableExtra(EXTRA_KEY);
            }
        } catch (Exception e) {
            subVideoObject = null;
        }
        boolean isValidate = false;
        if (subVideoObject != null && subVideoObject.getVideoPath() != null && subVideoObject.getVideoType() != -1 && !subVideoObject.getVideoPath().isEmpty()) {
            isValidate = true;
        }

        if (isValidate) {
            MediaInfo mediaInfo = null;
            try {
                // The ratio is reset to clear before probing, so a restored project starts from
                // the clear ratio.
                subVideoObject.setScreenRatioEnum(ScreenRatioEnum.clear);
                // Only the first main clip is probed; it must prepare and be supported. For a
                // project without config, the clip's path and whether it has a video stream are
                // recorded.
                MatterEvent matterEvent = subVideoObject.getVideoPath().get(0);
                mediaInfo = new MediaInfo(matterEvent.getPath());
                isValidate = mediaInfo.prepare() && mediaInfo.isSupport();
                if (isValidate && !subVideoObject.isHasConfig()) {
                    subVideoObject.setFilePath(matterEvent.getPath());
                    subVideoObject.setHasVideo(mediaInfo.isHaveVideo());
                }
            } catch (Exception e) {
                isValidate = false;
            } finally {
                // Released in finally so a throw from prepare or isSupport does not leave the
                // probe open.
                if (mediaInfo != null) {
                    mediaInfo.release();
                }
            }
        }
        // Every failure above ends here with an error toast, finish() and false, so nothing below
        // runs with an unusable project.
        if (!isValidate) {
            showError("不支持此素材");
            finish();
            return false;
        }
        // Any other type value skips all three branches and leaves title empty and fromType at 0.
        if (subVideoObject.getVideoType() == VIDEO_TYPE_CUT) {
            title = cutString;
            fromType = TargetType.TARGET_VIDEP_CUT.getValue();
        } else if (subVideoObject.getVideoType() == VIDEO_TYPE_INSERT) {
            title = insertString;
            fromType = TargetType.TARGET_VIDEP_INSERT.getValue();
        } else if (subVideoObject.getVideoType() == VIDEO_TYPE_BOOK) {
            title = bookString;
            fromType = TargetType.TARGET_VIDEP_BOOK.getValue();
            btnMenuAnimation.setVisibility(View.VISIBLE);
        }

        //控制预览类
        viewProxy = new CompositionViewProxy(videoEditView, subVideoObject, this, this);
        // Built right after viewProxy; both hold the same subVideoObject instance.
        titleManager = new VideoTitleManager(subVideoObject, this, videoContainer);
        return true;

    }

    /**
     * Shows the track group and switches it to the named group; the names passed in this class are
     * "text", "sticker", "music" and "pip".
     */
    public void addTrackItemView(String turnInt) {
        if (trackGroupView != null) {
            trackGroupView.setVisibility(View.VISIBLE);
            trackGroupView.turnTrackGroup(turnInt);
        }
    }

    /**
     * Creates the presenter only when none exists, so a repeated call keeps the existing one.
     */
    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new VideoEditPrecenter();
    }

    /**
     * Ids of main clips whose duration a transition shortened, so clearing adds time back only to
     * those clips and only once.
     */
    private final List<String> shortenedTransitionIds = new ArrayList<>();

    /**
     * Marks the main track at position as having a transition. The first transition on a clip
     * longer than 2000000 shortens it by mTransitionTimeUs and records its id. Example: a duration
     * of 5000000 with a transition time of 1000000 becomes 4000000, while a 1500000 clip keeps its
     * length and is not recorded. Picking another transition on a clip that already has one
     * changes only the mask.
     */
    @Override
    public void onTransitionSelect(VideoMatterItem item, int position, String trackId) {
        TrackBean trackBean = TrackManager.getInstance().getMainVideoTracks().get(position);
        if (!trackBean.hasTransition) {
            trackBean.hasTransition = true;
            if (trackBean.duration > 2000000) {
                trackBean.duration = trackBean.duration - trackBean.mTransitionTimeUs;
                shortenedTransitionIds.add(trackId);
            }
            // Redraws the main track so the changed flag and duration show.
            videoTrackView.updateVideoTrack(true);
        }
        // The mask reaches the preview in every case, including when one transition replaces
        // another.
        viewProxy.setTransitionMask(item.getLocalPath(), trackId);
    }

    @Override
    public void onClearTransition(int position, String trackId) {
        // Reverses onTransitionSelect: the clip from that example goes from 4000000 back to
        // 5000000 because its id was recorded. The null path passed to setTransitionMask below
        // takes the mask off the preview.
        TrackBean trackBean = TrackManager.getInstance().getMainVideoTracks().get(position);
        if (trackBean.hasTransition) {
            trackBean.hasTransition = false;
            // Clearing adds the transition time back once, only to a clip that was shortened,
            // and then redraws the main track.
            if (shortenedTransitionIds.remove(trackId)) {
                trackBean.duration += trackBean.mTransitionTimeUs;
            }
            videoTrackView.updateVideoTrack(true);
        }
        viewProxy.setTransitionMask(null, trackId);
    }

    /**
     * Registers with EventBus before building the views; the matching unregister is in onDestroy.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        initToolbar();

        initView();
    }

    /**
     * Sets an empty title with an up arrow; the arrow arrives as android.R.id.home in
     * onOptionsItemSelected and is handled like back.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_edit;
    }

    /**
     * Lets the proxy resume the player along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewProxy.onResume();
    }

    /**
     * Pauses and shows the paused icon; playIv is checked for null before use.
     */
    private void pauseVideo() {
        viewProxy.pause();
        if (playIv != null)
            playIv.setSelected(true);
    }

    /**
     * Clears the singletons that hold tracks, selection, menus and track geometry, so the next
     * editor opens with none of this state. The proxy is then released and set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (titleManager != null)
            titleManager.onDestory();
        TrackManager.getInstance().clear();
        TrackActionManager.getInstance().clear();
        ClipMenu.getInstance(this).clear();
        TextMenu.getInstance(this).clear();
        PipMenu.getInstance(this).clear();
        StickerMenu.getInstance(this).clear();
        AudioMenu.getInstance(this).clear();
        TrackUtil.getInstance().clear();
        if (viewProxy != null) {
            viewProxy.release();
            viewProxy = null;
        }

    }

    /**
     * Sets the starting UI state (original sound on, paused icon), wires the timeline, the text
     * watcher and the bottom menus, and starts loading the preview.
     */
    void initView() {
        llVolume.setTag(true);
        playIv.setSelected(true);


        //底部
        subMenuAdapter = new ActionMenuAdapter(R.layout.item_action);
        // The submenu list stays empty until a menu calls showSubMenu.
        rvSubMenu.setAdapter(subMenuAdapter);


        //时间刻度尺
        TrackActionManager.getInstance().putTrackView(timeRuler);
        //视频轨道
        TrackActionManager.getInstance().putTrackView(videoTrackView);
        //文字，贴纸，音乐，画中画轨道
        TrackActionManager.getInstance().putTrackView(trackGroupView);
        //视频轨道操作
        TrackActionManager.getInstance().putTrackActionListener(videoTrackView);
        //文字，贴纸，音乐，画中画轨道操作
        TrackActionManager.getInstance().putTrackActionListener(trackGroupView);

        // Taken together, the calls above make the ruler, main track and group track views, and
        // make the main track, the group and this activity action listeners. A selection change
        // therefore reaches onTrackSelect and onTrackUnSelect here.
        TrackActionManager.getInstance().putTrackActionListener(this);

        trackGroupView.setMainTrackView(videoTrackView);

        if (titleManager != null)
            trackGroupView.setTextActionListener(titleManager);
        //Compositon监听轨道操作
        if (viewProxy != null) {
            // The proxy receives sticker, music, pip and main-track actions from the track views,
            // so timeline edits change the composition; the title manager receives text-track
            // actions.
            trackGroupView.setStickerActionListener(viewProxy);
            trackGroupView.setMusicActionListener(viewProxy);
            trackGroupView.setPipActionListener(viewProxy);
            videoTrackView.setVideoTrackAction(viewProxy);
        }
        // Shows 00:00 and the total length; updateTimestamp treats both values as microseconds.
        updateTimestamp(0, viewProxy.getmTotalDurationMs());
        initVideoEditView();
        // Pushes typed text into the current title and saves a draft, but only while llEdit is
        // visible. closeTabMenu hides llEdit before clearing editText, so that clearing never
        // reaches the title.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (llEdit != null && llEdit.getVisibility() == View.VISIBLE) {
                    if (getPresenter() != null) {
                        titleManager.onChange(s.toString());
                        getPresenter().saveDraftManual(fromType, true);
                    }
                }

            }
        });

        // The menu singletons get this activity as their listener, so their item actions call
        // onClickAdd, onClickCopy, onClickDelete and the other OnActionClickListener methods here.
        initBottomMenuListener();
        resizeBottomMenu();
    }

    /**
     * Wraps each main clip path in an LSOAsset and creates the player asynchronously; the
     * OnCreateListener then finishes the layout and starts the draw pad. Exceptions in either
     * stage are printed and leave the preview unstarted.
     */
    private void initVideoEditView() {
        try {
            List<LSOAsset> lsoAssets = new ArrayList<>();
            List<MatterEvent> mainVideoTracks = subVideoObject.getVideoPath();
            for (int i = 0; i < mainVideoTracks.size(); i++) {
                LSOAsset lsoAsset = new LSOAsset(mainVideoTracks.get(i).getPath());
                lsoAssets.add(lsoAsset);
            }
            videoTrackView.setComposition(videoEditView);
            trackGroupView.setComposition(videoEditView);
            videoEditView.onCreateAsync(lsoAssets, new OnCreateListener() {
                @Override
                public void onCreate() {

                    try {
                        trackScrollView.setSmoothScrollingEnabled(true);
                        // Stores the scroll offset and, only while paused, seeks to the time under
                        // the playhead. During playback playProgress scrolls the view itself, and
                        // the listener does not seek then.
                        trackScrollView.setScrollViewListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                            TrackUtil.getInstance().setMainTrackScrollX(scrollX);
                            if (!videoEditView.isPlaying()) {
                                long durationByLength = TrackUtil.getInstance().getDurationByLength(scrollX);
                                viewProxy.seekTo(durationByLength);
                                updateTimestamp(durationByLength, -1);
                            }
                        });
                        // The container and background layer take the player view's size, so title
                        // and animation coordinates match what is shown.
                        int width = videoEditView.getWidth();
                        int height = videoEditView.getHeight();
                        // Scale from the project's stored size to the composition size, computed
                        // before setWidth and setHeight below overwrite that stored size. Example:
                        // stored 1080 wide with a 540-wide composition gives 0.5, so a 1080-wide
                        // clip becomes 540 and a center x of 800 becomes 400.
                        float scaleWidth = (videoEditView.getCompWidth() * 1.0f) / subVideoObject.getWidth();
                        float scaleHeight = (videoEditView.getCompHeight() * 1.0f) / subVideoObject.getHeight();
                        RelativeLayout.LayoutParams vcLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                        vcLayoutParams.height = height;
                        vcLayoutParams.width = width;
                        videoContainer.setLayoutParams(vcLayoutParams);

                        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgAnimationView.getLayoutParams();
                        bgParams.height = height;
                        bgParams.width = width;
                        bgAnimationView.setLayoutParams(bgParams);
                        // The original and current video sizes get the view size, while width and
                        // height get the composition size; onSwitchRatioDone keeps the same split.
                        subVideoObject.setVideoOrignalWidth(width);
                        subVideoObject.setVideoOrignalHeight(height);
                        subVideoObject.setVideoWidth(width);
                        subVideoObject.setVideoHeight(height);
                        subVideoObject.setWidth(videoEditView.getCompWidth());
                        subVideoObject.setHeight(videoEditView.getCompHeight());
                        // Rescales each main clip's size and center into composition coordinates
                        // with the factors above; the int casts truncate, so 1001 × 0.5 gives 500.
                        for (MatterEvent object : subVideoObject.getVideoPath()) {
                            object.setWidth((int) (object.getWidth() * scaleWidth));
                            object.setHeight((int) (object.getHeight() * scaleHeight));
                            if (object.getCenter() != null) {
                                object.setCenter(new BgPoint(object.getCenter().x * scaleWidth, object.getCenter().y * scaleHeight));
                            }
                        }
                        // Layers start untouchable on the preview. The draw pad starts with both
                        // flags false, while the play button passes true as the first flag and
                        // clickSave passes true as the second.
                        videoEditView.setAllLayerTouchEnable(false);
                        viewProxy.startDrawPad(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the seven bottom buttons one shared width.
     */
    private void resizeBottomMenu() {
        setWidth(btnMenuCut);
        setWidth(btnMenuText);
        setWidth(btnMenuPic);
        setWidth(btnMenuMusic);
        setWidth(btnMenuPip);
        setWidth(btnMenuBg);
        setWidth(btnMenuAnimation);

    }

    /**
     * The width is the screen width divided by 5.5, so five and a half buttons span one screen
     * width; a 1080 px screen gives 196 px.
     */
    private void setWidth(AppCompatTextView btnMenu) {
        int width = (int) (ScreenUtils.getScreenWidth() / 5.5f);
        ViewGroup.LayoutParams layoutParams = btnMenu.getLayoutParams();
        layoutParams.width = width;
        btnMenu.setLayoutParams(layoutParams);
    }

    private void initBottomMenuListener() {
        TextMenu.getInstance(this).setListener(this);
        PipMenu.getInstance(this).setListener(this);
        AudioMenu.getInstance(this).setListener(this);
        StickerMenu.getInstance(this).setListener(this);
        ClipMenu.getInstance(this).setListener(this);
    }


    /**
     * Handles the add action of each bottom menu by type: 1 adds a title, 2 opens the
     * picture-in-picture picker, 3 opens the sticker panel and 4 opens the music picker. Other
     * types are ignored.
     */
    @Override
    public void onClickAdd(int type) {
        switch (type) {
            case 1:
                // The new title runs 3000 ms from the playhead: a playhead at 4500000 µs gives
                // 4500 to 7500, with the total length divided by 1000 the same way. Only a
                // successful add opens the editor and sets isAddTitle, so the done button creates
                // the title's track.
                long currentTimeUs = videoEditView.getCurrentTimeUs() / 1000;
                if (titleManager.addTitle(currentTimeUs, currentTimeUs + 3000, viewProxy.getmTotalDurationMs() / 1000, true)) {

                    showCaptions(R.id.video_edit_tv_text);
                    isAddTitle = true;
                }
                break;
            case 2:
                checkVideoMatter(false);
                break;
            case 3:
                showCaptions(R.id.video_edit_tv_pic);
                break;
            case 4:
                showCaptions(R.id.video_edit_tv_music);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the selected item by type after a fast-click guard that shows a warning toast when
     * CheckUtil.isFastClick returns false. It refuses at 10 pictures-in-picture, 10 stickers or 5
     * music clips. A copied title is placed at the playhead and gets its own track, which is
     * selected at once.
     */
    @Override
    public void onClickCopy(int type) {
        if (!CheckUtil.isFastClick()) {
            showToast("点的太快了");
            return;
        }
        switch (type) {
            case 1:
                AddTitleEvent titleEvent = titleManager.copyTitle(videoEditView.getCurrentTimeUs() / 1000, videoEditView.getDurationUs() / 1000, true);
                addTextTrack(titleEvent, false);
                break;
            case 2:
                if (subVideoObject.getVideoMatterPath().size() >= 10) {
                    showToast("无法复制了哦~");
                    return;
                }
                viewProxy.copyLayer();
                break;
            case 3:
                if (subVideoObject.getChartletPath().size() >= 10) {
                    showToast("无法复制了哦~");
                    return;
                }
                viewProxy.copyLayer();
                break;
            case 4:
                if (subVideoObject.getMusicPath().size() >= 5) {
                    showToast("无法复制了哦~");
                    return;
                }
                viewProxy.copyLayer();
                break;
        }
    }

    /**
     * Type 0 clears the current selection and opens the main video picker in modify mode, so
     * onActivityResult replaces the layer instead of adding one.
     */
    @Override
    public void onClickExchange(int type) {
        switch (type) {
            case 0:
                TrackActionManager.getInstance().onTrackUnSelect(TrackActionManager.getInstance().getCurrentSelectTrack());
                checkVideo(true);
                break;
        }
    }

    /**
     * Deletes the selected item: type 0 is refused when only one main clip is left, type 1 removes
     * the title through titleManager, and any other type deletes the proxy's current layer. The
     * track is then removed and the selection cleared; any exception ends the method without
     * feedback.
     */
    @Override
    public void onClickDelete(int type) {
        try {
            if (TrackManager.getInstance().getMainVideoTracks().size() == 1 && type == 0) {
                ToastUtil.showText(VideoEditActivity.this, "最后一个视频不能删除");
                return;
            }
            switch (type) {
                case 1:
                    titleManager.removeTitle(TrackActionManager.getInstance().getCurrentSelectTrack().getId(), true);
                    break;
                default:
                    viewProxy.deleteLayer();
                    break;
            }
            TrackManager.getInstance().removeTrack(TrackActionManager.getInstance().getCurrentSelectTrack());
            TrackActionManager.getInstance().cancelSelectTrackByClick();
        } catch (Exception e) {

        }
    }


    /**
     * Opens the volume dialog for the selected track.
     */
    @Override
    public void onClickVolume(int type) {
        showVomueLayout();
    }

    /**
     * The three text buttons open the caption panel at tab 0, 1 or 2 of the title tabs;
     * onClickTextEdit goes through showCaptions, which first measures the keyboard.
     */
    @Override
    public void onClickTextStyle() {
        captionContainer.setVisibility(View.VISIBLE);
        showTitleView(0);
    }

    @Override
    public void onClickTextEdit() {
        captionContainer.setVisibility(View.VISIBLE);
        showCaptions(R.id.video_edit_tv_text);
    }

    @Override
    public void onClickTextColor() {
        captionContainer.setVisibility(View.VISIBLE);
        showTitleView(1);
    }

    @Override
    public void onClickTextAnim() {
        captionContainer.setVisibility(View.VISIBLE);
        showTitleView(2);
    }

    /**
     * Recognises subtitles by exporting the current composition at 540p and handing the file to
     * IdentifySubtitleManager, whose results go to VideoEditSubtitleListener. Statistics are sent
     * only for the cut and insert types.
     */
    @Override
    public void onClickIdentifyText() {
        if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
            onStatis("15_sub_dentify");
        } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
            onStatis("16_sub_dentify");
        }
        // Playback is paused before exporting. The export listeners set here replace any that
        // exportVideo set on the same player, and each export sets its own listeners before
        // calling startExport.
        pauseVideo();
        //先导出
        videoEditView.setOnExportCompletedListener(videoPath -> {
            if (FileUtil.isFileExists(videoPath)) {
                // The exported file's duration is passed in milliseconds (microseconds / 1000),
                // and the probe is released before recognition starts.
                MediaInfo mediaInfo = new MediaInfo(videoPath);
                mediaInfo.prepare();
                IdentifySubtitleManager.MediaObject mediaObject = new IdentifySubtitleManager.MediaObject(videoPath, mediaInfo.getDurationUs() / 1000);
                mediaInfo.release();

                IdentifySubtitleManager mIdentifySubtitleManager = new IdentifySubtitleManager();
                mIdentifySubtitleManager.setListener(new VideoEditSubtitleListener(VideoEditActivity.this));
                mIdentifySubtitleManager.startIdentifySubtitle(mediaObject);

            } else {
                exportErrorJump("文件不存在");
            }

        });
        videoEditView.setOnErrorListener(code -> exportErrorJump("识别字幕失败"));
        videoEditView.startExport(LSOExportType.TYPE_540P);
        showLoadingLottie("识别字幕中...");

    }

    /**
     * Only type 0 with a non-empty source path opens the crop screen, with a 1 × 1 size and
     * EXTRA_SELECT_MAIN_CROP_REQUEST; onActivityResult receives the cropped file and replaces the
     * layer with it.
     */
    @Override
    public void onClickCrop(int type, ActionItem actionItem) {
        if (type == 0) {
            if (actionItem != null) {
                String path = actionItem.srcPath;
                if (!TextUtils.isEmpty(path)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_key", path);
                    bundle.putSizeF("SIZE", new SizeF(1.0f, 1.0f));
                    LoginLogic.jump(this, MediaMattingOrCropActivity.class, bundle, true, EXTRA_SELECT_MAIN_CROP_REQUEST);
                }
            }
        }
    }


    /**
     * Does nothing without a selected track. The dialog starts at soundSize × 100, so 0.8 shows
     * 80, and a chosen 50 sets 0.5 on the proxy and on the selected track before saving a draft.
     * The callback looks the selection up again rather than reusing the one found here.
     */
    private void showVomueLayout() {
        TrackBean trackBean = TrackActionManager.getInstance().getCurrentSelectTrack();
        if (trackBean == null) {
            return;
        }

        viewProxy.pause();
        DialogVolume.showDialog(this, (int) (trackBean.soundSize * 100), progress -> {
            viewProxy.setVolume(progress / 100f);
            //保存到trackBean
            TrackBean soundTrack = TrackActionManager.getInstance().getCurrentSelectTrack();
            if (soundTrack != null)
                soundTrack.setSoundSize(progress / 100f);

            getPresenter().saveDraftManual(fromType, true);

        });
    }


    /**
     * Rebuilds titles and the background animation from a loaded draft. Each title's scale, center
     * and rotation are reset to 1, the container center and 0 before its view and track are
     * created. The tracks are added without being selected.
     */
    private void loadDraft() {
        if (subVideoObject != null && subVideoObject.getAddTitleEvents() != null) {
            for (int i = 0; i < subVideoObject.getAddTitleEvents().size(); i++) {
                subVideoObject.getTitleEvent(i).setScale(1f);
                subVideoObject.getTitleEvent(i).getCenter().set(videoContainer.getWidth() / 2f, videoContainer.getHeight() / 2f);
                subVideoObject.getTitleEvent(i).setDegree(0);
                addTitleView(subVideoObject.getTitleEvent(i), true, true, true);
                addTrackItemView("text");
                addTextTrack(subVideoObject.getTitleEvent(i), true);
            }
        }
        // A saved background animation is recreated at the player view's current size.
        if (subVideoObject != null && !TextUtils.isEmpty(subVideoObject.getBgAnimationPath())) {
            SnowDropView snowDropView = new SnowDropView(Math.round(videoEditView.getWidth()), Math.round(videoEditView.getHeight()), subVideoObject.getBgAnimationPath());
            bgAnimationView.setSnowDropView(snowDropView);
        }
    }

    /**
     * Formats microsecond values as mm:ss; a negative value skips that label, so a caller can
     * update just one. Example: 125000000 gives 2 minutes and 5 seconds, shown as 02:05, and the
     * total gets a leading slash. Minutes are not capped at 59.
     */
    private void updateTimestamp(long currentTime, long duration) {
        if (currentTime >= 0 && tvProgressTime != null) {
            int minutes = (int) (currentTime / (60 * 1000000));
            int seconds = (int) ((currentTime % (60 * 1000000)) / 1000000);
            tvProgressTime.setText(String.format("%02d:%02d", minutes, seconds));
        }
        if (duration >= 0 && tvTotalTime != null) {
            int minutes = (int) (duration / (60 * 1000000));
            int seconds = (int) ((duration % (60 * 1000000)) / 1000000);
            tvTotalTime.setText(String.format("/%02d:%02d", minutes, seconds));


        }
    }

    /**
     * Timeline scrolling is disabled while a track item is dragged (onMovingDown) and enabled
     * again on release (onMovingUp).
     */
    @Override
    public void onMovingUp() {
        if (trackScrollView != null) {
            trackScrollView.setScrollingEnabled(true);
        }
    }


    @Override
    public void onMovingDown() {
        if (trackScrollView != null) {
            trackScrollView.setScrollingEnabled(false);
        }

    }

    /**
     * Touch-scrolling the timeline pauses playback, so the scroll listener seeks instead of being
     * overridden by playProgress.
     */
    @Override
    public void onTouchScroll() {
        viewProxy.pause();
    }


    /**
     * Pauses, brings a selected main clip under the playhead, opens the menu for the track type
     * and points the proxy's current layer at the selection. Types 0 and 2 are main clips or
     * pictures-in-picture depending on inMainTrackGroup, 1 is text, 3 stickers and 4 audio. With
     * isDrag true the menus are skipped.
     */
    @Override
    public void onTrackSelect(TrackBean trackBean, boolean isDrag) {
        viewProxy.pause();
        if (trackBean == null) return;
        //选中后移动基准线到对应的时间点
        onMainTrackSelectSeekToCurrentIndex(trackBean);
        switch (trackBean.trackType) {
            case 0:
                // Level stays 0 only when no menu is open or the open one is already the root
                // "selectMainTrack" list; otherwise the clip menu is pushed at level 1, so going
                // back returns to the menu that was open.
                if (trackBean.inMainTrackGroup) {
                    int level = 0;
                    if (menuCurrent != null && (menuCurrent != menuItem0 || !menuCurrent.listId.equals("selectMainTrack"))) {
                        level = 1;


                    }
                    if (!isDrag) {
                        // Type 0 shows ClipMenu's main-action list, while type 2 below shows its
                        // general action list.
                        showSubMenu(ClipMenu.getInstance(this).getMainActionList(), ClipMenu.getInstance(this), "selectMainTrack", level);
                    }
                } else {
                    if (!isDrag) {
                        PipMenu.getInstance(this).showSelectSubMenu();
                    }
                }
                viewProxy.getCurrentlayer(trackBean);
                break;

            case 1:
                if (!isDrag)
                    TextMenu.getInstance(this).showSelectSubMenu();
                // Text tracks have no proxy layer; the title manager is pointed at the title with
                // the same id instead.
                titleManager.setCurrentTitleIndex(trackBean.getId(), true);
                break;

            case 3:
                if (!isDrag)
                    StickerMenu.getInstance(this).showSelectSubMenu();
                viewProxy.getCurrentlayer(trackBean);
                Logger.e("当前选中贴图id=" + trackBean.getId() + "\n" + trackBean.getSrcPath());
                break;

            case 4:
                if (!isDrag)
                    AudioMenu.getInstance(this).showSelectSubMenu();
                viewProxy.getCurrentlayer(trackBean);
                break;

            case 2:
                if (trackBean.inMainTrackGroup) {
                    int level = 0;
                    if (menuCurrent != null && (menuCurrent != menuItem0 || !menuCurrent.listId.equals("selectMainTrack"))) {
                        level = 1;


                    }
                    if (!isDrag) {
                        showSubMenu(ClipMenu.getInstance(this).getActionList(), ClipMenu.getInstance(this), "selectMainTrack", level);
                    }
                } else {
                    if (!isDrag) {
                        PipMenu.getInstance(this).showSelectSubMenu();
                    }
                }
                viewProxy.getCurrentlayer(trackBean);
                break;

        }
    }

    @Override
    public void textColor(TrackBean trackBean) {

    }

    @Override
    public void textStyle(TrackBean trackBean) {

    }


    /**
     * The menu logic runs only when the submenu is visible and a track was given. Preview layers
     * are made untouchable and the title views get touch back. The caption panel is hidden on
     * every path.
     */
    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (llSubmenuContainer != null && llSubmenuContainer.getVisibility() == View.VISIBLE && trackBean != null) {
            //隐藏子菜单,显示主菜单
            videoEditView.setAllLayerTouchEnable(false);
            titleManager.setAllViewTouchEnable();
            switch (trackBean.trackType) {
                case 0:
                case 2:
                    // For clips, a level-0 menu closes. A deeper menu falls back to the root list,
                    // or to the picture-in-picture list when the root is "pip", the track is
                    // outside the main group, or there is no root and the track is type 2.
                    if (menuCurrent == null)
                        return;
                    if (menuCurrent.level == 0) {
                        hideSubmenuLayout();
                    } else {
                        if (menuItem0 == null) {
                            if (trackBean.trackType == 2)
                                showSubMenu(PipMenu.getInstance(this).getActionList(), PipMenu.getInstance(this), "pip", 0);
                            return;
                        }
                        if (!menuItem0.listId.equals("pip") && trackBean.inMainTrackGroup) {

                            // The "Bianji", "Biansu" and "Anim" lists are not restored: leaving a
                            // main clip from one of them closes the submenu instead.
                            if (menuCurrent.listId.equals("Bianji") || menuCurrent.listId.equals("Biansu") || menuCurrent.listId.equals("Anim")) {
                                hideSubmenuLayout();
                            } else {
                                showSubMenu(menuItem0.sourceList, menuItem0.listener, menuItem0.listId, 0);
                            }
                        } else {
                            showSubMenu(PipMenu.getInstance(this).getActionList(), PipMenu.getInstance(this), "pip", 0);
                        }

                    }
                    break;

                case 1:
                    // Text, sticker and audio tracks return to their menu's root list, hide the
                    // caption panel and return early.
                    showSubMenu(TextMenu.getInstance(this).getActionList(), TextMenu.getInstance(this), "Text", 0);
                    //退出后隐藏分类Tab界面
                    hideDetailFragment();
                    return;

                case 3:
                    showSubMenu(StickerMenu.getInstance(this).getActionList(), StickerMenu.getInstance(this), "Media", 0);
                    //退出后隐藏分类Tab界面
                    hideDetailFragment();
                    return;

                case 4:
                    showSubMenu(AudioMenu.getInstance(this).getActionList(), AudioMenu.getInstance(this), "Audio", 0);
                    //退出后隐藏分类Tab界面
                    hideDetailFragment();
                    return;
            }
        }

        //退出后隐藏分类Tab界面
        hideDetailFragment();
    }

    /**
     * Main-track pixel edges are shifted by half the screen width to compare them with the scroll
     * offset. If the clip starts right of the playhead, the view scrolls to just inside its start
     * (two PX_SIZE steps); if it ends left of it, to just inside its end. Example: mStartX 1000
     * with a half width of 540 gives 460, so from offset 200 it moves to 460 + 2·PX_SIZE. A
     * playhead already inside the clip causes no scroll.
     */
    private void onMainTrackSelectSeekToCurrentIndex(TrackBean trackBean) {
        if (trackBean.inMainTrackGroup) {
            int currentX = TrackUtil.getInstance().getMainTrackScrollX();
            int startX = trackBean.mStartX - TrackConfig.SCREEN_WIDTH_HALF;
            int endX = trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF;
            if (startX > currentX) {
                trackScrollView.scrollTo(startX + TrackConfig.PX_SIZE * 2, 0);
            } else {
                if (endX < currentX) {
                    trackScrollView.scrollTo(endX - TrackConfig.PX_SIZE * 2, 0);
                }
            }
        }
    }


    @Override
    public void hideDetailFragment() {
        if (captionContainer != null)
            captionContainer.setVisibility(View.GONE);
    }


    /**
     * An open caption panel is closed first. Otherwise a confirmation dialog asks before leaving:
     * confirming saves the draft with false as the second argument and finishes, and cancelling
     * keeps editing.
     */
    @Override
    public void onBackPressed() {
        if (captionContainer.getVisibility() == View.VISIBLE) {
            closeTabMenu();
            return;
        }
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItems.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint),
                        getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        getPresenter().saveDraft(fromType, false);
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    /**
     * Shows per-file progress while material loads. A value of 100 is skipped, so the loading view
     * stays until a completion callback hides it.
     */
    @Override
    public void onProgress(int percent, int nowFileIndex, int totalFile) {

        if (percent != 100) {
            showLoading("素材进度(" + nowFileIndex + "/" + totalFile + ")");
            uploadProgress(percent);
        }
    }

    /**
     * Records payment statistics on the main thread with the current editor type's prefix. Code 4
     * sends the *_save_govip event and code 3 the *_save_govip_succes event, each with the combo
     * title; other codes send nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        if (event.getCode() == 4) {
            if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                onStatis("15_save_govip", event.getComboTitle());
            } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                onStatis("16_save_govip", event.getComboTitle());
            } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                onStatis("4_save_govip", event.getComboTitle());
            }

        }
        if (event.getCode() == 3) {

            if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                StatUtil.onStat("15_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                StatUtil.onStat("16_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                onStatis("4_save_govip_succes", event.getComboTitle());
            }

        }
    }

    /**
     * Builds the options menu for the matching TargetType, falling back to cut. The save action
     * runs clickSave only when the dispatcher's isClickNext accepts the item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FunctionMenuDispatcher menuDispatcher = new FunctionMenuDispatcher();
        TargetType targetType = TargetType.TARGET_VIDEP_CUT;
        if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
            targetType = TargetType.TARGET_VIDEP_INSERT;
        } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
            targetType = TargetType.TARGET_VIDEP_BOOK;
        }
        menuDispatcher.createOptionMenu(this, menu, targetType, true, "教程", getString(R.string.commom_save), (menuDispatcher1, menuId1) -> {
            if (menuDispatcher1.isClickNext(menuId1))
                clickSave();

        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar arrow is handled like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends statistics for the save and for each kind of content present, then asks SaveLogic
     * whether saving may go on. The export starts only for a true result while issaving is false.
     * A running proxy exports at once; otherwise issaving is cleared and the draw pad restarts
     * with its second flag true.
     */
    private void clickSave() {
        String popAdId = "";
        String statSaveVip = "";
        if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
            popAdId = "15_save_pop";
            statSaveVip = "15_save_vip";
            StatUtil.onStat("15_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            if (subVideoObject.getAddTitleEvents() != null && subVideoObject.getAddTitleEvents().size() > 0) {
                onStatis("15_word_save");
            }
            if (subVideoObject.getMusicPath() != null && subVideoObject.getMusicPath().size() > 0) {
                onStatis("15_music_save");
            }
            if (subVideoObject.getChartletPath() != null && subVideoObject.getChartletPath().size() > 0) {
                onStatis("15_picture_save");
            }
            if (subVideoObject.getVideoMatterPath() != null && subVideoObject.getVideoMatterPath().size() > 0) {
                onStatis("15_pip_save");
            }

            if (subVideoObject.getBlurVideoBackground() != null) {
                onStatis("15_bg_save");
            }
        } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
            popAdId = "16_save_pop";
            statSaveVip = "16_save_vip";
            StatUtil.onStat("16_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            if (subVideoObject.getAddTitleEvents().size() > 0) {
                onStatis("16_word_save");
            }
            if (subVideoObject.getMusicPath() != null && subVideoObject.getMusicPath().size() > 0) {
                onStatis("16_music_save");
            }
            if (subVideoObject.getChartletPath() != null && subVideoObject.getChartletPath().size() > 0) {
                onStatis("16_picture_save");
            }
            if (subVideoObject.getVideoMatterPath() != null && subVideoObject.getVideoMatterPath().size() > 0) {
                onStatis("16_pip_save");
            }
            if (subVideoObject.getBlurVideoBackground() != null) {
                onStatis("16_bg_save");
            }


        } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
            popAdId = "4_save_pop";
            statSaveVip = "4_save_vip";
            onStatis("4_save");
            if (subVideoObject.getAddTitleEvents().size() > 0) {
                onStatis("4_word_save");
            }
            if (subVideoObject.getMusicPath() != null && subVideoObject.getMusicPath().size() > 0) {
                onStatis("4_music_save");
            }
            if (subVideoObject.getChartletPath() != null && subVideoObject.getChartletPath().size() > 0) {
                onStatis("4_picture_save");
            }
            if (subVideoObject.getVideoMatterPath() != null && subVideoObject.getVideoMatterPath().size() > 0) {
                onStatis("4_pip_save");
            }
            if (!TextUtils.isEmpty(subVideoObject.getBgAnimationPath())) {
                onStatis("4_effects_save");
            }

        }
        // issaving blocks a second export while one runs; it is cleared on completion, in
        // exportErrorJump and in the branch that restarts the draw pad.
        SaveLogic.instance().save(this, result -> {
            if (result && !issaving) {
                issaving = true;
                if (viewProxy.isRunning()) {
                    exportVideo();
                } else {
                    issaving = false;
                    viewProxy.startDrawPad(false, true);
                }

            }
        }, statSaveVip, popAdId);
    }

    /**
     * Export-in-progress flag shared by clickSave, both export passes and exportErrorJump.
     */
    boolean issaving = false;

    /**
     * Called when the preview has loaded. The draft's titles and background animation are added
     * only on the first call, which the loadDraft flag tracks, while the main tracks are rebuilt
     * on every call.
     */
    @Override
    public void onComplete() {

        loadingCompelete();
        if (loadDraft) {
            loadDraft();
            loadDraft = false;
        }
        initMainVideoTracks();
    }


    /**
     * After a picture-in-picture load, the whole pip track group is rebuilt from the project; a
     * hasAudio value of true shows an error toast.
     */
    @Override
    public void onChildComplete(boolean hasAudio) {
        loadingCompelete();
        initPipTracks();
        if (hasAudio)
            showError("画中画添加失败");

    }

    /**
     * Rebuilds the pip tracks the same way on error and shows a non-empty path as the error text.
     */
    @Override
    public void onChildError(String path) {
        loadingCompelete();
        initPipTracks();
        if (!TextUtils.isEmpty(path))
            showError(path);
    }

    /**
     * Switches to the UI thread before touching views. While a draft loads, music (4) and sticker
     * (3) results open their track group and root menu, and a sticker added outside a draft opens
     * its selected-item menu. Type 0 rebuilds every main track; other types add one track, which
     * is selected unless it comes from a draft.
     */
    @Override
    public void onCompleteResult(int type, MatterEvent matterEvent, boolean isLoadDraft) {
        runOnUiThread(() -> {
            loadingCompelete();
            if (isLoadDraft) {
                switch (type) {
                    case 4:
                        addTrackItemView("music");
                        showSubMenu(AudioMenu.getInstance(VideoEditActivity.this).getActionList(), AudioMenu.getInstance(VideoEditActivity.this), "Audio", 0);
                        break;
                    case 3:
                        addTrackItemView("sticker");
                        showSubMenu(StickerMenu.getInstance(VideoEditActivity.this).getActionList(), StickerMenu.getInstance(VideoEditActivity.this), "Media", 0);
                        break;
                }
            }
            if (type == 3) {
                if (!isLoadDraft) {
                    StickerMenu.getInstance(VideoEditActivity.this).showSelectSubMenu();
                }
            }

            if (type == 0) {
                initMainVideoTracks();
            } else {
                InitialTrackBean initialTrackBean = InitialTrackBean.generateByMatteEvent(
                        matterEvent,
                        type, null

                );
                TrackBean trackBean = TrackManager.getInstance().addTrack(initialTrackBean);
                if (!isLoadDraft)
                    TrackActionManager.getInstance().onTrackSelect(trackBean, false);
            }
        });

    }

    /**
     * First export pass at 540p. When titles, a background animation or dub audio exist, a second
     * pass follows, so this pass reports 0 to 50 percent (ret 60 shows 30) and exportView2 reports
     * 50 to 100; otherwise it reports the full range. The same three-part condition decides the
     * progress scale and the completion path, so the two must change together.
     */
    public void exportVideo() {
        showLoading("导出中...");
        videoEditView.setOnExportProgressListener((timeUs, ret) -> {
            if (subVideoObject.getAddTitleEvents().size() > 0 || !TextUtils.isEmpty(subVideoObject.getBgAnimationPath()) || subVideoObject.hasDunAudio()) {
                if (ret > 0) {
                    uploadProgress(ret / 2);
                }

            } else {
                if (ret > 0) {
                    uploadProgress(ret);
                }
            }


        });

        // Without a second pass, the file goes straight to the gallery. When moving fails, an
        // error toast is shown and the export path itself goes to the result screen.
        videoEditView.setOnExportCompletedListener(videoPath -> {
            if (FileUtil.isFileExists(videoPath)) {
                if (subVideoObject.getAddTitleEvents().size() > 0 || !TextUtils.isEmpty(subVideoObject.getBgAnimationPath()) || subVideoObject.hasDunAudio()) {
                    // The first-pass file is kept as the temp path; exportView2 deletes it after
                    // success or failure.
                    subVideoObject.setTempPath(videoPath);
                    exportView2();
                } else {
                    issaving = false;
                    loadingCompelete();
                    String saveVideoPath = FileUtil.moveToGallary(videoPath);
                    if (saveVideoPath == null) {
                        showError("保存相册失败！");
                        saveVideoPath = videoPath;
                    }
                    toResult(saveVideoPath);
                }
            } else {
                exportErrorJump("文件不存在");
            }

        });

        // Any player error ends the save through the feedback dialog.
        videoEditView.setOnErrorListener((what) -> {
            issaving = false;
            loadingCompelete();
            exportErrorJump("导出异常");
        });

        videoEditView.startExport(LSOExportType.TYPE_540P);


    }

    /**
     * Second-pass renderer, kept in a field so exportErrorJump can cancel and release it.
     */
    MyDrawAllExecute2 execute;

    /**
     * Builds the second pass at the export size over the total duration and starts it off the main
     * thread through CompositionExecuteProxy. Progress maps to 50 to 100 percent, so ret 40 shows
     * 70.
     */
    public void exportView2() {
        try {
            execute = new MyDrawAllExecute2(this, (int) subVideoObject.getExportWidth(), (int) subVideoObject.getExportHeight(), viewProxy.getmTotalDurationMs());
            execute.setOnLanSongSDKProgressListener((l, ret) -> {
                if (ret > 0) {
                    uploadProgress(50 + ret / 2);
                }
            });
            // On success, the renderer's layers are removed and it is released, the file is moved
            // to the gallery (falling back to its own path) and the result screen opens. The
            // first-pass temp file is deleted last.
            execute.setOnLanSongSDKCompletedListener(videoPath -> {
                issaving = false;
                execute.removeAllLayer();
                execute.release();
                loadingCompelete();
                String saveVideoPath = FileUtil.moveToGallary(videoPath);
                if (saveVideoPath == null) {
                    showError("保存相册失败！");
                    saveVideoPath = videoPath;
                }
                toResult(saveVideoPath);
                FileUtil.deleteFile(subVideoObject.getTempPath());

            });

            execute.setOnLanSongSDKErrorListener((what) -> {
                // Error 1200 gets a message suggesting another aspect ratio, and other codes are
                // shown with their number; either way the temp file is deleted.
                if (what == 1200) {
                    exportErrorJump("您的手机可能不支持此画幅比例，切换其他画幅再试试吧");
                } else {
                    exportErrorJump("导出失败:drawpad导出(" + what + ")");
                }
                FileUtil.deleteFile(subVideoObject.getTempPath());
            });

            // The draw pad is configured with the title views and started on an io thread. A false
            // start result, a thrown error or a throw while wiring the listeners deletes the temp
            // file and shows the feedback dialog. The loading view is shown again on subscription.
            getPresenter().addTask(Observable.create(
                            (ObservableOnSubscribe<Boolean>) emitter -> {
                                CompositionExecuteProxy proxy = new CompositionExecuteProxy(execute, subVideoObject);
                                proxy.setTextTouchViews(titleManager.getTitleView());
                                proxy.startDrawpad();
                                emitter.onNext(execute.start());
                                emitter.onComplete();
                            }
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                        if (!result) {
                                            FileUtil.deleteFile(subVideoObject.getTempPath());
                                            exportErrorJump("导出失败:启动drawpad失败");
                                        }
                                    },
                                    throwable -> {
                                        FileUtil.deleteFile(subVideoObject.getTempPath());
                                        exportErrorJump(throwable.getMessage());

                                    },
                                    () -> {

                                    },
                                    disposable -> {
                                        showLoading("导出中...");
                                    }
                            )

            );
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.deleteFile(subVideoObject.getTempPath());
            exportErrorJump("导出异常");

        }

    }


    /**
     * Saves the draft before opening the result screen with the output path; any exception is
     * swallowed.
     */
    private void toResult(String outPath) {
        try {
            loadingCompelete();
            getPresenter().saveDraft(fromType, false);
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", outPath);
            LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared failure path: clears issaving, hides loading, cancels and releases a second-pass
     * renderer if one exists, then shows the feedback dialog with the error text and the editor
     * title.
     */
    final void exportErrorJump(String errr) {
        try {
            issaving = false;
            loadingCompelete();
            if (execute != null) {
                execute.cancel();
                execute.release();
            }
            DialogErrorFeedback.showDialog(this, errr, title);
        } catch (Exception ignored) {
        }
    }

    /**
     * ButterKnife binds clicks on these view ids to this method.
     */
    @OnClick({R.id.subedit_cus_free,
            R.id.subedit_done, R.id.iv_submenu_back, R.id.iv_play, R.id.iv_add, R.id.ll_volume,
            R.id.video_edit_dub, R.id.video_edit_tv_text, R.id.video_edit_tv_pic, R.id.video_edit_tv_cut, R.id.video_edit_tv_music, R.id.video_edit_tv_pip, R.id.video_edit_tv_bg, R.id.video_edit_tv_ratio, R.id.video_edit_tv_animation, R.id.ll_timeline_container,
            R.id.videoTrack, R.id.trackGroupView})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_edit_dub:
                showCaptions(v.getId());
                break;
            case R.id.iv_play:
                // Play toggles between play and pause while the proxy's draw pad runs; otherwise
                // the draw pad starts with its first flag true.
                if (viewProxy.isRunning()) {
                    if (viewProxy.isPlay()) {
                        viewProxy.pause();
                    } else {
                        viewProxy.play();
                    }
                } else {
                    viewProxy.startDrawPad(true, false);
                }

                break;
            case R.id.iv_add:
                if (!CheckUtil.isFastClick()) {
                    return;
                }
                pauseVideo();
                // The book type duplicates the first main clip with a fresh UUID, so the copy does
                // not share the original's id; other types open the main video picker to append a
                // clip.
                if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_copy", String.valueOf(viewProxy.getMainLayerSize()));
                    MatterEvent cpv = ParcelHelper.copy(subVideoObject.getVideoPath().get(0));
                    cpv.setId(UUID.randomUUID().toString());
                    playIv.setSelected(true);
                    viewProxy.addVideo(cpv);
                } else
                    checkVideo(false);

                break;
            case R.id.ll_volume:
                Object o = v.getTag();
                // The tag flips between true and false: true mutes the original sound and relabels
                // the button to turn it back on, and false restores it.
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        ivVolume.setImageResource(R.mipmap.icon_kaiqishengyin);
                        tvMute.setText("打开原声");
                        v.setTag(false);
                        viewProxy.closeVolume(true);
                    } else {
                        ivVolume.setImageResource(R.mipmap.icon_guanbishengyin);
                        tvMute.setText("关闭原声");
                        v.setTag(true);
                        viewProxy.closeVolume(false);
                    }
                }
                break;
            case R.id.iv_submenu_back:
                hideSubmenu();
                break;
            case R.id.subedit_cus_free:
                // The sticker branch refuses at 10 stickers. The background branch opens the image
                // picker without GIFs, and the result returns under BG_FREE.
                if (CHARTLET_FREE == (int) chooseFree.getTag()) {
                    if (subVideoObject.getChartletPath().size() >= 10) {
                        showError("贴图添加已上限~");
                        return;
                    }
                    ChartletManager.cusCharlet(VideoEditActivity.this);
                } else if (BG_FREE == (int) chooseFree.getTag()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("need_gif", false);
                    LoginLogic.jump(VideoEditActivity.this, ImageSelectActivity.class, bundle, true, BG_FREE);
                }
                break;

            case R.id.subedit_done:

                // For the title panel, a new title gets its track now, which addTextTrack skips
                // when the text is empty; an edited title copies its text into the selected track
                // and redraws it.
                if (isTitleMenu) {
                    isTitleMenu = false;
                    closeTabMenu();
                    if (isAddTitle) {
                        isAddTitle = false;
                        addTextTrack(titleManager.getCurrentTitleEvent(), false);
                    } else {
                        TrackBean trackBean = TrackActionManager.getInstance().getCurrentSelectTrack();
                        AddTitleEvent titleEvent = titleManager.getCurrentTitleEvent();
                        if (trackBean != null && titleEvent != null) {
                            trackBean.text = titleEvent.getContent();
                            trackGroupView.updateTrack(trackBean);
                        }
                    }
                } else {
                    closeTabMenu();
                }

                break;
            case R.id.video_edit_tv_text:
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_word");
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_word");
                } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_word");
                }
                toggleTextShow();

                break;
            case R.id.video_edit_tv_cut:
                // Selects the main track under the playhead through TrackActionManager, which
                // calls onTrackSelect here and shows the clip menu.
                TrackBean trackBean = TrackManager.getInstance().selectTrackByTime(videoEditView.getCurrentTimeUs());
                TrackActionManager.getInstance().onTrackSelect(trackBean, false);


                break;
            case R.id.video_edit_tv_pic:
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_picture");
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_picture");
                } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_picture");
                }
                // The sticker, music and pip buttons open their track group and push their root
                // menu at level 0, replacing the submenu that was open.
                addTrackItemView("sticker");
                showSubMenu(StickerMenu.getInstance(this).getActionList(), StickerMenu.getInstance(this), "Media", 0);

                break;
            case R.id.video_edit_tv_music:
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_music");
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_music");
                } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_music");
                }
                addTrackItemView("music");
                showSubMenu(AudioMenu.getInstance(this).getActionList(), AudioMenu.getInstance(this), "Audio", 0);

                break;
            case R.id.video_edit_tv_pip:
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_pip");
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_pip");
                } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_pip");
                }
                addTrackItemView("pip");
                showSubMenu(PipMenu.getInstance(this).getActionList(), PipMenu.getInstance(this), "pip", 0);

                break;
            case R.id.video_edit_tv_bg:
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_bg");
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_bg");
                }
                showCaptions(v.getId());
                break;
            case R.id.video_edit_tv_ratio:
                showCaptions(v.getId());
                break;
            case R.id.video_edit_tv_animation:
                if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue())
                    onStatis("4_effects");
                showCaptions(v.getId());
                break;
            // A click on empty timeline space clears the selection.
            case R.id.ll_timeline_container:
                TrackActionManager.getInstance().cancelSelectTrackByClick();
                break;
            // A click on one track view first clears the selection in the other. If it hit an
            // item, playback pauses and the scroll view marks that child selected; otherwise the
            // selection is cleared.
            case R.id.videoTrack:
                trackGroupView.cancelSelectTrackByClick();
                if (videoTrackView.isClicked()) {
                    viewProxy.pause();
                    trackScrollView.setSelectedChildView(v);
                } else {
                    TrackActionManager.getInstance().cancelSelectTrackByClick();
                }
                break;

            case R.id.trackGroupView:
                videoTrackView.cancelSelectTrackByClick();
                if (trackGroupView.isClicked()) {
                    viewProxy.pause();
                    trackScrollView.setSelectedChildView(v);
                } else {
                    TrackActionManager.getInstance().cancelSelectTrackByClick();
                }
                break;
        }
    }

    /**
     * Opens the text track group with TextMenu's root list.
     */
    private void toggleTextShow() {
        addTrackItemView("text");
        showSubMenu(TextMenu.getInstance(this).getActionList(), TextMenu.getInstance(this), "Text", 0);
    }

    /**
     * 关闭文字tab
     * 1关闭软件盘
     * 2重置所有tab 和所有tabfragment
     * 3隐藏一系列ui
     * 4设置edittext状态
     */
    void closeTabMenu() {
        try {
            SystemUtil.hideSoftInput(this, editText);
            chooseFree.setVisibility(View.GONE);
            captionTablayout.removeAllTabs();
            captionTablayout.clearOnTabSelectedListeners();
            pagerAdapter.setCaptionTabBeans(null);
            pagerAdapter.notifyDataSetChanged();
            captionContainer.setVisibility(View.GONE);
            if (llEdit != null)
                llEdit.setVisibility(View.GONE);
            // editText is cleared only after llEdit is hidden, so the text watcher ignores the
            // clearing; any exception in these steps is swallowed.
            editText.setText("");
        } catch (Exception e) {

        }
    }

    /**
     * Back button of the submenu. Selection-based lists unselect the current track and let
     * onTrackUnSelect choose what to show. Other lists pop one level, dropping the level left and
     * re-showing the one below, and level 0 closes the submenu.
     */
    public void hideSubmenu() {
        if (menuCurrent == null)
            return;

        if (menuCurrent.listId.equals("selectMainTrack") || menuCurrent.listId.equals("selectPip") ||
                menuCurrent.listId.equals("selectText") || menuCurrent.listId.equals("selectSticker")
        ) {
            if (TrackActionManager.getInstance().getCurrentSelectTrack() != null)
                TrackActionManager.getInstance().onTrackUnSelect(TrackActionManager.getInstance().getCurrentSelectTrack());
        } else if (menuCurrent.listId.equals("selectAudio")) {
            if (TrackActionManager.getInstance().getCurrentSelectTrack() != null)
                TrackActionManager.getInstance().onTrackUnSelect(TrackActionManager.getInstance().getCurrentSelectTrack());
        } else {
            switch (menuCurrent.level) {
                case 0:
                    hideSubmenuLayout();

                    break;
                case 1:
                    menuCurrent = menuItem0;
                    menuItem1 = null;
                    showSubMenu(menuCurrent.sourceList, menuCurrent.listener, menuCurrent.listId, menuCurrent.level);
                    break;
                case 2:
                    menuCurrent = menuItem1;
                    menuItem2 = null;
                    showSubMenu(menuCurrent.sourceList, menuCurrent.listener, menuCurrent.listId, menuCurrent.level);
                    break;
                case 3:
                    menuCurrent = menuItem2;
                    menuItem3 = null;
                    showSubMenu(menuCurrent.sourceList, menuCurrent.listener, menuCurrent.listId, menuCurrent.level);
                    break;
            }
        }
    }

    /**
     * Records the list at the given level, makes it current and shows it. Under a "pip" root, the
     * "Bianji", "Biansu" and "Anim" lists are put at level 2 whatever level the caller passed. A
     * level outside 0 to 3 leaves the stack as it is but still shows the list.
     */
    public void showSubMenu(List<ActionItem> actionList, BaseQuickAdapter.OnItemClickListener listener, String listId, int level) {
        if (menuItem0 != null) {
            if (menuItem0.listId.equals("pip") && ("Bianji".equals(listId) || "Biansu".equals(listId) || "Anim".equals(listId))) {
                level = 2;
            }
        }
        switch (level) {
            case 0:
                menuItem0 = new MenuItem();
                menuItem0.level = 0;
                menuItem0.listener = listener;
                menuItem0.sourceList = actionList;
                menuItem0.listId = listId;
                menuCurrent = menuItem0;
                break;
            case 1:
            case 2:
            case 3:

                if (level == 1) {
                    menuItem1 = new MenuItem();
                    menuItem1.level = 1;
                    menuItem1.listener = listener;
                    menuItem1.sourceList = actionList;
                    menuItem1.listId = listId;
                    menuCurrent = menuItem1;

                } else if (level == 2) {
                    menuItem2 = new MenuItem();
                    menuItem2.level = 2;
                    menuItem2.listener = listener;
                    menuItem2.sourceList = actionList;
                    menuItem2.listId = listId;
                    menuCurrent = menuItem2;

                } else if (level == 3) {
                    menuItem3 = new MenuItem();
                    menuItem3.level = 3;
                    menuItem3.listener = listener;
                    menuItem3.sourceList = actionList;
                    menuItem3.listId = listId;
                    menuCurrent = menuItem3;

                }
                break;
        }

        // Data and listener are replaced together, so clicks go to the listener of the list on
        // screen.
        subMenuAdapter.setNewData(actionList);
        subMenuAdapter.setOnItemClickListener(listener);
        if (llSubmenuContainer != null)
            llSubmenuContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Drops the stack root and the current level and hides both the submenu and the track group.
     */
    private void hideSubmenuLayout() {
        menuCurrent = null;
        menuItem0 = null;
        subMenuAdapter.setNewData(null);
        llSubmenuContainer.setVisibility(View.GONE);
        trackGroupView.setVisibility(View.GONE);
    }

    /**
     * Removes the tracks of the titles the title manager removed.
     */
    @Override
    public void removeTitleView(List<String> removeIds) {
        TrackManager.getInstance().removeTrackById(removeIds);

    }

    /**
     * Creates a draggable sticker view for a title; returns null for a null title. The delete,
     * rotate and edit corners appear according to the flags, and the listener reports player time
     * in milliseconds. The view starts at the title's saved center, scale and degree and is then
     * handed to titleManager.
     */
    @Override
    public TextStickerView<BaseSubTextTouchBehaviorNew> addTitleView(AddTitleEvent addTitleEvent, boolean canEdit, boolean canDel, boolean canRotate) {
        if (addTitleEvent == null)
            return null;
        TextStickerView<BaseSubTextTouchBehaviorNew> stickerView = new TextStickerView<>(this);
        stickerView.setGuideLineShow(false);
        stickerView.setId(R.id.subedit_titleview);
        if (canDel)
            stickerView.setLeftTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
        if (canRotate)
            stickerView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
        if (canEdit)
            stickerView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_edit));
        stickerView.setRotateLocation(TextStickerView.RIGHT_BOTTOM_MODE);
        stickerView.setGuideLineShow(true);
        stickerView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
        stickerView.setListener(new TextStickerView.TextSubListener<BaseSubTextTouchBehaviorNew>() {
            @Override
            public boolean isRunning() {
                return viewProxy.isRunning();
            }

            // Time values are returned in milliseconds, or 0 when the player is gone.
            @Override
            public long getTextCurrent() {
                if (videoEditView != null)
                    return videoEditView.getCurrentTimeUs() / 1000;
                return 0;
            }

            @Override
            public long getTextDuration() {
                if (videoEditView != null)
                    return videoEditView.getDurationUs() / 1000;
                return 0;
            }

            @Override
            public void onActionStart(TextStickerView<BaseSubTextTouchBehaviorNew> view, BaseSubTextTouchBehaviorNew behavior, int mode, float scale, float degree, PointF center) {

            }

            @Override
            public void onActionEnd(TextStickerView<BaseSubTextTouchBehaviorNew> view, BaseSubTextTouchBehaviorNew behavior, int mode, float scale, float degree, PointF center) {
                try {
                    // Handled modes are the left-top corner to delete the title, the right-top one to
                    // open the editor, the right-bottom one to store scale and rotation, and
                    // MOVE_MODE for a tap or move. Other modes are ignored.
                    if (mode == TextStickerView.LEFT_TOP_MODE) {
                        //删除标题
                        try {
                            // A successful removal closes the panel and keyboard and removes the
                            // selected track, which is expected to be this title's track.
                            if (titleManager.removeTitle(view, true)) {
                                hideEffectPanel();
                                SystemUtil.hideSoftInput(VideoEditActivity.this, view);
                                TrackManager.getInstance().removeTrack(TrackActionManager.getInstance().getCurrentSelectTrack());
                                TrackActionManager.getInstance().cancelSelectTrackByClick();
                            }
                        } catch (Exception e) {
                            Logger.wtf("删除标题错误:%s", e.getMessage());
                        }
                    } else if (mode == TextStickerView.RIGHT_TOP_MODE) {
                        //编辑标题
                        int index = titleManager.getTitleIndex(behavior);
                        // An index of -1 means the behaviour belongs to no known title, and the
                        // tap is ignored.
                        if (index != -1) {
                            titleManager.setCurrentIndex(index);
                            showCaptions(R.id.video_edit_tv_text);
                        }
                    } else if (mode == TextStickerView.RIGHT_BOTTOM_MODE) {
                        //缩放旋转
                        if (behavior.getFirst() instanceof AddTitleEvent) {
                            // Only AddTitleEvent payloads store scale and rotation, followed by a
                            // draft save.
                            AddTitleEvent titleEvent = (AddTitleEvent) behavior.getFirst();
                            titleEvent.setScale(scale);
                            titleEvent.setDegree(degree);
                            getPresenter().saveDraftManual(fromType, true);
                        }
                    } else if (mode == TextStickerView.MOVE_MODE) {
                        //两次点击间隔内再次点击进入编辑，否则保存位置
                        long now = SystemClock.uptimeMillis();
                        // Example: a move ending at 10000 ms, after a saved one at 9000 ms, is
                        // 1000 ms apart, so the editor opens and lastClickTime stays 9000. A move
                        // ending at 12000 ms saves the new center and sets lastClickTime to 12000.
                        if (now - lastClickTime < CLICK_INTERVAL_TIME) {
                            int index = titleManager.getTitleIndex(behavior);
                            if (index != -1) {
                                titleManager.setCurrentIndex(index);
                                showCaptions(R.id.video_edit_tv_text);
                            }
                            return;
                        }
                        if (behavior.getFirst() instanceof AddTitleEvent) {
                            ((AddTitleEvent) behavior.getFirst()).getCenter().set(center.x, center.y);
                            getPresenter().saveDraftManual(fromType, true);
                        }
                        lastClickTime = now;
                    }
                } catch (Exception e) {
                    Logger.wtf("标题位置改变错误:%s", e.getMessage());
                }
            }
        });
        // The view starts from the title's stored geometry; loadDraft resets that geometry before
        // calling here.
        stickerView.setCenter(addTitleEvent.getCenter().x, addTitleEvent.getCenter().y);
        stickerView.setScale(addTitleEvent.getmScael());
        stickerView.setDegree(addTitleEvent.getDegree());
        stickerView.bringToFront();
        titleManager.saveTitleView(stickerView, addTitleEvent);
        return stickerView;
    }

    /**
     * Removes the tracks of the layers the proxy removed.
     */
    @Override
    public void removeLayerId(List<String> removeIds) {
        TrackManager.getInstance().removeTrackById(removeIds);
    }

    /**
     * The duration arrives in microseconds: titles beyond duration / 1000 ms are removed and the
     * total label is updated.
     */
    @Override
    public void durationChange(long duration) {
        titleManager.remove(duration / 1000, true);
        updateTimestamp(-1, duration);
    }


    /**
     * Shows a toast for unsupported material; type 16 also finishes the activity.
     */
    @Override
    public void layerChangeError(int type) {
        ToastUtil.showText(this, "不支持当前素材");
        if (type == 16) {
            finish();
        }
    }

    /**
     * Proxy callbacks post to the UI thread before touching the loading view.
     */
    @Override
    public void showProxyLoading() {
        runOnUiThread(() -> showLoading("加载中..."));
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(this::loadingCompelete);
    }

    /**
     * toExport true starts exportVideo; otherwise the loading view is hidden.
     */
    @Override
    public void onResumeSuccess(boolean toExport) {
        if (toExport) {
            //直接导出
            exportVideo();
        } else {
            loadProxyComplete();
        }
    }

    /**
     * playIv is unselected while playing and selected while paused, with the update posted to the
     * UI thread.
     */
    @Override
    public void onCompositionViewPlay() {
        runOnUiThread(() -> {
            if (playIv != null)
                playIv.setSelected(false);
        });
    }

    @Override
    public void onCompositionViewPause() {
        runOnUiThread(() -> {
            if (playIv != null)
                playIv.setSelected(true);
        });
    }

    /**
     * Proxy layer changes are saved as a manual draft.
     */
    @Override
    public void saveLayerStatus() {
        getPresenter().saveDraftManual(fromType, true);
    }


    @Override
    public void showProxyError(String path) {
        runOnUiThread(() -> showError(path));
    }

    /**
     * While playing, converts the current time into a timeline width and scrolls there, so the
     * playhead follows playback; errors are ignored.
     */
    @Override
    public void playProgress(long currentTimeUs, int totalTimeMs) {
        //处理ui联动
        try {
            if (videoEditView.isPlaying()) {
                int scrollToX = TrackUtil.getInstance().getDurationWidth(currentTimeUs);
                trackScrollView.scrollTo(scrollToX, 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On each time change, updates the progress label, lets the title manager show the titles for
     * the millisecond time and advances the background animation.
     */
    @Override
    public void viewTimeChange(long positionUs, int ret) {
        updateTimestamp(positionUs, -1);
        if (titleManager != null)
            titleManager.update(positionUs / 1000);
        if (bgAnimationView != null)
            bgAnimationView.play();

    }

    /**
     * Adds a sticker from a resource picture unless 10 already exist. It gets scale 1 and no
     * rotation, is centered in the composition and starts at the playhead with end time 3000000;
     * the panel then closes and a draft is saved.
     */
    @Override
    public void onChartletChange(BookResPicBean bookResPicBean) {

        if (subVideoObject.getChartletPath().size() >= 10) {
            showError("贴图添加已上限~");
            return;
        }
        if (bookResPicBean != null) {
            MatterEvent matterEvent = new MatterEvent(bookResPicBean.getLocalPath());
            matterEvent.setScale(1.0f);
            matterEvent.setDegree(0);
            matterEvent.setCenter(new BgPoint(videoEditView.getCompWidth() / 2.0f, videoEditView.getCompHeight() / 2.0f));
            matterEvent.setStartTime(videoEditView.getCurrentTimeUs());
            matterEvent.setEndTime(3000000);
            viewProxy.addChartlet(matterEvent);
            closeTabMenu();
            getPresenter().saveDraftManual(fromType, true);
        }
    }

    /**
     * Background callbacks forward to the proxy when it exists and save a draft in every case.
     */
    @Override
    public void onClearBg() {
        if (viewProxy != null)
            viewProxy.onClearBg();
        getPresenter().saveDraftManual(fromType, true);

    }


    @Override
    public void onExtraBg(BlurVideoBackground bgConfig) {
        if (viewProxy != null)
            viewProxy.onExtraBg(bgConfig);
        getPresenter().saveDraftManual(fromType, true);
    }


    @Override
    public void onBlurBg(PureBackgroundEnum pureBackground) {
        if (viewProxy != null)
            viewProxy.onBlurBg(pureBackground);
        getPresenter().saveDraftManual(fromType, true);
    }


    /**
     * A clear item routes to onClearBg, which saves as well, so the clear path saves twice.
     */
    @Override
    public void onGifChange(ImgBeans imgBeans) {
        if (imgBeans.isClear()) {
            onClearBg();
        } else {
            if (viewProxy != null)
                viewProxy.onGifChange(imgBeans);
        }
        getPresenter().saveDraftManual(fromType, true);

    }

    @Override
    public void onChange(ImgBeans imgBeans) {
        if (imgBeans.isClear()) {
            onClearBg();
        } else {
            if (viewProxy != null)
                viewProxy.onChange(imgBeans);
        }
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onHotChange(ResourceBean resourceBean) {
        if (resourceBean.isClear()) {
            onClearBg();
        } else {
            if (viewProxy != null)
                viewProxy.onHotChange(resourceBean);
        }
        getPresenter().saveDraftManual(fromType, true);
    }

    /**
     * The fromType parameter is the config file name and shadows the field, hence this.fromType in
     * the final save. Blur and pure-colour entries carry a PureBackgroundEnum name in extra; an
     * unknown name makes valueOf throw and shows an error toast. An empty extra changes nothing
     * but still saves.
     */
    @Override
    public void onConfigChange(String fromType, ConfigAdapterBean bean) {
        switch (fromType) {
            case "bg_mohu.json":
                try {
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        onBlurBg(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e) {
                    showError("应用模糊失败");
                }
                break;
            case "bg_pure.json":
                try {
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        onChange(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e) {
                    showError("应用纯色背景失败");
                }
                break;
            case "sub_effect.json":
                titleManager.onEffectChange(bean);
                break;
            default:
                break;
        }
        getPresenter().saveDraftManual(this.fromType, true);
    }

    /**
     * Applies a pure colour background through the proxy and saves.
     */
    @Override
    public void onChange(PureBackgroundEnum pureBackgroundEnum) {
        if (viewProxy != null)
            viewProxy.onChange(pureBackgroundEnum);
        getPresenter().saveDraftManual(fromType, true);
    }

    /**
     * Clears the text, hides the keyboard and the panel, and removes the tab listeners; unlike
     * closeTabMenu it keeps the tabs and the edit row.
     */
    @Override
    public void hideEffectPanel() {
        try {
            if (editText != null) {
                editText.setText("");
            }
            SystemUtil.hideSoftInput(this, editText);
            captionContainer.setVisibility(View.GONE);
            captionTablayout.clearOnTabSelectedListeners();
        } catch (Exception e) {

        }
    }

    @Override
    public void onTrackAdd(TrackBean trackBean) {
    }

    @Override
    public void onTrackDelete(TrackBean trackBean) {
    }


    @Override
    public void onTrackReplace(TrackBean lastTrackBean, TrackBean currTrackBean) {
    }

    @Override
    public void onVoiceChangeStart() {

    }

    @Override
    public void onVoiceChanging(int progress) {

    }

    @Override
    public void onVoiceChangeEnd() {

    }


    @Override
    public void onTrackCut(TrackBean mTrackBean) {
        Logger.e("sssssss");
    }

    /**
     * Shows the bottom menu bar again.
     */
    @Override
    public void onBack() {
        mVideoEditLlBottom.setVisibility(View.VISIBLE);
    }


    /**
     * Text styling: each setter changes the current title through titleManager and saves a draft,
     * and each getter reads the current value back for the fragments.
     */
    @Override
    public void onSubMaskChange(ConfigAdapterBean configAdapterBean) {
        titleManager.onSubMaskChange(configAdapterBean);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubFontChange(FontBean fontBean) {
        if (titleManager != null)
            titleManager.onSubFontChange(fontBean);
        if (getPresenter() != null)
            getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public float getCurrentLetterSpace() {
        return titleManager.getCurrentLetterSpace();
    }

    @Override
    public void onSubLetterSpaceChange(float space) {
        titleManager.onSubLetterSpaceChange(space);
        getPresenter().saveDraftManual(fromType, true);
    }

    /**
     * The italic, hollow, bold and underline setters return the value they were given, not a
     * re-read state.
     */
    @Override
    public boolean onSubItalicChange(boolean isItalic) {
        titleManager.onSubItalicChange(isItalic);
        getPresenter().saveDraftManual(fromType, true);
        return isItalic;
    }

    @Override
    public boolean onSubHollowChange(boolean isHollow) {
        titleManager.onSubHollowChange(isHollow);
        getPresenter().saveDraftManual(fromType, true);
        return isHollow;
    }


    @Override
    public boolean onSubBoldChange(boolean isBold) {
        titleManager.onSubBoldChange(isBold);
        getPresenter().saveDraftManual(fromType, true);
        return isBold;
    }

    @Override
    public boolean onSubUnderlineChange(boolean isUnderLine) {
        titleManager.onSubUnderlineChange(isUnderLine);
        getPresenter().saveDraftManual(fromType, true);
        return isUnderLine;
    }

    @Override
    public void onSubTextSizeChange(int textSize) {
        titleManager.onSubTextSizeChange(textSize);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public boolean isUnderLine() {
        return titleManager.isUnderLine();
    }

    @Override
    public boolean isBold() {
        return titleManager.isBold();

    }

    @Override
    public boolean isItalic() {
        return titleManager.isItalic();
    }

    @Override
    public boolean isHollow() {
        return titleManager.isHollow();
    }

    @Override
    public int getTextSize() {
        return titleManager.getTextSize();
    }

    @Override
    public String getCurrentFont() {
        return titleManager.getCurrentFont();
    }

    /**
     * Alignment and line spacing do nothing without a title manager; alignment then reports false
     * and the current alignment defaults to Start.
     */
    @Override
    public boolean onAlignChange(SentenceAlign align) {
        if (titleManager != null) {
            boolean result = titleManager.onAlignChange(align);
            getPresenter().saveDraftManual(fromType, true);
            return result;
        }

        return false;
    }

    @Override
    public SentenceAlign getCurrentAlign() {
        if (titleManager != null)
            return titleManager.getCurrentAlign();
        return SentenceAlign.Start;
    }

    @Override
    public void onLineSpaceChange(int space) {
        if (titleManager != null) {
            titleManager.onLineSpaceChange(space);
            getPresenter().saveDraftManual(fromType, true);
        }
    }

    @Override
    public int getCurrentLineSpace() {
        if (titleManager != null)
            return titleManager.getCurrentLineSpace();
        return 0;
    }

    /**
     * The alignment option is shown only for the book type.
     */
    @Override
    public boolean isShowAlign() {
        return fromType == TargetType.TARGET_VIDEP_BOOK.getValue();
    }

    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {
        titleManager.onSubColorChange(type, color);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        titleManager.onSubDazzlingChange(dazzlingSubtitleBean);
        getPresenter().saveDraftManual(fromType, true);
    }


    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        titleManager.onColorfulChange(colorfulBean);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubStyleChange(StyleEnum subStyleEnum) {
        titleManager.onSubStyleChange(subStyleEnum);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubGradientColorChange(GradientColor gradientColor) {
        titleManager.onSubGradientColorChange(gradientColor);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum enu, int color) {
        titleManager.onSubHoriGradualChange(enu, color);
        getPresenter().saveDraftManual(fromType, true);
    }


    @Override
    public void onSubAlphaChange(int alpha, boolean isRealTime) {
        titleManager.onSubAlphaChange(alpha, isRealTime);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onSubStrokeWidthChange(int px) {
        titleManager.onSubStrokeWidthChange(px);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type type) {
        return titleManager.getCurrentColor(type);
    }

    @Override
    public StyleEnum getCurrentStyle() {
        return titleManager.getCurrentStyle();
    }

    @Override
    public GradientColor getCurrentGradientColor() {
        return titleManager.getCurrentGradientColor();
    }

    @Override
    public int getCurrentStrokeWidth() {
        return titleManager.getCurrentStrokeWidth();
    }

    @Override
    public float getCurrentColorAlpha() {
        return titleManager.getCurrentColorAlpha();
    }

    /**
     * A template change is not followed by a draft save.
     */
    @Override
    public void onTempChange(DrawTextSampleBean textSampleBean) {
        titleManager.onTempChange(textSampleBean);

    }

    /**
     * Sets or clears the background animation. The path is stored and the draft saved first. Then
     * a SnowDropView at the player view's size is installed, or removed for a clear item, and
     * play() shows the change.
     */
    @Override
    public void onChange(BookResPicBean bookResPicBean) {
        if (bookResPicBean.isClear()) {
            subVideoObject.setBgAnimationPath(null);
            getPresenter().saveDraftManual(fromType, true);
            bgAnimationView.setSnowDropView(null);
            bgAnimationView.play();
        } else {
            subVideoObject.setBgAnimationPath(bookResPicBean.getLocalPath());
            getPresenter().saveDraftManual(fromType, true);
            SnowDropView snowDropView = new SnowDropView(Math.round(videoEditView.getWidth()), Math.round(videoEditView.getHeight()), bookResPicBean.getLocalPath());
            bgAnimationView.setSnowDropView(snowDropView);
            bgAnimationView.play();
        }

    }


    /**
     * Title animation changes are forwarded per requester and type and then saved.
     */
    @Override
    public void onAnimChange(int requestor, Type type, AnimAction subAnimEnum) {
        titleManager.onAnimChange(requestor, type, subAnimEnum);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public void onAnimRangeChange(int requestCode, Type type, long range) {
        titleManager.onAnimRangeChange(requestCode, type, range);
        getPresenter().saveDraftManual(fromType, true);
    }

    @Override
    public AnimAction getCurrentAnim(int requestor, Type type) {
        return titleManager.getCurrentAnim(requestor, type);
    }

    /**
     * Without a title manager, the default range for the type is returned.
     */
    @Override
    public long getCurrentRange(int requestor, Type type) {
        if (titleManager != null)
            return titleManager.getCurrentRange(requestor, type);
        return AnimAction.getDefaultAnimRange(type);
    }

    /**
     * Karaoke, note, phantom and handwriting changes only forward to the title manager; no draft
     * is saved for them here.
     */
    @Override
    public void onKarokePicChange(KarokeBean bean) {
        if (titleManager != null)
            titleManager.onKarokePicChange(bean);
    }

    @Override
    public void onKarokeColorChange(KaraokeColorBean karokeColorBean) {
        if (titleManager != null)
            titleManager.onKarokeColorChange(karokeColorBean);
    }

    @Override
    public void onNoteChange(NoteBean billboard) {
        if (titleManager != null)
            titleManager.onNoteChange(billboard);

    }

    @Override
    public boolean isPhantomSwitch() {
        if (titleManager != null)
            return titleManager.isPhantomSwitch();
        return false;

    }

    @Override
    public void onPhantomChange(boolean isPhantom) {
        if (titleManager != null)
            titleManager.onPhantomChange(isPhantom);
    }

    @Override
    public void onNoteSizeChange(float percent) {
        if (titleManager != null)
            titleManager.onNoteSizeChange(percent);
    }

    /**
     * Returns 0 without a title manager or when reading throws.
     */
    @Override
    public float getNoteSize() {
        try {
            if (titleManager != null)
                return titleManager.getNoteSize();
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void onNoteColorChange(ConfigAdapterBean color) {
        if (titleManager != null)
            titleManager.onNoteColorChange(color);
    }


    /**
     * Tapping empty space under the titles closes the panel and shows the text menu.
     */
    @Override
    public void onEmptySubClick() {
        hideEffectPanel();
        toggleTextShow();
    }

    /**
     * Dub volume, add and clear go to the proxy when it exists; adding and clearing also close the
     * panel.
     */
    @Override
    public void changeVolume(float progress) {
        if (viewProxy != null)
            viewProxy.setDubVolume(progress);
    }

    @Override
    public void onDubComplete(DubMusicConcat dubMusicConcats) {
        hideEffectPanel();
        if (viewProxy != null)
            viewProxy.addDub(dubMusicConcats);
    }

    @Override
    public void clearDub() {
        if (viewProxy != null)
            viewProxy.removeDub();
        hideEffectPanel();
    }

    @Override
    public SubEditVideoObject getConfig() {
        return subVideoObject;
    }

    /**
     * Project duration divided by 1000, or 0 without a project.
     */
    @Override
    public long getDurationInMill() {
        return subVideoObject != null ? subVideoObject.getDuration() / 1000 : 0;
    }

    /**
     * The titles serve as the sentences to dub.
     */
    @Override
    public List<? extends SentenceText> getSentenceForDub() {
        return subVideoObject != null ? subVideoObject.getAddTitleEvents() : null;
    }

    @Override
    public boolean hasDubManager() {
        if (viewProxy != null)
            return viewProxy.hasDubManager();
        return false;
    }


    @Override
    public void onHandWritingPathChange(HandWritingBean writingBean) {
        if (titleManager != null) {
            titleManager.onHandWritingPathChange(writingBean);
        }
    }

    @Override
    public void onDiss(boolean isShow) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onHandWritingEffectChange(HandWritingBean writingBean, HandWritingConfigBean configBean) {
        if (titleManager != null) {
            titleManager.onHandWritingEffectChange(writingBean, configBean);
        }
    }

    /**
     * Applies a new preview size: video width and height get the view size, and width and height
     * get the composition size. The background layer, container and title views are resized to
     * match.
     */
    @Override
    public void onSwitchRatioDone(ScreenRatioEnum enu, int width, int height) {
        if (subVideoObject != null) {
            subVideoObject.setVideoWidth(width);
            subVideoObject.setVideoHeight(height);
            subVideoObject.setWidth(videoEditView.getCompWidth());
            subVideoObject.setHeight(videoEditView.getCompHeight());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgAnimationView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            bgAnimationView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            containerLayoutParams.width = width;
            containerLayoutParams.height = height;
            videoContainer.setLayoutParams(containerLayoutParams);
            titleManager.resetViews(width, height);


        }

    }

    /**
     * Forwards a ratio choice to the proxy and saves it, only when the proxy exists.
     */
    @Override
    public void onRatioChange(ScreenRatioEnum ratio) {
        if (viewProxy != null) {
            viewProxy.onRatioChange(ratio);
            saveLayerStatus();
        }

    }

    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        if (viewProxy != null)
            return viewProxy.getRatioFromLayer();
        return ScreenRatioEnum.clear;
    }


    /**
     * 选择主视频素材
     */
    public void checkVideo(boolean isModify) {
        // Refuses at 10 main clips. Otherwise it stores isModify and opens the picker in mode 3
        // for one non-GIF item, with the result returning under REQUEST_VIDEO.
        if (subVideoObject.getVideoPath().size() >= 10) {
            showError("视频添加已上限~");
            return;
        }
        this.isModify = isModify;
        SelectConfig selectConfig = new SelectConfig.Builder()
                .mode(3)
                .maxCount(1)
                .hasGif(false)
                .isModify(isModify)
                .fromType(fromType)
                .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", selectConfig);
        LoginLogic.jump(this, SelectActivity.class, bundle, true, REQUEST_VIDEO);

    }

    /**
     * Playhead time captured when the picture-in-picture picker opens; it is used as the insert
     * time when the result returns.
     */
    long addDuation;

    /**
     * 选择素材画中画类型素材
     */
    public void checkVideoMatter(boolean isModify) {
        // Picture-in-picture picker, guarded against fast clicks and capped at 10 items. The
        // allowed length is the time left after the playhead divided by 1000, so a total of
        // 20000000 with the playhead at 5000000 allows 15000.
        if (!CheckUtil.isFastClick()) {
            return;
        }
        if (subVideoObject.getVideoMatterPath().size() >= 10) {
            showError("画中画添加已上限~");
            return;
        }
        addDuation = videoEditView.getCurrentTimeUs();
        this.isModify = isModify;
        SelectConfig selectConfig = new SelectConfig.Builder()
                .mode(2)
                .fromType(fromType)
                .isNeedNetSource(true)
                .maxCount(1)
                .hasGif(false)
                .isModify(isModify)
                .isMainVideo(false)
                .videoMaxDuration((viewProxy.getmTotalDurationMs() - videoEditView.getCurrentTimeUs()) / 1000)
                .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_CONFIG", selectConfig);
        LoginLogic.jump(this, SelectActivity.class, bundle, true, REQUEST_MATTER);

    }

    /**
     * Ignores cancelled results and results without data, then dispatches on the request code;
     * unmatched codes go to ChartletManager as custom sticker results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == EXTRA_SELECT_MAIN_CROP_REQUEST) {
            if (data != null && data.hasExtra("pip_crop_result_key")) {
                String resultPath = data.getStringExtra("pip_crop_result_key");
                // A cropped main clip replaces the current layer. It is probed for size, duration
                // and support and gets a new UUID and an end time equal to its duration. The
                // original sound is turned back on, and the selection is cleared after the draft
                // save.
                if (FileUtil.isFileExists(resultPath)) {
                    try {
                        MediaInfo mediaInfo = new MediaInfo(resultPath);
                        boolean isValidateSource = mediaInfo.prepare() && mediaInfo.isSupport();
                        int width = mediaInfo.getWidth();
                        int height = mediaInfo.getHeight();
                        long durationUs = mediaInfo.getDurationUs();
                        mediaInfo.release();

                        if (isValidateSource) {
                            ivVolume.setImageResource(R.mipmap.icon_guanbishengyin);
                            tvMute.setText("关闭原声");
                            llVolume.setTag(true);
                            viewProxy.closeVolume(false);
                            MatterEvent newMattEvent = new MatterEvent(resultPath);
                            newMattEvent.setId(UUID.randomUUID().toString());
                            newMattEvent.setWidth(width);
                            newMattEvent.setHeight(height);
                            newMattEvent.setEndTime(durationUs);
                            viewProxy.replaceLayer(newMattEvent);
                            getPresenter().saveDraftManual(fromType, true);
                            TrackActionManager.getInstance().cancelSelectTrackByClick();

                        } else {
                            showError("素材不支持哦");
                        }
                    } catch (Exception e) {
                        showError("素材异常哦");

                    }

                } else {
                    showError("素材不可用哦");
                }
            } else {
                showError("没有可用素材哦");
            }


        } else if (requestCode == REQUEST_VIDEO) {
            // The first returned asset is added as a new main clip or replaces the selected one,
            // according to isModify, with the original sound reset to on.
            SubEditVideoObject editVideoObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
            List<MatterEvent> assets = editVideoObject.getVideoPath();
            if (assets == null)
                return;
            ivVolume.setImageResource(R.mipmap.icon_guanbishengyin);
            tvMute.setText("关闭原声");
            llVolume.setTag(true);
            viewProxy.closeVolume(false);
            MatterEvent matterEvent = assets.get(0);
            if (isModify) {
                viewProxy.replaceLayer(matterEvent);
            } else {
                viewProxy.addVideo(matterEvent);
            }
            getPresenter().saveDraftManual(fromType, true);


        } else if (requestCode == REQUEST_MATTER) {
            SubEditVideoObject editVideoObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
            List<MatterEvent> assets = editVideoObject.getVideoPath();
            if (assets == null)
                return;
            MatterEvent matterEvent = assets.get(0);
            // Network materials are reported with their asset id under the editor type's prefix.
            if (!TextUtils.isEmpty(matterEvent.getNetAssetId())) {
                if (fromType == TargetType.TARGET_VIDEP_CUT.getValue()) {
                    onStatis("15_pip_material_succes", matterEvent.getNetAssetId());
                } else if (fromType == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                    onStatis("16_pip_material_succes", matterEvent.getNetAssetId());
                } else if (fromType == TargetType.TARGET_VIDEP_BOOK.getValue()) {
                    onStatis("4_pip_material_succes", matterEvent.getNetAssetId());
                }
            }

            // The clip must fit between the current playhead and the end: with a total of 20000000
            // and the playhead at 15000000, an end time of 6000000 is rejected. The insert time is
            // still addDuation, captured when the picker opened.
            if (matterEvent.getEndTime() > viewProxy.getmTotalDurationMs() - videoEditView.getCurrentTimeUs()) {

                showError("超过主视频时长，添加失败");
                return;
            }
            // The second argument is true for a new item and false when modifying.
            if (isModify) {
                viewProxy.addChileVideo(matterEvent, false, addDuation);
            } else {

                viewProxy.addChileVideo(matterEvent, true, addDuation);
            }
            getPresenter().saveDraftManual(fromType, true);


        } else if (requestCode == BG_FREE) {
            // A picked image becomes an extra background through the proxy.
            if (data.hasExtra("result_media")) {
                CursorData cursorData = data.getParcelableExtra("result_media");
                if (cursorData != null && viewProxy != null) {
                    BlurVideoBackground blurVideoBackground = new BlurVideoBackground(cursorData.getPath());
                    viewProxy.onExtraBg(blurVideoBackground);
                    getPresenter().saveDraftManual(fromType, true);
                }

            }

        } else if (requestCode == SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE) {
            // This request is the music selector opened from showCaptions.
            ScreenSongBean screenSongBean = (ScreenSongBean) data.getSerializableExtra("musicData");
            // Music result: rejected when less than 300000 remains after the playhead. The clip
            // starts at 0 at half volume and is shown from the playhead. It ends at the shorter of
            // the song and the remaining time, less 50000 and floored at 0. Example: a 30000 ms
            // song with 10000000 remaining gives 9950000.
            if (screenSongBean != null) {
                if (FileUtil.isFileExists(screenSongBean.getLocalPath())) {
                    long duration = viewProxy.getmTotalDurationMs() - videoEditView.getCurrentTimeUs();
                    if (duration < 300 * 1000) {
                        showProxyError("时间太短无法添加，必须大于300ms");
                        return;
                    }
                    MatterEvent matterEvent = new MatterEvent(screenSongBean.getLocalPath());
                    matterEvent.setVolume(0.5f);
                    matterEvent.setShowTime(videoEditView.getCurrentTimeUs());
                    matterEvent.setStartTime(0);
                    long totalDuration = screenSongBean.getDuration() * 1000L;
                    totalDuration = Math.min(totalDuration, viewProxy.getmTotalDurationMs() - videoEditView.getCurrentTimeUs());
                    matterEvent.setEndTime(Math.max(0, totalDuration - 50 * 1000L));
                    // Only paths ending in .mp3, .mp4, .wav or .m4a, in any letter case, are
                    // added; others get a toast.
                    String fileName = matterEvent.getPath().toLowerCase();
                    boolean isCusSupport = fileName.endsWith(".mp3") || fileName.endsWith(".mp4") || fileName.endsWith(".wav") || fileName.endsWith(".m4a");
                    if (TextUtils.isEmpty(fileName) || !isCusSupport) {
                        ToastUtil.showText(VideoEditActivity.this, "目前只支持mp3,mp4,wav,m4a格式");
                    } else {
                        viewProxy.addMusic(matterEvent);
                        getPresenter().saveDraftManual(fromType, true);
                    }

                }

            }
        } else {
            // Custom sticker result: the file must prepare, or the panel closes with a toast. The
            // longer side is scaled to 500 and the other kept in proportion, so 1000 × 500 gives
            // 500 × 250 and 400 × 800 gives 250 × 500. The sticker is centered, starts at the
            // playhead and ends at 3000000, and the draft is saved.
            ChartletManager.genCusChartlet(this, "", data, requestCode, resultCode, new ChartletManager.ChartletCusListener() {
                @Override
                public void onMattingDone(String resultPath) {
                    if (FileUtil.isFileExists(resultPath)) {
                        MediaInfo info = new MediaInfo(resultPath);
                        boolean result = info.prepare();
                        if (!result) {
                            info.release();
                            VideoEditActivity.this.closeTabMenu();
                            ToastUtil.showText(VideoEditActivity.this, "抱歉，暂不支持当前素材");
                            return;
                        }
                        int fixedSize = 500;
                        int width = info.getWidth();
                        int height = info.getHeight();
                        info.release();
                        int fixedWidth = fixedSize;
                        int fixedHeight = fixedSize;
                        if (width > height) {
                            fixedHeight = (int) (height * 1.0f / width * fixedSize);
                        } else {
                            fixedWidth = (int) (width * 1.0f / height * fixedSize);
                        }
                        MatterEvent matterEvent = new MatterEvent(resultPath);
                        matterEvent.setScale(1.0f);
                        matterEvent.setDegree(0);
                        matterEvent.setWidth(fixedWidth);
                        matterEvent.setHeight(fixedHeight);
                        matterEvent.setCenter(new BgPoint(videoEditView.getCompWidth() / 2.0f, videoEditView.getCompHeight() / 2.0f));
                        matterEvent.setStartTime(videoEditView.getCurrentTimeUs());
                        matterEvent.setEndTime(3000000);
                        viewProxy.addChartlet(matterEvent);
                        VideoEditActivity.this.closeTabMenu();
                        getPresenter().saveDraftManual(fromType, true);
                    }
                }
            });
        }


    }


    /**
     * Opens the title tabs at position. The panel wraps its content with a 300 dp pager,
     * isTitleMenu is set, and the edit row shows the current text, unless it equals the
     * add_text_hint placeholder, with the cursor at its end. The tab list is rebuilt from the
     * presenter's titles, and the page-selected handler is run directly for the page shown.
     */
    private void showTitleView(int position) {
        ViewGroup.LayoutParams captionLP = captionContainer.getLayoutParams();
        captionLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        captionContainer.setLayoutParams(captionLP);
        ViewGroup.LayoutParams vpLayoutParams = captionVP.getLayoutParams();
        vpLayoutParams.height = ScreenUtils.dp2px(300);
        captionVP.setLayoutParams(vpLayoutParams);

        isTitleMenu = true;
        //edittext显示切换
        llEdit.setVisibility(View.VISIBLE);
        if (!getResources().getString(R.string.add_text_hint).equals(titleManager.getCurrentText())) {
            editText.setText(titleManager.getCurrentText());
            if (!TextUtils.isEmpty(titleManager.getCurrentText())) {
                editText.setSelection(titleManager.getCurrentText().length());
            }
        }


        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getTitles());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setCurrentItem(position);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        captionVP.setOffscreenPageLimit(4);
        captionPageChangeLisenter.onPageSelected(position);

        captionTablayout.addOnTabSelectedListener(onCaptionTextTabSelectLisenter);


    }

    /**
     * Background panel: the free button is shown and tagged BG_FREE, so it opens the image picker.
     */
    private void showBgView() {
        chooseFree.setVisibility(View.VISIBLE);
        chooseFree.setTag(BG_FREE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().fetchBgTabs());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }


    /**
     * Ratio panel: the tab row is made invisible rather than gone, so its space stays, and the
     * free button is hidden.
     */
    private void showRatio() {

        chooseFree.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.INVISIBLE);
        captionTablayout.removeAllTabs();
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().fetchRatioTabs());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);

    }


    /**
     * Dub panel: the free button is hidden, though tagged DUB_FREE.
     */
    private void showDubView() {

        chooseFree.setVisibility(View.GONE);
        chooseFree.setTag(DUB_FREE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getDub());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);

    }

    /**
     * showCaptions with the transition id only shows the empty caption container; the fetched tabs
     * then fill it.
     */
    @Override
    public void fetchTransitionTabsDone(List<CaptionTabBeans> tabBeans) {
        showCaptions(R.id.video_edit_tv_transition);
        showTransitionView(tabBeans);
    }


    /**
     * Pauses, sizes the panel to 300 dp and opens the panel for id. Music opens the music picker
     * instead of a panel, capped at 10 items. Text waits for the keyboard height to size the pager
     * before showing the title tabs. The title view id and unmatched ids change nothing more.
     */
    private void showCaptions(int id) {
        viewProxy.pause();
        ViewGroup.LayoutParams captionLP = captionContainer.getLayoutParams();
        captionLP.height = ScreenUtils.dp2px(300);
        captionContainer.setLayoutParams(captionLP);
        if (id == R.id.video_edit_tv_music) {
            if (subVideoObject.getMusicPath().size() >= 10) {
                showError("音乐添加已上限~");
                return;
            }
            LoginLogic.jump(this, SplitScreenSelectMusicActivity.class, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE, true);
        } else if (id == R.id.video_edit_tv_text) {
            captionContainer.setVisibility(View.VISIBLE);
            keyboardManager.measureKeyboardHeight(editText, height -> {
                ViewGroup.LayoutParams captionLP1 = captionContainer.getLayoutParams();
                captionLP1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                captionContainer.setLayoutParams(captionLP1);
                ViewGroup.LayoutParams vpLayoutParams = captionVP.getLayoutParams();
                vpLayoutParams.height = height;
                captionVP.setLayoutParams(vpLayoutParams);
                showTitleView(0);
            });

        } else {
            switch (id) {
                case R.id.subedit_titleview:
                    break;
                case R.id.video_edit_tv_bg:
                    captionContainer.setVisibility(View.VISIBLE);
                    showBgView();
                    break;
                case R.id.video_edit_dub:
                    captionContainer.setVisibility(View.VISIBLE);
                    showDubView();
                    break;

                case R.id.video_edit_tv_pic:
                    captionContainer.setVisibility(View.VISIBLE);
                    showChartlet();
                    break;
                case R.id.video_edit_tv_animation:
                    captionContainer.setVisibility(View.VISIBLE);
                    showBgAnimation();
                    break;
                case R.id.video_edit_tv_transition:
                    captionContainer.setVisibility(View.VISIBLE);

                    break;
                case R.id.video_edit_tv_ratio:
                    captionContainer.setVisibility(View.VISIBLE);
                    showRatio();
                    break;
            }
        }
    }


    /**
     * Transition panel built from fetched tabs, with the free button hidden.
     */
    private void showTransitionView(List<CaptionTabBeans> total) {
        chooseFree.setVisibility(View.GONE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(total);
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);

    }

    /**
     * Adds a text track only for a title with non-empty content; draft titles are added without
     * being selected.
     */
    final void addTextTrack(AddTitleEvent titleBean, boolean isLoadDraft) {
        if (titleBean != null && !TextUtils.isEmpty(titleBean.getContent())) {
            InitialTrackBean initialTrackBean = InitialTrackBean.generateByAddTitleEvent(
                    titleBean
            );
            TrackBean trackBean = TrackManager.getInstance().addTrack(initialTrackBean);
            if (!isLoadDraft)
                TrackActionManager.getInstance().onTrackSelect(trackBean, false);

        }
    }

    /**
     * Builds main track beans from the project's clips and hands them to TrackManager. Videos get
     * an empty thumbnail list; images get a decoded bitmap passed through
     * Utils.centerSquareScaleBitmap at THUMB_WIDTH, or null when decoding fails. No scheduler is
     * set, so the work runs on the subscribing thread, and loading is hidden on success and on
     * error.
     */
    private void initMainVideoTracks() {
        if (getPresenter() != null) {
            getPresenter().addDisposable(Observable.<List<InitialTrackBean>>create(
                    emitter -> {
                        List<InitialTrackBean> trackBeans = new ArrayList<>();
                        for (int i = 0; subVideoObject != null && subVideoObject.getVideoPath() != null && i < subVideoObject.getVideoPath().size(); i++) {
                            MatterEvent matterEvent = subVideoObject.getVideoPath().get(i);
                            if (FileUtil.isVideoDocument(matterEvent.getPath())) {
                                trackBeans.add(InitialTrackBean.generateByMainVideo(
                                        matterEvent,
                                        0, new ArrayList<Bitmap>()

                                ));
                            } else {
                                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(matterEvent.getPath());
                                trackBeans.add(InitialTrackBean.generateByMatteEvent(
                                        matterEvent,
                                        0, bitmap == null ? null : Utils.centerSquareScaleBitmap(bitmap, TrackConfig.THUMB_WIDTH)

                                ));
                            }
                        }
                        emitter.onNext(trackBeans);
                        emitter.onComplete();
                    }
            ).subscribe(
                    list -> {
                        TrackManager.getInstance().addMainTracks(list);
                        loadingCompelete();
                    },
                    throwable -> {
                        loadingCompelete();

                    })
            );


        }
    }


    /**
     * Rebuilds the picture-in-picture group from the project. Existing pip groups are cleared
     * first, so repeated calls do not duplicate tracks; then every item is added as type 2.
     */
    private void initPipTracks() {
        addTrackItemView("pip");
        TrackManager.getInstance().getPipTrackGroups().clear();
        List<InitialTrackBean> initialTrackBeans = new ArrayList<>();
        for (int i = 0; subVideoObject != null && subVideoObject.getVideoMatterPath() != null && i < subVideoObject.getVideoMatterPath().size(); i++) {
            InitialTrackBean bean = InitialTrackBean.generateByMatteEvent(
                    subVideoObject.getVideoMatterPath().get(i),
                    2, null

            );
            initialTrackBeans.add(bean);
        }
        TrackManager.getInstance().addTrack(initialTrackBeans);
    }

    /**
     * Background animation panel; the free button keeps whatever state it had.
     */
    private void showBgAnimation() {
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getAnimation());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);

    }


    /**
     * Sticker panel: the free button is tagged CHARTLET_FREE and the indicator is red. Tabs whose
     * params hold a "caption_icon" drawable id get a custom icon view, and a failure there leaves
     * the default tab.
     */
    private void showChartlet() {
        chooseFree.setVisibility(View.VISIBLE);
        chooseFree.setTag(CHARTLET_FREE);
        captionTablayout.setVisibility(View.VISIBLE);
        captionTablayout.removeAllTabs();
        captionTablayout.setSelectedTabIndicator(R.drawable.shape_red_indicator);
        captionTablayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getChartlet());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
        for (int i = 0; captionTabBeans != null && i < captionTablayout.getTabCount() && i < captionTabBeans.size(); i++) {
            TabLayout.Tab tab = captionTablayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.tab_chartlet_item, null);
            if (view != null && captionTabBeans.get(i).getParams().containsKey("caption_icon")) {
                try {
                    ImageView iv = view.findViewById(R.id.tab_chartlet_icon);
                    iv.setImageDrawable(getDrawable((Integer) captionTabBeans.get(i).getParams().get("caption_icon")));
                    tab.setCustomView(view);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Music tabs, with the tab row hidden.
     */
    private void showMusicView() {
        captionTablayout.setVisibility(View.GONE);
        captionTablayout.removeAllTabs();
        captionTabBeans.clear();
        captionTabBeans.addAll(getPresenter().getMusics());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    /**
     * Single list shared by every panel; each show method clears and refills it and hands it to a
     * new adapter.
     */
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();

    /**
     * Sends the statistic of the selected tab when position is in range; the show methods call
     * onPageSelected on it directly.
     */
    ViewPager.OnPageChangeListener captionPageChangeLisenter = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                if (captionTabBeans != null && position >= 0 && position < captionTabBeans.size()) {
                    if (captionTabBeans.get(position) != null) {
                        captionStat(captionTabBeans.get(position));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Hides the keyboard when another title tab is selected.
     */
    TabLayout.OnTabSelectedListener onCaptionTextTabSelectLisenter = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                SystemUtil.hideSoftInput(VideoEditActivity.this.getApplicationContext(), editText);
            } catch (Exception e) {

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Sends the tab's stat tag, with the chartletName param appended when present. A tab without a
     * tag sends nothing, and errors are ignored.
     */
    private void captionStat(CaptionTabBeans captionTabBeans) {
        if (captionTabBeans != null) {
            try {
                String tag = captionTabBeans.getStatTag();
                if (!TextUtils.isEmpty(tag)) {
                    String append = null;
                    if (captionTabBeans.getParams() != null && captionTabBeans.getParams().containsKey("chartletName")) {
                        append = (String) captionTabBeans.getParams().get("chartletName");
                    }
                    if (!TextUtils.isEmpty(append)) {
                        onStatis(tag, append);
                    } else {
                        onStatis(tag);
                    }
                }
            } catch (Exception e) {
            }

        }
    }
}
