/*
 * Drives an Android editor that turns a list of social "moment" posts into a video. Posts come
 * from saved state or the launching intent, or initVideoData builds a one-post default, and are
 * shown through ChatMomentAdapter in the inherited RecyclerView. Tapping a part of a post stores
 * that post in itemBean and opens the edit menu at a POSITION_ value. showVpContent then checks
 * the matching radio button, loads the post into a ViewPager fragment or shows the keyboard, and
 * resizes the menu through changeRlMenuHeight. Each fragment callback writes into itemBean,
 * refreshes the adapter and saves a draft through the presenter. A muted preview video can also be
 * overlaid at a rectangle reported by ChatVideoSurfaceHolder.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.ChatMomentPresenter;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.ChatCommentFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatHeadFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatLocationFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatMomentImageFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatMomentInteractFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatPraiseFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoSurfaceHolder;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.KeyboardUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.chat.ChatScreenRatioMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoMusicMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoTimeMenu;
import cn.valmevik.sayingwrod.view.video.CustonVideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every editor callback implemented here edits the post held in itemBean, so the user must tap a
 * post before any editor has a target.
 */
public class ChatMomentsActivity extends ChatBaseActivity implements
        ChatVideoTimeMenu.OnTimeChangeListener,
        ChatVideoMusicMenu.OnMusicChangeListener,
        LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange,
        ChatScreenRatioMenu.OnScreenRatioChangeListener,
        ChatPraiseFragment.OnChatPraiseListener,
        ChatLocationFragment.OnMomentLocationListener,
        ChatTimeFragment.OnMomentTimeChangeLister,
        ChatCommentFragment.OnMomentCommentChangeListener,
        ChatMomentImageFragment.OnMediaSelectChangeListener,
        ChatVideoSurfaceHolder.OnViewShowListener,
        ChatMomentInteractFragment.OnMomentInteractChange {

    public static final String TAG = "TAG";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_submit)
    ImageView ivSubmit;

    @BindView(R.id.rg_title)
    RadioGroup rgTitle;
    @BindView(R.id.rb_nickName)
    RadioButton rbNickName;
    @BindView(R.id.rb_text)
    RadioButton rbText;
    @BindView(R.id.rb_picture)
    RadioButton rbPicture;
    @BindView(R.id.rb_location)
    RadioButton rbLocation;
    @BindView(R.id.rb_time)
    RadioButton rbTime;
    @BindView(R.id.rb_interact)
    RadioButton rbInteract;
    @BindView(R.id.rb_head)
    RadioButton rbHead;

    @BindView(R.id.video_edit_ll_bottom)
    LinearLayout videoEditLlBottom;
    @BindView(R.id.br_background)
    BadgeRadioButton brBackground;
    @BindView(R.id.br_radio)
    BadgeRadioButton brRadio;
    @BindView(R.id.br_music)
    BadgeRadioButton brMusic;
    @BindView(R.id.br_time)
    BadgeRadioButton brTime;
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    @BindView(R.id.vp_menu_content)
    ViewPager vpContent;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.subedit_done)
    AppCompatImageView subeditDone;

    @BindView(R.id.v_choice_image)
    View vChoiceImage;

    /**
     * Built once by getTitles and then reused; its order fixes the ViewPager page index of each
     * editor.
     */
    private List<CaptionTabBeans> titles;
    /**
     * Holds one of the POSITION_ constants; changeRlMenuHeight reads it to choose the menu height.
     */
    private int menuPosition;
    private ChatMomentImageFragment imageFragment;//图片
    private ChatLocationFragment locationFragment;//地址
    private ChatTimeFragment timeFragment;//时间
    /**
     * The post last tapped in onItemChildClick; null until the first tap, and the callbacks that
     * find it null skip their edit.
     */
    private ChatMomentItemBean itemBean;
    /**
     * After obtainData or initVideoData this is the same object as the inherited videoObject; the
     * adapter is built on its chat list.
     */
    private ChatMomentObject mMomentObject;
    private ChatMomentInteractFragment interactFragment;//互动

    /**
     * Non-null only while a temporary preview video is attached to cdVideo; onViewShow returns
     * whether it exists.
     */
    CustonVideoView vvTempVideo;
    /**
     * Path of the video being previewed; a hide request from onViewShow only takes effect when its
     * path equals this one.
     */
    private String curTempPath;

    /**
     * Negative positions have no ViewPager page: name and text edit the post inline with the
     * keyboard, while praise and comment both open page 4. Positions 0 to 4 equal page indices in
     * the order of getTitles.
     */
    public static final int POSITION_NAME = -1;
    public static final int POSITION_TEXT = -2;
    public static final int POSITION_PRAISE = -3;
    public static final int POSITION_COMMENT = -4;
    public static final int POSITION_HEAD = 0;
    public static final int POSITION_PICTURE = 1;
    public static final int POSITION_LOCATION = 2;
    public static final int POSITION_TIME = 3;
    public static final int POSITION_INTERACT = 4;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The adapter gets the tab list from getTitles, so each fragment sits at the index of its
        // POSITION_ constant.
        CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), getTitles());
        vpContent.setAdapter(adapter);
        // A limit of 8 exceeds the five pages, so the ViewPager never destroys an offscreen page,
        // and the fragments fetched below stay in use.
        vpContent.setOffscreenPageLimit(8);
        rbHead.setChecked(true);

        // Kept so showVpContent can load the tapped post into these editors directly; each cast
        // relies on the page order in getTitles.
        imageFragment = (ChatMomentImageFragment) adapter.getItem(POSITION_PICTURE);
        locationFragment = (ChatLocationFragment) adapter.getItem(POSITION_LOCATION);
        timeFragment = (ChatTimeFragment) adapter.getItem(POSITION_TIME);
        interactFragment = (ChatMomentInteractFragment) adapter.getItem(POSITION_INTERACT);
        menuMusic.invisiableSwitch();

        menuTime.setTimeRange(0, 10);

        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_MOMENT_VIDEO, true, btnQa);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is checked before the intent. If reading or casting the extra throws,
        // mMomentObject is cleared. The method returns true in every case.
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
                mMomentObject = (ChatMomentObject) savedInstanceState.getSerializable("extraVideoObject");
            } else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
                mMomentObject = (ChatMomentObject) getIntent().getSerializableExtra("extraVideoObject");
            }
            videoObject = mMomentObject;
        } catch (Exception e) {
            mMomentObject = null;
        }
        return true;
    }

    /**
     * Acts only for type 0 with a non-blank path. A show starts a preview when none exists; a hide
     * stops one only for the same path. Both are posted to the handler, so the return value
     * reflects the state before that work runs. For example, the first show call returns false,
     * because the view is created later.
     */
    @Override
    public boolean onViewShow(int type, String imgPath, RectF rectF, boolean isShow, float rlTitleHeight) {
        if (type == 0 && !Utils.isBlank(imgPath)) {
            if (vvTempVideo == null && isShow) {
                showTempVideoBack(imgPath, rectF, rlTitleHeight);
            } else if (!isShow) {
                if (imgPath.equals(curTempPath)) {
                    hideTempVideo();
                }
            }
        }
        return vvTempVideo != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for the field last opened for editing, so it does not stay up while
        // the screen is paused.
        if (curEditText != null) {
            KeyboardUtils.hideSoftInput(this, curEditText);
        }
    }

    private EditText etNickName;
    private EditText etContent;

    EditText curEditText;

    @Override
    protected boolean isHeadMenu() {
        // While the item edit menu is open on the interact tab, this reports false instead of the
        // base class answer.
        if (menuChatItemEdit.getVisibility() == View.VISIBLE
                && rbInteract.isChecked()) {
            return false;
        }
        return super.isHeadMenu();
    }

    /**
     * Posted, so it runs after any show already queued on the handler. Listeners are detached
     * before the reference is dropped, so callbacks from the stopped player find nothing. The
     * container is emptied and hidden.
     */
    private void hideTempVideo() {
        handler.post(() -> {
            curTempPath = null;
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

    @Override
    protected void stopPreview() {
        // Ending the main preview also tears down any temporary preview video.
        super.stopPreview();
        hideTempVideo();
    }

    /**
     * A null rectangle is ignored. curTempPath is set before the posted work runs, so a hide for
     * the same path matches even if the view does not exist yet.
     */
    private void showTempVideoBack(String videoPath, RectF videoSize, float titleHeight) {
        if (videoSize == null) {
            return;
        }
        curTempPath = videoPath;
        handler.post(() -> {
            // Replaces any preview already showing, so at most one CustonVideoView is in cdVideo.
            if (vvTempVideo != null) {
                vvTempVideo.stopPlayback();
                vvTempVideo.setOnCompletionListener(null);
                vvTempVideo.setOnPreparedListener(null);
                vvTempVideo = null;
                cdVideo.removeAllViews();
            }
            vvTempVideo = new CustonVideoView(getViewContext());
            // The view and its container both take the rectangle's size. The container is shifted
            // down by the title height. For example, rect (10, 20, 330, 200) with title height 48
            // gives a 320×180 view at left 10, top 68.
            int width = (int) (videoSize.right - videoSize.left);
            int height = (int) (videoSize.bottom - videoSize.top);
            int[] size = new int[]{width, height};
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1]);
            vvTempVideo.setViewWidth(size[0]);
            vvTempVideo.setViewHeight(size[1]);

            vvTempVideo.setLayoutParams(params);

            ViewGroup.MarginLayoutParams vgParams = (ViewGroup.MarginLayoutParams) cdVideo.getLayoutParams();
            int videoBackHeight = (int) (videoSize.bottom - videoSize.top);
            vgParams.height = videoBackHeight;
            vgParams.width = (int) (videoSize.right - videoSize.left);
            vgParams.leftMargin = (int) videoSize.left;
            vgParams.topMargin = (int) (videoSize.top + titleHeight);
            cdVideo.setLayoutParams(vgParams);

            cdVideo.addView(vvTempVideo);
            cdVideo.setVisibility(View.VISIBLE);
            vvTempVideo.setVideoPath(videoPath);

            // Once prepared, the preview starts from 0, plays once, crops to fill the view and is
            // muted by setting both volumes to 0.
            vvTempVideo.setOnPreparedListener((mp) -> {
                mp.seekTo(0);
                mp.setLooping(false);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.setVolume(0, 0);
            });
            vvTempVideo.start();
        });
    }

    @Override
    protected List<CaptionTabBeans> getTitles() {
        // Built on first call and cached. The head tab receives extra arguments (TAG_CLZ 6,
        // TAG_TYPE 0, show-local true) through putParams; the other tabs receive none.
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        titles.add(
                new CaptionTabBeans(POSITION_HEAD, App.instance.getResources().getString(R.string.preview_oneshot_head), ChatHeadFragment.class.getName())
                        .putParams(ChatHeadFragment.TAG_CLZ, 6)
                        .putParams(ChatHeadFragment.TAG_TYPE, 0)
                        .putParams(ChatHeadFragment.TAG_IS_SHOW_LOCAL, true)
        );
        titles.add(new CaptionTabBeans(POSITION_PICTURE, App.instance.getResources().getString(R.string.preview_oneshot_decorate), ChatMomentImageFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_LOCATION, App.instance.getResources().getString(R.string.preview_oneshot_head), ChatLocationFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_TIME, App.instance.getResources().getString(R.string.preview_oneshot_head), ChatTimeFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_INTERACT, App.instance.getResources().getString(R.string.preview_oneshot_interact), ChatMomentInteractFragment.class.getName()));
        return titles;
    }

    @Override
    protected void onSave() {
        // Nothing is saved without a loaded object or with an empty post list; otherwise the
        // presenter handles permissions before saving.
        if (videoObject == null || Utils.isEmptyList(mMomentObject.getChatList())) {
            return;
        }
        getPresenter().saveAndCheckPermissions();
    }

    @Override
    public void beginSave() {
        // Logs the save with the user's new and VIP flags, then hands the two event keys to the
        // inherited save.
        StatUtil.onStat("18_save",
                "newuser", String.valueOf(LoginLogic.isNew()),
                "vipuser", String.valueOf(LoginLogic.isVip()));
        save("18_save_vip", "18_save_pop");
    }

    /**
     * 支付事件
     *
     * @param payEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent payEvent) {
        // Only codes 4 and 3 are logged, each with the package title; other codes are ignored.
        if (payEvent.getCode() == 4) {
            onStatis("18_save_govip", payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            StatUtil.onStat("18_save_govip_success",
                    "name", payEvent.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    protected void onMenuClickSaveStatis(int id) {
        // Logs which bottom menu button was tapped; any other id logs nothing.
        switch (id) {
            case R.id.br_background:
                onStatis("18_bg");
                break;
            case R.id.br_music:
                onStatis("18_music");
                break;
            case R.id.br_time:
                onStatis("18_time");
                break;
            default:
                break;
        }
    }

    @Override
    protected void inject() {
        presenter = new ChatMomentPresenter();
    }

    @Override
    protected void initAdapter() {
        // The adapter works on mMomentObject's own list, so edits made to items in place appear
        // after notifyDataSetChanged. This method requires mMomentObject to be set already.
        mAdapter = new ChatMomentAdapter(mMomentObject.getChatList());
        mAdapter.bindToRecyclerView(rvChat);
        // A blank footer of dp_320 height adds scrollable space below the last post.
        View view = new View(this);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.dp_320));
        view.setLayoutParams(params);
        mAdapter.addFooterView(view);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        super.onItemChildClick(baseQuickAdapter, view, position);
        // The tapped post becomes the target of every later editor callback. Both EditTexts come
        // from the row's view and are null if the row is not currently laid out.
        itemBean = (ChatMomentItemBean) baseQuickAdapter.getItem(position);
        if (itemBean == null) {
            return;
        }
        etNickName = (EditText) baseQuickAdapter.getViewByPosition(position, R.id.tv_nickName);
        etContent = (EditText) baseQuickAdapter.getViewByPosition(position, R.id.et_content);
        switch (view.getId()) {
            case R.id.cl_add:
                // getItemCount counts the footer, so this index equals the data size and the new
                // post is added after the last post. For example, two posts plus the footer give a
                // count of 3, so the post is inserted at index 2.
                baseQuickAdapter.addData(baseQuickAdapter.getItemCount() - 1, getItem(ChatMomentItemBean.MomentItemType.MOMENT));
                break;
            case R.id.riv_headThumb:
                // The literal positions match the constants: 0 head, 1 picture, 2 location, 3
                // time, -3 praise, -4 comment, -1 name, -2 text.
                showEditMenu(0, 0);
                break;
            case R.id.v_image:
                showEditMenu(1, 0);
                break;
            case R.id.tv_location:
                showEditMenu(2, 0);
                break;
            case R.id.tv_time:
            case R.id.tv_time_under:
                showEditMenu(3, 0);
                break;
            case R.id.ll_praise:
            case R.id.v_praise:
                showEditMenu(-3, 0);
                break;
            case R.id.ll_comment:
            case R.id.v_comment:
            case R.id.v_line:
                showEditMenu(-4, 0);
                break;
            case R.id.tv_nickName:
                onMenuShow();
                // curEditText is set before the menu opens, so showVpContent shows the keyboard
                // for this field.
                curEditText = etNickName;
                showEditMenu(-1, 0);
                break;
            case R.id.et_content:
                onMenuShow();
                curEditText = etContent;
                showEditMenu(-2, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 文字样式回掉
     */
    @Override
    public void onChange(FontBean fontBean) {

    }

    @Override
    public void onImageChange(int type, ImgBeans imgBeans) {
        super.onImageChange(type, imgBeans);
        // Type 0 replaces the head thumbnail. Type 3 appends a picture to the post's image list.
        switch (type) {
            // head thumbnail
            case 0: {
                if (itemBean != null) {
                    itemBean.setHeadThumb(imgBeans.getLocalPath());
                    getPresenter().saveDraft();
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
            // moment image
            case 3: {
                if (itemBean != null) {
                    List<String> imageList = itemBean.getImageList();
                    // An empty or missing list is replaced by a new ArrayList stored on the post,
                    // so the append below always has a list.
                    if (Utils.isEmptyList(imageList)){
                        imageList = new ArrayList<>();
                        itemBean.setImageList(imageList);
                    }
                    // At most 9 pictures: the tenth add shows a toast and returns before the draft
                    // save and refresh.
                    if (imageList.size() >= 9) {
                        ToastUtil.showText(getViewContext(), "最多添加9张图片！");
                        return;
                    } else {
                        imageList.add(imgBeans.getLocalPath());
                    }
                }
                getPresenter().saveDraft();
                mAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void initVideoData() {
        if (videoObject == null) {
            ChatMomentObject momentObject = new ChatMomentObject();
            momentObject.setItemDuration(0);
            momentObject.setContentTextSize(20);
            momentObject.setScreenRatio(HDScreenRatioEnum.clear);
            momentObject.setVolumeNumber(1);
            VideoBackground background = new VideoBackground();
            background.setColor(Color.WHITE);
            momentObject.setBackground(background);
            List<ChatMomentItemBean> chatList = new ArrayList<>();
            chatList.add(getItem(ChatMomentItemBean.MomentItemType.MOMENT));
            momentObject.setChatList(chatList);
            mMomentObject = momentObject;
            videoObject = momentObject;
        } else {
            if (videoObject.getContentTextSize() == 0) {
                videoObject.setContentTextSize(14);
            }
        }
    }

    /**
     * 子布局颜色回掉
     *
     * @param tcEnum
     */
    @Override
    public void onChangeTitleTextColor(TitleColorEnum tcEnum) {

    }

    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Returns a new post with only its type set; every other field is left at the bean's default.
     */
    protected ChatMomentItemBean getItem(ChatMomentItemBean.MomentItemType itemType) {
        ChatMomentItemBean bean = new ChatMomentItemBean();
        bean.setType(itemType);
        return bean;
    }

    @Override
    protected void changeRlMenuHeight() {
        // When the item edit menu is visible, the height comes from menuPosition. Name and text
        // get the keyboard height plus dp_44 while the keyboard shows, otherwise 0. Comment,
        // praise and interact get dp_400; head, picture, location and time get dp_249; any other
        // value gets dp_97. When the menu is hidden, the base class sets the height.
        if (rlMenu == null) {
            return;
        }
        float screenHeight;
        if (menuChatItemEdit.getVisibility() == View.VISIBLE) {
            switch (menuPosition) {
                case POSITION_NAME:
                case POSITION_TEXT:
                    screenHeight = isSoftShow ? softHeight + getResources().getDimension(R.dimen.dp_44) : 0;
                    break;
                case POSITION_COMMENT:
                case POSITION_PRAISE:
                case POSITION_INTERACT:
                    screenHeight = getResources().getDimension(R.dimen.dp_400);
                    break;
                case POSITION_HEAD:
                case POSITION_PICTURE:
                case POSITION_LOCATION:
                case POSITION_TIME:
                    screenHeight = getResources().getDimension(R.dimen.dp_249);
                    break;
                default:
                    screenHeight = getResources().getDimension(R.dimen.dp_97);
                    break;
            }
            ViewGroup.LayoutParams params = rlMenu.getLayoutParams();
            params.height = (int) screenHeight;
            rlMenu.setLayoutParams(params);
        } else {
            super.changeRlMenuHeight();
        }
    }

    @Override
    protected boolean isContentHaveVideo() {
        // Only the first media path of the first post is checked, so a video elsewhere in the list
        // is not detected.
        if (mMomentObject == null) {
            return false;
        }
        List<ChatMomentItemBean> chatList = mMomentObject.getChatList();
        if (Utils.isEmptyList(chatList)) {
            return false;
        }
        List<String> imageList = chatList.get(0).getImageList();
        if (Utils.isEmptyList(imageList)) {
            return false;
        }
        if (FileUtil.isVideoDocument(imageList.get(0))) {
            return true;
        }
        return false;
    }

    @Override
    protected void showEditMenu(int position, int type) {
        menuPosition = position;
        menuChatItemEdit.setVisibility(View.VISIBLE);
        showVpContent(position);
        changeRlMenuHeight();
    }

    @OnClick({
            R.id.iv_submit,
            R.id.rb_head,
            R.id.rb_location,
            R.id.rb_time,
            R.id.rb_nickName,
            R.id.rb_picture,
            R.id.rb_text,
            R.id.rb_interact
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_submit:
                // Closing the edit menu sets it to GONE before onMenuHide runs, so the height is
                // recomputed on the base class path.
                menuChatItemEdit.setVisibility(View.GONE);
                onMenuHide();
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                break;
            case R.id.rb_head:
                showVpContent(POSITION_HEAD);
                break;
            case R.id.rb_time:
                showVpContent(POSITION_TIME);
                break;
            case R.id.rb_picture:
                showVpContent(POSITION_PICTURE);
                break;
            case R.id.rb_location:
                showVpContent(POSITION_LOCATION);
                break;
            case R.id.rb_interact:
                showVpContent(POSITION_INTERACT);
                // showVpContent returns early for interact without resizing, so the height is
                // recomputed here.
                changeRlMenuHeight();
                break;
            // The name and text tabs bypass showVpContent. They reuse the EditTexts from the last
            // tapped post, and their height depends on whether the keyboard is showing.
            case R.id.rb_nickName:
                onMenuShow();
                menuChatItemEdit.setVisibility(View.VISIBLE);
                rbNickName.setChecked(true);
                menuPosition = POSITION_NAME;
                if (etNickName != null) {
                    KeyboardUtils.showSoftInput(this, etNickName);
                }
                changeRlMenuHeight();
                break;
            case R.id.rb_text:
                onMenuShow();
                menuChatItemEdit.setVisibility(View.VISIBLE);
                rbText.setChecked(true);
                menuPosition = POSITION_TEXT;
                if (etContent != null) {
                    KeyboardUtils.showSoftInput(this, etContent);
                }
                changeRlMenuHeight();
                break;
            default:
                break;
        }
    }

    private void showVpContent(int position) {
        // The picture, location, time, praise, interact and comment branches read itemBean, so a
        // post must have been tapped first.
        onMenuShow();
        menuChatItemEdit.setVisibility(View.VISIBLE);
        menuPosition = position;
        switch (position) {
            case POSITION_NAME:
                rbNickName.setChecked(true);
                if (curEditText != null) {
                    KeyboardUtils.showSoftInput(this, curEditText);
                }
                break;
            case POSITION_TEXT:
                rbText.setChecked(true);
                if (curEditText != null) {
                    KeyboardUtils.showSoftInput(this, curEditText);
                }
                break;
            // The init argument depends on the mode and the branch: praise or interact gives 1 in
            // HEAD mode and 3 otherwise; comment gives 0 and 2. Both branches open page 4 and
            // return before the resize below.
            case POSITION_PRAISE:
            case POSITION_INTERACT:
                rbInteract.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                if (interactFragment != null) {
                    if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.HEAD) {
                        interactFragment.init(itemBean, 1);
                    } else {
                        interactFragment.init(itemBean, 3);
                    }
                }
                vpContent.setCurrentItem(4);
                return;
            case POSITION_COMMENT:
                rbInteract.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                if (interactFragment != null) {
                    if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.HEAD) {
                        interactFragment.init(itemBean, 0);
                    } else {
                        interactFragment.init(itemBean, 2);
                    }
                }
                vpContent.setCurrentItem(4);
                return;
            case POSITION_HEAD:
                rbHead.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                break;
            case POSITION_PICTURE:
                rbPicture.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                if (imageFragment != null) {
                    // The cast requires the post's stored image list to be an ArrayList.
                    imageFragment.init((ArrayList<String>) itemBean.getImageList());
                }
                break;
            case POSITION_LOCATION:
                rbLocation.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                if (locationFragment != null) {
                    locationFragment.init(itemBean);
                }
                break;
            case POSITION_TIME:
                rbTime.setChecked(true);
                KeyboardUtils.hideKeyboard(this, menuChatItemEdit);
                if (timeFragment != null) {
                    timeFragment.init(itemBean);
                }
                break;
            default:
                break;
        }
        // Only non-negative positions have a page, so the name and text branches leave the pager
        // where it is.
        if (position >= 0) {
            changeRlMenuHeight();
            vpContent.setCurrentItem(position);
        }
    }

    @Override
    public void onMenuHide() {
        // Recomputes the menu height after the menu hides, so the layout shrinks back.
        changeRlMenuHeight();
    }

    @Override
    public void onWarSwitch(boolean isOpen) {

    }

    /**
     * 点赞监听
     *
     * @param chatUserBeans
     */
    @Override
    public void onChatPraiseChange(List<ChatUserBean> chatUserBeans) {
        // NICKNAME mode stores the list as the nickname praise list; any other mode uses the head
        // praise list. The draft is saved even when no post is selected.
        if (itemBean != null) {
            if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
                itemBean.setPraiseList(chatUserBeans);
            } else {
                itemBean.setHeadPraiseList(chatUserBeans);
            }
            mAdapter.notifyDataSetChanged();
        }
        getPresenter().saveDraft();
    }

    /**
     * 位置监听
     *
     * @param address
     */
    @Override
    public void onLocationListener(String address, boolean isShow) {
        if (itemBean == null) {
            return;
        }
        // Hiding the location clears the stored address to an empty string as well as clearing the
        // flag.
        if (isShow) {
            itemBean.setLocation(address);
        } else {
            itemBean.setLocation("");
        }
        itemBean.setNeedLocation(isShow);
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
    }

    /**
     * 时间监听
     *
     * @param time
     */
    @Override
    public void onMomentTimeChange(String time) {
        if (itemBean == null) {
            return;
        }
        // The time string is stored exactly as the fragment formats it.
        itemBean.setTime(time);
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
    }

    /**
     * 评论监听
     *
     * @param chatUserBeans
     */
    @Override
    public void onMomentCommentChange(List<ChatMomentItemBean> chatUserBeans) {
        if (itemBean == null) {
            return;
        }
        // The comment list is split by mode in the same way as praise: NICKNAME uses the nickname
        // list, any other mode uses the head list.
        if (itemBean.getMomentPraiseMode() == ChatMomentItemBean.MomentPraiseMode.NICKNAME) {
            itemBean.setCommentList(chatUserBeans);
        } else {
            itemBean.setHeadCommentList(chatUserBeans);
        }
        mAdapter.notifyDataSetChanged();
        getPresenter().saveDraft();
    }

    /**
     * 图片增删
     *
     * @param imgPaths
     */
    @Override
    public void onMediaSelectChange(List<String> imgPaths) {
        if (itemBean != null) {
            // The fragment's list replaces the post's list as a whole, unlike onImageChange, which
            // appends one picture.
            itemBean.setImageList(imgPaths);
        }
        getPresenter().saveDraft();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 互动切换
     */
    @Override
    public void onInteractModeChange(ChatMomentItemBean.MomentPraiseMode mode) {
        if (itemBean != null) {
            // The mode stored here later decides the init argument that showVpContent passes to
            // the interact fragment.
            itemBean.setMomentPraiseMode(mode);
        }
        getPresenter().saveDraft();
        mAdapter.notifyDataSetChanged();
    }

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
     * Saves a draft through the presenter without changing any post.
     */
    public void saveToDraft() {
        getPresenter().saveDraft();
    }

    @Override
    protected void cancelEdit() {

    }

    @Override
    protected int getLayout() {
        // Binds this screen to activity_chat_moments_video, the layout that holds the views
        // injected above.
        return R.layout.activity_chat_moments_video;
    }
}
