/*
 * Drives a chat-style video editor: a list of chat items is drawn scaled into a canvas of the
 * chosen aspect ratio, over a background that is a color, an image, a GIF or a muted looping
 * video, and can be previewed on a surface view and saved as an MP4. onViewCreated asks the
 * subclass to fill videoObject and build mAdapter, wires the keyboard, menu and progress
 * listeners, then resetRadio sizes the canvas once layout is known. Every background source (tab
 * fragments, color configs, the image picker result) builds a VideoBackground, stores it on
 * videoObject, saves a draft and renders it through initBackground. The height of the bottom menu
 * area follows whichever menu panel is visible, via changeRlMenuHeight. The list's visibility
 * doubles as the editing-versus-preview flag.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.ChatVideoContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChatBasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.ChatVideoPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseGrideFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.SoftKeyboardSizeWatchLayout;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;
import cn.valmevik.sayingwrod.view.chat.ChatScreenRatioMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoMusicMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoTimeMenu;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;
import cn.valmevik.sayingwrod.view.surface.BaseSurfaceVideoView;
import cn.valmevik.sayingwrod.view.video.CustonVideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract base for chat editors; subclasses supply the tab titles, the list adapter, the initial
 * videoObject, saving, click statistics, edit cancelling and the item edit menu. It implements the
 * fragment, adapter and menu callbacks so those components report changes straight back here.
 */
