/*
 * Lets the user pick the part of one or more selected videos to keep, then hands the result to a
 * follow-on editor. The media list comes from saved state or the launching intent. When the first
 * item's destination is 5, the screen shows one tab and one pager page per clip; otherwise it
 * shows a single trimmer for one item. Crop bounds flow back through the trimmer listener and
 * EventBus events into the media beans and the per-clip duration list, so the activity registers
 * with EventBus in onViewCreated and unregisters in onDestroy. The next button starts a presenter
 * job chosen by destination, and the presenter's view callbacks either open another screen or
 * return a result to the caller.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.KSongDurationEvent;
import cn.valmevik.sayingwrod.mvp.contract.VideoEditorContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.adapter.KSongEditorFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.LoadingDialog;
import cn.valmevik.sayingwrod.ui.fragment.caption.KSongEditorFragment;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.AnimVideoObject;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.GlassFree3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;
import cn.valmevik.sayingwrod.view.bean.KSongObject;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.videotrimmer.VideoTrimmerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for VideoEditorPresenter and as the trimmer's crop-duration listener. Clicks on
 * the three bound buttons all go through the single onClick method.
 */
public class VideoEditorActivity3 extends BaseActivity<VideoEditorPresenter> implements VideoEditorContract.View, View.OnClickListener, VideoTrimmerView.KSongDurationListener {

    /**
     * Key for the serializable media list, read first from a restored bundle and otherwise from
     * the launching intent.
     */
    public static final String VIDEO_EXTRA_KEY = "video";
    /**
     * Result code set together with a VideoObject under RESULT_VIDEO_SELECT_KEY when destination 4
     * or 265 finishes this screen instead of opening another.
     */
    public static final int RESULT_VIDEO = 10003;
    public static final String RESULT_VIDEO_SELECT_KEY = "videoKey";
    /**
     * All selected clips. Outside destination 5 mode only the first one is used; in that mode bean
     * i matches tab i, page i and duration record i.
     */
    ArrayList<UploadMediaBean> mediaBeans;
    /**
     * The bean that drives the button labels, the next action and the branch choice in
     * convertSuccess. It is set here for a single clip whose destination is not 5, or to the first
     * clip in destination 5 mode.
     */
    UploadMediaBean uploadMediaBean;
    @BindString(R.string.video_editor_title)
    String title;
    @BindString(R.string.video_editor_save)
    String nextDone;
    @BindString(R.string.video_editor_done_lyric)
    String lyricDone;
    @BindView(R.id.video_editor_trimmerview)
    VideoTrimmerView trimmerView;

    @BindView(R.id.ll_k_song)
    LinearLayout llKSong;
    @BindView(R.id.vp_k_song)
    ViewPager kSongViewPager;
    @BindView(R.id.bt_edit_directly)
    TextView btEditDirectly;
    @BindView(R.id.bt_next)
    TextView tvNext;

    /**
     * Per-clip pager fragments, tab views and duration records. They are filled in step inside one
     * loop in onViewCreated, so one index addresses the same clip in every list.
     */
    List<KSongEditorFragment> videos = new ArrayList<>();
    List<TextView> mTextViews = new ArrayList<>();
    List<KSongDurationEvent> dous = new ArrayList<>();
    /**
     * Upper bound for each clip's initial crop end and for the summed clip time checked before a
     * multi-clip cut. It is compared as a plain long against file durations and crop times.
     */
    long vipTotalTime = 300000;

