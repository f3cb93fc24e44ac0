/*
 * Runs a full-screen page that previews face-swap templates in a paged video list, lets the user
 * pick or capture a face photo, and then passes that photo through a chain of checks before asking
 * the presenter to start the swap. Input arrives either as a sticky AIFaceTemplatePreviewEvent
 * holding a template list or as an AutoFetchParam that makes the presenter fetch one template;
 * obtainData rejects the page when neither is present. After a short delay initData fills the
 * pager, the face strip and the header, and page changes set mCurTemplate, which every later step
 * reads. The swap button runs toggleFaceDetect, then the VIP check, image audit and face-presence
 * check, ending in toAiFaceSwapping; each stage is gated by a stored preference and some can stop
 * or detour to FaceCompareActivity. The presenter reports back through the contract's View
 * callbacks, such as loadMoreEnd, onImgAuditSuccess and toSwappingResultAct.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AIFaceConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceLikeBean;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VipCheckBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.db.AiFaceDBManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingTemplatePreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceSwappingTemplatePreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceTemplatePreviewAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CameraFaceAdapter;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceFirstUseDialog;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceImageChooseDialog;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceImageEditDialog;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's View and as its own listener for the ButterKnife-bound buttons, the
 * template adapter's child views and the face adapter's items.
 */