public abstract class ChatBaseActivity extends BaseVideoObjectActivity<ChatBasePresenter> implements BaseGrideFragment.OnImageChange, PicBgFragment.OnPicBgChange2, ChatVideoContract.View, BaseQuickAdapter.OnItemChildClickListener, ConfigAdapterFragment.OnConfigChange,
        ChatVideoTimeMenu.OnTimeChangeListener, ChatVideoMusicMenu.OnMusicChangeListener, ChatScreenRatioMenu.OnScreenRatioChangeListener {


    //编辑标记
    public final static int TYPE_HEAD = 0, TYPE_BACKGROUND = 1, TYPE_DECORATE = 2, TYPE_PICTURE = 3, TYPE_FACE = 4;
    final static int CHARTLET_FREE = 16;
    //背景
    final static int BG_FREE = 17;
    /**
     * Device model string compared with SystemUtil.getSystemModel() when the background video
     * finishes; on a match the video path is reloaded instead of seeking back.
     */
    public final static String PCLM_50 = "PCLM50";
    /**
     * Divisor used by onMusicVolumeChange to turn a slider value into a fraction, so a value of 40
     * is stored as 0.4.
     */
    public final static int MAX_AUDIO_VALUME = 100;
    /**
     * Renders the preview; it receives videoObject in onViewCreated, is started by showPreview,
     * paused by stopPreview and stopped in onDestroy.
     */
    @BindView(R.id.scv_chat)
    BaseItemSurfaceVideoView chatSurfaceView;
    /**
     * Editable chat list; it is hidden during preview, and its visibility is what preview,
     * stopPreview, showPreview and the play button test to tell the two modes apart.
     */
    @BindView(R.id.rv_chat)
    RecyclerView rvChat;
    /**
     * Shows color, GIF and bitmap backgrounds; it is hidden while a video background plays.
     */
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.sk_keyboard)
    SoftKeyboardSizeWatchLayout sizeWatchLayout;
    /**
     * Its height follows the soft keyboard: set to the keyboard height when it opens and to 0 when
     * it closes.
     */
    @BindView(R.id.vp_menu_content)
    ViewPager vpContent;
    /**
     * Canvas area whose width and height resetRadio sets from the aspect ratio.
     */
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    /**
     * Its height minus dp_145 is the vertical space resetRadio fits the canvas into.
     */
    @BindView(R.id.rl_root)
    View rlRoot;
    /**
     * Bottom menu area whose height changeRlMenuHeight sets from the visible panel.
     */
    @BindView(R.id.rl_menu)
    RelativeLayout rlMenu;
    /**
     * Checked while previewing; preview and stopPreview keep it in step with the mode.
     */
    @BindView(R.id.btn_play)
    CheckBox cbPlay;
    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;
    @BindView(R.id.rl_play)
    View rlPlay;
    @BindView(R.id.v_menu_ratio)
    ChatScreenRatioMenu menuChatScreenRatio;
    @BindView(R.id.v_menu_music)
    ChatVideoMusicMenu menuMusic;
    @BindView(R.id.v_menu_time)
    ChatVideoTimeMenu menuTime;
    /**
     * Holds the single CustonVideoView that showVideoBack adds; hideVideoBack empties it.
     */
    @BindView(R.id.rl_video_bg_container)
    RelativeLayout rlVideoBgContainer;
    /**
     * Not bound from the layout; created by showVideoBack for each video background and set back
     * to null by hideVideoBack, so null means no background video is playing.
     */
    CustonVideoView vvBackground;
    @BindView(R.id.cd_video)
    CardView cdVideo;

    /**
     * Opens the media picker; showBgView tags it with BG_FREE.
     */
    @BindView(R.id.subedit_cus_free)
    ImageView chooseFree;
    /**
     * Tabs for the background categories, linked to captionVP in fetchBackImageType.
     */
    @BindView(R.id.subedit_tablayout)
    TabLayout captionTablayout;
    @BindView(R.id.subedit_vp)
    ViewPager captionVP;
    /**
     * Item edit panel, hidden together with the other panels in onMenuShow.
     */
    @BindView(R.id.v_item_edit_menu)
    View menuChatItemEdit;


    /**
     * Background tab panel; onBackPressed closes it first when it is visible, and
     * changeRlMenuHeight gives it dp_200.
     */
    @BindView(R.id.subedit_container)
    LinearLayout captionContainer;
    /**
     * Feeds vpContent with the subclass titles; distinct from pagerAdapter, which feeds the
     * background tabs.
     */
    protected CusFragmentPagerAdapter contentAdapter;
    protected boolean isSoftShow;
    /**
     * Starts as dp_215 in onViewCreated and is replaced by each measured keyboard height above
     * zero.
     */
    protected int softHeight = 0;
    protected int softHeiht = 0;
    protected List titles;
    protected List mainMenuTitles;
    /**
     * Created on the first fetchBackImageType call and reused afterwards; closeTabMenu empties its
     * list instead of discarding it.
     */
    CusFragmentPagerAdapter pagerAdapter;
    /**
     * Created by the subclass in initAdapter; canSave and preview need it to hold more than one
     * item.
     */
    protected BaseQuickAdapter mAdapter;
    /**
     * The document being edited, filled by initVideoData; onSaveInstanceState stores it under
     * "extraVideoObject", so ChatBaseObject must be Serializable.
     */
    protected ChatBaseObject videoObject;
    private int contentWidth;
    private int contentHeight;


    /**
     * Every presenter and getPresenter() call in this class reaches the ChatVideoPresenter created
     * here.
     */
    @Override
    protected void inject() {
        presenter = new ChatVideoPresenter();

    }

    @Override
    protected int getLayout() {
        return 0;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("extraVideoObject", this.videoObject);
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the height from the first visible panel in the order ratio, music, time, background
     * tabs, and falls back to dp_97 when none is visible; if two were visible, the earlier one in
     * that order wins. Callers invoke it after any panel opens or closes and on keyboard events.
     */
    protected void changeRlMenuHeight() {
        float height = getResources().getDimension(R.dimen.dp_97);
        if (menuChatScreenRatio.getVisibility() == View.VISIBLE) {
            height = getResources().getDimension(R.dimen.dp_249);
        } else if (menuMusic.getVisibility() == View.VISIBLE) {
            height = getResources().getDimension(R.dimen.dp_249);
        } else if (menuTime.getVisibility() == View.VISIBLE) {
            height = getResources().getDimension(R.dimen.dp_108);
        } else if (captionContainer.getVisibility() == View.VISIBLE) {
            height = getResources().getDimension(R.dimen.dp_200);
        }
        ViewGroup.LayoutParams layoutParams = rlMenu.getLayoutParams();
        layoutParams.height = (int) height;
        rlMenu.setLayoutParams(layoutParams);
    }

    @Override
    protected void onViewCreated() {
        // Order matters: initVideoData must run before setData and resetRadio, which read
        // videoObject, and initAdapter before mAdapter gets its listener. The EventBus
        // registration is paired with the unregister in onDestroy.
        super.onViewCreated();
        EventBus.getDefault().register(this);
        initVideoData();
        softHeight = (int) getResources().getDimension(R.dimen.dp_215);
        rvChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        initAdapter();
        mAdapter.setOnItemChildClickListener(this);
        rvChat.setAdapter(mAdapter);
        // A change duration of 0 turns off the change animation, so the notifyDataSetChanged calls
        // after scaling and text size changes redraw items without cross-fading.
        rvChat.getItemAnimator().setChangeDuration(0);
        menuTime.setOnTimeChangeListener(this);
        menuMusic.setOnMusicChangeListener(this);
        chatSurfaceView.setData(videoObject);
        chatSurfaceView.setVideoStateListener(new BaseSurfaceVideoView.SufaceZiShuoChangeListenerAdapter() {
            @Override
            public void onProgress(long progress, long duration) {
                String play_time = TimeUtil.formatDate(progress, "mm:ss");
                String all_time = TimeUtil.formatDate(duration, "mm:ss");
                // The text view may be unbound when a progress callback arrives, so it is checked
                // before use.
                if (tvPlayTime != null) {
                    tvPlayTime.setText(play_time + "/" + all_time);
                }
            }
        });
        // Sizes the canvas for the current ratio without reloading the background.
        resetRadio(false);

        List titleList = getTitles();
        contentAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), titleList);
        vpContent.setAdapter(contentAdapter);
        // The limit equals the page count, so every content page stays alive while swiping.
        vpContent.setOffscreenPageLimit(titleList.size());
        sizeWatchLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int height) {
                // Non-positive heights are ignored, keeping the previous softHeight.
                if (height <= 0) {
                    return;
                }
                isSoftShow = true;
                softHeight = height;
                changeVpHeight(softHeight);
                changeRlMenuHeight();
            }

            @Override
            public void OnSoftClose() {
                isSoftShow = false;
                hideSoft();
                changeRlMenuHeight();
            }
        });
    }

    /**
     * Returns {width, height} of the largest box with the ratio's width/height that fits the
     * screen width and the screen height minus dp_145. Example with ratio 0.5625 and a 1080 × 1800
     * space: 1080 / 1800 = 0.6 is not below 0.5625, so the height limits and the result is {1012,
     * 1800}. It uses the full screen height, whereas resetRadio uses rlRoot's height.
     */
    private int[] getContentWidth() {
        float itemRatio = 0.5625f;
        HDScreenRatioEnum ratio = videoObject.getScreenRatio();
        if (ratio != null) {
            itemRatio = ratio.getRadios()[0] * 1.0f / ratio.getRadios()[1];
        }
        float maxWidth = ScreenUtil.getScreenWidth(getApplicationContext());
        float maxHeight = ScreenUtil.getScreenHeight(getApplicationContext()) - getResources().getDimension(R.dimen.dp_145);
        if (maxWidth / maxHeight < itemRatio) {
            return new int[]{(int) maxWidth, (int) (maxWidth / itemRatio)};
        } else {
            return new int[]{(int) (itemRatio * maxHeight), (int) maxHeight};
        }
    }

    /**
     * Only collapses the page area when it is showing.
     */
    public void hideSoft() {
        if (vpContent.getVisibility() == View.VISIBLE) {
            changeVpHeight(0);
        }
    }

    /**
     * Negative heights are ignored; 0 collapses the pager.
     */
    public void changeVpHeight(int height) {
        if (height < 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = vpContent.getLayoutParams();
        layoutParams.height = height;
        vpContent.setLayoutParams(layoutParams);
    }

    /**
     * Pages for vpContent; the list's size also sets the pager's offscreen limit.
     */
    protected abstract List<CaptionTabBeans> getTitles();

    /**
     * Deferred to the next global layout so rlRoot has its real height; the listener removes
     * itself first, so each call resizes exactly once. With isChangeRadio true the background is
     * also reloaded.
     */
    protected void resetRadio(boolean isChangeRadio) {
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rlContent.getMeasuredWidth();
                rlContent.getMeasuredHeight();

                float screenRadio = 0.5625f;//9/16 宽高比
                float screenWidth = ScreenUtil.getScreenWidth(getApplicationContext());
                // Vertical space left for the canvas after the dp_145 reserved around it.
                float screenHeight = rlRoot.getHeight() - getResources().getDimension(R.dimen.dp_145);
                float screen = screenWidth / screenHeight;

                if (videoObject != null) {
                    HDScreenRatioEnum radio = videoObject.getScreenRatio();
                    if (radio != null) {
                        screenRadio = radio.getRadios()[0] * 1.0f / radio.getRadios()[1];
                    }
                }

                float contentWidth;
                float contentHeight = screenHeight;
                // Width-limited when the space is narrower than the ratio. Example with a 1080 ×
                // 1700 space: for 9:16, 0.635 is not below 0.5625, so the canvas is 956 × 1700;
                // for a ratio of 1, 0.635 < 1, so it is 1080 × 1080.
                if (screen < screenRadio) {
                    contentHeight = screenWidth / screenRadio;
                    contentWidth = screenWidth;
                } else {
                    contentWidth = screenHeight * screenRadio;
                }
                // Scale applied to the list, which is laid out at screen width; in the 956-wide
                // example it is about 0.885, and in any width-limited case it is exactly 1.
                final float rate = contentWidth / screenWidth;

                ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) contentWidth;
                    layoutParams.height = (int) contentHeight;
                    rlContent.setLayoutParams(layoutParams);
                }
                initRecycleParam((int) contentWidth, contentHeight, screen, screenRadio, rate);

                rvChat.setScaleX(rate);
                rvChat.setScaleY(rate);
                // Pivot at top center, so the scaled list stays centered horizontally and anchored
                // to the top of the canvas.
                rvChat.setPivotX(rvChat.getWidth() / 2);
                rvChat.setPivotY(0);
                scaleViewOnGlobalLayout(rate);
                mAdapter.notifyDataSetChanged();

                // A video background's size depends on the canvas, so it is rebuilt after every
                // resize.
                if (videoObject != null && videoObject.getBackground() != null && FileUtil.isVideoDocument(videoObject.getBackground().getPath())) {
                    showVideoBack(videoObject.getBackground().getPath());
                }

                // On a ratio change a translucent placeholder is shown first, and the real
                // background is loaded 150 ms later.
                if (isChangeRadio) {
                    Glide.with(getViewContext()).load(R.mipmap.icon_translucent).into(ivBackground);
                    new Handler().postDelayed(() -> {
                        initBackground(videoObject.getBackground());
                    }, 150);
                }
            }
        });
        rlContent.requestLayout();
    }

    protected void scaleViewOnGlobalLayout(float rate) {
    }

    /**
     * In the width-limited branch contentWidth equals screenWidth, so rate is 1 and the list
     * height equals contentHeight; for example a 1080 × 1080 canvas gives a 1080 × 1080 list.
     */
    protected void initRecycleParam(int contentWidth, float contentHeight, float screen, float screenRadio, float rate) {
        if (rvChat == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rvChat.getLayoutParams();
        if (layoutParams != null) {
            // When width is the limit, the list height is contentHeight / rate, so after scaling
            // by rate it exactly fills contentHeight. Otherwise MATCH_PARENT is used for both
            // sides.
            if (screen < screenRadio) {
                layoutParams.width = contentWidth;
                layoutParams.height = (int) getMaxRecycleHeight(contentHeight, rate);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            rvChat.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unscaled list height that fills contentHeight once scaled by rate; 1080 / 0.9 gives 1200.
     * Subclasses may override it.
     */
    protected float getMaxRecycleHeight(float contentHeight, float rate) {
        return contentHeight / rate;
    }


    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    protected abstract void initAdapter();

    protected abstract void initVideoData();

    /**
     * Tabs come from the presenter; an empty list leaves the pager untouched, so earlier tab state
     * stays as it was.
     */
    private void showBgView() {
        chooseFree.setVisibility(View.VISIBLE);
        chooseFree.setTag(BG_FREE);
        captionTablayout.setVisibility(View.VISIBLE);

        List<CaptionTabBeans> pics = getPresenter().fetchTransitionTabs();
        if (pics.size() > 0) {
            fetchBackImageType(pics);
        }
    }

    /**
     * Reports a statistics event for each selected background tab; any exception is printed and
     * swallowed, so a bad tab never breaks paging.
     */
    ViewPager.OnPageChangeListener captionPageChangeLisenter = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                if (pagerAdapter != null && position >= 0 && position < pagerAdapter.getCount()) {
                    Fragment currentFragment = pagerAdapter.getItem(position);
                    if (currentFragment != null) {
                        CaptionTabBeans selectBean = pagerAdapter.getCaptionTabBean(position);
                        captionStat(selectBean);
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
     * 设置画布的背景类型
     *
     * @param picBackgroundEnums 画布背景列表数据
     */
    public void fetchBackImageType(List<CaptionTabBeans> picBackgroundEnums) {
        // The first call creates the adapter, attaches the listener and calls onPageSelected(0)
        // itself, because setting an adapter does not fire a selection for the first page. Later
        // calls swap the tab list and link the tabs again before notifying.
        if (pagerAdapter == null) {
            pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), picBackgroundEnums);
            captionVP.setAdapter(pagerAdapter);
            captionVP.addOnPageChangeListener(captionPageChangeLisenter);
            captionPageChangeLisenter.onPageSelected(0);
            captionTablayout.setupWithViewPager(captionVP);
        } else {
            pagerAdapter.setCaptionTabBeans(picBackgroundEnums);
            captionTablayout.setupWithViewPager(captionVP);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The event id comes from the tab's stat tag; the "chartletName" parameter is sent as the
     * value when it is non-empty. A non-String value fails the cast and is swallowed by the catch.
     */
    private void captionStat(CaptionTabBeans selectBean) {
        if (selectBean != null) {
            try {
                String eventNoId = selectBean.getStatTag();
                if (!TextUtils.isEmpty(eventNoId)) {
                    String values = null;
                    if (selectBean.getParams() != null) {
                        if (selectBean.getParams().containsKey("chartletName")) {
                            values = (String) selectBean.getParams().get("chartletName");
                        }
                    }
                    if (!TextUtils.isEmpty(values)) {
                        onStatis(eventNoId, values);
                    } else {
                        onStatis(eventNoId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open background panel is closed first; the activity itself is not finished by back,
        // only through the confirm dialog.
        if (captionContainer.getVisibility() == View.VISIBLE) {
            closeTabMenu();
            return;
        }
        showExitDialog();
    }

    /**
     * Confirming saves the draft with saveDraftNoRestore and finishes; cancelling only dismisses.
     * dismissAllowingStateLoss avoids the exception thrown when dismissing after the state is
     * saved.
     */
    private void showExitDialog() {
        List lists = new ArrayList<>();
        lists.add(DialogConfirm.ChooseItem.itemcancel);
        lists.add(DialogConfirm.ChooseItem.itemsure);
        DialogConfirm.Builder builder = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(lists)
                .listener((dialog, which) -> {
                    dialog.dismissAllowingStateLoss();
                    if (which == DialogConfirm.ChooseItem.itemsure) {
                        getPresenter().saveDraftNoRestore();
                        finish();
                    }
                });
        builder.build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    /**
     * Subclasses return true when the chat content already holds a video; a video background is
     * then refused with a toast.
     */
    protected boolean isContentHaveVideo() {
        return false;
    }

    /**
     * Removes all tabs and sets the adapter list to null so the next showBgView rebuilds them,
     * then hides the panel and recomputes the menu height. Exceptions while clearing are swallowed
     * so the panel still closes.
     */
    void closeTabMenu() {
        try {
            if (captionContainer != null) {
                captionTablayout.removeAllTabs();
                captionTablayout.clearOnTabSelectedListeners();
            }
            if (pagerAdapter != null) {
                pagerAdapter.setCaptionTabBeans(null);
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        captionContainer.setVisibility(View.GONE);
        changeRlMenuHeight();
    }

    /**
     * Only from == 1 is handled; any other value does nothing. A cleared item becomes
     * getDefaultColor(); otherwise the type is chosen from the local source path as GIF, video or
     * bitmap. A rejected video returns before anything is stored or saved. The background is
     * stored and rendered, then the draft is saved.
     */
    @Override
    public void onImageChange(int from, ImgBeans picBackgroundEnum) {
        if (from == 1) {
            VideoBackground vb = new VideoBackground();
            if (!picBackgroundEnum.isClear()) {
                if (FileUtil.isGifDocument(picBackgroundEnum.getLocalSourcePath())) {
                    vb.setBackgroundType(BackgroundType.gif);
                } else if (FileUtil.isVideoDocument(picBackgroundEnum.getLocalSourcePath())) {
                    if(isContentHaveVideo()){
                        ToastUtil.showText(this,"内容和背景无法同时设置视频");
                        return;
                    }
                    vb.setBackgroundType(BackgroundType.video);
                    vb.setThumbPath(picBackgroundEnum.getThumb());
                } else {
                    vb.setBackgroundType(BackgroundType.bitmap);
                    vb.setPath(picBackgroundEnum.getLocalPath());
                }
                vb.setPath(picBackgroundEnum.getLocalSourcePath());
            } else {
                vb.setBackgroundType(BackgroundType.color);
                vb.setColor(getDefaultColor());
            }

            videoObject.setBackground(vb);
            initBackground(vb);
            getPresenter().saveDraft();
        }
    }

    /**
     * Opaque white in ARGB; subclasses may override it.
     */
    protected int getDefaultColor() {
        return 0xFFFFFFFF;
    }

    /**
     * Decides by the path's file type, not by BackgroundType, and expects a non-null background.
     */
    public boolean isBackgroundIsVideo() {
        if (FileUtil.isVideoDocument(videoObject.getBackground().getPath())) {
            return true;
        }
        return false;
    }

    /**
     * Every non-video type first releases any playing background video; a null background is
     * ignored and load errors are printed, not thrown.
     */
    protected void initBackground(VideoBackground vb) {
        if (vb == null) {
            return;
        }
        try {
            switch (vb.getBackgroundType()) {
                case color:
                    hideVideoBack();
                    ivBackground.setVisibility(View.VISIBLE);
                    // Clearing the image lets the background color show instead of a previous GIF
                    // or bitmap.
                    ivBackground.setImageResource(android.R.color.transparent);
                    ivBackground.setBackgroundColor(vb.getColor());
                    break;
                case gif:
                    hideVideoBack();
                    ivBackground.setVisibility(View.VISIBLE);
                    Glide.with(getViewContext()).asGif().load(vb.getPath()).into(ivBackground);
                    break;
                case bitmap:
                    hideVideoBack();
                    ivBackground.setVisibility(View.VISIBLE);
                    // With disk caching off, a file replaced at the same path is read again rather
                    // than served from Glide's disk cache.
                    Glide.with(getViewContext()).load(vb.getPath()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ivBackground);
                    break;
                case video:
                    showVideoBack(vb.getPath());
                    ivBackground.setVisibility(View.GONE);
                    // The thumbnail is loaded into the hidden image view so it is ready when the
                    // view is shown again.
                    Glide.with(getViewContext()).load(vb.getThumbPath()).into(ivBackground);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting the field to null also stops the completion listener from restarting playback.
     */
    private void hideVideoBack() {
        if (vvBackground == null) {
            return;
        }
        vvBackground.setVisibility(View.GONE);
        vvBackground.stopPlayback();
        vvBackground.setOnCompletionListener(null);
        vvBackground.setOnPreparedListener(null);
        rlVideoBgContainer.removeAllViews();
        vvBackground = null;
    }

    /**
     * Scales the video to cover a dctWidth × dctHeight box keeping its aspect ratio, and returns
     * {width, height, offsetY, offsetX} for centering. getVideoHeightAndWidth gives height first.
     * Example: a 1080-high, 1920-wide video in a 1012 × 1800 box: 0.5625 < 1.779, so height = 1800
     * and width = 1920 × 1800 / 1080 = 3200.
     */
    protected int[] adjustImage(String bgUrl, int dctWidth, int dctHeight) {
        int[] videoHeightAndWidth = VideoEditorUtil.getVideoHeightAndWidth(bgUrl);
        //使图片尺寸能覆盖裁剪框所需最小的尺寸
        int imgh = videoHeightAndWidth[0];
        int imgw = videoHeightAndWidth[1];
        int dstX = 0;
        int dstY = 0;
        int width;
        int height;
        if (imgh * 1.0f / imgw > dctHeight * 1.0f / dctWidth) {
            height = (int) (imgh * 1.0f * dctWidth / imgw);
            width = dctWidth;
        } else {
            width = (int) (imgw * 1.0f * dctHeight / imgh);
            height = dctHeight;
        }
        // Half the overflow on each axis; in the example dstX = 1600 − 506 = 1094 and dstY = 0.
        // Max with 0 keeps offsets non-negative.
        dstX = Math.max(width / 2 - dctWidth / 2, 0);
        dstY = Math.max(height / 2 - dctHeight / 2, 0);
        return new int[]{width, height, dstY, dstX};
    }

    /**
     * Replaces any current background video with a new view sized by adjustImage to cover the
     * canvas, then plays it muted and loops it through the completion listener.
     */
    private void showVideoBack(String path) {
        if (vvBackground != null) {
            hideVideoBack();
        }
        vvBackground = new CustonVideoView(getViewContext());
        int[] contentWidth = getContentWidth();
        int[] adjustImage = adjustImage(path, contentWidth[0], contentWidth[1]);
        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(adjustImage[0], adjustImage[1]);
        // Negative margins shift the oversized view so its center lines up with the canvas center,
        // cropping equally on both sides.
        lp.topMargin = -adjustImage[2];
        lp.leftMargin = -adjustImage[3];

        vvBackground.setViewWidth(adjustImage[0]);
        vvBackground.setViewHeight(adjustImage[1]);

        vvBackground.setLayoutParams(lp);
        rlVideoBgContainer.addView(vvBackground);

        vvBackground.setVideoPath(path);
        vvBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback starts 100 ms into the video; completion seeks back to the same point.
                mp.seekTo(100);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Muted, so the background never adds sound to the editor.
                mp.setVolume(0.0f, 0.0f);
            }
        });
        vvBackground.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Null after hideVideoBack, in which case playback is not restarted.
                if (vvBackground != null) {
                    if (PCLM_50.equals(SystemUtil.getSystemModel())) {
                        vvBackground.setVideoPath(path);
                    } else {
                        mp.seekTo(100);
                    }
                    vvBackground.start();
                }
            }
        });
        vvBackground.start();
    }


    /**
     * Handles picker and picture-tab results; the type is chosen from the local path, and clearing
     * gives white rather than getDefaultColor(). Here the draft is saved before the background is
     * rendered.
     */
    @Override
    public void onChange(ImgBeans picBackgroundEnum) {
        VideoBackground vb = new VideoBackground();
        if (!picBackgroundEnum.isClear()) {
            if (FileUtil.isVideoDocument(picBackgroundEnum.getLocalPath())) {
                if(isContentHaveVideo()){
                    ToastUtil.showText(this,"内容和背景无法同时设置视频");
                    return;
                }
                vb.setBackgroundType(BackgroundType.video);
            } else if (FileUtil.isGifDocument(picBackgroundEnum.getLocalPath())) {
                vb.setBackgroundType(BackgroundType.gif);
            } else {
                vb.setBackgroundType(BackgroundType.bitmap);
            }
            vb.setPath(picBackgroundEnum.getLocalPath());
        } else {
            vb.setBackgroundType(BackgroundType.color);
            vb.setColor(Color.WHITE);
        }

        videoObject.setBackground(vb);
        getPresenter().saveDraft();
        initBackground(vb);
    }

    /**
     * Always a color background; the resource name is parsed by Color.parseColor, which throws
     * IllegalArgumentException for a string it does not recognise.
     */
    @Override
    public void onConfigChange(String from, ConfigAdapterBean entity) {
        VideoBackground vb = new VideoBackground();
        vb.setBackgroundType(BackgroundType.color);
        if (entity.isClear()) {
            vb.setColor(Color.WHITE);
        } else {
            vb.setColor(Color.parseColor(entity.getResName()));
        }
        videoObject.setBackground(vb);
        getPresenter().saveDraft();
        initBackground(vb);
    }


    @Override
    public void onWarSwitch(boolean switchApk) {
    }

    /**
     * Starts the surface only in preview mode, when the list is hidden.
     */
    @Override
    public void showPreview() {
        if (rvChat.getVisibility() != View.VISIBLE) {
            chatSurfaceView.start();
        }
    }

    @OnClick({R.id.btn_play, R.id.iv_back, R.id.tv_save
            , R.id.br_background, R.id.br_music, R.id.br_time, R.id.br_radio, R.id.subedit_cus_free, R.id.subedit_done})
    public void onParentClick(View view) {
        // The statistics hook runs first, for every click, before the action.
        onMenuClickSaveStatis(view.getId());
        switch (view.getId()) {
            case R.id.br_background:
                // onMenuShow hides every other panel before the background panel is shown.
                onMenuShow();
                captionContainer.setVisibility(View.VISIBLE);
                showBgView();
                changeRlMenuHeight();
                break;
            case R.id.br_radio:
                menuChatScreenRatio.initMenu(videoObject);
                changeRlMenuHeight();
                break;
            case R.id.br_music:
                menuMusic.showMenu(videoObject);
                changeRlMenuHeight();
                break;
            case R.id.br_time:
                menuTime.showMenu(videoObject.getItemDuration());
                changeRlMenuHeight();
                break;
            case R.id.btn_play:
                // A visible list means editing, so the button starts preview; otherwise it stops
                // it.
                if (rvChat.getVisibility() == View.VISIBLE) {
                    preview();
                } else {
                    stopPreview();
                }
                break;
            case R.id.iv_back:
                showExitDialog();
                break;
            case R.id.tv_save:
                if (!canSave()) {
                    ToastUtil.showText(getViewContext(), "先添加点内容吧！");
                    return;
                }
                onSave();
                break;
            case R.id.subedit_cus_free:
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_gif", true);
                bundle.putBoolean("need_video", true);
                // The picker allows GIFs and videos; BG_FREE is the request code that
                // onActivityResult matches to turn the result into a background.
                LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, BG_FREE);
                break;
            case R.id.subedit_done:
                closeTabMenu();
                break;
        }
    }

    protected abstract void onSave();

    protected abstract void onMenuClickSaveStatis(int id);


    /**
     * False without an adapter; with one it needs at least two items, so a single item cannot be
     * saved or previewed.
     */
    protected boolean canSave() {
        return mAdapter == null ? false : mAdapter.getItemCount() > 1;
    }

    /**
     * Does nothing unless preview is running, so it can be called freely before menus and saving.
     */
    protected void stopPreview() {
        if (rvChat.getVisibility() != View.VISIBLE) {
            rvChat.setVisibility(View.VISIBLE);
            cbPlay.setChecked(false);
            chatSurfaceView.pause();
            tvPlayTime.setVisibility(View.GONE);
        }
    }

    protected void save(String saveVipStat, String saveVipPopStat) {
        stopPreview();
        // SaveLogic decides whether saving may proceed; the output goes to the gallery path as the
        // current time in milliseconds plus ".mp4".
        SaveLogic.instance().save(this, canSave -> {
            if (canSave) {
                presenter.onSave(chatSurfaceView, videoObject, FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4");
            }
        }, saveVipStat, saveVipPopStat);
    }

    protected abstract void cancelEdit();

    protected void preview() {
        if (!canSave()) {
            ToastUtil.showText(getViewContext(), "先添加点内容吧！");
            cbPlay.setChecked(false);
            return;
        }
        // The canvas is resized before the list is hidden; the scale passed to the presenter is
        // the surface width over the screen width.
        resetRadio(false);
        rvChat.setVisibility(View.GONE);
        cbPlay.setChecked(true);
        presenter.preview(chatSurfaceView, getViewContext(), videoObject, chatSurfaceView.getWidth() * 1.0f / ScreenUtil.getScreenWidth(getViewContext()));
        tvPlayTime.setVisibility(View.VISIBLE);
    }

    // msg.what carries the distance to scroll the chat list
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rvChat != null) {
                // A positive distance scrolls the list content upward.
                rvChat.scrollBy(0, msg.what);
            }
        }
    };

    /**
     * Jumps to the item, then smooth-scrolls by its top so it aligns with the list top; if the
     * child is not laid out yet, the jump alone is kept.
     */
    protected void scrollToVisiableArea(int position) {
        rvChat.scrollToPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
        int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
        View view = rvChat.getChildAt(position - firstVisiablePosition);
        if (view == null) {
            return;
        }
        int locationTop = view.getTop();
        rvChat.smoothScrollBy(0, locationTop);
    }

    protected void scrollToAddVisiable(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
        int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (position < 0) {
            return;
        }
        if (position < firstVisiablePosition) {
            rvChat.smoothScrollToPosition(position);
        }

        if (rvChat.getAdapter().getItemCount() - 1 != lastVisibleItem) {
            // The 300 ms delay lets the new item lay out before scrolling.
            handler.sendEmptyMessageDelayed((int) getResources().getDimension(R.dimen.dp_80), 300);
        } else {
            int index = lastVisibleItem - firstVisiablePosition - 1;
            if (index >= 0) {
                View view = layoutManager.getChildAt(index);
                int locationTop = view.getBottom();
                int maxTop = (int) (rvChat.getHeight() - getResources().getDimension(R.dimen.dp_150));
                int toDown = (int) (locationTop + getResources().getDimension(R.dimen.dp_80) - maxTop);
                if (toDown > 0) {
                    handler.sendEmptyMessageDelayed(toDown, 300);
                }
            }
        }
    }

    protected abstract void showEditMenu(int from, int position);

    @Override
    public void onTimeChange(long time) {
        // Per-item duration in the presenter's units; the draft is saved right away.
        videoObject.setItemDuration(time);
        getPresenter().saveDraft();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

    }

    @Override
    public void onMusicVolumeChange(float max) {
        videoObject.setVolumeNumber(max / MAX_AUDIO_VALUME);
    }

    @Override
    public void onMusicChange(String path) {
        videoObject.setFilePath(path);
    }

    public static final int MAX_BACKGROUND_VOLUME_NUMBER = 1;

    /**
     * Request code whose result onActivityResult forwards to the music menu.
     */
    public static final int CODE_CHOOSE_MUSIC = 18;

    /**
     * Stores the text size index, redraws all items and saves the draft.
     */
    public void refreshTextSize(int which) {
        videoObject.setContentTextSize(which);
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
    }

    /**
     * Stops preview and hides every panel; it does not resize the menu area, so callers follow it
     * with changeRlMenuHeight.
     */
    public void onMenuShow() {
        stopPreview();
        menuMusic.setVisibility(View.GONE);
        menuTime.setVisibility(View.GONE);
        menuChatItemEdit.setVisibility(View.GONE);
        menuChatScreenRatio.setVisibility(View.GONE);
        captionContainer.setVisibility(View.GONE);
    }

    /**
     * Subclass cancels the edit, then items are redrawn, the draft saved and the menu height
     * recomputed.
     */
    public void onMenuHide() {
        cancelEdit();
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
        changeRlMenuHeight();
    }

    /**
     * When true, onPause collapses all panels.
     */
    protected boolean isHeadMenu() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_CHOOSE_MUSIC && resultCode == RESULT_OK) {
            menuMusic.onActivityResult(data);
        } else if (requestCode == BG_FREE && RESULT_OK == resultCode && data.hasExtra("result_media")) {
            CursorData item = (CursorData) data.getParcelableExtra("result_media");
            if (item != null && videoObject != null) {
                ImgBeans beans = new ImgBeans();
                beans.setLocalPath(item.getPath());
                onChange(beans);
                getPresenter().saveDraft();
            }
        }
    }

    @Override
    protected void onResume() {
        // onPause releases the background video, so the background is rebuilt here.
        super.onResume();
        if(videoObject != null){
            initBackground(videoObject.getBackground());
        }
    }

    @Override
    protected void onPause() {
        // Panels are collapsed and the background player released before super.onPause.
        if (isHeadMenu()) {
            onMenuShow();
        }
        changeRlMenuHeight();
        hideVideoBack();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the surface and undoes the EventBus registration made in onViewCreated.
        chatSurfaceView.stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public ChatBaseObject getVideoObject() {
        return videoObject;
    }

    /**
     * Stores the ratio, then resizes the canvas and reloads the background once layout completes.
     */
    @Override
    public void onScreenRatioChange(HDScreenRatioEnum ratioEnum) {
        videoObject.setScreenRatio(ratioEnum);
        resetRadio(true);
    }


}