    /**
     * Candidate values for msgType, chosen per destination in onClick.
     */
    int typeRecong = 0;
    int typeDirect = 1;
    int typeMusic = 2;
    int msgType = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_editor3;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so an instance already present is kept.
        if (presenter == null) {
            presenter = new VideoEditorPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        super.obtainData(bundle);
        // A restored bundle takes priority over the intent, so recreating the activity reuses the
        // saved list rather than the original extra.
        if (bundle != null) {
            mediaBeans = (ArrayList<UploadMediaBean>) bundle.getSerializable(VIDEO_EXTRA_KEY);
        } else {
            mediaBeans = (ArrayList<UploadMediaBean>) getIntent().getSerializableExtra(VIDEO_EXTRA_KEY);
        }
        // A missing or empty list closes the screen and returns false to the base class, which
        // guards the get(0) calls in onViewCreated.
        if (mediaBeans == null || mediaBeans.size() == 0) {
            showToast("不支持的视频，请重新选择");
            finish();
            return false;
        }
        // A single clip whose destination is not 5 becomes uploadMediaBean here; for destination 5
        // it is assigned in onViewCreated instead.
        if (mediaBeans.size() == 1 && mediaBeans.get(0).getDestination() != 5) {
            uploadMediaBean = mediaBeans.get(0);
        }
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registration comes before the trimmer listener and fragments are set up, so crop events
        // from them reach durationChange.
        EventBus.getDefault().register(this);
        trimmerView.setKSongDurationListener(this);
        if (mediaBeans.get(0).getDestination() == 5) {
            llKSong.setVisibility(View.VISIBLE);
            // Six tabs share the row after 59dp is reserved. For example, a 1080 px wide display
            // where dip2px returns 177 gives (1080 - 177) / 6 = 150 px per tab.
            int tagSize = (getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dip2px(this, 59)) / 6;
            kSongViewPager.setVisibility(View.VISIBLE);
            trimmerView.setVisibility(View.GONE);
            uploadMediaBean = mediaBeans.get(0);
            // The first matching state wins, so unselected tabs get the translucent white and
            // selected tabs the plain white.
            int[][] states = new int[][]{new int[]{-android.R.attr.state_selected},//默认的颜色选择器
                    new int[]{android.R.attr.state_selected}
            };
            int[] colors = new int[]{Color.parseColor("#a6ffffff"), getResources().getColor(R.color.white)};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            // Clearing the row and the tab list first keeps index i aligned with mediaBeans.
            llKSong.removeAllViews();
            mTextViews.clear();
            for (int i = 0; i < mediaBeans.size(); i++) {
                String t = "视频" + (i + 1);
                TextView textView = new TextView(this);
                textView.setText(t);
                textView.setTextColor(colorStateList);
                textView.setBackground(getResources().getDrawable(R.drawable.ksong_bt_crop_selector));
                textView.setTextSize(ScreenUtils.dip2px(this, 4));
                textView.setGravity(Gravity.CENTER);
                textView.setSelected(false);
                // The tag holds the clip index, which the click handler reads back.
                textView.setTag(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tagSize, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every tab except the last gets a 7dp right margin.
                if (i != mediaBeans.size() - 1) {
                    lp.setMargins(0, 0, ScreenUtils.dip2px(this, 7), 0);
                }
                textView.setLayoutParams(lp);
                // Plays the tapped clip's fragment, marks only its tab as selected, moves the
                // pager to it and stops every other fragment, so only that clip is left playing.
                textView.setOnClickListener((View view) -> {
                    int index = (int) view.getTag();
                    videos.get(index).play();
                    for (TextView t1 : mTextViews) {
                        t1.setSelected(false);
                    }
                    mTextViews.get(index).setSelected(true);
                    kSongViewPager.setCurrentItem(index);
                    for (int j = 0; j < videos.size(); j++) {
                        if (j != index) {
                            videos.get(j).stop();
                        }
                    }
                });
                llKSong.addView(textView);
                mTextViews.add(textView);
                // Fragment i is built from bean i and index i; durationChange uses an event's
                // index to find which bean and record to update.
                videos.add((KSongEditorFragment) KSongEditorFragment.newInstance(mediaBeans.get(i), i));
                KSongDurationEvent dou = new KSongDurationEvent();
                dou.index = i;
                // Each record starts at the whole file duration, so the total check counts every
                // clip at full length until a crop event replaces its record.
                dou.time = mediaBeans.get(i).getFileDuration();
                //保存截取的视频时长
                mediaBeans.get(i).setCropStartTime(0);
                // The initial crop runs from 0 to the file duration, capped at vipTotalTime. A
                // 400000 clip gets crop end 300000, while a 120000 clip keeps 120000.
                mediaBeans.get(i).setCropEndTime(dou.time > vipTotalTime ? vipTotalTime : dou.time);
                dous.add(dou);
            }
            KSongEditorFragmentPagerAdapter adapter = new KSongEditorFragmentPagerAdapter(getSupportFragmentManager(), videos);
            // A limit of 6 keeps that many pages on each side of the current one alive, so
            // off-screen fragments keep their state and can still receive stop calls.
            kSongViewPager.setOffscreenPageLimit(6);
            kSongViewPager.setAdapter(adapter);
            kSongViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    videos.get(position).play();
                    for (TextView t : mTextViews) {
                        t.setSelected(false);
                    }
                    mTextViews.get(position).setSelected(true);
                    for (int i = 0; i < videos.size(); i++) {
                        if (position != i) {
                            videos.get(i).stop();
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Starts with the first clip's tab selected and its page shown.
            mTextViews.get(0).setSelected(true);
            kSongViewPager.setCurrentItem(0);
        } else {
            // The trimmer is set up only when uploadMediaBean was chosen in obtainData, which
            // happens for a single clip.
            if (uploadMediaBean != null) {
                trimmerView.setCurrentMinShootDuration(uploadMediaBean.getMinCropMill());
                trimmerView.setCurrentMaxShootDuration(uploadMediaBean.getMaxCropMill());
                trimmerView.initVideoByURI(uploadMediaBean.getCompletePath());
                // Duration warnings from the trimmer go through the one-argument showError, which
                // closes the screen once the dialog is confirmed.
                trimmerView.setAddDurationListener((String tip) -> {
                    showError(tip);
                });
            }
        }
        // The direct-edit button appears only when the bean asks for it; that path turns off
        // subtitle recognition.
        if (uploadMediaBean.isNeedEditDirect()) {
            btEditDirectly.setVisibility(View.VISIBLE);
        } else {
            btEditDirectly.setVisibility(View.GONE);
        }
        // The next button's label depends on destination: one label for 8, one for 1 or 11, and a
        // default for all others.
        if (uploadMediaBean.getDestination() == 8) {//传唱谱视频处理
            tvNext.setText("搜歌词");
        } else if (uploadMediaBean.getDestination() == 1 || uploadMediaBean.getDestination() == 11) {//字幕与手写视频处理
            tvNext.setText("识别字幕");
        } else {
            tvNext.setText("下一步");
        }
    }

    /**
     * Sums every clip's recorded duration. For example, records of 200000 and 150000 total 350000,
     * which is over the 300000 cap, so only a toast is shown. A total at or under the cap sends
     * all beans to the presenter for cutting, and cutMultiVideoDone is the view callback that
     * takes the cut beans.
     */
    private void calculateVideoTotalDuration() {
        long total = 0;
        for (int i = 0; i < dous.size(); i++) {
            total = total + dous.get(i).time;
        }
        if (total > vipTotalTime) {
            showToast("视频总时长大于限长时间");
        } else {
            getPresenter().cutMultiVideo(mediaBeans);
        }
    }

    private void save() {
        // Reads the chosen range and the full length before pausing playback. The cut duration is
        // the difference, so a range of 2000 to 12000 stores start 2000 and duration 10000.
        long start = trimmerView.getRangeStart();
        long end = trimmerView.getRangeEnd();
        long time = trimmerView.getDuration();
        trimmerView.onPause();
        uploadMediaBean.setCutStart(start);
        uploadMediaBean.setCutDuration(end - start);
        // The presenter gets the bean plus the raw start, end and total. convertSuccess later
        // copies the cut start and duration from the bean it receives into the next editor's
        // object.
        getPresenter().videoHandle(uploadMediaBean, start, end, time);
    }

    @Override
    public void showError(String message) {
        // The one-argument form always closes the screen once the dialog is confirmed.
        showError(message, true);
    }

    @Override
    public void showError(String message, boolean finish) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemrenew);
        // Back and outside touches cannot close this dialog, so the only way out is its single
        // item. That item dismisses the dialog, and also finishes the activity when finish is
        // true.
        DialogConfirm fragment = new DialogConfirm.Builder()
                .cancel(false)
                .cancelOutTouch(false)
                .title(getString(R.string.commom_tip_title), getResources().getColor(R.color.text_black))
                .content(message, getResources().getColor(R.color.text_black))
                .items(items)
                .listener(((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemrenew) {
                        dialogFragment.dismissAllowingStateLoss();
                        if (finish) {
                            finish();
                        }
                    }
                })).build();
        fragment.show(getSupportFragmentManager(), "dialog_video_error_confirm");
    }

