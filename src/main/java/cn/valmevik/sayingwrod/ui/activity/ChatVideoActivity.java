/*
 * Drives the editor for a chat-style video, in which a list of left, right and aside (narration)
 * messages is shown through ChatVideoAdapter and edited in place. Tapping part of a row calls
 * showEditMenu. That call records the edited item, its row index and a MenuType, and
 * resetVpContent then decides which tabs of the edit pager appear. The tab fragments report back
 * through the listener interfaces this class implements. Each callback writes into the edited
 * item, or into shared right-side fields on the ChatVideoObject, refreshes the adapter and usually
 * saves a draft through the presenter. Styling chosen for left messages is kept in the left*
 * fields so that new left items inherit it. Red packet and transfer items are tied to their
 * receipt items by id, so changing or deleting one side updates or removes the other.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.CustomCoverMoveBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.ChatVideoAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.ChatAudioFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatBlackListFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatDirectionFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatHeadFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatItemTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatLayoutFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatLayoutMenuView;
import cn.valmevik.sayingwrod.ui.fragment.ChatMoneyFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRecallFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatShiftFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatVideoThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatWarnEffectFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TextBubbleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoSurfaceHolder;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.KeyboardUtils;
import cn.valmevik.sayingwrod.util.RichTextRuleUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.filter.MaxTextNumberFilter;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.surface.SurfaceChatView;
import cn.valmevik.sayingwrod.view.surface.theme.BaseThemeHolder;
import cn.valmevik.sayingwrod.view.video.CustonVideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天气泡视频Ac
 */