public class AIFaceSwappingTemplatePreviewActivity extends BaseActivity<AIFaceSwappingTemplatePreviewPresenter> implements AIFaceSwappingTemplatePreviewContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * These keys serve twice: as intent extras read on first launch and as Bundle keys in
     * onSaveInstanceState, so both branches of obtainData read the same names.
     */
    public static final String AUTO_FATCH = "auto_fetch";
    public static final String IMAGE_FACE_FUSE = "image_face_fuse";
    private static final String AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY = "ai_template_preview_event_extrac_key";
    public static final String PAGE_INDEX = "page_index";
    private static final String IMAGE_FILE = "image_file";
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String SEARCH_KEY = "search_key";
    /**
     * Request codes that onActivityResult switches on; each must stay distinct so album, camera
     * and face-compare results are not confused.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x66;
    private static final int REQUEST_CODE_IMAGE = 0x65;
    private static final int REQUEST_CODE_FACE_COMPARE = 0x67;
    /**
     * Audit type passed to presenter.onImgAudit and echoed back into onImgAuditSuccess, where only
     * IMG_AUDIT_TYPE_CREATE continues on to preAiFaceSwapping.
     */
    private static final int IMG_AUDIT_TYPE_CREATE = 1;
    private static final int IMG_AUDIT_TYPE_CAMERA = 2;

    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_template_name_tv)
    TextView mTemplateNameTv;
    @BindView(R.id.title_collect_iv)
    ImageView mCollectIv;
    @BindView(R.id.preview_author_icon_iv)
    ImageView mAuthorIconIv;
    @BindView(R.id.preview_author_name_iv)
    TextView mAuthorNameTv;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    /**
     * 切换模板
     */
    @BindView(R.id.preview_template_video_rv)
    VideoPlayRecyclerView mVideoRv;
    /**
     * Created only in initData, which runs after a 300 ms delay or after an auto-fetch, so every
     * other use must null-check it.
     */
    private AIFaceTemplatePreviewAdapter mAdapter;
    /**
     * Backing list handed to the adapter; initData appends to it rather than replacing it.
     */
    private List<AIFaceTemplateBean> mList = new ArrayList<>();
    /**
     * Template list and start index; comes from the sticky event on first launch and from saved
     * state after re-creation.
     */
    private AIFaceTemplatePreviewEvent mEvent;

    @BindView(R.id.preview_details_tv)
    TextView mDetailsTv;
    @BindView(R.id.preview_face_ll)
    LinearLayout mFaceLl;
    @BindView(R.id.preview_face_add_iv)
    ImageView mFaceAddIv;
    @BindView(R.id.preview_face_rv)
    RecyclerView mFaceRv;

    /**
     * Horizontal strip of saved face photos; new photos are inserted at index 0 and then selected.
     */
    private CameraFaceAdapter mFaceAdapter;
    /**
     * Replaced wholesale by onLocalCameraFaceSuccess, so insertions and removals after that act on
     * the presenter's list.
     */
    private List<CameraFaceBean> mImagePathList;
    /**
     * Only matters for image templates: it picks the stat keys, the help-menu target type and the
     * flag passed to image swapping and to the result page.
     */
    private boolean isFaceFuse;
    private boolean saveDouyin;
    /**
     * Path of the face used for the next swap; empty means none is chosen, which makes the swap
     * button open the chooser instead.
     */
    private String mCurFacePath;
    /**
     * Template on screen, set by changeDes on each page change and read by every step of the swap
     * chain.
     */
    private AIFaceTemplateBean mCurTemplate;
    private boolean isAlbum;
    /**
     * Output file for the camera; kept in saved state so the photo can still be found if the page
     * is re-created while the camera app is open.
     */
    private File mImgFile;
    private String mImagePath;
    /**
     * Set when copying an album photo fails and mCurFacePath points at the original file;
     * toAiFaceSwapping then clears the path after one use.
     */
    private boolean isCopyFail;
    //记录上次点击时间
    private long lastClickMill = 0;
    /**
     * When set, a single template is fetched by faceid instead of reading the event's list.
     */
    private AutoFetchParam autoFetchParam;
    /**
     * When set, enables load-more in the pager and holds the next page index; loadMoreEnd advances
     * it.
     */
    public PairParam mPageTemplateParam;

    /**
     * Opened lazily in preAiFaceSwapping and closed in onDestroy.
     */
    private AiFaceDBManager aiFaceDBManager;
    /**
     * Created once by initQa, so the help target type is fixed by the first template shown.
     */
    FunctionMenuDispatcher menuDispatcher;
    /**
     * Forwarded unchanged to the result page.
     */
    private String mSearchKey;


    /**
     * Creates the presenter only when none exists, so one already attached by the base class is
     * kept.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AIFaceSwappingTemplatePreviewPresenter();
        }
    }

    /**
     * Only non-null objects are written, while the two booleans are always written; obtainData's
     * saved-state branch reads back every key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mEvent != null) {
            outState.putSerializable(AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY, mEvent);
        }
        if (mPageTemplateParam != null) {
            outState.putSerializable(PAGE_INDEX, mPageTemplateParam);
        }
        if (autoFetchParam != null) {
            outState.putSerializable(AUTO_FATCH, autoFetchParam);
        }
        outState.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        if (mImgFile != null) {
            outState.putSerializable(IMAGE_FILE, mImgFile);
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            outState.putString(SEARCH_KEY, mSearchKey);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns whether the page has something to show: a template event or an auto-fetch request.
     * Any exception, such as a cast failing on an extra of the wrong type, is turned into false.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(PAGE_INDEX)) {
                    mPageTemplateParam = (PairParam) savedInstanceState.getSerializable(PAGE_INDEX);
                }
                // Read without a containsKey check, so this yields null when nothing was saved
                // under the key.
                mEvent = (AIFaceTemplatePreviewEvent) savedInstanceState.getSerializable(AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY);
                if (savedInstanceState.containsKey(IMAGE_FACE_FUSE)) {
                    isFaceFuse = savedInstanceState.getBoolean(IMAGE_FACE_FUSE, false);
                }
                if (savedInstanceState.containsKey(IMAGE_FILE)) {
                    mImgFile = (File) savedInstanceState.getSerializable(IMAGE_FILE);
                }
                if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                    saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
                }
                if (savedInstanceState.containsKey(AUTO_FATCH)) {
                    autoFetchParam = (AutoFetchParam) savedInstanceState.getSerializable(AUTO_FATCH);
                }
                if(savedInstanceState.containsKey(SEARCH_KEY)){
                    mSearchKey = savedInstanceState.getString(SEARCH_KEY, "");
                }
            } else {
                if (getIntent().hasExtra(PAGE_INDEX)) {
                    mPageTemplateParam = (PairParam) getIntent().getSerializableExtra(PAGE_INDEX);
                }
                // Removing the sticky event takes it out of EventBus, so it is delivered to this
                // page once; after re-creation the copy in saved state is the only source.
                mEvent = EventBus.getDefault().removeStickyEvent(AIFaceTemplatePreviewEvent.class);
                if (getIntent().hasExtra(IMAGE_FACE_FUSE)) {
                    isFaceFuse = getIntent().getBooleanExtra(IMAGE_FACE_FUSE, false);
                }
                if (getIntent().hasExtra(IMAGE_FILE)) {
                    mImgFile = (File) getIntent().getSerializableExtra(IMAGE_FILE);
                }
                if (getIntent().hasExtra(SAVE_DOUYIN)) {
                    saveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, saveDouyin);
                }
                if (getIntent().hasExtra(AUTO_FATCH)) {
                    autoFetchParam = (AutoFetchParam) getIntent().getSerializableExtra(AUTO_FATCH);
                }
                if(getIntent().hasExtra(SEARCH_KEY)){
                    mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
                }
            }
            // Example: no event and no autoFetchParam gives false; an autoFetchParam alone gives
            // true even when mEvent is null.
            return mEvent != null || autoFetchParam != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers for PayEvent here; unregistered in onDestroy.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        if (autoFetchParam != null) {
            // Multi-person templates are refused with a message and the page closes before any
            // fetch starts.
            if (autoFetchParam.type == AutoFetchParam.TYPE_MULTIPLAYER) {
                showError("不支持此类型模板");
                finish();
                return;
            }
            // Image and video auto-fetches use different presenter calls; both end in
            // onAutoFetchTemplateComplete.
            if (autoFetchParam.type == AutoFetchParam.TYPE_IMG) {
                getPresenter().autoFetchImgTemplate(autoFetchParam.faceid);
            } else {
                getPresenter().autoFetchVideoTemplate(autoFetchParam.faceid);
            }

        } else {
            // With no autoFetchParam, this relies on obtainData having found mEvent.
            delayInitData(mEvent.getData());
        }
    }

    /**
     * 延迟初始化
     */
    private void delayInitData(List<AIFaceTemplateBean> data) {
        // Waits 300 ms on the shared schedulers before building the pager; the error path also
        // calls initData so the list is still shown, and the subscription is tracked through
        // addDisposable.
        addDisposable(Observable.just(1)
                .delay(300, TimeUnit.MILLISECONDS)
                .compose(RxPresenter.commonObserableScheduler())
                .subscribe(tick -> initData(data),
                        throwable -> initData(data)));
    }


    /**
     * Builds the pager from the given templates, wires its listeners, loads the saved face strip
     * and starts playback.
     */
    private void initData(List<AIFaceTemplateBean> data) {
        mList.addAll(data);

        mAdapter = new AIFaceTemplatePreviewAdapter(mList, this);
        mVideoRv.setAdapter(mAdapter);

        if (mPageTemplateParam != null) {
            //开启上拉
            mVideoRv.setOnLoadMoreListener(() -> {
                if (getPresenter() != null && mPageTemplateParam != null) {
                    if (mPageTemplateParam.isImg) {
                        getPresenter().getAIFaceImgTemplate(mPageTemplateParam.currentIndex, mPageTemplateParam.pageSize, mPageTemplateParam.type);
                    } else if (mPageTemplateParam.isCollect) {
                        getPresenter().getAiTemplateCollect(mPageTemplateParam.currentIndex, 20);
                    } else {
                        getPresenter().getAIFaceTemplate(mPageTemplateParam.currentIndex, mPageTemplateParam.pageSize, mPageTemplateParam.type);
                    }
                }
            });
        }

        mAdapter.setOnItemChildClickListener(this);
        // Each page change runs changeDes, which updates the header and mCurTemplate.
        mAdapter.setOnPageSelected(new AIFaceTemplatePreviewAdapter.OnPageSelected() {
            @Override
            public void onPageSelected(AIFaceTemplateBean squreBean) {
                changeDes(squreBean);
            }

            @Override
            public void onVideoComplete(AIFaceTemplateBean squreBean) {

            }

            @Override
            public void onVideoStart(AIFaceTemplateBean squreBean) {

            }

        });
        // Jumps to the template the user tapped in the calling list.
        if (mEvent != null) {
            mVideoRv.scrollToPosition(mEvent.getShowItemIndex());
        }

        // Only warns; the page still loads.
        if (!SystemUtil.isNetworkConnected()) {
            showToast("无网络");
        }

        initFace();
        getPresenter().getLocalCameraFace();

        // The first-use dialog keeps showing until its callback stores false under this key.
        if (SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_first_use", true)) {
            AiFaceFirstUseDialog.showDialog(this, () -> SPUtil.getInstance().getAppPreferences().put("ai_face_first_use", false));
        }
        if (mAdapter != null) {
            mAdapter.playVideo();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_swapping_template_preview;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * Asks for the template's collected state; the answer arrives in onTemplateInfo.
     */
    private void getTemplateInfo() {
        if (mCurTemplate != null && presenter != null) {
            presenter.tenfaceInfo(mCurTemplate.getId());
        }
    }

    /**
     * Starts with an empty list; getLocalCameraFace later fills it through
     * onLocalCameraFaceSuccess.
     */
    private void initFace() {
        mImagePathList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mFaceRv.setLayoutManager(layoutManager);

        mFaceAdapter = new CameraFaceAdapter(mImagePathList);
        mFaceAdapter.setOnItemClickListener(this);
        mFaceRv.setAdapter(mFaceAdapter);
    }





    /**
     * The preview is counted before the view check, and mCurTemplate is set even when the views
     * are gone, so the swap chain still sees the current template.
     */
    private void changeDes(AIFaceTemplateBean template) {
        if (template != null && getPresenter() != null) {
            getPresenter().countPreview(template, FileUtil.isImgDocument(template.getLinkfile()), isFaceFuse, false);
        }

        mCurTemplate = template;
        if (mTemplateNameTv == null) return;

        if (template != null) {
            mTemplateNameTv.setText(template.getName());
            switchAuthor(mCurTemplate);
            // Image templates hide the collect button and skip the info request, so its selected
            // state is only refreshed for video templates.
            if (FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                mCollectIv.setVisibility(View.GONE);
            } else {
                mCollectIv.setVisibility(View.VISIBLE);
                getTemplateInfo();
            }

        } else {
            mTemplateNameTv.setText("");
            switchAuthor(null);
        }
        initQa();
    }

    /**
     * Runs once. Example: if the first template shown is an image and isFaceFuse is true, the
     * target is TARGET_FACE_SYNT; a video template gives TARGET_AI_FACE.
     */
    private void initQa() {
        if (menuDispatcher == null) {
            TargetType targetType = TargetType.TARGET_AI_FACE;
            if (mCurTemplate != null && FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                targetType = isFaceFuse ? TargetType.TARGET_FACE_SYNT : TargetType.TARGET_IMG_AI_FACE;
            }
            menuDispatcher = new FunctionMenuDispatcher();
            menuDispatcher.bindQaListener(this, targetType, true, btnQa);
        }
    }

    /**
     * Loads the author's avatar with Glide using the default user icon as placeholder and
     * fallback, then hides each field that is empty. INVISIBLE rather than GONE keeps the header
     * layout steady.
     */
    private void switchAuthor(AIFaceTemplateBean template) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_user_default)
                .error(R.mipmap.icon_user_default);

        if (template != null) {
            Glide.with(this)
                    .load(template.getAuthorHead())
                    .apply(options)
                    .into(mAuthorIconIv);
            mAuthorNameTv.setText(template.getAuthor());
            mDetailsTv.setText(template.getDescribe());

            mAuthorIconIv.setVisibility(TextUtils.isEmpty(template.getAuthorHead())
                    ? View.INVISIBLE : View.VISIBLE);
            mAuthorNameTv.setVisibility(TextUtils.isEmpty(template.getAuthor())
                    ? View.INVISIBLE : View.VISIBLE);
            mDetailsTv.setVisibility(TextUtils.isEmpty(template.getDescribe())
                    ? View.INVISIBLE : View.VISIBLE);

        } else {
            mAuthorIconIv.setVisibility(View.INVISIBLE);
            mAuthorNameTv.setVisibility(View.INVISIBLE);
            mDetailsTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches the bound buttons. The swap button pauses playback, records a stat, and then
     * either opens the face chooser or starts the check chain.
     */
    @Override
    @OnClick({R.id.preview_swapping_tv, R.id.title_back_iv, R.id.preview_face_add_iv, R.id.preview_face_more_iv, R.id.title_collect_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_swapping_tv:
                if (mAdapter != null) {
                    mAdapter.pause();
                }
                // Face-fuse image templates record no stat here; other image templates and video
                // templates record different keys.
                if (mCurTemplate != null && FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                    if (!isFaceFuse) {
                        StatUtil.onStat("19_do", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    }
                } else {
                    StatUtil.onStat("31_do", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                }

                if (TextUtils.isEmpty(mCurFacePath)) {
                    showImageChooseDialog(true);
                    return;
                }

                // The stored path can outlive its file, so existence is checked before detection.
                if (FileUtil.isFileExists(mCurFacePath)) {
                    toggleFaceDetect();
                } else {
                    showError("当前选中人脸图片已被删除");
                }

                break;

            case R.id.title_back_iv:
                onBackPressed();
                break;

            case R.id.preview_face_add_iv: {
                if (mAdapter != null) {
                    mAdapter.pause();
                }
                showImageChooseDialog(true);
                break;
            }

            case R.id.preview_face_more_iv:
                showImageEditDialog();
                break;

            // The progress message depends on the current selected state; the icon itself only
            // flips in onLikeSuccess, and the like stat is sent only when collecting.
            case R.id.title_collect_iv: {
                if (presenter != null && mCurTemplate != null && mCollectIv != null) {
                    presenter.collect(mCurTemplate.getId(), mCollectIv.isSelected() ? "取消收藏中..." : "收藏中...");
                    if (!mCollectIv.isSelected()) {
                        StatUtil.onStat("31_likes", mCurTemplate.getName());
                    }
                }
                break;
            }

        }
    }

    /**
     * When the local-detection preference is on, the presenter first checks the face photo; a
     * photo with no face is removed and deleted. Otherwise the chain goes straight to the VIP
     * check.
     */
    private void toggleFaceDetect(){
        if(presenter != null) {
            boolean faceDetectLocal = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_detect_local", false);
            if (faceDetectLocal) {
                List<String> images = new ArrayList<>();
                images.add(mCurFacePath);
                showLoading("人脸检测中...");
                presenter.faceDetect(images, hasFace -> {
                    if (hasFace) {
                        presenter.vipCheck();
                    } else {
                        loadingCompelete();
                        showError("未检测到人脸");
                        removeImage(mCurFacePath);
                    }
                    return false;
                });
            } else {
                presenter.vipCheck();
            }
        }
    }

    /**
     * 展示图片更换弹框
     */
    public void showImageChooseDialog(boolean showPhotoAlbum) {
        AiFaceImageChooseDialog.showDialog(this, showPhotoAlbum, new AiFaceImageChooseDialog.ClickDialogCallBack() {
            @Override
            public void onTakePicture() {
                long currentTimeMills = System.currentTimeMillis();
                if (currentTimeMills - lastClickMill < 1000) {
                    return;
                }
                lastClickMill = currentTimeMills;
                toTakePicture();
            }

            @Override
            public void onPhotoAlbum() {
                if (presenter != null) {
                    presenter.onSelectImage(REQUEST_CODE_IMAGE);
                }
            }
        });
    }

    /**
     * 腾讯云活体检测，目前代码没用
     */
    private void toTencentBioassay() {
        if (presenter != null) {
            presenter.onTencentBioassay();
        }
    }

    /**
     * Names the photo by timestamp inside the face folder and keeps the File in mImgFile so
     * onActivityResult can find it.
     */
    private void toTakePicture() {
        if (presenter != null) {
            mImgFile = new File(FileUtil.getFaceMatterPath() + System.currentTimeMillis() + ".png");
            presenter.takePicture(mImgFile, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * Tapping the video pauses it, the play-state view toggles playback, and the error view
     * retries.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.videoview:
                mAdapter.pause();
                break;

            case R.id.squre_adapter_playstate:
                mAdapter.togglePlay();
                break;

            case R.id.squre_adapter_error_reload:
                mAdapter.playVideo();
                break;
        }
    }

    /**
     * An empty page turns load-more off for good. Otherwise the items are appended, the page index
     * is advanced and playback is restarted on the refreshed list.
     */
    @Override
    public void loadMoreEnd(List<AIFaceTemplateBean> list) {
        if (mPageTemplateParam != null) {
            if (Utils.isEmptyList(list)) {
                mVideoRv.setLoadMore(false);
            } else {
                if (mAdapter != null) {
                    mAdapter.addData(list);
                    mPageTemplateParam.currentIndex += 1;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.playVideo();
                }
            }

        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Stops video when the page leaves the foreground; playback resumes only through the adapter's
     * own controls or a later playVideo.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * Only RESULT_OK results are handled, so cancelled pickers change nothing. Any exception in
     * the handlers becomes one error message with the formatted throwable.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE: { //相册返回
                        CursorData cursorData = null;
                        // The picker must return a parcelable under result_media whose path still
                        // exists on disk.
                        if (data != null && data.hasExtra("result_media")) {
                            cursorData = data.getParcelableExtra("result_media");
                        }
                        if (cursorData == null || TextUtils.isEmpty(cursorData.getPath()) || !FileUtil.isFileExists(cursorData.getPath())) {
                            showError("当前所选人脸图片不存在");
                        } else {
                            // Album photos are always copied into the face folder; camera photos
                            // below are already there and are used in place.
                            isAlbum = true;
                            mImagePath = cursorData.getPath();
                            if(isAlbum) {
                                onCopyImage(cursorData.getPath());
                            } else {
                                onNoCopyImage(cursorData.getPath());
                            }
                        }

                        break;
                    }

                    case REQUEST_TAKE_PHOTO: { //拍照返回
                        if (FileUtil.isFileExists(mImgFile)) {
                            isAlbum = false;
                            mImagePath = mImgFile.getPath();
                            if(isAlbum) {
                                onCopyImage(mImgFile.getPath());
                            } else {
                                onNoCopyImage(mImgFile.getPath());
                            }
                        } else {
                            showError("拍摄图片不存在");
                        }
                        break;
                    }

                    // The path returned by face comparison goes straight to swapping and skips the
                    // earlier checks.
                    case REQUEST_CODE_FACE_COMPARE: { //人脸比对返回
                        if (data != null) {
                            try {
                                String path = data.getStringExtra("extra_result_key");
                                if (!TextUtils.isEmpty(path)) {
                                    toAiFaceSwapping(path);
                                } else {
                                    showError(getString(R.string.commom_data_error));
                                }
                            } catch (Exception e) {
                                showError(getString(R.string.commom_data_error));
                            }
                        }
                        break;
                    }

                }
            } catch (Exception e) {
                showError(String.format("AIFaceSwapping未知异常，请重新操作\n%s", SystemUtil.formatThrowable(e)));
            }
        }
    }

    /**
     * Adds the photo to the top of the strip, selects it, stores it as the chosen face, and then
     * runs the check chain.
     */
    private void onNoCopyImage(String path){
        mCurFacePath = path;

        SystemUtil.updateGallery(path);
        //添加到人脸列表
        mImagePathList.add(0, new CameraFaceBean(path, true));
        mFaceAdapter.setNewData(mImagePathList);
        mFaceAdapter.setSelect(0);

        mFaceLl.setVisibility(View.VISIBLE);
        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);

        toggleFaceDetect();
    }

    /**
     * Copies the album photo into the face folder under a timestamp name. On success the copy
     * joins the strip. On failure nothing is added, every item is deselected, and the original
     * path is used once, with isCopyFail letting toAiFaceSwapping clear it afterwards.
     */
    private void onCopyImage(String sourcePath){
        //复制文件到相应的文件夹目录
        File sourceFile = new File(sourcePath);
        File toFile = new File(FileUtil.getFaceMatterPath() + System.currentTimeMillis() + ".png");
        if (FileUtil.copyFile(sourceFile, toFile)) {
            isCopyFail = false;
            SystemUtil.updateGallery(toFile.getPath());
            mCurFacePath = toFile.getPath();

            //添加到人脸列表
            mImagePathList.add(0, new CameraFaceBean(toFile.getPath(), true));
            mFaceAdapter.setNewData(mImagePathList);
            mFaceAdapter.setSelect(0);
            mFaceLl.setVisibility(View.VISIBLE);
        } else {
            if (mFaceAdapter != null) {
                mFaceAdapter.setAllNoSelect();
            }
            isCopyFail = true;
            mCurFacePath = sourcePath;
        }
        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);

        toggleFaceDetect();
    }

    /**
     * The click is refused with a message when CheckUtil.isFastClick returns false. Tapping the
     * already selected face does nothing, and the bounds check guards against a list changed since
     * layout.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }

        if (mImagePathList == null || position < 0 || position >= mImagePathList.size()) return;
        CameraFaceBean itemData = mImagePathList.get(position);
        if (itemData != null && !itemData.isSelected()) {
            mCurFacePath = itemData.getPath();
            if (mFaceAdapter != null) {
                mFaceAdapter.setSelect(position);
                SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
            }
        }
    }

    /**
     * Passes the swap output, the template, the chosen face and the flags to the result page.
     */
    @Override
    public void toSwappingResultAct(String path, boolean isImg) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        bundle.putSerializable("template", mCurTemplate);
        bundle.putBoolean("path_type", isImg);
        bundle.putBoolean("image_face_fuse", isFaceFuse);
        bundle.putBoolean("save_douyin", saveDouyin);
        bundle.putString("original_image_path", mCurFacePath);
        bundle.putString("search_key", mSearchKey);
        LoginLogic.jump(this, AIFaceSwappingResultActivity.class, bundle, true);
    }

    /**
     * Adopts the presenter's list; when several items are marked selected, the last one wins. If
     * none is selected, mCurFacePath keeps its earlier value.
     */
    @Override
    public void onLocalCameraFaceSuccess(List<CameraFaceBean> list) {
        mImagePathList = list;
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        mFaceAdapter.setNewData(mImagePathList);

        if (mImagePathList.size() > 0) {
            mFaceLl.setVisibility(View.VISIBLE);

            for (CameraFaceBean item : mImagePathList) {
                if (item.isSelected()) {
                    mCurFacePath = item.getPath();
                }
            }

        } else {
            mFaceLl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLocalCameraFaceMaterialBSuccess(List<CameraFaceBean> list) {

    }

    /**
     * Stores the server's needVip value; the error path reuses whatever was stored before, so both
     * paths go on to vipCheck.
     */
    @Override
    public void vipCheckComplete(VipCheckBean vipCheckBean) {
        if(vipCheckBean != null){
            SPUtil.getInstance().getAppPreferences().put("ai_face_vip_check", vipCheckBean.getNeedVip());
        }
        vipCheck();
    }

    @Override
    public void vipCheckError() {
        vipCheck();
    }

    private void vipCheck(){
        // Defaults to 1, so a user whose check never succeeded is treated as needing VIP.
        int needVip = SPUtil.getInstance().getAppPreferences().getInt("ai_face_vip_check", 1);
        // Non-VIP users go through SaveLogic only while the shared hold flag is unset. Once
        // canSave is granted the flag is set, and later swaps skip the dialog for as long as that
        // flag stays set.
        if(needVip == 1 && !LoginLogic.isVip() && !AIFaceConstant.aiface_vip_check_hold) {
            loadingCompelete();
            String vipCode;
            String content;
            // The stat keys for the VIP dialog differ between face-fuse image, plain image and
            // video templates.
            if (mCurTemplate != null && FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                vipCode = isFaceFuse ? "19_6_save_vip" : "19_8_save_vip";
                content = isFaceFuse ? "19_6_save_pop" : "19_8_save_pop";
            } else {
                vipCode = "31_save_vip";
                content = "31_save_pop";
            }
            SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
                @Override
                public void onSaveLogicBack(boolean canSave) {
                    if (canSave) {
                        AIFaceConstant.aiface_vip_check_hold = true;
                        preAiFaceSwappingImgAudit();
                    }
                }

                @Override
                public void mShowLoading(String message) {
                    showLoading(message);
                }

                @Override
                public void mLoadComplete() {
                    loadingCompelete();
                }
            }, vipCode, content, "", true, true, false);
        } else {
            preAiFaceSwappingImgAudit();
        }
    }

    /**
     * When the img_safe_mode preference is on, the face is audited first and the chain resumes in
     * onImgAuditSuccess; otherwise it goes straight on.
     */
    private void preAiFaceSwappingImgAudit(){
        // 图片审核功能开启
        if (SPUtil.getInstance().getAppPreferences().getBoolean("img_safe_mode", false)) {
            if (presenter != null) {
                presenter.onImgAudit(mCurFacePath, IMG_AUDIT_TYPE_CREATE);
            }
        } else {
            preAiFaceSwapping();
        }
    }

    /**
     * With ai_face_safe_mode on, a face path already recorded in the local database, or the
     * nofacecheck channel, swaps at once. Any other path is first sent to face comparison.
     */
    private void preAiFaceSwapping() {
        boolean faceCheck = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_safe_mode", false);
        if(faceCheck) {
            if (aiFaceDBManager == null) {
                aiFaceDBManager = new AiFaceDBManager();
            }
            String channerl = ChannelUtil.getUmengChannel(this);
            if(TextUtils.equals(channerl, "nofacecheck")){
                toAiFaceSwapping(mCurFacePath);
            } else {
                boolean hasFace = aiFaceDBManager.checkHasFacePath(mCurFacePath);
                if (hasFace) {
                    toAiFaceSwapping(mCurFacePath);
                } else {
                    toFaceCompare(mCurFacePath);
                }
            }
        } else {
            toAiFaceSwapping(mCurFacePath);
        }
    }

    /**
     * Records a use and starts an image or video swap with the template's project and model ids.
     * The swap runs only when a template and presenter exist, but a failed-copy path is cleared
     * either way.
     */
    private void toAiFaceSwapping(String path) {
        if (mCurTemplate != null && presenter != null) {
            presenter.countUse(mCurTemplate, FileUtil.isImgDocument(mCurTemplate.getLinkfile()), isFaceFuse, false);
            if (FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                presenter.onAiFaceImgSwapping(path, mCurTemplate.getProjectId(), mCurTemplate.getModelId(), isFaceFuse);
            } else {
                presenter.onAiFaceSwapping(path, mCurTemplate.getProjectId(), mCurTemplate.getModelId());
            }
        }

        if (isCopyFail) {
            mCurFacePath = "";
            isCopyFail = false;
        }

    }

    /**
     * 人脸对比
     */
    private void toFaceCompare(String path) {
        loadingCompelete();
        Bundle bundle = new Bundle();
        bundle.putString("extra_param_key", path);
        LoginLogic.jump(this, FaceCompareActivity.class, bundle, true,
                REQUEST_CODE_FACE_COMPARE);
    }

    /**
     * 支付事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent payEvent) {
        if (payEvent.getCode() == 4) { //触发支付
            if (mCurTemplate != null && FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                onStatis(isFaceFuse ? "19_6_save_govip" : "19_8_save_govip", payEvent.getComboTitle());
            } else {
                onStatis("31_save_govip", payEvent.getComboTitle());
            }
        }
        if (payEvent.getCode() == 3) { //支付成功
            if (mCurTemplate != null && FileUtil.isImgDocument(mCurTemplate.getLinkfile())) {
                StatUtil.onStat(isFaceFuse ? "19_6_save_govip_succes" : "19_8_save_govip_succes", "name", payEvent.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            } else {
                StatUtil.onStat("31_save_govip_succes", "name", payEvent.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
            }
        }
    }

    /**
     * Unregisters first so no PayEvent arrives during teardown, then releases the players and
     * closes the database.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
        }

        if (aiFaceDBManager != null) {
            aiFaceDBManager.close();
            aiFaceDBManager = null;
        }

    }

    /**
     * Flips the icon locally instead of reading a state from the response, so it assumes the
     * request toggled the state.
     */
    @Override
    public void onLikeSuccess(AiFaceLikeBean bean) {
        if (mCollectIv != null) {
            mCollectIv.setSelected(!mCollectIv.isSelected());
        }
    }

    @Override
    public void onTemplateInfo(AIFaceTemplateBean templateBean) {
        if (templateBean != null) {
            if (mCollectIv != null) {
                mCollectIv.setSelected(templateBean.isCollect());
            }
        }
    }

    /**
     * A null result counts as a failed audit. check == 1 passes, and any other value shows the
     * server's message or a default, then removes and deletes the photo.
     */
    @Override
    public void onImgAuditSuccess(ImageAtionBean imageAtionBean, String checkImg, int type) {
        if (imageAtionBean == null) { //接口错误
            loadingCompelete();
            showError(getResources().getString(R.string.check_fail));
            return;
        }

        if (imageAtionBean.getCheck() == 1) { //图片正常
            if (type == IMG_AUDIT_TYPE_CREATE) {
                preAiFaceSwapping();
            }
        } else { //图片审核失败
            loadingCompelete();
            String errorStr = TextUtils.isEmpty(imageAtionBean.getMessage()) ? getResources().getString(R.string.check_fail_default_hint) : imageAtionBean.getMessage();
            showErrorDialog(errorStr);
            removeImage(checkImg);
        }
    }

    /**
     * Wraps the single fetched template in a list and builds the pager at once, without the 300 ms
     * delay.
     */
    @Override
    public void onAutoFetchTemplateComplete(AIFaceTemplateBean squreBean) {
        List<AIFaceTemplateBean> list = new ArrayList<>();
        list.add(squreBean);
        initData(list);
    }

    /**
     * 错误弹窗
     *
     * @param errrorStr 错误消息
     */
    private void showErrorDialog(String errrorStr) {
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(String.format(getResources().getString(R.string.check_fail_hint), errrorStr), getResources().getColor(R.color.text_red))
                .content("请更换图片", getResources().getColor(R.color.text_red))
                .items(chooseItems)
                .listener((dialog, item) -> dialog.dismissAllowingStateLoss())
                .build()
                .show(getSupportFragmentManager(), "dialog_image_eror");
    }

    /**
     * After the user edits the saved faces, the current choice is cleared and the strip is
     * reloaded from the presenter.
     */
    public void showImageEditDialog() {
        new AiFaceImageEditDialog.Builder()
                .listener(path -> {
                    mCurFacePath = "";
                    if (presenter != null) {
                        presenter.getLocalCameraFace();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_ai_face_image_edit");
    }

    /**
     * Removes the first matching entry, deletes its file and refreshes the strip. The loop breaks
     * right after removing, which also keeps the for-each from running on a modified list. If the
     * removed face was the chosen one, the stored choice is cleared.
     */
    private void removeImage(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return;
        if (mImagePathList == null || mFaceAdapter == null) return;

        for (CameraFaceBean cameraFaceBean : mImagePathList) {
            if (imgPath.equals(cameraFaceBean.getPath())) {
                mImagePathList.remove(cameraFaceBean);
                //物理删除
                FileUtil.deleteFile(imgPath);

                mFaceAdapter.setNewData(mImagePathList);
                if (mFaceAdapter.getData().size() > 0) {
                    mFaceLl.setVisibility(View.VISIBLE);
                } else {
                    mFaceLl.setVisibility(View.GONE);
                }

                if (imgPath.equals(mCurFacePath)) {
                    mCurFacePath = "";
                    SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
                }
                break;
            }
        }
    }

    @Override
    public void openCloudFaceService(String token) {

    }
    /**
     * Serializable paging state handed in by the caller. pageSize is always 10, and each
     * constructor sets only the fields for its mode, so a collection request leaves type at 0.
     */
    public static class PairParam implements Serializable {
        public int currentIndex;
        public final int pageSize;
        public int type;
        public boolean isCollect;
        public boolean isImg;

        public PairParam(int index, int type) {
            this.pageSize = 10;
            this.currentIndex = index;
            this.type = type;
        }

        public PairParam(int index, int type, boolean isImg) {
            this.pageSize = 10;
            this.currentIndex = index;
            this.type = type;
            this.isImg = isImg;
        }

        public PairParam(int index, boolean isCollect) {
            this.pageSize = 10;
            this.currentIndex = index;
            this.isCollect = isCollect;
        }
    }

    /**
     * Tells onViewCreated which fetch to run for faceid; TYPE_MULTIPLAYER is refused.
     */
    public static class AutoFetchParam implements Serializable {
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_IMG = 2;
        public static final int TYPE_MULTIPLAYER = 3;
        public int faceid;
        public int type;
    }



}