    @Override
    @OnClick({R.id.bt_back, R.id.bt_edit_directly, R.id.bt_next})
    public void onClick(View v) {
        // A tap that isFastClick rejects shows a toast and starts no work.
        if (!CheckUtil.isFastClick()) {
            showToast("点的太快了");
            return;
        }
        switch (v.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.bt_next:
                // Playback stops before any branch runs, including destination 5, which does not
                // call save.
                trimmerView.onPause();
                if (uploadMediaBean.getDestination() == 8) {//传唱谱视频处理
                    msgType = typeMusic;
                    save();
                } else if (uploadMediaBean.getDestination() == 2) {//识别视频处理
                    msgType = typeRecong;
                    save();
                } else if (uploadMediaBean.getDestination() == 4) {
                    msgType = typeDirect;
                    save();
                } else if (uploadMediaBean.getDestination() == 5) {//K歌视频处理
                    // Destination 5 skips save and instead checks the summed clip time before a
                    // multi-clip cut.
                    msgType = typeDirect;
                    calculateVideoTotalDuration();
                } else if (uploadMediaBean.getDestination() == 265) {
                    msgType = typeDirect;
                    save();
                } else if (uploadMediaBean.getDestination() == 7) {
                    msgType = typeDirect;
                    save();
                } else if (uploadMediaBean.getDestination() == 1) {
                    //字幕编辑器
                    onStatis("editor_shibiezimu");
                    // Destinations 1 and 11 flag the bean for subtitle recognition, and the final
                    // else clears that flag for every destination not listed.
                    uploadMediaBean.setNeedRecSubtitle(true);
                    msgType = typeRecong;
                    save();
                } else if (uploadMediaBean.getDestination() == 11) {//手写
                    uploadMediaBean.setNeedRecSubtitle(true);
                    msgType = typeRecong;
                    save();
                } else {
                    uploadMediaBean.setNeedRecSubtitle(false);
                    msgType = typeDirect;
                    save();
                }
                break;
            case R.id.bt_edit_directly://直接编辑，不识别字幕
                onStatis("editor_zhijiebianji");
                msgType = typeDirect;
                // Repeats the steps of save but first clears subtitle recognition, whatever the
                // destination.
                long start = trimmerView.getRangeStart();
                long end = trimmerView.getRangeEnd();
                long time = trimmerView.getDuration();
                trimmerView.onPause();
                uploadMediaBean.setNeedRecSubtitle(false);
                uploadMediaBean.setCutStart(start);
                uploadMediaBean.setCutDuration(end - start);
                getPresenter().videoHandle(uploadMediaBean, start, end, time);
                break;
            default:
        }
    }