public class ChatVideoActivity extends ChatBaseActivity implements ChatVideoSurfaceHolder.OnViewShowListener, ChatRecallFragment.ChatRecallListener, LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange,
        ChatBlackListFragment.OnBlackChangeListener, TextBubbleFragment.OnBubbleChangeListener, TextWatcher, ChatLayoutFragment.OnChatLayoutChangeListener, ChatWarnEffectFragment.OnWarnChangeListener, ChatRedpackFragment.OnRedpackChangeListener, ChatDirectionFragment.OnChatDirectionChangeListener, ChatShiftFragment.OnChatShiftChangeListener, ChatMoneyFragment.OnCarryChangeListener, ChatItemTimeFragment
                .OnTimeChangeListener, ChatVideoThemeFragment.OnChatThemeChangeListener {
    /**
     * 文字位置
     */
    public static final int POSITION_TEXT = 0;
    /**
     * 图片位置
     */
    public static final int POSITION_PICTURE = 1;
    /**
     * 语音位置
     */
    public static final int POSITION_AUDIO = 2;
    /**
     * 红包位置
     */
    public static final int POSITION_REDPACK = 3;
    /**
     * 转账
     */
    public static final int POSITION_CARRY = 4;
    /**
     * 撤回
     */
    public static final int POSITION_RECALL = 5;
    /**
     * 警告效果
     */
    public static final int POSITION_WARN_EFFECT = 6;
    /**
     * 黑名单
     */
    public static final int POSITION_BLACK_LIST = 7;
    /**
     * 字体位置
     */
    public static final int POSITION_FONT = 8;
    /**
     * 颜色位置
     */
    public static final int POSITION_COLOR = 9;
    /**
     * 头像位置
     */
    public static final int POSITION_HEAD = 10;
    /**
     * 头像装饰位置
     */
    public static final int POSITION_DECORATE = 11;
    /**
     * 旁白背景
     */
    public static final int POSITION_ASIDE_BG_COLOR = 12;

    /**
     * 主题
     */
    public static final int POSITION_THEME = 0;
    /**
     * 表情位置
     */
    public static final int POSITION_FACE = 13;
    /**
     * 消息时间间隔
     */
    public static final int POSITION_TIME = 13;


    /**
     * Shows the chat title in the top bar; it is filled from the video object in onViewCreated and
     * kept in step by onChatLayoutTitleChange.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Hidden while the emoji panel is open and shown again when it closes; see onCheckChange.
     */
    @BindView(R.id.sv_title)
    HorizontalScrollView svTitle;
    /**
     * Made visible whenever an edit menu opens; tapping it runs hideMenu to close the menu.
     */
    @BindView(R.id.iv_submit)
    ImageView ivSubmit;
    /**
     * Help button; onViewCreated hands it to FunctionMenuDispatcher.bindQaListener for the
     * chat-video target.
     */
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    /**
     * Visible only while an aside item is edited (MenuType.ASIDE), where it opens the aside
     * background colour page.
     */
    @BindView(R.id.rb_aside_bg)
    RadioButton rbAsideBg;
    /**
     * Top bar over the chat area; its visibility follows isShowTop, it is hidden during preview,
     * scaled in scaleViewOnGlobalLayout and given a top margin in initRecycleParam.
     */
    @BindView(R.id.rl_top)
    View rlTop;
    /**
     * Bottom bar under the chat area; it follows isShowBottom, the same way the top bar follows
     * isShowTop.
     */
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.cl_redpack_over)
    ConstraintLayout clRedpackOver;
    @BindView(R.id.vv_redpack_cover)
    VideoView vvRedpackCover;
    @BindView(R.id.vv_redpack_cover_head)
    ImageView vvRedpackCoverHead;
    @BindView(R.id.tv_redpack_des)
    TextView tvRedpackDes;
    @BindView(R.id.tv_redpack_name)
    TextView tvRedpackName;
    @BindView(R.id.tv_redpack_money)
    TextView tvRedpackMoney;

    /**
     * Holds the emoji toggle; it is hidden for plain aside editing and for head editing.
     */
    @BindView(R.id.v_choice_image)
    View vChoiceImage;
    /**
     * Switches the lower panel between the tab pager and the emoji panel; the switch is handled in
     * onCheckChange.
     */
    @BindView(R.id.iv_choice_image)
    CheckBox ivChoiceImage;
    /**
     * One input shared by nickname, message text and aside text editing; afterTextChanged routes
     * each change by the current MenuType and position, so those fields must be set before text
     * arrives.
     */
    @BindView(R.id.et_text)
    EditText etText;
    /**
     * Clears etText when tapped; afterTextChanged shows it only while the text is not blank.
     */
    @BindView(R.id.iv_text_delete)
    ImageView ivTextDelete;

    @BindView(R.id.scv_chat)
    SurfaceChatView scvChat;
    /**
     * Tab radio buttons of the edit pager; resetVpContent shows or hides each one for the current
     * MenuType, and showVpContent checks the one matching a page index.
     */
    @BindView(R.id.tv_redpack)
    RadioButton rbRedpack;
    @BindView(R.id.tv_carry)
    RadioButton rbCarry;
    @BindView(R.id.rb_head)
    RadioButton rbHead;
    @BindView(R.id.rb_decorate)
    RadioButton rbDecorate;
    @BindView(R.id.tv_audio)
    RadioButton rbAudio;
    @BindView(R.id.rb_text)
    RadioButton rbText;
    @BindView(R.id.rb_font)
    RadioButton rbFont;
    @BindView(R.id.rb_color)
    RadioButton rbColor;
    @BindView(R.id.rb_recall)
    RadioButton rbRecall;
    @BindView(R.id.rb_blackList)
    RadioButton rbBlackList;
    @BindView(R.id.tv_picture)
    RadioButton rbPicture;
    /**
     * Layout settings panel; onMenuShow hides it, and while it is visible changeRlMenuHeight gives
     * the menu a fixed 249dp height.
     */
    @BindView(R.id.v_menu_layout)
    ChatLayoutMenuView menuChatLayoutView;
    /**
     * Warning effect tab; shown only when message content is editable.
     */
    @BindView(R.id.rb_warnEffect)
    RadioButton rbWarnEffect;
    /**
     * Pager for the top-level menu; getMainMenuTitle gives it a single page, the theme fragment.
     */
    @BindView(R.id.vp_main_chat_menu)
    NoScrollViewPager vpMainChatMenu;
    /**
     * Container into which initFace adds the emoji fragment.
     */
    @BindView(R.id.fl_face)
    FrameLayout flFace;


    // 当前选中tab总类
    private MenuType type;
    // 编辑那一条数据
    private int position;
    /**
     * Path of the video overlay now requested; onViewShow hides the overlay only when the hide
     * report names this same path.
     */
    private String curTempPath;

    /**
     * The project under edit. It is restored in obtainData or created with defaults in
     * initVideoData, and it also holds the settings shared by all right-side messages.
     */
    private ChatVideoObject mVideoObject;
    /**
     * Item currently being edited, taken from the adapter in showEditMenu; many callbacks return
     * early while it is null.
     */
    private ChatVideoItemBean itemBean;

    /**
     * Fragment references are taken from contentAdapter by the POSITION_* indexes in
     * onViewCreated, so each index must point at the class registered for it in getTitles.
     */
    private ChatTextFragment textFragment;
    private ChatAudioFragment audioFragment;
    private ChatRedpackFragment redpacketFragment;
    private ChatMoneyFragment carryFragment;
    /**
     * Emoji picker; unlike the other fragments it is created by hand in initFace and added to
     * flFace, not placed in the pager.
     */
    private ChatHeadFragment faceFragment;
    /**
     * headFragment and decorateFragment both receive paths in resetVpContent, and incomingData is
     * called before initData on each of them.
     */
    private ChatHeadFragment headFragment;
    private ChatHeadFragment decorateFragment;

    /**
     * These four fragments are sent into by init or showMenu from onClick, and each onClick branch
     * null-checks them first.
     */
    private ChatRecallFragment chatRecallFragment;
    private ChatBlackListFragment chatBlackListFragment;
    private ChatWarnEffectFragment chatWarnEffectFragment;
    /**
     * Taken from the main menu adapter at POSITION_THEME; the br_theme click initialises it with
     * the video object.
     */
    private ChatVideoThemeFragment chatVideoThemeFragment;
    private ChatItemTimeFragment chatItemTimeFragment;
    /**
     * Adapter for vpMainChatMenu, built from getMainMenuTitle.
     */
    private CusFragmentPagerAdapter mainMenuContentAdapter;
    //视频处理
    private CustonVideoView vvTempVideo;


    /**
     * Names which part of a row is edited; showEditMenu receives the int from getValue and
     * converts it back with getType.
     */
    public enum MenuType {
        HEAD_THUMB(0), NICK_NAME(1), CONTENT_TEXT(2), ASIDE(3);

        /**
         * Enum constants are single shared instances, so setValue would change the number for
         * every user of that constant, while getType matches fixed literals and never reads this
         * field.
         */
        private int value;

        MenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Maps 0 to 3 onto the four constants; any other number falls back to HEAD_THUMB, so
         * getType(7) returns HEAD_THUMB.
         */
        public static MenuType getType(int value) {
            switch (value) {
                case 0:
                    return HEAD_THUMB;
                case 1:
                    return NICK_NAME;
                case 2:
                    return CONTENT_TEXT;
                case 3:
                    return ASIDE;
                default:
                    return HEAD_THUMB;
            }
        }
    }


    /**
     * 左侧新消息沿用的设置
     */
    private String leftNickname;
    /**
     * These left-side values are updated whenever a left item's font, head, bubble, colours or
     * decoration change; getItem copies them into each new left item so that it matches the
     * previous one.
     */
    private String leftFontUrl;
    private String leftHeadPath;
    private String leftHeadDecorate;
    private BubbleBean leftBubblePath;
    /**
     * Colour ints start at 0 until a colour is picked, and getItem copies 0 into new items until
     * then.
     */
    private int leftNicknameTextColor;
    private int leftContentTextColor;
    /**
     * Background colour copied into new aside items; it becomes transparent when the clear colour
     * is chosen for an aside.
     */
    private int asideBgColor;
    private String leftNicknameFontUrl;
    /**
     * Blacklist flag copied into each new item that is neither left nor aside, including right
     * items.
     */
    private boolean isBlack;

    /**
     * Runs the base setup first; the casts below then rely on contentAdapter already holding one
     * fragment per entry that getTitles returned.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registered once here; clearText detaches it only for as long as it takes to empty the
        // field without triggering an edit.
        etText.addTextChangedListener(this);
        textFragment = (ChatTextFragment) contentAdapter.getItem(POSITION_TEXT);
        audioFragment = (ChatAudioFragment) contentAdapter.getItem(POSITION_AUDIO);
        redpacketFragment = (ChatRedpackFragment) contentAdapter.getItem(POSITION_REDPACK);
        carryFragment = (ChatMoneyFragment) contentAdapter.getItem(POSITION_CARRY);
        headFragment = (ChatHeadFragment) contentAdapter.getItem(POSITION_HEAD);
        decorateFragment = (ChatHeadFragment) contentAdapter.getItem(POSITION_DECORATE);
        chatRecallFragment = (ChatRecallFragment) contentAdapter.getItem(POSITION_RECALL);
        chatBlackListFragment = (ChatBlackListFragment) contentAdapter.getItem(POSITION_BLACK_LIST);
        chatWarnEffectFragment = (ChatWarnEffectFragment) contentAdapter.getItem(POSITION_WARN_EFFECT);
        // POSITION_TIME is 13, which is the page that getTitles registers for
        // ChatItemTimeFragment.
        chatItemTimeFragment = (ChatItemTimeFragment) contentAdapter.getItem(POSITION_TIME);

        List<CaptionTabBeans> mainMenuTitles = getMainMenuTitle();
        mainMenuContentAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), mainMenuTitles);
        vpMainChatMenu.setAdapter(mainMenuContentAdapter);
        // Setting the limit to the page count keeps every main-menu page retained instead of
        // destroyed when it scrolls off screen.
        vpMainChatMenu.setOffscreenPageLimit(mainMenuTitles.size());

        // Only a single page exists here, so POSITION_THEME, which is 0, selects the theme
        // fragment.
        chatVideoThemeFragment = (ChatVideoThemeFragment) mainMenuContentAdapter.getItem(POSITION_THEME);

        // Adds the emoji fragment at startup so that later toggles only need to show or hide it.
        initFace();

        // Restores the top and bottom bars and the title from the saved project; the title is set
        // only when the top bar is shown.
        if (mVideoObject != null) {
            rlBottom.setVisibility(mVideoObject.isShowBottom() ? View.VISIBLE : View.GONE);
            rlTop.setVisibility(mVideoObject.isShowTop() ? View.VISIBLE : View.GONE);
            if (mVideoObject.isShowTop()) {
                tvTitle.setText(mVideoObject.getChatTitle());
            }
        }
        // presenter may be null here, so the call is guarded.
        if (presenter != null) {
            presenter.getEasterEggMatters();
        }

        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_CHAT_VIDEO, true, btnQa);
    }

    /**
     * Built once and cached in mainMenuTitles; it contains one tab for the theme fragment at
     * POSITION_THEME.
     */
    private List<CaptionTabBeans> getMainMenuTitle() {
        if (mainMenuTitles != null) {
            return mainMenuTitles;
        }
        mainMenuTitles = new ArrayList<>();
        mainMenuTitles.add(new CaptionTabBeans(POSITION_THEME, App.instance.getResources().getString(R.string.preview_oneshot_word), ChatVideoThemeFragment.class.getName()));
        return mainMenuTitles;

    }

    /**
     * Built once and cached in titles. The position given to each entry is the page index that
     * showVpContent and the casts in onViewCreated depend on, and it runs from 0 (text) to 13
     * (time) across 14 entries.
     */
    @Override
    protected List<CaptionTabBeans> getTitles() {
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        titles.add(new CaptionTabBeans(POSITION_TEXT, App.instance.getResources().getString(R.string.preview_oneshot_word), ChatTextFragment.class
                .getName()));
        // Picture tab; it reuses ChatHeadFragment with its own class and type arguments, and
        // enables local files, video and GIF, so onImageChange receives its picks as tab 3.
        titles.add(new CaptionTabBeans(POSITION_PICTURE, App.instance.getResources().getString(R.string.preview_oneshot_decorate), ChatHeadFragment.class
                .getName()).putParams(ChatHeadFragment.TAG_CLZ, 7).putParams(ChatHeadFragment.TAG_TYPE, 3).putParams(ChatHeadFragment.TAG_IS_SHOW_LOCAL, true)
                .putParams(ChatHeadFragment.TAG_NEED_VIDEO, true).putParams(ChatHeadFragment.TAG_NEED_GIF, true));
        // The itemBean current at build time is passed under data; audioFragment.init later hands
        // the fragment the item actually being edited.
        titles.add(new CaptionTabBeans(POSITION_AUDIO, App.instance.getResources().getString(R.string.preview_oneshot_audio), ChatAudioFragment.class
                .getName()).putParams("data", itemBean));
        titles.add(new CaptionTabBeans(POSITION_REDPACK, App.instance.getResources().getString(R.string.preview_oneshot_redpack), ChatRedpackFragment.class
                .getName()));
        titles.add(new CaptionTabBeans(POSITION_CARRY, App.instance.getResources().getString(R.string.preview_oneshot_carry), ChatMoneyFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_RECALL, App.instance.getResources().getString(R.string.preview_oneshot_recall), ChatRecallFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_WARN_EFFECT, App.instance.getResources().getString(R.string.preview_oneshot_warn), ChatWarnEffectFragment.class
                .getName()));
        titles.add(new CaptionTabBeans(POSITION_BLACK_LIST, App.instance.getResources().getString(R.string.preview_black_list), ChatBlackListFragment.class
                .getName()));

        // The list stored under out_id is passed as given to LyricsFontFragment, and loading
        // display is turned off for this tab.
        ArrayList<Integer> type = new ArrayList<>();
        type.add(37);
        type.add(34);
        titles.add(new CaptionTabBeans(POSITION_FONT, App.instance.getResources().getString(R.string.preview_oneshot_font), LyricsFontFragment.class.getName
                ()).putParams("out_id", type).putParams("TAG_IS_SHOW_LOADING", false));
        // Colour and aside background pages are both TitleTextFragment; onChangeTitleTextColor
        // tells them apart by the current MenuType.
        titles.add(new CaptionTabBeans(POSITION_COLOR, App.instance.getResources().getString(R.string.preview_oneshot_color), TitleTextFragment.class.getName
                ()));
        // Head tab gets type 0 and decoration tab type 2, which match the tab numbers that
        // onImageChange switches on for head and decoration.
        titles.add(new CaptionTabBeans(POSITION_HEAD, App.instance.getResources().getString(R.string.preview_oneshot_head), ChatHeadFragment.class.getName()).putParams(ChatHeadFragment.TAG_CLZ, 6)
                .putParams(ChatHeadFragment.TAG_TYPE, 0).putParams(ChatHeadFragment.TAG_IS_SHOW_LOCAL, true));
        titles.add(new CaptionTabBeans(POSITION_DECORATE, App.instance.getResources().getString(R.string.preview_oneshot_decorate), ChatHeadFragment.class
                .getName()).putParams(ChatHeadFragment.TAG_CLZ, 5).putParams(ChatHeadFragment.TAG_TYPE, 2).putParams(ChatHeadFragment.TAG_IS_SHOW_LOCAL, false));
        titles.add(new CaptionTabBeans(POSITION_ASIDE_BG_COLOR, App.instance.getResources().getString(R.string.preview_oneshot_bg), TitleTextFragment.class
                .getName()));
        titles.add(new CaptionTabBeans(POSITION_TIME, App.instance.getResources().getString(R.string.preview_time), ChatItemTimeFragment.class
                .getName()));
        return titles;
    }


    /**
     * The first call creates the emoji fragment with its arguments and adds it to flFace; each
     * later call only shows the existing one. Every path commits its own transaction.
     */
    private void initFace() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (faceFragment == null) {
            faceFragment = new ChatHeadFragment();
            Bundle bd = new Bundle();
            bd.putInt(ChatHeadFragment.TAG_CLZ, 10);
            // Type 4 matches the emoji-insert case in onImageChange.
            bd.putInt(ChatHeadFragment.TAG_TYPE, 4);
            bd.putInt(ChatHeadFragment.TAG_COLUM, 6);
            bd.putBoolean(ChatHeadFragment.TAG_NEED_CLEAR, false);
            bd.putBoolean(ChatHeadFragment.TAG_SECOND, false);
            bd.putBoolean(ChatHeadFragment.TAG_IS_SHOW_LOCAL, false);
            bd.putBoolean(ChatHeadFragment.TAG_LAZY, false);
            faceFragment.setArguments(bd);
            transaction.add(R.id.fl_face, faceFragment);
        } else {
            transaction.show(faceFragment);
        }
        transaction.commit();
    }

    /**
     * Hides the emoji fragment when one exists; an empty transaction is still committed when it
     * does not.
     */
    private void hideFace() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (faceFragment != null) {
            transaction.hide(faceFragment);
        }
        transaction.commit();
    }


    /**
     * The adapter is built around mVideoObject, so initVideoData must already have supplied one.
     */
    @Override
    protected void initAdapter() {
        mAdapter = new ChatVideoAdapter(mVideoObject);
    }

    /**
     * Saved instance state takes priority over the launching intent. Any failure, such as a wrong
     * serialized type, leaves mVideoObject null so that initVideoData builds a fresh project. It
     * always returns true.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
                mVideoObject = (ChatVideoObject) savedInstanceState.getSerializable("extraVideoObject");
            } else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
                mVideoObject = (ChatVideoObject) getIntent().getSerializableExtra("extraVideoObject");
            }
        } catch (Exception ex) {
            mVideoObject = null;
        }
        return true;
    }



    /**
     * A missing project gets these defaults: 2000 ms between items, text size 15, warning audio
     * on, the clear screen ratio, volume 1, a background in the theme colour, and one EDIT-type
     * item. A loaded project with text size 0 is raised to 14. Either way the result is published
     * to the base class as videoObject.
     */
    @Override
    protected void initVideoData() {
        if (mVideoObject == null) {
            mVideoObject = new ChatVideoObject();
            mVideoObject.setItemDuration(2000L);
            mVideoObject.setContentTextSize(15.0F);
            mVideoObject.setShowWarnAudio(true);
            mVideoObject.setScreenRatio(HDScreenRatioEnum.clear);
            mVideoObject.setVolumeNumber(1);

            VideoBackground background = new VideoBackground();
            // getDefaultColor reads the theme from mVideoObject, which is why the object is
            // assigned before this call.
            background.setColor(getDefaultColor());
            mVideoObject.setBackground(background);

            List<ChatVideoItemBean> chatList = new ArrayList<>();
            // getItem reads getItemDuration, so this first item is created with a spacing of 2000
            // ms.
            chatList.add(getItem(ChatVideoItemBean.ChatPostionType.EDIT));
            mVideoObject.setChatList(chatList);
        } else {
            if (mVideoObject.getContentTextSize() == 0) {
                mVideoObject.setContentTextSize(14.0F);
            }
        }
        videoObject = mVideoObject;
    }

    /**
     * Returns true as soon as any item's image URL is a video file; it returns false for a missing
     * project, a missing list or an empty list.
     */
    @Override
    protected boolean isContentHaveVideo() {
        if (mVideoObject == null) {
            return false;
        }
        List<ChatVideoItemBean> chatList = mVideoObject.getChatList();
        if (Utils.isEmptyList(chatList)) {
            return false;
        }
        for (ChatVideoItemBean bean : chatList) {
            if (FileUtil.isVideoDocument(bean.getChatImageUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default background colour depends only on the project's current theme mode.
     */
    @Override
    protected int getDefaultColor() {
        return BaseThemeHolder.getDefaultBackgoundColor(mVideoObject.getThemeMode());
    }


    /**
     * Routes taps on parts of a chat row. The scroll happens only when the edit menu is closed, so
     * moving from one item to another while editing does not scroll again.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        switch (view.getId()) {
            case R.id.et_aside_content:
                if (menuChatItemEdit.getVisibility() != View.VISIBLE) {
                    scrollToVisiableArea(position);
                }
                showEditMenu(position, MenuType.ASIDE.getValue());
                break;
            case R.id.tv_nickName:
                if (menuChatItemEdit.getVisibility() != View.VISIBLE) {
                    scrollToVisiableArea(position);
                }
                showEditMenu(position, MenuType.NICK_NAME.getValue());
                break;
            case R.id.rl_item_content:
                if (menuChatItemEdit.getVisibility() != View.VISIBLE) {
                    scrollToVisiableArea(position);
                }
                showEditMenu(position, MenuType.CONTENT_TEXT.getValue());
                break;
            case R.id.riv_headThumb:
                if (menuChatItemEdit.getVisibility() != View.VISIBLE) {
                    scrollToVisiableArea(position);
                }
                showEditMenu(position, MenuType.HEAD_THUMB.getValue());
                break;
            // The menu is closed before the row goes away. For a red packet, itemBean is swapped
            // in briefly because deleteRedpackGet matches receipts against itemBean's id; the
            // edited item is put back afterwards.
            case R.id.btn_delete:
                hideMenu();
                ChatVideoItemBean itemBean = (ChatVideoItemBean) adapter.getItem(position);
                if (itemBean.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK) {
                    ChatVideoItemBean editItem = this.itemBean;
                    this.itemBean = itemBean;
                    deleteRedpackGet();
                    this.itemBean = editItem;
                }
                // A linked transfer takes its receipt rows with it, and deleting a receipt clears
                // the link stored on its transfer.
                if (itemBean.getContentType() == ChatVideoItemBean.ChatContentType.CARRY && itemBean.getReceiveCarryId() > 0) {
                    deleteRelevanceGatheringData(itemBean.getReceiveCarryId());
                }
                if (itemBean.getContentType() == ChatVideoItemBean.ChatContentType.CARRY_GATHERING) {
                    restoreRelevanceCarryData(itemBean.getReceiveCarryId());
                }
                adapter.remove(position);
                getPresenter().saveDraft();
                break;
            // New left and right messages start in content-text editing, while a new aside starts
            // in aside editing.
            case R.id.iv_left_head:
            case R.id.iv_left_head_add:
                onStatis("17_new_left");
                addItem(ChatVideoItemBean.ChatPostionType.LEFT, MenuType.CONTENT_TEXT.getValue());
                break;
            case R.id.iv_right_head_add:
            case R.id.iv_right_head:
                onStatis("17_new_right");
                addItem(ChatVideoItemBean.ChatPostionType.RIGHT, MenuType.CONTENT_TEXT.getValue());
                break;
            case R.id.ll_video_aside:
                onStatis("17_new_middle");
                addItem(ChatVideoItemBean.ChatPostionType.ASIDE, MenuType.ASIDE.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Each transfer item whose id equals the given id loses its link and its copied receipt bean.
     */
    private void restoreRelevanceCarryData(long receiveCarryId) {
        List<ChatVideoItemBean> data = mAdapter.getData();
        if (!Utils.isEmptyList(data)) {
            for (int i = 0; i < data.size(); i++) {
                ChatVideoItemBean item = data.get(i);
                if (item.getContentType() == ChatVideoItemBean.ChatContentType.CARRY && item.getId() == receiveCarryId) {
                    item.setReceiveCarryId(0);
                    item.setReceiveCarryBean(null);
                }
            }
        }
    }

    /**
     * Collects the indexes of every receipt item whose id matches before removing any of them from
     * the adapter.
     */
    private void deleteRelevanceGatheringData(long receiveCarryId) {
        List<ChatVideoItemBean> data = mAdapter.getData();
        List<Integer> removePosition = new ArrayList<>();
        if (!Utils.isEmptyList(data)) {
            for (int i = 0; i < data.size(); i++) {
                ChatVideoItemBean item = data.get(i);
                if (item.getContentType() == ChatVideoItemBean.ChatContentType.CARRY_GATHERING && item.getId() == receiveCarryId) {
                    removePosition.add(i);
                }
            }
            for (Integer pos : removePosition) {
                mAdapter.remove(pos);
            }
        }
    }

    /**
     * Inserts before the last row. With 3 rows the new item goes to index 2 and the last row moves
     * to index 3, so getItemCount() - 2, which is 4 - 2, points at the new item when the menu
     * opens.
     */
    private void addItem(ChatVideoItemBean.ChatPostionType type, int action) {
        mAdapter.addData(mAdapter.getItemCount() - 1, getItem(type));
        // The listener runs after the next layout pass, removes itself so it fires only once, and
        // then scrolls to the row that now exists.
        rvChat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rvChat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToAddVisiable(mAdapter.getItemCount() - 2);
            }
        });
        showEditMenu(mAdapter.getItemCount() - 2, action);
        getPresenter().saveDraft();
    }

    /**
     * The top bar scales about the middle of its top edge. The bottom bar scales about half the
     * screen width at its top edge, so both shrink toward the chat area.
     */
    @Override
    protected void scaleViewOnGlobalLayout(float scale) {
        super.scaleViewOnGlobalLayout(scale);
        rlTop.setScaleX(scale);
        rlTop.setScaleY(scale);
        rlTop.setPivotX(rlTop.getWidth() / 2);
        rlTop.setPivotY(0);

        rlBottom.setScaleX(scale);
        rlBottom.setScaleY(scale);
        rlBottom.setPivotX(ScreenUtil.getScreenWidth(this) / 2);
        rlBottom.setPivotY(0);
    }

    /**
     * Also stores the switch on the project so that it is saved with it.
     */
    @Override
    public void onWarSwitch(boolean checked) {
        super.onWarSwitch(checked);
        mVideoObject.setShowWarnAudio(checked);
    }

    /**
     * Converts the available height to unscaled units and then subtracts the scaled shifts. For
     * example, total 1000, scale 0.5, bottom shift 20 and top shift 40 give 2000 - 10 - 20 = 1970.
     */
    @Override
    protected float getMaxRecycleHeight(float totalHeight, float scale) {
        return (totalHeight / scale) - mVideoObject.getBottomShift() * scale - mVideoObject.getTopShift() * scale;
    }

    /**
     * Order matters. cancelEdit clears every old edit flag first, then type, position and itemBean
     * are set because resetVpContent reads all three. Only after that is the edit flag of the
     * chosen part set. A right-side nickname flag is kept on the project because all right rows
     * share one nickname.
     */
    @Override
    protected void showEditMenu(int position, int typeValue) {
        // 重置为未编辑状态
        cancelEdit();
        // 设置标签
        type = MenuType.getType(typeValue);
        this.position = position;
        itemBean = (ChatVideoItemBean) mAdapter.getData().get(this.position);
        resetVpContent();
        onMenuShow();
        switch (type) {
            case ASIDE:
            case CONTENT_TEXT:
                itemBean.setEdit(true);
                mAdapter.notifyItemChanged(position);
                break;
            case NICK_NAME:
                if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                    itemBean.setNicknameEdit(true);
                } else if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    mVideoObject.setRightNicknameEdit(true);
                }
                mAdapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
        menuChatItemEdit.setVisibility(View.VISIBLE);
        ivSubmit.setVisibility(View.VISIBLE);
        changeRlMenuHeight();
    }

    private void showSoftInput() {
        etText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Wipes every payload field of the edited item, including text, image, audio, red packet and
     * transfer data and their links, but keeps its side, id and styling.
     */
    private void clearContent() {
        if (itemBean != null) {
            itemBean.setChatContent(null);
            itemBean.setChatImageUrl(null);
            itemBean.setAudioPath(null);
            itemBean.setRedpacketMoney(null);
            itemBean.setRedpacketDes(null);
            itemBean.setCarryMoney(null);
            itemBean.setCarryDes(null);
            itemBean.setAudioName(null);
            itemBean.setAudioPath(null);
            itemBean.setAudioTime(0);
            itemBean.setRedpackAcceptTime(0);
            itemBean.setRedpackCover(null);
            itemBean.setAcceptRedpack(false);
            itemBean.setGetPeoples(null);
            itemBean.setReceiveRedpackId(0);
            itemBean.setReceiveRedpackBean(null);
            itemBean.setAcceptCarry(false);
            itemBean.setCarryAcceptTime(0);
        }
    }

    /**
     * Checks the radio that matches the page and then switches the pager; pages without a case,
     * such as recall, warning, blacklist, aside background and time, only switch the pager.
     */
    private void showVpContent(int position) {
        switch (position) {
            case POSITION_TEXT:
                rbText.setChecked(true);
                break;
            case POSITION_PICTURE:
                rbPicture.setChecked(true);
                break;
            case POSITION_AUDIO:
                rbAudio.setChecked(true);
                break;
            case POSITION_REDPACK:
                rbRedpack.setChecked(true);
                break;
            case POSITION_CARRY:
                rbCarry.setChecked(true);
                break;
            case POSITION_FONT:
                rbFont.setChecked(true);
                break;
            case POSITION_COLOR:
                rbColor.setChecked(true);
                break;
            case POSITION_HEAD:
                rbHead.setChecked(true);
                break;
            case POSITION_DECORATE:
                rbDecorate.setChecked(true);
                break;
            default:
                break;
        }
        vpContent.setCurrentItem(position);
    }

    /**
     * Hides the keyboard when the screen loses focus so that it does not stay open over another
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this, etText);
    }

    /**
     * 根据编辑类型切换菜单项和输入框
     */
    private void resetVpContent() {
        // An aside row counts as editable content when it is a red packet receipt (its receive id
        // is not 0), so it gets the content tabs instead of the aside tabs.
        boolean nameVisible = type == MenuType.NICK_NAME;
        boolean headVisible = type == MenuType.HEAD_THUMB;
        boolean contentEditable = type == MenuType.CONTENT_TEXT || (type == MenuType.ASIDE && itemBean.getReceiveRedpackId() != 0);

        rbText.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbPicture.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbAudio.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbRedpack.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbCarry.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbFont.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
        rbColor.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
        rbWarnEffect.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        rbRecall.setVisibility(contentEditable ? View.VISIBLE : View.GONE);
        // The blacklist tab is offered only for right-side items, and only while content is
        // editable.
        rbBlackList.setVisibility(contentEditable && itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT ? View.VISIBLE : View.GONE);
        rbHead.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        rbDecorate.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        rbAsideBg.setVisibility(type == MenuType.ASIDE ? View.VISIBLE : View.GONE);

        // The text input is hidden only while a head is edited; nickname, content and aside
        // editing all type into it.
        etText.setVisibility(headVisible ? View.GONE : View.VISIBLE);
        ivTextDelete.setVisibility(headVisible ? View.GONE : View.VISIBLE);


        switch (type) {
            case NICK_NAME:
                ivChoiceImage.setChecked(false);
                vpContent.setVisibility(View.VISIBLE);
                showVpContent(POSITION_FONT);
                KeyboardUtils.showSoftInput(this, etText);
                // Nicknames are capped at 15 by the filter. Every other case sets an empty filter
                // array because the input is shared and the cap must not carry over.
                etText.setFilters(new InputFilter[]{new MaxTextNumberFilter(15, this)});
                ivChoiceImage.setVisibility(View.GONE);
                vChoiceImage.setVisibility(View.VISIBLE);
                // A left item keeps its own nickname, while a right item shows the single nickname
                // stored on the project.
                if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                    etText.setText(itemBean.getNickName());
                } else if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    etText.setText(mVideoObject.getRightNickname());
                }
                etText.setSelection(etText.getText().length());
                // softHeight stays 0 until the keyboard height is known. Once known, the pager is
                // sized to the keyboard height minus 15dp so that it can take the keyboard's
                // place.
                if (softHeight != 0) {
                    changeVpHeight((int) (softHeight - getResources().getDimension
                            (R.dimen.dp_15)));
                }
                break;
            case CONTENT_TEXT:
                vChoiceImage.setVisibility(View.VISIBLE);
                vpContent.setVisibility(View.VISIBLE);
                ivChoiceImage.setVisibility(View.VISIBLE);
                switch (itemBean.getContentType()) {
                    case TEXT:
                        // While the emoji toggle is checked the pager is hidden along with the
                        // keyboard, leaving the emoji panel in view.
                        if (ivChoiceImage.isChecked()) {
                            vpContent.setVisibility(View.INVISIBLE);
                            KeyboardUtils.hideSoftInput(this, etText);
                        } else {
                            showVpContent(POSITION_TEXT);
                            KeyboardUtils.showSoftInput(this, etText);
                        }
                        etText.setFilters(new InputFilter[]{});
                        textFragment.init(mVideoObject);
                        // Stored content can hold image tags, so it is turned into a spannable
                        // before being shown.
                        etText.setText(RichTextRuleUtil.getRichSpannableString(getApplicationContext(), itemBean.getChatContent()));
                        etText.setSelection(etText.getText().length());
                        break;
                    case IMAGE:
                        ivChoiceImage.setChecked(false);
                        showVpContent(POSITION_PICTURE);
                        KeyboardUtils.hideKeyboard(this, etText);
                        break;
                    case AUDIO:
                        ivChoiceImage.setChecked(false);
                        audioFragment.init(itemBean);
                        showVpContent(POSITION_AUDIO);
                        KeyboardUtils.hideKeyboard(this, etText);
                        break;
                    case REDPACK:
                    // Red packet senders and red packet receipts both open the red packet page.
                    case REDPACK_ASIDE:
                        ivChoiceImage.setChecked(false);
                        redpacketFragment.init(itemBean, mVideoObject);
                        showVpContent(POSITION_REDPACK);
                        KeyboardUtils.hideKeyboard(this, etText);
                        break;
                    case CARRY:
                        ivChoiceImage.setChecked(false);
                        carryFragment.init(ChatVideoItemBean.ChatContentType.CARRY, itemBean, mVideoObject);
                        showVpContent(POSITION_CARRY);
                        KeyboardUtils.hideKeyboard(this, etText);
                        break;
                    // Transfers and transfer receipts share one fragment, which is told which of
                    // the two it is editing.
                    case CARRY_GATHERING:
                        ivChoiceImage.setChecked(false);
                        carryFragment.init(ChatVideoItemBean.ChatContentType.CARRY_GATHERING, itemBean, mVideoObject);
                        showVpContent(POSITION_CARRY);
                        KeyboardUtils.hideKeyboard(this, etText);
                        break;
                    default:
                        break;
                }
                if (softHeight != 0) {
                    changeVpHeight((int) (softHeight - getResources().getDimension
                            (R.dimen.dp_15)));
                }
                break;
            case ASIDE:
                ivChoiceImage.setChecked(false);
                // A receipt aside opens the red packet page, while a plain aside gets text input
                // and the aside background page. This branch uses the full softHeight, where
                // content and nickname editing subtract 15dp.
                if (itemBean.getReceiveRedpackId() != 0) { // 领取红包的旁白
                    redpacketFragment.init(itemBean, mVideoObject);
                    showVpContent(POSITION_REDPACK);
                    KeyboardUtils.hideKeyboard(this, etText);
                } else {
                    vChoiceImage.setVisibility(View.GONE);
                    vpContent.setVisibility(View.VISIBLE);
                    showVpContent(POSITION_ASIDE_BG_COLOR);
                    KeyboardUtils.showSoftInput(this, etText);
                    etText.setFilters(new InputFilter[]{});
                    ivChoiceImage.setVisibility(View.INVISIBLE);
                    etText.setText(itemBean.getChatContent());
                    etText.setSelection(etText.getText().length());
                    if (softHeight != 0) { // 之前就获取过软键盘高度了
                        changeVpHeight(softHeight);
                    }
                }
                break;
            case HEAD_THUMB:
                ivChoiceImage.setChecked(false);
                vpContent.setVisibility(View.VISIBLE);

                // Both paths default to an empty string for a row that is neither left nor right.
                String headThunderPath = "";
                String headDecorate = "";
                if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                    headThunderPath = itemBean.getHeadThumb();
                    headDecorate = itemBean.getHeadDecorate();
                } else if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    headThunderPath = mVideoObject.getRightHeadthumbUrl();
                    headDecorate = mVideoObject.getRightHeadDecorate();
                }
                // Each fragment receives its current path before initData runs, so the saved
                // choice is marked when the list loads.
                headFragment.incomingData(headThunderPath, true);
                decorateFragment.incomingData(headDecorate, true);
                headFragment.initData();
                decorateFragment.initData();

                showVpContent(POSITION_HEAD);
                KeyboardUtils.hideKeyboard(this, etText);

                ivChoiceImage.setVisibility(View.GONE);
                vChoiceImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The right-nickname flag is read before it is cleared, so every right row can be redrawn: the
     * right nickname appears on all of them.
     */
    @Override
    protected void cancelEdit() {
        boolean rightNicknameEdit = mVideoObject.isRightNicknameEdit();
        mVideoObject.setRightNicknameEdit(false);
        final List<ChatVideoItemBean> chatList = mVideoObject.getChatList();
        if (chatList != null) {
            for (int i = 0; i < chatList.size(); i++) {
                ChatVideoItemBean bean = chatList.get(i);
                if (bean.isEdit()) {
                    bean.setEdit(false);
                    mAdapter.notifyItemChanged(i);
                }
                if (bean.isNicknameEdit()) {
                    bean.setNicknameEdit(false);
                    mAdapter.notifyItemChanged(i);
                }
                // 刷新右侧
                if (bean.getType() == ChatVideoItemBean.ChatPostionType.RIGHT && rightNicknameEdit) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Reports whether the content pager currently has a height greater than 0.
     */
    public boolean isVisibleContent() {
        return vpContent.getLayoutParams().height > 0;
    }

    /**
     * Head editing and the layout panel use a fixed 249dp, and every other item edit uses keyboard
     * height plus 84dp. For example, if softHeight is 800 px and dp_84 resolves to 252 px, the
     * menu becomes 1052 px. With neither menu visible the base class decides.
     */
    @Override
    protected void changeRlMenuHeight() {
        if (rlMenu == null) {
            return;
        }
        if (menuChatItemEdit.getVisibility() == View.VISIBLE) {
            float menuHeight = 0;
            if (type == MenuType.HEAD_THUMB) {
                menuHeight = getResources().getDimension(R.dimen.dp_249);
            } else if (type == MenuType.ASIDE) { // ASIDE与CONTENT高度统一
                menuHeight = softHeight + getResources().getDimension(R.dimen.dp_84);
            } else {
                menuHeight = softHeight + getResources().getDimension(R.dimen.dp_84);
            }
            ViewGroup.LayoutParams layoutParams = rlMenu.getLayoutParams();
            layoutParams.height = (int) menuHeight;
            rlMenu.setLayoutParams(layoutParams);
        } else if (menuChatLayoutView.getVisibility() == View.VISIBLE) {
            float menuHeight = getResources().getDimension(R.dimen.dp_249);
            ViewGroup.LayoutParams layoutParams = rlMenu.getLayoutParams();
            layoutParams.height = (int) menuHeight;
            rlMenu.setLayoutParams(layoutParams);
        } else {
            super.changeRlMenuHeight();
        }
    }

    /**
     * A new item starts as text with volume 100 and the project's current spacing. Its id is the
     * current time in milliseconds, and receipt links match on that id.
     */
    protected ChatVideoItemBean getItem(ChatVideoItemBean.ChatPostionType position) {
        ChatVideoItemBean bean = new ChatVideoItemBean();
        bean.setType(position);
        bean.setContentType(ChatVideoItemBean.ChatContentType.TEXT);

        bean.setAudioValume(100);
        bean.setId(System.currentTimeMillis());
        bean.setSpaceTime(mVideoObject.getItemDuration());
        // Left items inherit the remembered left styling, asides inherit the remembered
        // background, and every other type inherits the blacklist flag.
        if (position == ChatVideoItemBean.ChatPostionType.LEFT) {
            bean.setNickName(leftNickname);
            bean.setFontPath(leftFontUrl);
            bean.setHeadThumb(leftHeadPath);
            bean.setChatBubble(leftBubblePath);
            bean.setContentColor(leftContentTextColor);
            bean.setNicknameColor(leftNicknameTextColor);
            bean.setNicknameFont(leftNicknameFontUrl);
            bean.setHeadDecorate(leftHeadDecorate);
        } else if (position == ChatVideoItemBean.ChatPostionType.ASIDE) {
            bean.setBgColor(asideBgColor);
        } else {
            bean.setBlack(isBlack);
        }
        return bean;
    }


    /**
     * Choosing the clear font stores null. Left changes go to both the remembered left value and
     * the item, while right changes go to the project and so apply to all right rows. Other menu
     * types only save and redraw.
     */
    @Override
    public void onChange(FontBean fontBean) {
        if (itemBean == null) {
            return;
        }
        String fontPath = fontBean.isClear() ? null : fontBean.getLocalPath();
        if (type == MenuType.NICK_NAME) {
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                leftNicknameFontUrl = fontPath;
                itemBean.setNicknameFont(fontPath);
            } else {
                mVideoObject.setRightNicknameFontUrl(fontPath);
            }
        } else if (type == MenuType.CONTENT_TEXT) {
            // 字体
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                leftFontUrl = fontPath;
                itemBean.setFontPath(fontPath);
            } else {
                mVideoObject.setRightFontUrl(fontPath);
            }
        }
        getPresenter().saveDraft();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Tab numbers follow the arguments given to each picker: 0 head, 1 background, 2 head
     * decoration, 3 picture or video message, and 4 emoji.
     */
    @Override
    public void onImageChange(int tab, ImgBeans enumBean) {
        super.onImageChange(tab, enumBean);
        switch (tab) {
            case 1: // 背景
                if (!enumBean.isClear()) {
                    onStatis("17_bg_save", "" + enumBean.getId());
                }
                break;
            case 0: // 头像
                // The head path is taken as given, without a clear check, and a right head is
                // stored once on the project for all right rows.
                ChatVideoItemBean.ChatPostionType type = itemBean.getType();
                if (type == ChatVideoItemBean.ChatPostionType.LEFT) {
                    leftHeadPath = enumBean.getLocalPath();
                    itemBean.setHeadThumb(leftHeadPath);
                } else if (type == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    mVideoObject.setRightHeadthumbUrl(enumBean.getLocalPath());
                }
                getPresenter().saveDraft();
                mAdapter.notifyDataSetChanged();
                break;
            case 2: // 头像装饰
                if (itemBean != null) {
                    String path = enumBean.isClear() ? null : enumBean.getLocalPath();
                    if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                        leftHeadDecorate = path;
                        itemBean.setHeadDecorate(path);
                    } else {
                        mVideoObject.setRightHeadDecorate(path);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 4: // 表情插入文字
                // The emoji is appended to the content as an image tag 20dp square. Setting etText
                // then fires afterTextChanged, which writes the input text back into the item.
                int dSize = (int) getResources().getDimension(R.dimen.dp_20);
                String picTag = RichTextRuleUtil.getImageTag(enumBean.getLocalPath(), dSize, dSize);
                if (Utils.isBlank(itemBean.getChatContent())) {
                    itemBean.setChatContent(picTag);
                } else {
                    itemBean.setChatContent(itemBean.getChatContent() + picTag);
                }
                SpannableStringBuilder builder = RichTextRuleUtil.getRichSpannableString(getApplicationContext(), itemBean.getChatContent());
                etText.setText(builder);
                etText.setSelection(builder.length());
                break;
            case 3: // 图片或视频消息
                if (enumBean.isClear()) {
                    clearText(itemBean);
                    changeItemContentType(ChatVideoItemBean.ChatContentType.TEXT);
                } else {
                    // An image is always accepted, but a video is refused while the background is
                    // also a video; that path returns before the draft is saved.
                    if (!FileUtil.isVideoDocument(enumBean.getLocalPath()) || !isBackgroundIsVideo()) {
                        changeItemContentType(ChatVideoItemBean.ChatContentType.IMAGE);
                        itemBean.setChatImageUrl(enumBean.getLocalPath());
                    } else {
                        ToastUtil.showText(this, "内容和背景无法同时设置视频");
                        return;
                    }
                }
                getPresenter().saveDraft();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is saved while the project or its chat list is missing or empty; otherwise the
     * presenter first checks permissions.
     */
    @Override
    protected void onSave() {
        if (videoObject == null || Utils.isEmptyList(mVideoObject.getChatList())) {
            return;
        }
        getPresenter().saveAndCheckPermissions();
    }

    @Override
    public void beginSave() {

        StatUtil.onStat("17_save", "newuser", String.valueOf
                (LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        // Each flag event is recorded at most once per save, as soon as one matching item is
        // found.
        for (ChatVideoItemBean item : mVideoObject.getChatList()) {
            if (item.isBlack()) {
                StatUtil.onStat("17_block_save");
                break;
            }
        }
        for (ChatVideoItemBean item : mVideoObject.getChatList()) {
            if (item.isRecall()) {
                StatUtil.onStat("17_recall_save");
                break;
            }
        }
        save("17_save_vip", "17_save_pop");
    }

    /**
     * Called on the main thread by EventBus; only codes 4 and 3 record a statistic, and every
     * other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        if (event.getCode() == 4) {
            onStatis("17_save_govip", event.getComboTitle());
        }

        if (event.getCode() == 3) {
            StatUtil.onStat("17_save_govip_success", "name", event
                    .getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Records a statistic for the music and background menu buttons; all other ids do nothing.
     */
    @Override
    protected void onMenuClickSaveStatis(int id) {
        switch (id) {
            case R.id.br_music:
                onStatis("17_music");
                break;
            case R.id.br_background:
                onStatis("17_bg");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the base behaviour and records the chosen time as a statistic.
     */
    @Override
    public void onTimeChange(long time) {
        super.onTimeChange(time);
        onStatis("17_time_save", "" + time);
    }


    /**
     * Choosing the clear colour means #333333 for nickname and content text, but transparent for
     * an aside background. Left and aside choices are remembered for new items, while right
     * choices go to the project.
     */
    @Override
    public void onChangeTitleTextColor(TitleColorEnum enumBean) {
        if (itemBean == null) {
            return;
        }
        int color = getResources().getColor(R.color.c_333333);
        if (enumBean != TitleColorEnum.TitleColorEnum_clear) {
            color = enumBean.getColor();
        }
        if (type == MenuType.NICK_NAME) {
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                leftNicknameTextColor = color;
                itemBean.setNicknameColor(color);
            } else {
                mVideoObject.setRightNicknameFontColor(color);
            }
        } else if (type == MenuType.CONTENT_TEXT) {
            // 字体颜色
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                leftContentTextColor = color;
                itemBean.setContentColor(color);
            } else {
                mVideoObject.setRightFontColor(color);
            }
        } else if (type == MenuType.ASIDE) {
            if (enumBean == TitleColorEnum.TitleColorEnum_clear) {
                color = getResources().getColor(android.R.color.transparent);
            }
            asideBgColor = color;
            itemBean.setBgColor(color);
        }
        getPresenter().saveDraft();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The audio fields are read from itemBean1 before changeItemContentType wipes the edited item,
     * because the two may be the same object. The type is then set to AUDIO whatever non-null type
     * was passed; a null type turns the item back into text.
     */
    public void refreshItem(ChatVideoItemBean itemBean1, ChatVideoItemBean.ChatContentType type) {
        if (itemBean == null) {
            return;
        }
        if (type == null) {
            changeItemContentType(ChatVideoItemBean.ChatContentType.TEXT);
        } else {
            String name = itemBean1.getAudioName();
            String audioPath = itemBean1.getAudioPath();
            String audioContentText = itemBean1.getAudioContentText();
            long audioTime = itemBean1.getAudioTime();
            clearText(itemBean);
            changeItemContentType(type);
            itemBean.setAudioContentText(audioContentText);
            itemBean.setAudioName(name);
            itemBean.setAudioPath(audioPath);
            itemBean.setAudioTime(audioTime);
            itemBean.setContentType(ChatVideoItemBean.ChatContentType.AUDIO);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The watcher is detached while clearing, otherwise afterTextChanged would reset the edited
     * item to text and write the empty string into it.
     */
    private void clearText(ChatVideoItemBean itemBean) {
        etText.removeTextChangedListener(this);
        etText.setText("");
        etText.addTextChangedListener(this);
    }


    @Override
    public void onBubbleChange(BubbleBean bean) {
        setBubble(bean);
    }

    @Override
    public void onResetDefaultBubble() {
        setBubble(null);
    }

    /**
     * A null bubble restores the default. The left choice is also remembered for new left items,
     * and the right choice is stored once on the project.
     */
    private void setBubble(BubbleBean bean) {
        if (menuChatItemEdit == null) {
            return;
        }
        if (itemBean == null) {
            return;
        }
        if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
            if (bean == null) {
                leftBubblePath = null;
            } else {
                leftBubblePath = bean;
            }
            itemBean.setChatBubble(leftBubblePath);
        } else {
            if (bean == null) {
                mVideoObject.setRightBubbleUrl(null);
            } else {
                mVideoObject.setRightBubbleUrl(bean);
            }
        }
        getPresenter().saveDraft();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the recall flag changes here; the draft is not saved.
     */
    @Override
    public void onSwitchRecall(boolean switchOpen) {
        if (itemBean != null) {
            itemBean.setRecall(switchOpen);
        }
    }

    /**
     * Converts seconds to milliseconds, so 1.5 is stored as 1500.
     */
    @Override
    public void onSeekRecallTime(float recallTime) {
        if (itemBean != null) {
            itemBean.setRecallTime((long) (recallTime * 1000));
        }
    }


    /**
     * Only type 0 with a non-blank path is handled. An overlay is started when none exists and the
     * view is reported visible, and it is removed only when an invisible report names the path now
     * shown. The overlay is created and released in posted runnables, so the returned flag
     * reflects the state before this call's posted work runs.
     */
    @Override
    public boolean onViewShow(int type, String path, RectF rect, boolean visibility, float shift) {
        if (type == 0 && !Utils.isBlank(path)) {
            if (vvTempVideo == null && visibility) {
                showTempVideoBack(path, rect, shift);
            } else if (vvTempVideo != null && !visibility && path.equals(curTempPath)) {
                hideTempVideo();
            }
        }
        return vvTempVideo != null;
    }


    /**
     * The path is cleared at once so later reports no longer match, while the player and container
     * teardown run on the handler.
     */
    private void hideTempVideo() {
        curTempPath = null;
        handler.post(() -> {
            if (vvTempVideo != null) {
                vvTempVideo.stopPlayback();
                vvTempVideo.setOnCompletionListener(null);
                vvTempVideo.setOnPreparedListener(null);
                vvTempVideo = null;
            }
            if (cdVideo != null) {
                cdVideo.setVisibility(View.GONE);
                cdVideo.removeAllViews();
            }
        });
    }

    /**
     * The overlay matches the reported rectangle, shifted by the scroll offset. For example, rect
     * (10,100,310,400) with offset 50 gives a 300×300 view at left 10, top 150. Any earlier player
     * is stopped first. The video is muted, does not loop, starts from 0 and is cropped to fill.
     */
    private void showTempVideoBack(String path, RectF rect, float scrollY) {
        if (rect == null) {
            return;
        }
        curTempPath = path;
        handler.post(() -> {
            if (vvTempVideo != null) {
                vvTempVideo.stopPlayback();
                vvTempVideo.setOnCompletionListener(null);
                vvTempVideo.setOnPreparedListener(null);
                vvTempVideo = null;
                cdVideo.removeAllViews();
            }
            vvTempVideo = new CustonVideoView(getViewContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (rect.right - rect.left), (int) (rect.bottom - rect.top));
            vvTempVideo.setViewWidth((int) (rect.right - rect.left));
            vvTempVideo.setViewHeight((int) (rect.bottom - rect.top));
            vvTempVideo.setLayoutParams(params);

            ViewGroup.MarginLayoutParams margeparams = (ViewGroup.MarginLayoutParams) cdVideo.getLayoutParams();
            margeparams.height = (int) (rect.bottom - rect.top);
            margeparams.width = (int) (rect.right - rect.left);
            margeparams.leftMargin = (int) rect.left;
            margeparams.topMargin = (int) (rect.top + scrollY);
            cdVideo.setLayoutParams(margeparams);
            cdVideo.addView(vvTempVideo);
            cdVideo.setVisibility(View.VISIBLE);
            vvTempVideo.setVideoPath(path);
            vvTempVideo.setOnPreparedListener(mp -> {
                mp.seekTo(0);
                mp.setLooping(false);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.setVolume(0, 0);
            });
            vvTempVideo.start();
        });
    }


    /**
     * The description and amount are read before changeItemContentType wipes them. Only a transfer
     * gets them back and pushes itself into its linked receipts, so for a red packet they stay
     * cleared.
     */
    public void refreshMoneyItem(ChatVideoItemBean.ChatContentType type, ChatVideoItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        String des = (type == ChatVideoItemBean.ChatContentType.CARRY) ? itemBean.getCarryDes() : itemBean.getRedpacketDes();
        String money = (type == ChatVideoItemBean.ChatContentType.CARRY) ? itemBean.getCarryMoney() : itemBean.getRedpacketMoney();
        clearText(itemBean);
        changeItemContentType(type);
        if (type == ChatVideoItemBean.ChatContentType.CARRY) {
            itemBean.setCarryDes(des);
            itemBean.setCarryMoney(money);
            changeGatheringDataToCurCarry(itemBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every row whose id equals this transfer's receive id gets a reference to the updated
     * transfer.
     */
    private void changeGatheringDataToCurCarry(ChatVideoItemBean itemBean) {
        if (itemBean.getReceiveCarryId() > 0) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                ChatVideoItemBean item = (ChatVideoItemBean) mAdapter.getData().get(i);
                if (itemBean.getReceiveCarryId() == item.getId()) {
                    item.setReceiveCarryBean(itemBean);
                }
            }
        }
    }

    /**
     * The flag is remembered for new items even when no item is being edited.
     */
    @Override
    public void onBlackChange(boolean isBlack) {
        this.isBlack = isBlack;
        if (itemBean != null) {
            itemBean.setBlack(isBlack);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * type stays null until the first edit menu opens, so early changes are ignored. The row is
     * looked up by the stored position, not by itemBean.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (type == null) {
            return;
        }
        String content = s.toString();
        if (Utils.isBlank(content)) {
            ivTextDelete.setVisibility(View.GONE);
        } else {
            ivTextDelete.setVisibility(View.VISIBLE);
        }

        ChatVideoItemBean item = (ChatVideoItemBean) mAdapter.getItem(position);
        switch (type) {
            case NICK_NAME:
                ChatVideoItemBean.ChatPostionType itemType = item.getType();
                if (itemType == null) {
                    return;
                }
                if (itemType == ChatVideoItemBean.ChatPostionType.LEFT) {
                    leftNickname = content;
                    item.setNickName(content);
                } else if (itemType == ChatVideoItemBean.ChatPostionType.RIGHT) {
                    mVideoObject.setRightNickname(content);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case CONTENT_TEXT:
                // Each keystroke sets the item back to text, which also clears any picture, audio
                // or money payload, before the text is written.
                changeItemContentType(ChatVideoItemBean.ChatContentType.TEXT);
                item.setChatContent(content);
                mAdapter.notifyItemChanged(position);
                break;
            case ASIDE:
                item.setChatContent(content);
                mAdapter.notifyItemChanged(position);
                break;
            default:
                break;
        }

    }


    /**
     * The bars are hidden only when the base class reports that the project can be saved.
     */
    @Override
    protected void preview() {
        super.preview();
        if (!canSave()) {
            return;
        }
        rlTop.setVisibility(View.GONE);
        rlBottom.setVisibility(View.GONE);
    }


    /**
     * Removes any video overlay and restores the bars that the project has switched on.
     */
    @Override
    protected void stopPreview() {
        super.stopPreview();
        hideTempVideo();
        if (mVideoObject.isShowTop()) {
            rlTop.setVisibility(View.VISIBLE);
        }
        if (mVideoObject.isShowBottom()) {
            rlBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checked swaps the tab strip and pager for the emoji panel. Unchecked goes back to page 0,
     * the text page, and hides the emoji fragment.
     */
    @OnCheckedChanged(R.id.iv_choice_image)
    public void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            svTitle.setVisibility(View.GONE);
            flFace.setVisibility(View.VISIBLE);
            initFace();
            vpContent.setVisibility(View.INVISIBLE);
        } else {
            svTitle.setVisibility(View.VISIBLE);
            vpContent.setCurrentItem(0, false);
            hideFace();
            flFace.setVisibility(View.GONE);
            vpContent.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_submit, R.id.br_theme, R.id.br_layout, R.id.rb_text, R.id.tv_picture, R.id.tv_audio, R.id.tv_redpack, R.id.tv_carry, R.id.rb_recall, R
            .id.rb_warnEffect, R.id.rb_font, R.id.rb_color, R.id.rb_head, R.id.rb_decorate, R.id.rb_blackList, R.id.rb_aside_bg, R.id.iv_text_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_text_delete:
                etText.setText("");
                break;
            case R.id.rb_text:
                StatUtil.onStat("17_message_text");
                ivSubmit.setVisibility(View.VISIBLE);
                showVpContent(POSITION_TEXT);
                break;
            case R.id.tv_picture:
                showVpContent(POSITION_PICTURE);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.tv_audio:
                // Returns early when the audio page is already showing, so audioFragment.init is
                // not called again for it.
                if (vpContent.getCurrentItem() == POSITION_AUDIO) {
                    return;
                }
                StatUtil.onStat("17_message_voice");
                audioFragment.init(itemBean);
                showVpContent(POSITION_AUDIO);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.tv_redpack:
                StatUtil.onStat("17_message_red");
                redpacketFragment.init(itemBean, mVideoObject);
                showVpContent(POSITION_REDPACK);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.tv_carry:
                carryFragment.init(ChatVideoItemBean.ChatContentType.CARRY, itemBean, mVideoObject);
                showVpContent(POSITION_CARRY);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_recall:
                showVpContent(POSITION_RECALL);
                StatUtil.onStat("17_recall");
                if (chatRecallFragment != null) {
                    chatRecallFragment.init(itemBean);
                }
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_time:
                showVpContent(POSITION_TIME);
                if (chatItemTimeFragment != null) {
                    chatItemTimeFragment.showMenu(itemBean.getSpaceTime());
                }
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_warnEffect:
                showVpContent(POSITION_WARN_EFFECT);
                StatUtil.onStat("17_warn");
                if (chatWarnEffectFragment != null) {
                    chatWarnEffectFragment.init(itemBean, mVideoObject);
                }
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_font:
                showVpContent(POSITION_FONT);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_color:
                showVpContent(POSITION_COLOR);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_head:
                showVpContent(POSITION_HEAD);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_decorate:
                showVpContent(POSITION_DECORATE);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_blackList:
                showVpContent(POSITION_BLACK_LIST);
                StatUtil.onStat("17_block");
                if (chatBlackListFragment != null) {
                    chatBlackListFragment.init(itemBean.isBlack());
                }
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            case R.id.rb_aside_bg:
                showVpContent(POSITION_ASIDE_BG_COLOR);
                KeyboardUtils.hideKeyboard(this, etText);
                break;
            // Resets the edit-menu state first, then shows the main menu pager on the theme page
            // with the current project.
            case R.id.br_theme:
                onMenuShow();
                vpMainChatMenu.setVisibility(View.VISIBLE);
                chatVideoThemeFragment.init(mVideoObject);
                vpMainChatMenu.setCurrentItem(POSITION_THEME);
                break;
            case R.id.br_layout:
                StatUtil.onStat("17_layout");
                menuChatLayoutView.init(mVideoObject);
                changeRlMenuHeight();
                break;
            case R.id.iv_submit:
                hideMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Besides the base behaviour, hides the layout panel and the main menu pager and unchecks the
     * radios, so only one menu is visible at a time.
     */
    @Override
    public void onMenuShow() {
        super.onMenuShow();
        menuChatLayoutView.setVisibility(View.GONE);
        vpMainChatMenu.setVisibility(View.GONE);
        resetRadio(false);
    }

    /**
     * Switching theme replaces the background with a plain colour taken from the new theme.
     */
    @Override
    public void onChatThemeChange(FlowPhotoBean.ThemeMode themeMode) {
        mVideoObject.setThemeMode(themeMode);
        VideoBackground background = new VideoBackground();
        background.setBackgroundType(BackgroundType.color);
        background.setColor(getDefaultColor());
        mVideoObject.setBackground(background);
        initBackground(mVideoObject.getBackground());
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
    }

    /**
     * Also hides the main menu pager, which can be null if this runs before views are bound.
     */
    @Override
    public void onMenuHide() {
        super.onMenuHide();
        if (vpMainChatMenu != null) {
            vpMainChatMenu.setVisibility(View.GONE);
        }
        resetRadio(false);
    }

    /**
     * Resets the audio recorder and hides the keyboard after closing the edit menu.
     */
    private void hideMenu() {
        menuChatItemEdit.setVisibility(View.GONE);
        onMenuHide();
        audioFragment.resetRecord();
        KeyboardUtils.hideKeyboard(this, etText);
    }

    /**
     * The warning effect is stored per side on the project rather than on the item, and the item's
     * side selects which field changes.
     */
    @Override
    public void onWarnChange(ChatVideoItemBean position, String effectPosition) {
        if (position != null) {
            if (position.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                mVideoObject.setLeftWarnEffect(effectPosition);
            } else if (position.getType() == ChatVideoItemBean.ChatPostionType.RIGHT) {
                mVideoObject.setRightWarnEffect(effectPosition);
            }
        }
        getPresenter().saveDraft();
    }


    /**
     * Sizes the chat list and bars for the current scale. Bar heights of 45dp and 50dp are
     * subtracted when the bars are shown, and the result is divided by scale because the list is
     * drawn scaled. For example, at scale 0.5 with dp_50 equal to 150 px, the bottom margin is
     * -75, or -65 with a bottom shift of 20.
     */
    @Override
    protected void initRecycleParam(int screenWidth, float totalHeight, float curRatio, float
            maxRatio, float scale) {
        if (rvChat != null && mVideoObject != null) {
            ViewGroup.MarginLayoutParams recp = (ViewGroup.MarginLayoutParams) rvChat.getLayoutParams();
            if (recp != null) {
                if (curRatio < maxRatio) {
                    recp.width = screenWidth;
                    recp.height = (int) getMaxRecycleHeight(totalHeight, scale);
                } else {
                    recp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    recp.height = (int) (totalHeight - mVideoObject.getBottomShift() * scale - mVideoObject.getTopShift() * scale);
                }
                // With the top bar shown, the list starts below it: the scaled 45dp bar height
                // plus the scaled top shift.
                if (mVideoObject.isShowTop()) {
                    recp.height = (int) (recp.height - (int) getResources().getDimension(R.dimen.dp_45) * scale);
                    recp.topMargin = (int) (getResources().getDimension(R.dimen.dp_45) * scale) + (int) (mVideoObject.getTopShift() * scale);
                } else {
                    recp.topMargin = (int) (mVideoObject.getTopShift() * scale);
                }
                if (mVideoObject.isShowBottom()) {
                    recp.height = (int) (recp.height - (int) getResources().getDimension(R.dimen.dp_50) * scale);
                }
                recp.height = (int) (recp.height / scale);
                rvChat.setLayoutParams(recp);
            }
            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) rlBottom.getLayoutParams();
            if (mVideoObject.isShowBottom()) {
                bottomParams.bottomMargin = (int) (-getResources().getDimension(R.dimen.dp_50) *
                        (1 - scale));
                bottomParams.bottomMargin = (int) (bottomParams.bottomMargin + mVideoObject.getBottomShift() * scale);
            } else {
                bottomParams.bottomMargin = (int) (-getResources().getDimension(R.dimen.dp_50) *
                        (1 - scale));
            }
            rlBottom.setLayoutParams(bottomParams);
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) rlTop.getLayoutParams();
            if (mVideoObject.isShowTop()) {
                topParams.topMargin = (int) (mVideoObject.getTopShift() * scale);
            } else {
                topParams.topMargin = 0;
            }
            rlTop.setLayoutParams(topParams);
        }
    }


    /**
     * Updates the project flag and the top bar's visibility, resets the radios, then saves.
     */
    @Override
    public void onChatLayoutTopChange(boolean open) {
        if (mVideoObject != null) {
           mVideoObject.setShowTop(open);
        }
        if (rlTop != null) {
            rlTop.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        resetRadio(false);
        getPresenter().saveDraft();
    }

    /**
     * Updates the project flag and the bottom bar's visibility, resets the radios, then saves.
     */
    @Override
    public void onChatLayoutBottomChange(boolean open) {
        if (mVideoObject != null) {
            mVideoObject.setShowBottom(open);
        }
        if (rlTop != null) {
            rlBottom.setVisibility(open ? View.VISIBLE : View.GONE);
            resetRadio(false);
        }
        getPresenter().saveDraft();
    }


    /**
     * Stores the title and shows it in the top bar, then saves the draft.
     */
    @Override
    public void onChatLayoutTitleChange(String content) {
        if (mVideoObject != null) {
            mVideoObject.setChatTitle(content);
        }
        if (rlTop != null) {
            tvTitle.setText(content);
        }
        getPresenter().saveDraft();
    }

    /**
     * A red packet id of -1 or a null bean turns the item back into text. Otherwise the item
     * becomes a receipt aside linked to that red packet, and its recall settings are turned off.
     */
    @Override
    public void onRedpackChange(long redpackId, ChatVideoItemBean receiveRedpackBean) {
        if (itemBean != null) {
            if (redpackId != -1 && receiveRedpackBean != null) {
                changeItemContentType(ChatVideoItemBean.ChatContentType.REDPACK_ASIDE);
                itemBean.setReceiveRedpackId(redpackId);
                itemBean.setReceiveRedpackBean(receiveRedpackBean);
                itemBean.setRecallTime(0);
                itemBean.setRecall(false);
                mAdapter.notifyDataSetChanged();
            } else {
                changeItemContentType(ChatVideoItemBean.ChatContentType.TEXT);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works like onRedpackChange, but links the item to a transfer as a receipt.
     */
    @Override
    public void onCarryChange(long carryId, ChatVideoItemBean receiveCarryBean) {
        if (itemBean != null) {
            if (carryId != -1 && receiveCarryBean != null) {
                changeItemContentType(ChatVideoItemBean.ChatContentType.CARRY_GATHERING);
                itemBean.setReceiveCarryId(carryId);
                itemBean.setReceiveCarryBean(receiveCarryBean);
                itemBean.setRecallTime(0);
                itemBean.setRecall(false);
                mAdapter.notifyDataSetChanged();
            } else {
                changeItemContentType(ChatVideoItemBean.ChatContentType.TEXT);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the direction flag on the project and saves.
     */
    @Override
    public void onChatDirectionChange(boolean isFromBottom) {
        if (mVideoObject != null) {
            mVideoObject.setShowFromBottom(isFromBottom);
        }
        getPresenter().saveDraft();
    }

    /**
     * Stores the animation switch as the project's scroll flag and saves.
     */
    @Override
    public void onChatAnimChange(boolean open) {
        if (mVideoObject != null) {
            mVideoObject.setScroll(open);
        }
        getPresenter().saveDraft();
    }

    /**
     * Both shifts are stored in one step because initRecycleParam and getMaxRecycleHeight always
     * read them together.
     */
    @Override
    public void onChatShiftChange(int topSift, int bottomSift) {
        if (mVideoObject != null) {
            mVideoObject.setTopShift(topSift);
            mVideoObject.setBottomShift(bottomSift);
        }
        resetRadio(false);
        getPresenter().saveDraft();
    }


    /**
     * These three methods pass export progress calls through to the base class's export dialog
     * methods.
     */
    @Override
    public void showEDialog() {
        showExportDialog();
    }

    @Override
    public void updateEProgress(int progress) {
        updateExportProgress(progress);
    }

    @Override
    public void dismissEDialog() {
        dismissExportDialog();
    }


    /**
     * Request code 0 with RESULT_OK carries a red packet's fields in the intent extras, which are
     * copied into the edited item after it is turned into a red packet. A right-side sender name
     * is stored once on the project.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            clearText(itemBean);
            changeItemContentType(ChatVideoItemBean.ChatContentType.REDPACK);
            if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                itemBean.setRedpackNickname(data.getStringExtra("redpack_name"));
            } else {
                mVideoObject.setRightRedpackNickname(data.getStringExtra("redpack_name"));
            }
            itemBean.setGetPeoples((ArrayList) data.getSerializableExtra("redpack_get_people"));
            itemBean.setRedpackCover(data.getStringExtra("redpack_cover"));
            itemBean.setRedpackCoverVideo(data.getStringExtra("redpack_cover_video"));
            itemBean.setRedpacketDes(data.getStringExtra("redpack_des"));
            itemBean.setRedpacketMoney(data.getStringExtra("redpack_money"));
            itemBean.setCoverMoveBean((CustomCoverMoveBean) data.getSerializableExtra("redpack_cover_move"));
            itemBean.setRecallTime(0);
            itemBean.setRecall(false);
            mAdapter.notifyDataSetChanged();
            getPresenter().saveDraft();
        }
    }

    /**
     * Leaving the red packet type removes its receipts. Leaving a linked transfer removes its
     * receipt rows, and leaving a transfer receipt restores its transfer. clearContent runs even
     * when the type is unchanged, so setting TEXT on a text item still clears its text.
     */
    public void changeItemContentType(ChatVideoItemBean.ChatContentType type) {
        if (itemBean == null) {
            return;
        }
        ChatVideoItemBean.ChatContentType curType = itemBean.getContentType();
        if (curType != type && curType == ChatVideoItemBean.ChatContentType.REDPACK) {
            deleteRedpackGet();
        }
        if (curType != type && curType == ChatVideoItemBean.ChatContentType.CARRY && itemBean.getReceiveCarryId() > 0) {
            deleteRelevanceGatheringData(itemBean.getReceiveCarryId());
            itemBean.setReceiveCarryId(0);
            itemBean.setReceiveCarryBean(null);
        }
        if (curType != type && curType == ChatVideoItemBean.ChatContentType.CARRY_GATHERING && itemBean.getReceiveCarryId() > 0) {
            restoreRelevanceCarryData(itemBean.getReceiveCarryId());
            itemBean.setReceiveCarryId(0);
            itemBean.setReceiveCarryBean(null);
        }
        clearContent();
        itemBean.setContentType(type);
    }

    /**
     * Matches receipt asides whose receive id equals the edited item's id, then removes them from
     * the end first so earlier indexes stay valid. For matches at 2 and 5, index 5 is removed,
     * then 2.
     */
    private void deleteRedpackGet() {
        List<ChatVideoItemBean> data = mAdapter.getData();
        List<Integer> removePosition = new ArrayList<>();
        if (!Utils.isEmptyList(data) && itemBean != null) {
            for (int i = 0; i < data.size(); i++) {
                ChatVideoItemBean item = data.get(i);
                if (item.getContentType() == ChatVideoItemBean.ChatContentType.REDPACK_ASIDE && item.getReceiveRedpackId() != 0 && item
                        .getReceiveRedpackId() == itemBean.getId()) {
                    removePosition.add(i);
                }
            }
            for (int i = removePosition.size() - 1; i >= 0; i--) {
                mAdapter.remove((int) removePosition.get(i));
            }
        }
    }

    /**
     * Sets the edited item's spacing and also the project default, so items added later get the
     * same spacing.
     */
    @Override
    public void onItemTimeChange(long time) {
        itemBean.setSpaceTime(time);
        mVideoObject.setItemDuration(time);
        getPresenter().saveDraft();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_chat_video;
    }
}
