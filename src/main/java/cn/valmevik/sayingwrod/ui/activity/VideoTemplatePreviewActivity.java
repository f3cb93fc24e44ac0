/*
 * Shows a vertically scrolling, auto-playing list of video templates and lets the user either
 * start making a video from the template on screen or share it. The list comes either from a
 * sticky VideoTemplatePreviewEvent (items plus the index to show) or, when only a template id is
 * passed, from the presenter, which answers through onGetTemplateInfoByShare. Tapping start checks
 * storage permissions, may require an ad unlock, then has the presenter download and unzip the
 * template; progress, failure and completion return through the contract callbacks, and
 * onUnZipComplete routes to the in-step, green-screen or normal editing screens. Further pages
 * load through PairParam, and adapter playback follows the activity lifecycle.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import cn.valmevik.sayingwrod.bean.event.VideoTempEvent;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateLanSoParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplatePreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateListAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, the click handler for the ButterKnife-bound buttons and the
 * child-click handler for the video list items.
 */
public class VideoTemplatePreviewActivity extends BaseActivity<VideoTemplatePreviewPresenter> implements VideoTemplatePreviewContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the event, the paging state and the
     * template id, so that obtainData can read them back after the activity is recreated.
     */
    private static final String VIDEO_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY = "VIDEO_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY";
    public static final String PAGE_INDEX = "page_index";
    private static final String VIDEO_TEMPLATE_ID_KEY = "VIDEO_TEMPLATE_ID_KEY";
    @BindView(R.id.author_icon)
    ImageView authorIcon;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.mMaterialCountTv)
    TextView authorCount;
    @BindView(R.id.rv_video)
    VideoPlayRecyclerView rvVideo;
    @BindView(R.id.mBackIv)
    ImageView mBackIv;
    @BindView(R.id.mTemplateNameTv)
    TextView mTemplateNameTv;
    @BindView(R.id.mStartMarkTv)
    ProgressButton mStartMarkTv;
    @BindView(R.id.btn_share_template)
    ImageView btnShareTemplate;

    /**
     * Bottom sheet for the share choices; each share option's click handler dismisses it through
     * this field, which showShareDialog assigns before the sheet is shown.
     */
    BottomSheetDialog dialogEditText;

    /**
     * Backing list handed to the adapter; it is filled from the event, replaced by
     * onGetTemplateInfoByShare, and indexed by pageIndex in toTemplate.
     */
    private List<VideoTemplateItem> datas = new ArrayList<>();
    private VideoTemplateListAdapter adapter;
    /**
     * Paging state for load-more; stays null when the screen is opened without it, and then no
     * load-more listener is installed.
     */
    public PairParam pageTemplateParam;
    /**
     * Sticky event that opened the screen, holding the item list, the index to show first and
     * whether in-step mode is on.
     */
    private VideoTemplatePreviewEvent event;

    //选择视频的请求码
    public static final int REQUEST_RES_SELECT = 256;
    private static final int PERMISSION_CHECK = 256;
    /**
     * 视频选择返回
     */
    private BaseVideoTemplateParams currentMaterial = null;
    /**
     * Template id taken from the "templateid" intent extra; when it is set, the single template is
     * fetched by id instead of coming from an event.
     */
    private String templateid;

    /**
     * Share result callback that only shows a toast for success, failure or cancel; the start of a
     * share is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
        }
    };

    /**
     * Tapping the playing video pauses it, tapping the play-state icon resumes it, and the
     * error-reload view restarts playback of the current item.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.videoview:
                this.adapter.pause();
                break;
            case R.id.squre_adapter_playstate:
                this.adapter.start();
                break;
            case R.id.squre_adapter_error_reload:
                this.adapter.playVideo();
                break;
        }
    }

    /**
     * Creates the presenter only when none exists yet, so a second call keeps the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoTemplatePreviewPresenter();
        }
    }

    /**
     * The sticky event is removed from EventBus on first launch, so saving it here is the only way
     * to get the list back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(VIDEO_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY, event);
        outState.putSerializable(PAGE_INDEX, pageTemplateParam);
        outState.putString(VIDEO_TEMPLATE_ID_KEY, templateid);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads state from the saved bundle when recreating, otherwise from the intent and the sticky
     * event; removeStickyEvent takes the event out of EventBus so it is not delivered again. A
     * non-empty template id returns true at once; with neither an id nor an event the activity
     * finishes itself and false is returned. Any exception, such as a failed cast, also returns
     * false.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (null != savedInstanceState) {
                if (savedInstanceState.containsKey(PAGE_INDEX)) {
                    pageTemplateParam = (PairParam) savedInstanceState.getSerializable(PAGE_INDEX);
                }
                event = (VideoTemplatePreviewEvent) savedInstanceState.getSerializable(VIDEO_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY);
                templateid = savedInstanceState.getString(VIDEO_TEMPLATE_ID_KEY);
            } else {
                if (getIntent().hasExtra(PAGE_INDEX)) {
                    pageTemplateParam = (PairParam) getIntent().getSerializableExtra(PAGE_INDEX);
                }
                // Returns null when no sticky event of this type was posted, which then leads to
                // the finish check below unless a template id is set.
                event = EventBus.getDefault().removeStickyEvent(VideoTemplatePreviewEvent.class);
                templateid = getIntent().getStringExtra("templateid");
            }
            if (!TextUtils.isEmpty(templateid)) {
                return true;
            }
            if (event == null && TextUtils.isEmpty(templateid)) {
                finish();
            }
            return event != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the list either from the event's data or, when there is no event, by asking the
     * presenter to fetch the template by id; in that case the list is still empty here and is
     * filled later by onGetTemplateInfoByShare.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (event != null) {
            datas.addAll(event.getData());
        } else {
            getPresenter().getTemplateInfoById(templateid);
        }
        // The swipe guide is shown only when there are at least two templates to swipe between, so
        // it never appears for the id path, whose list is empty at this point.
        if (datas.size() > 1) {
            showGuideAnim();
        }
        adapter = new VideoTemplateListAdapter(datas, this);
        rvVideo.setAdapter(adapter);
        if (null != pageTemplateParam) {
            rvVideo.setOnLoadMoreListener(new VideoPlayRecyclerView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The listener can fire after teardown, so both the presenter and the paging
                    // state are checked again before requesting the next page.
                    if (getPresenter() == null) return;
                    if (null == pageTemplateParam) return;
                    getPresenter().fetchVideoType(pageTemplateParam.type, pageTemplateParam.name, pageTemplateParam.currentIndex, pageTemplateParam.pageSize);
                }
            });
        }
        adapter.setOnItemChildClickListener(this);
        adapter.setOnPageSelected(new VideoTemplateListAdapter.OnPageSelected() {
            @Override
            public void onPageSelected(VideoTemplateItem squreBean) {
                changeDes(squreBean);
            }

            @Override
            public void onVideoComplete(VideoTemplateItem squreBean) {

            }

            @Override
            public void onVideoStart(VideoTemplateItem squreBean) {

            }
        });
        // Scrolls to the item the caller asked for and fills the title and author for it; the
        // bounds check keeps a bad index from throwing, e.g. with 5 items and showItemIndex 5 the
        // description is left unchanged.
        if (null != event) {
            int showItemIndex = event.getShowItemIndex();
            rvVideo.scrollToPosition(event.getShowItemIndex());
            if (!Utils.isEmptyList(event.getData()) && showItemIndex < event.getData().size()) {
                changeDes(event.getData().get(showItemIndex));
            }
        }
        //初始化制作按钮
        mStartMarkTv.setMaxProgress(100);
        // The button's range is 0 to 100, which is the scale onDownloadProgress passes to it;
        // state 0 is the idle start-making look.
        mStartMarkTv.setMinProgress(0);
        mStartMarkTv.setState(0);
        mStartMarkTv.setCurrentText("开始制作");
        if (!SystemUtil.isNetworkConnected()) {
            showToast("无网络");
        }
    }

    /**
     * Updates the title and author block for the page now shown; it returns early if the views are
     * not bound yet, and a null item clears the title while leaving the author views as they were.
     */
    private void changeDes(VideoTemplateItem item) {
        if (null == mTemplateNameTv) return;
        if (null != item) {
            mTemplateNameTv.setText(item.getTitle());
            switchAuthor(item);
        } else {
            mTemplateNameTv.setText("");
            switchAuthor(null);
        }
    }

    /**
     * Shows a one-time guide page with a looping Lottie swipe animation; alwaysShow(false) lets
     * the guide library skip it on later visits under the same label, and the page can only be
     * closed with its cancel button.
     */
    private void showGuideAnim() {
        //提示可以滑动切换
        NewbieGuide.with(this).setLabel("template preview")
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.layout_guide_template_preview, R.id.btn_cancel)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener((view, controller) -> {
                            LottieAnimationView lottieView = view.findViewById(R.id.animation_view);
                            lottieView.setImageAssetsFolder("images/");
                            lottieView.setAnimation("guide_up_slide.json");
                            lottieView.loop(true);
                            lottieView.playAnimation();
                        })
                )
                .show();
    }

    /**
     * Loads the author avatar with Glide, caching it on disk and falling back to the default user
     * icon while loading or on error; the name and material count are set from the same item, and
     * a null item changes nothing.
     */
    private void switchAuthor(VideoTemplateItem item) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)// 缓存图片
                .placeholder(R.mipmap.icon_user_default)// 占位图
                .error(R.mipmap.icon_user_default);// 出错图
        if (null != item) {
            Glide.with(this).load(item.getIcon())
                    .apply(options)
                    .into(authorIcon);
            authorName.setText(item.getAuthor());
            authorCount.setText(item.getMaterial_info());
        }
    }

    /**
     * Back closes the screen, start-making begins the permission and unlock flow, and share asks
     * the presenter for a share URL for the current item.
     */
    @OnClick({R.id.mBackIv, R.id.mStartMarkTv, R.id.btn_share_template})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                finish();
                break;
            case R.id.mStartMarkTv:
                if (null != adapter) {
                    // Playback is paused before the permission prompt or ad unlock so that the
                    // video does not keep playing behind them.
                    adapter.pause();
                }
                PermissionUtil11.checkPermission(this, isAllow -> {
                    if (isAllow) {
                        // When the unlock gate is on, toMake runs only after SaveLogic reports
                        // success through the callback set just before showReputation; otherwise
                        // it runs straight away.
                        if (AdConstant.instance().needShowUnlockTemplate()) {
                            SaveLogic.instance().setLogicBack(isOK -> {
                                if (isOK) {
                                    toMake();
                                }
                            });
                            SaveLogic.instance().showReputation(VideoTemplatePreviewActivity.this, "606",
                                    false, false, true, false,
                                    getString(R.string.unlock_template_title),
                                    getString(R.string.unlock_template_btn_watchad), "");
                        } else {
                            toMake();
                        }
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                break;
            case R.id.btn_share_template:
                // The share URL comes back asynchronously in onGetShareUrl, which opens the
                // dialog; any exception while reading the current item shows an error instead.
                try {
                    VideoTemplateItem currentItem = adapter.getCurrentItem();
                    if (null != currentItem) {
                        getPresenter().getShareUrl("" + currentItem.getId());
                    }
                } catch (Exception e) {
                    showError("分享失败,数据不存在");
                }
        }
    }

    /**
     * Checks storage permissions again, then posts a VideoTempEvent, records a statistic with the
     * template title and hands the item shown now to startMark; with no current item it shows an
     * error.
     */
    private void toMake() {
        PermissionUtil11.checkPermission(getViewContext(), isAllow -> {
            if (isAllow) {
                VideoTemplateItem mVideoTemplateItem = adapter.getCurrentItem();
                if (null != mVideoTemplateItem) {
                    EventBus.getDefault().post(new VideoTempEvent(1));
                    onStatis("2_moban_do", mVideoTemplateItem.getTitle());
                    startMark(mVideoTemplateItem);
                } else {
                    showError("数据不存在");
                }
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Builds a web share card from the share URL and the current item's title, thumbnail and
     * material info; an empty thumbnail falls back to the launcher icon. Each platform option
     * shares the same card and records which way was chosen, while the copy option puts the bean's
     * text, not its URL, on the clipboard.
     */
    private void showShareDialog(ShareUrlBean shareUrlBean) {
        VideoTemplateItem currentItem = adapter.getCurrentItem();
        if (null == currentItem) {
            showError("数据不存在");
            return;
        }

        View view = View.inflate(this, R.layout.dialog_share_template, null);

        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        LinearLayout btnShareQQ = view.findViewById(R.id.btn_share_qq);
        LinearLayout btnShareWX = view.findViewById(R.id.btn_share_wx);
        LinearLayout btnShareWXCircle = view.findViewById(R.id.btn_share_wx_circle);
        LinearLayout btnShareQZone = view.findViewById(R.id.btn_share_qzone);
        LinearLayout btnShareCopyUrl = view.findViewById(R.id.btn_share_copy_url);

        btnCancel.setOnClickListener(v -> {
            dialogEditText.dismiss();
        });

        UMWeb web = new UMWeb(shareUrlBean.getUrl());
        web.setTitle(currentItem.getTitle());
        if (TextUtils.isEmpty(currentItem.getThumb())) {
            UMImage image = new UMImage(this, R.mipmap.ic_launcher);
            web.setThumb(image);
        } else {
            UMImage image = new UMImage(this, currentItem.getThumb());
            web.setThumb(image);
        }
        web.setDescription(currentItem.getMaterial_info());


        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.btn_share_qq:
                    shareTemplateBy(SHARE_MEDIA.QQ, web);
                    onStatis("2_share_way", "QQ");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_qzone:
                    shareTemplateBy(SHARE_MEDIA.QZONE, web);
                    onStatis("2_share_way", "QQ空间");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_wx:
                    shareTemplateBy(SHARE_MEDIA.WEIXIN, web);
                    onStatis("2_share_way", "微信");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_wx_circle:
                    shareTemplateBy(SHARE_MEDIA.WEIXIN_CIRCLE, web);
                    onStatis("2_share_way", "微信朋友圈");
                    dialogEditText.dismiss();
                    break;
                case R.id.btn_share_copy_url:
                    ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", shareUrlBean.getText());
                    copy.setPrimaryClip(clip);
                    showToast("链接已复制到剪贴板");
                    onStatis("2_share_way", "复制链接");
                    dialogEditText.dismiss();
                    break;
                default:
                    break;
            }
        };
        btnShareQQ.setOnClickListener(clickListener);
        btnShareQZone.setOnClickListener(clickListener);
        btnShareWX.setOnClickListener(clickListener);
        btnShareWXCircle.setOnClickListener(clickListener);
        btnShareCopyUrl.setOnClickListener(clickListener);

        // The field is assigned before show(), so the click handlers above, which only run after
        // the sheet is visible, can dismiss it.
        dialogEditText = new BottomSheetDialog(this, R.style.dialog);
        dialogEditText.setCanceledOnTouchOutside(true);
        dialogEditText.setContentView(view);
        dialogEditText.show();

    }

    /**
     * Sends the card to one platform and reports the outcome through umShareListener.
     */
    private void shareTemplateBy(SHARE_MEDIA shareMedia, UMWeb web) {
        new ShareAction(this).setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 开始制作
     */
    private void startMark(VideoTemplateItem squreBean) {
        //判断是否下载
        if (squreBean.isDownload() && FileUtil.isFileExists(squreBean.getLocalPath())) {
            //如果已经下载
            getPresenter().unzipTask(squreBean, true, adapter.getCurrentPosition());
        } else {
            // The button stays disabled while downloading so the download cannot be started twice;
            // onDownloadDone, onDownloadFailed and toTemplate enable it again.
            mStartMarkTv.setEnabled(false);
            //开始下载
            getPresenter().downloadTemplate(squreBean, adapter.getCurrentPosition());
        }
    }

    /**
     * Called once the template is unzipped. In-step mode always expects ve parameters: the cast
     * fails for other kinds and the catch shows the old-template message. Otherwise both ve and
     * LanSo templates either go to video selection for green-screen templates, after remembering
     * them in currentMaterial, or go to toTemplate.
     */
    @Override
    public void onUnZipComplete(BaseVideoTemplateParams templateParams, int pageIndex, VideoTemplateItem mVideoTemplateItem) {
        if (event != null && event.isInStep()) {
            //合拍模式
            PermissionUtil11.checkPermission(VideoTemplatePreviewActivity.this, isReadAllow -> {
                if (isReadAllow) {
                    try {
                        VideoTemplateVeParams templateVeParams = (VideoTemplateVeParams) templateParams;
                        SubEditVideoObject bean = new SubEditVideoObject();
                        bean.setInstepModel(templateVeParams.getInstepAssets());
                        bean.setFilePath(templateVeParams.getInstepAssets().getVideoPath());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extraVideoObject", bean);
                        // Camera permission is asked for here in addition to storage, and the
                        // in-step assets and their video path are passed in the bundle under
                        // "extraVideoObject".
                        LoginLogic.jump(VideoTemplatePreviewActivity.this, InStepActivity.class, bundle, true);
                        StatUtil.onStat("shot");
                    } catch (Exception e) {
                        showError("旧模板不支持合拍");
                    }
                }
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
            return;
        }
        if (templateParams.isVe()) {
            // ve
            VideoTemplateVeParams veParams = (VideoTemplateVeParams) templateParams;
            //绿幕部分,跳到下一环
            if (veParams.isGreenSence()) {
                currentMaterial = veParams;
                toGreenSence();
            } else {
                toTemplate(templateParams, pageIndex, mVideoTemplateItem);
            }
        } else {
            //lanso
            VideoTemplateLanSoParams lanSoParams = (VideoTemplateLanSoParams) templateParams;
            //绿幕部分,跳到下一环
            if (lanSoParams.isGreenSence()) {
                currentMaterial = lanSoParams;
                toGreenSence();
            } else {
                toTemplate(templateParams, pageIndex, mVideoTemplateItem);
            }
        }
    }

    /**
     * Resets the make button to its idle state and text after a download finishes; the class name
     * argument is not used.
     */
    @Override
    public void onDownloadDone(String className) {
        mStartMarkTv.setEnabled(true);
        mStartMarkTv.setState(0);
        mStartMarkTv.setProgress(0);
        mStartMarkTv.setCurrentText("开始制作");
    }

    /**
     * 跳转到模板界面并传递必要参数
     */
    private void toTemplate(BaseVideoTemplateParams templateParams, int pageIndex, VideoTemplateItem mVideoTemplateItem) {
        mStartMarkTv.setEnabled(true);
        mStartMarkTv.setProgress(0);
        mStartMarkTv.setState(0);
        mStartMarkTv.setCurrentText("开始制作");
        if (templateParams.isPureTextTemplate()) {
            //纯文字模板直接进入编辑
            if (null != adapter) adapter.release();
            // A sticky Boolean carrying whether the template is ve is posted alongside the
            // parameters.
            EventBus.getDefault().postSticky(templateParams.isVe());
            templateParams.setNewBgMusic(null);
            templateParams.setNewBgMusicVolume(100);
            templateParams.setBgMusicVolume(100);
            EventBus.getDefault().postSticky(templateParams);
            String templateName = mVideoTemplateItem.getTitle();
            Intent intent = new Intent(this, VideoTemplateEditActivity.class);
            intent.putExtra("TEMPLATE_NAME", templateName);
            intent.putExtra("TEMPLATEITEM", mVideoTemplateItem);
            // needOnlyPic is true whenever the template declares any picture count, e.g.
            // picture_num 3 gives true and 0 gives false.
            intent.putExtra("needOnlyPic", mVideoTemplateItem.getPicture_num() != 0);
            startActivity(intent);
        } else {
            EventBus.getDefault().postSticky(templateParams);
            // pageIndex is the adapter position captured in startMark, so it has to be a valid
            // index into datas.
            EventBus.getDefault().postSticky(datas.get(pageIndex));
            Intent intent = new Intent(this, VideoTemplatePickPictureActivity.class);
            intent.putExtra("TYPE_KEY", "TYPE_SELECT");
            intent.putExtra("KEY_IS_VE", templateParams.isVe());
            intent.putExtra("KEY_INSTEP", templateParams.getInstep());
            startActivity(intent);
            adapter.release();
        }
    }

    /**
     * Opens video selection for green-screen templates; the result returns in onActivityResult
     * under REQUEST_RES_SELECT.
     */
    private void toGreenSence() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", REQUEST_RES_SELECT);
        LoginLogic.jump(this, VideoSelectActivity.class, bundle, true, REQUEST_RES_SELECT);
    }

    /**
     * Two-step green-screen flow: a selected video is handed to the presenter with request code
     * 265, and the later result under that same code with RESULT_VIDEO is turned into a
     * GreenSenceVideoObject and opened in the green-screen editor. This reads currentMaterial,
     * which onUnZipComplete sets before starting selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RES_SELECT && resultCode == RESULT_OK) {
            getPresenter().handleVideoSelect(data, 265);
        } else if (requestCode == 265 && resultCode == VideoEditorActivity3.RESULT_VIDEO) {
            if (null != data && data.hasExtra("videoKey")) {
                try {
                    VideoObject obj = (VideoObject) data.getSerializableExtra("videoKey");
                    if (null != obj) {
                        GreenSenceVideoObject object = new GreenSenceVideoObject();
                        object.setFilePath(obj.getFilePath());
                        // Only LanSo templates get a blurred background built from their
                        // background video; ve templates pass the file path, duration, destination
                        // and sentences alone.
                        if (!currentMaterial.isVe()) {
                            object.setBlurVideoBackground(new BlurVideoBackground(((VideoTemplateLanSoParams) currentMaterial).getBgVideo()));
                        }
                        object.setDuration(obj.getDuration());
                        object.setDestination(obj.getDestination());
                        object.setSentenceList(obj.getSentenceList());
                        Bundle bundle = new Bundle();
                        bundle.putInt("moban_id", currentMaterial.getTemplateId());
                        bundle.putSerializable("extra_key", object);
                        LoginLogic.jump(this, VideoGreenSenceEditActivity.class, bundle, true);
                    } else {
                        showError("裁剪视频失败");
                    }
                } catch (Exception e) {
                    showError("裁剪视频失败：" + e.getMessage());
                }
            }
        }
    }


    /**
     * Restores the make button after a failed download and records the failure with the given
     * name.
     */
    @Override
    public void onDownloadFailed(String fontName) {
        mStartMarkTv.setEnabled(true);
        mStartMarkTv.setState(0);
        mStartMarkTv.setProgress(0);
        mStartMarkTv.setCurrentText("开始制作");
        onStatis("2_moban_do_fail", fontName);
    }

    /**
     * State 1 switches the button to progress mode; curProgress is shown on the 0 to 100 range set
     * in onViewCreated.
     */
    @Override
    public void onDownloadProgress(int curProgress) {
        mStartMarkTv.setState(1);
        mStartMarkTv.setProgressText("", curProgress);
    }

    /**
     * Answer to the by-id fetch: the list is replaced with just this one template, scrolled to the
     * top, and its title and author are shown.
     */
    @Override
    public void onGetTemplateInfoByShare(VideoTemplateItem item) {
        datas.clear();
        datas.add(item);
        adapter.notifyDataSetChanged();
        rvVideo.scrollToPosition(0);
        mTemplateNameTv.setText(datas.get(0).getTitle());
        switchAuthor(item);
    }

    /**
     * Records the share statistic and opens the share dialog only when a current item still
     * exists.
     */
    @Override
    public void onGetShareUrl(ShareUrlBean shareUrlBean) {
        VideoTemplateItem currentItem = adapter.getCurrentItem();
        if (null != currentItem) {
            onStatis("2_share", currentItem.getTitle());
            showShareDialog(shareUrlBean);
        }
    }

    /**
     * Playback follows the lifecycle: it starts again in onStart, pauses in onPause and the player
     * is released in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != adapter)
            adapter.playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != adapter)
            adapter.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.release();
    }

    /**
     * Serializable paging state, so it can travel in the intent and in the saved bundle. Each
     * load-more request asks for type, name, currentIndex and a fixed page size of 10.
     */
    public static class PairParam implements Serializable {
        public String type;// 类型
        public String name;// 标签
        public final int pageSize = 10;
        public int currentIndex;

        public PairParam(int currentIndex, String type, String name) {
            this.currentIndex = currentIndex;
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Appends a page of templates and advances the page index; e.g. with currentIndex 1, a
     * non-empty page makes it 2, so the next load-more asks for page 2 with size 10. An empty or
     * null page turns load-more off, and nothing happens without paging state.
     */
    @Override
    public void loadMoreEnd(List<VideoTemplateItem> videoTemplateItems) {
        if (null == pageTemplateParam) return;
        if (Utils.isEmptyList(videoTemplateItems)) {
            rvVideo.setLoadMore(false);
            return;
        }
        if (null != adapter) {
            adapter.addData(videoTemplateItems);
            ++pageTemplateParam.currentIndex;
            adapter.notifyDataSetChanged();
            adapter.playVideo();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_template_preview;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * Both flags are read by BaseActivity, which sets the status bar up for this dark, full-screen
     * video page.
     */
    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