    /**
     * Delivered on the main thread, so these list and bean updates run on the same thread as the
     * click handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void durationChange(KSongDurationEvent event) {
        // The record at the event's index is replaced as a whole, but only if the list already has
        // that index. The crop times are then copied to the bean at the same index.
        if (dous != null && dous.size() > event.index) {
            dous.set(event.index, event);
        }
        mediaBeans.get(event.index).setCropStartTime(event.startCropTime);//保存截取视频时长
        mediaBeans.get(event.index).setCropEndTime(event.endCropTime);//保存截取视频时长
    }

    @Override
    public void duration(long starTime, long endTime) {
        if (mediaBeans != null && mediaBeans.size() > 0) {
            mediaBeans.get(0).setCropStartTime(starTime);//保存截取视频时长
            mediaBeans.get(0).setCropEndTime(endTime);//保存截取视频时长
            KSongDurationEvent event = new KSongDurationEvent();
            event.time = endTime - starTime;
            event.index = 0;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void cutMultiVideoDone(List<UploadMediaBean> beans) {
        // Hides the loading dialog before building the list and navigating.
        loadingCompelete();
        ArrayList<KSongObject> list = new ArrayList<>();
        for (UploadMediaBean bean : beans) {
            KSongObject object = new KSongObject();
            object.setFilePath(bean.getCompletePath());
            object.setDestination(bean.getDestination());
            object.setDuration(bean.getFileDuration());
            list.add(object);
        }
        // Calling onPause directly pauses the trimmer before KSongActivity opens with one
        // KSongObject per cut bean.
        VideoEditorActivity3.this.onPause();
        KSongActivity.startThisActivity(VideoEditorActivity3.this, list);
    }

    @Override
    public void showLottieLoading(String msg) {
        try {
            // The dialog is created once and then reused. isShowLoading tracks whether it has been
            // added.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                isShowLoading = false;
            }
            loadingDialog.setShowLottieAnim(true);
            loadingDialog.setMsg(msg);
            // commitAllowingStateLoss lets the add go through even after state has been saved. Any
            // runtime failure resets isShowLoading to false.
            if (isLoadingEnable()) {
                getSupportFragmentManager().beginTransaction().
                        add(loadingDialog, "activity_load_dialog").commitAllowingStateLoss();
                isShowLoading = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowLoading = false;
        }
    }

    /**
     * 转化数据成功后跳转页面方法
     *
     * @param uploadMediaBean
     * @param sentenceTexts
     */
    @Override
    public void convertSuccess(UploadMediaBean uploadMediaBean, List<SentenceText> sentenceTexts) {
        // Dismisses loading first, so it is gone in every outcome: the null case, each branch, and
        // destinations that match no branch and do nothing further.
        loadingCompelete();
        if (uploadMediaBean == null) {
            showError("数据异常");
            return;
        }
        // The parameter shadows the field. The first three branches test the parameter's
        // destination, while the later branches test the field's destination; the values copied
        // still come from the parameter.
        if (uploadMediaBean.getDestination() == 2) {
            //动漫编辑
            VideoObject videoObject = new AnimVideoObject();
            // Destination 2 passes the sentences and cut range to PreviewActivity under
            // "extra_key".
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setTextTypeFace(new TextTypeFace(""));
            videoObject.setSentenceList(sentenceTexts);
            videoObject.setDestination(uploadMediaBean.getDestination());
            videoObject.setMediaStart(uploadMediaBean.getCutStart());
            videoObject.setMediaDuration(uploadMediaBean.getCutDuration());
            Bundle bundle = new Bundle();
            // Each target screen reads its own extra key, so changing a key here must match the
            // screen that receives it.
            bundle.putSerializable("extra_key", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, PreviewActivity.class, bundle, true);
        } else if (uploadMediaBean.getDestination() == 11) {
            //手写编辑
            VideoObject videoObject = new FreehandEditVideoObject(this.uploadMediaBean.isNeedAudio());
            // For destination 11 the constructor takes the field's isNeedAudio, while the
            // background check below reads the parameter's.
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setTextTypeFace(new TextTypeFace(""));
            videoObject.setSentenceList(sentenceTexts);
            videoObject.setDestination(uploadMediaBean.getDestination());
            videoObject.setMediaStart(uploadMediaBean.getCutStart());
            videoObject.setMediaDuration(uploadMediaBean.getCutDuration());
            if (uploadMediaBean.isNeedAudio()) {
                ((FreehandEditVideoObject) videoObject).setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_free_hand_default_white, BackgroundType.drawable));
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, FreeHandForVideoActivity.class, bundle, true);
        } else if (uploadMediaBean.getDestination() == 1) {
            //字幕编辑
            VideoObject videoObject = new SubEditVideoObject();
            // Destination 1 fills the same fields as destination 2 but opens SubTitleEditActivity
            // under "extraVideoObject".
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setTextTypeFace(new TextTypeFace(""));
            videoObject.setSentenceList(sentenceTexts);
            videoObject.setDestination(uploadMediaBean.getDestination());
            videoObject.setMediaStart(uploadMediaBean.getCutStart());
            videoObject.setMediaDuration(uploadMediaBean.getCutDuration());
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, SubTitleEditActivity.class, bundle, true);
        } else if (this.uploadMediaBean.getDestination() == 4) {
            // Destinations 4 and 265 return the video to the caller with RESULT_VIDEO instead of
            // opening a screen. No sentences or cut range are attached.
            VideoObject videoObject = new AnimVideoObject();
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setDestination(this.uploadMediaBean.getDestination());
            Intent intent = new Intent();
            intent.putExtra(RESULT_VIDEO_SELECT_KEY, videoObject);
            setResult(RESULT_VIDEO, intent);
            finish();
        } else if (this.uploadMediaBean.getDestination() == 265) {
            VideoObject videoObject = new AnimVideoObject();
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setDestination(this.uploadMediaBean.getDestination());
            Intent intent = new Intent();
            intent.putExtra(RESULT_VIDEO_SELECT_KEY, videoObject);
            setResult(RESULT_VIDEO, intent);
            finish();
        } else if (this.uploadMediaBean.getDestination() == 7) {
            // Destination 7 carries only duration, path and destination to MultiScreenActivity.
            VideoObject videoObject = new MultiScreenVideoObject();
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setDestination(this.uploadMediaBean.getDestination());
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoObject", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, MultiScreenActivity.class, bundle, true);
        } else if (this.uploadMediaBean.getDestination() == 12) {
            // Destination 12 carries only duration, path and destination to GlassFree3DActivity.
            VideoObject videoObject = new GlassFree3DVideoObject();
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setDestination(this.uploadMediaBean.getDestination());
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_param_key", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, GlassFree3DActivity.class, bundle, true);
        } else if (this.uploadMediaBean.getDestination() == 9) {
            //抠像编辑
            VideoObject videoObject = new MattingVideoObject(uploadMediaBean.getFromVideoPath());
            // Destination 9 is built from the source video path, gets a green color background and
            // opens MattingActivity.
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setTextTypeFace(new TextTypeFace(""));
            videoObject.setDestination(this.uploadMediaBean.getDestination());
            ((MattingVideoObject) videoObject).setBlurVideoBackground(new BlurVideoBackground(Color.GREEN, BackgroundType.color));
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_key", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, MattingActivity.class, bundle, true);
        }else if(this.uploadMediaBean.getDestination() == 10){
            //绿幕处理
            VideoObject videoObject = new GreenSenceVideoObject();
            // Destination 10 gets a drawable background and opens MattingGreenActivity.
            videoObject.setFilePath(uploadMediaBean.getCompletePath());
            videoObject.setDuration(uploadMediaBean.getFileDuration());
            videoObject.setDestination(uploadMediaBean.getDestination());
            ((GreenSenceVideoObject)videoObject).setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_matting_default, BackgroundType.drawable));
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", videoObject);
            LoginLogic.jump(VideoEditorActivity3.this, MattingGreenActivity.class, bundle, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly, because super is not called. Only the confirm
        // item finishes the activity; the cancel item leaves the editor open.
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        DialogConfirm fragmentConfirm = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener(((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        finish();
                    }
                })).build();
        fragmentConfirm.show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one and any return from a screen opened here,
        // and passes the current list.
        VideoEditorUtil.initMediaBean(mediaBeans);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the trimmer whenever the activity leaves the foreground, and also when
        // cutMultiVideoDone calls this method directly.
        trimmerView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses again on stop, guarded against a trimmer that was never bound.
        if (trimmerView != null) {
            trimmerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the trimmer and drops the EventBus registration before super.onDestroy,
        // matching the register call in onViewCreated.
        trimmerView.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns this activity as the view's FragmentActivity.
        return this;
    }

}
