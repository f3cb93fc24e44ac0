/*
 * Lets the user pick a video, either from a pasted link or from local storage, and shows its cover
 * and MD5. It asks the presenter to process the video, then shows the new MD5 and saves the
 * result. The presenter reports back through the contract callbacks (obtainVideoComplete,
 * processStart, processComplete, processError, saveSuccess), and each one rewrites the shared
 * views. Two fields decide what the main button does. With no originalVideoPath it fetches or
 * picks a video; with an original but no resultPath it starts processing; once resultPath is set
 * it saves. The obtainType mode is read before the view is created and decides which input layout
 * and labels appear.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.RemoveRepeatData;
import cn.valmevik.sayingwrod.mvp.contract.VideoAntiCarryingContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoAntiCarryingPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoPlayActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 说明:    视频防搬运
 */
public class VideoAntiCarryingFragment extends BaseFragment<VideoAntiCarryingPresenter> implements VideoAntiCarryingContract.View {
    /**
     * Key used both in the fragment arguments and in the saved-state bundle to carry obtainType.
     */
    public static final String EXTRA_OBTAIN_TYPE_KEY = "EXTRA_OBTAIN_TYPE_KEY";
    /**
     * Only this value turns on link-paste mode; every other value, including 0 when no argument
     * was given, takes the local-selection branches.
     */
    public static int OBTAIN_TYPE_URL = 1;
    public static int OBTAIN_TYPE_LOCAL = 2;

    /**
     * Passed to presenter.openSelectVideo and matched again in onActivityResult to recognise the
     * picker's reply.
     */
    public static final int VIDEO_SELECT_CODE = 1001;

    @BindView(R.id.anti_carrying_cover_im)
    AppCompatImageView mVideoCoverView;
    @BindView(R.id.select_video_layout)
    ViewGroup selectVideoLayout;
    @BindView(R.id.anti_carrying_info_layout)
    ViewGroup videoInfoLayout;
    @BindView(R.id.video_md5_tv)
    TextView videoMd5Tv;
    @BindView(R.id.video_new_md5_tv)
    TextView videoNewMd5Tv;

    @BindView(R.id.anti_carrying_re_select_tv)
    AppCompatTextView mReselectIv;
    @BindView(R.id.anti_carrying_btn)
    AppCompatTextView mAntiCarryingBtn;
    @BindView(R.id.anti_carrying_clear_btn)
    AppCompatTextView mVideoClearBtn;

    //粘贴链接
    @BindView(R.id.paste_link_edit_text)
    AppCompatEditText pasteLinkEdit;
    @BindView(R.id.paste_link_clear_layout)
    ViewGroup pasteLinkClearLayout;
    @BindView(R.id.local_select_video_layout)
    ViewGroup localSelectLayout;

    @BindView(R.id.paste_link_layout)
    ViewGroup pasteLinkLayout;
    @BindView(R.id.process_success_layout)
    ViewGroup processSuccessLayout;
    @BindView(R.id.progress_anim_view)
    AppCompatImageView animImageView;


    /**
     * Non-empty once a video has been obtained; clearView resets it to null.
     */
    private String originalVideoPath;
    /**
     * Set by processComplete; while non-empty, the main button and cover tap act on the processed
     * file, and clearView deletes this file.
     */
    private String resultPath;
    /**
     * Filled in onCreateView from saved state or arguments; stays 0 if neither carries the key.
     */
    private int obtainType;

    /**
     * Built once in initView and shared by both cover loads, the original and the processed one.
     */
    private RequestOptions requestOptions;

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_anti_carrying;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when absent, so repeated inject calls keep the same instance.
        if (presenter == null)
            presenter = new VideoAntiCarryingPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In link mode, an empty link box is filled from the clipboard when the clipboard text
        // contains a URL, and the clipboard is then cleared through SystemUtil.
        if (obtainType == OBTAIN_TYPE_URL) {
            if (TextUtils.isEmpty(pasteLinkEdit.getText())) {
                String pasteString = SystemUtil.getPasteString();
                if (StringUtil.hasUrl(pasteString)) {
                    pasteLinkEdit.setText(pasteString);
                    SystemUtil.clearPaste();
                }
            }

        }
    }

    @Override
    protected void initView() {
        // Fits the frame inside the view, rounds the corners by 5dp and turns off Glide's disk
        // cache for these loads.
        requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new FitCenter(), new RoundedCornersTransformation(ScreenUtil.dp2px(5), 0))).diskCacheStrategy(DiskCacheStrategy.NONE);
        if (obtainType == OBTAIN_TYPE_URL) {
            mAntiCarryingBtn.setText(R.string.paste_link);
            mReselectIv.setText("重新粘贴");
            initLinkEditView();
        } else {
            localSelectLayout.setVisibility(View.VISIBLE);
            pasteLinkLayout.setVisibility(View.GONE);
            mAntiCarryingBtn.setText(R.string.selecting_video);
            mReselectIv.setText("重新选择");
        }
        // setBreakStrategy exists only from API 23, so older devices keep the default wrapping for
        // the MD5 text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            videoMd5Tv.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    /**
     * Switches the clear control and the main button between the empty-box style and the filled
     * style.
     */
    private void initLinkEditView() {
        pasteLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    // The visibility check makes the restyle run only when the box changes between
                    // empty and non-empty, not on every keystroke.
                    if (pasteLinkClearLayout.getVisibility() != View.GONE) {
                        pasteLinkClearLayout.setVisibility(View.GONE);
                        mAntiCarryingBtn.setBackgroundResource(R.drawable.bg_red_corner_border_20);
                        mAntiCarryingBtn.setTextColor(getResources().getColor(R.color.text_red));
                        mAntiCarryingBtn.setText(R.string.paste_link);
                    }
                } else {
                    if (pasteLinkClearLayout.getVisibility() != View.VISIBLE) {
                        pasteLinkClearLayout.setVisibility(View.VISIBLE);
                        mAntiCarryingBtn.setBackgroundResource(R.drawable.bg_ff5d5d_round21);
                        mAntiCarryingBtn.setTextColor(Color.WHITE);
                        mAntiCarryingBtn.setText(R.string.anti_carrying);
                    }

                }
            }
        });

    }

    /**
     * Progress can arrive off the main thread, so it is posted to the UI thread; it is dropped
     * when the fragment has no activity.
     */
    @Override
    public void uploadProgress(int progress) {
        if (getLifecycleActivity() != null)
            getLifecycleActivity().runOnUiThread(() ->
                    super.uploadProgress(progress));
    }

    @Override
    public void obtainVideoComplete(String path) {
        // The presenter's path goes through the shared routine with isNext true, so processing
        // starts automatically.
        obtainVideoComplete(path, true);
    }

    /**
     * Shared by the presenter callback and the local picker result; isNext false leaves processing
     * until the user taps the main button.
     */
    private void obtainVideoComplete(String path, boolean isNext) {
        originalVideoPath = path;
        mAntiCarryingBtn.setBackgroundResource(R.drawable.bg_ff5d5d_round21);
        mAntiCarryingBtn.setTextColor(Color.WHITE);
        mAntiCarryingBtn.setText(R.string.anti_carrying);

        selectVideoLayout.setVisibility(View.GONE);
        videoInfoLayout.setVisibility(View.VISIBLE);
        // Clears the old cover before the new load so the previous video's frame does not stay on
        // screen.
        mVideoCoverView.setImageDrawable(null);
        Glide.with(this).asBitmap().load(originalVideoPath).apply(requestOptions).into(mVideoCoverView);
        // The re-select control appears 300ms after the cover load starts.
        mVideoCoverView.postDelayed(() -> mReselectIv.setVisibility(View.VISIBLE), 300);

        // Compute the original file's MD5 off the main thread
        addDisposable(Observable.create((ObservableEmitter<String> emitter) -> {
            emitter.onNext(FileUtil.getFileMD5Hex(new File(originalVideoPath)));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(md5 -> videoMd5Tv.setText("原MD5：" + md5.toUpperCase()), throwable -> {

                }));

        if (isNext) {
            // Posted to the view's queue, so processing starts after the current message has
            // finished updating the layout.
            videoInfoLayout.post(() -> presenter.autoProcessing(originalVideoPath));
        }
    }

    @Override
    public void processComplete(RemoveRepeatData data) {
        // Reuses processError to stop the progress sweep; the button label it sets is then
        // replaced with the save label below.
        processError();
        processSuccessLayout.setVisibility(View.VISIBLE);
        mReselectIv.setVisibility(View.GONE);
        // An empty resultMd5 leaves the new-MD5 row hidden.
        if (!TextUtils.isEmpty(data.resultMd5)) {
            videoNewMd5Tv.setVisibility(View.VISIBLE);
            videoNewMd5Tv.setText("新MD5：" + data.resultMd5.toUpperCase());
        }
        resultPath = data.resultPath;
        mVideoClearBtn.setVisibility(View.VISIBLE);
        mAntiCarryingBtn.setText(R.string.save_video);
        // Loads the result on the same cover view, so a later cover tap plays the processed file.
        Glide.with(this).asBitmap().load(data.resultPath).apply(requestOptions).into(mVideoCoverView);
    }

    /**
     * Every bound click lands here and is split by view id.
     */
    @OnClick({R.id.anti_carrying_btn, R.id.anti_carrying_re_select_tv, R.id.anti_carrying_clear_btn, R.id.anti_carrying_cover_im, R.id.paste_link_clear_layout, R.id.local_select_video_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.anti_carrying_btn:
                // Example in link mode with nothing obtained: if the box is empty, the first tap
                // only copies a clipboard URL into it, without clearing the clipboard, and a
                // second tap sends the text to presenter.obtainVideo.
                if (TextUtils.isEmpty(originalVideoPath)) {
                    if (obtainType == OBTAIN_TYPE_URL) {
                        if (TextUtils.isEmpty(pasteLinkEdit.getText())) {
                            String pasteString = SystemUtil.getPasteString();
                            if (StringUtil.hasUrl(pasteString)) {
                                pasteLinkEdit.setText(pasteString);
                            }
                        } else {
                            presenter.obtainVideo(pasteLinkEdit.getText().toString());
                        }
                    } else {
                        presenter.openSelectVideo(VIDEO_SELECT_CODE);
                    }
                } else {
                    // With an original but no result, this tap retries processing; once a result
                    // exists, it saves.
                    if (TextUtils.isEmpty(resultPath)) {
                        presenter.autoProcessing(originalVideoPath);
                    } else {
                        onSave();
                    }
                }
                break;
            case R.id.anti_carrying_clear_btn:
                clearView();
                break;
            case R.id.anti_carrying_cover_im:
                // Plays the processed file when there is one, otherwise the original; with
                // neither, the tap does nothing.
                if (!TextUtils.isEmpty(resultPath)) {
                    VideoPlayActivity.startThisActivity(getContext(), resultPath);
                } else if (!TextUtils.isEmpty(originalVideoPath)) {
                    VideoPlayActivity.startThisActivity(getContext(), originalVideoPath);
                }
                break;
            case R.id.anti_carrying_re_select_tv:
                reSelectVideo();
                break;

            case R.id.local_select_video_layout:
                presenter.openSelectVideo(VIDEO_SELECT_CODE);
                break;

            case R.id.paste_link_clear_layout:
                // Emptying the box fires the text watcher, which hides this control and resets the
                // button style.
                pasteLinkEdit.getText().clear();
                break;
        }

    }

    /**
     * Saving goes ahead only if both storage permissions are granted; a refusal ends the flow
     * silently.
     */
    private void onSave() {
        PermissionUtil11.checkPermission(getLifecycleActivity(), isOk -> {
            if (isOk) {
                saveCheck();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Records a stat event with new-user and VIP flags, then lets SaveLogic decide.
     * presenter.onSave runs only when SaveLogic allows it and the presenter still exists.
     */
    private void saveCheck() {
        StatUtil.onStat("36_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        SaveLogic.instance().save(getLifecycleActivity(), new SaveLogic.OnSaveLogicBack() {
            @Override
            public void onSaveLogicBack(boolean canSave) {
                if (canSave && presenter != null) {
                    presenter.onSave(resultPath);
                }
            }

            @Override
            public void mShowLoading(String msg) {
                // Routes SaveLogic's loading requests to the fragment's own loading indicator.
                showLoading(msg);
            }

            @Override
            public void mLoadComplete() {
                loadingCompelete();
            }
        }, "36_save_vip", "36_save_pop", true);
    }

    /**
     * In link mode, "re-paste" is a full reset; in local mode it reopens the picker, and the new
     * pick replaces the paths through onActivityResult.
     */
    private void reSelectVideo() {
        if (obtainType == OBTAIN_TYPE_URL) {
            clearView();
        } else {
            presenter.openSelectVideo(VIDEO_SELECT_CODE);
        }
    }

    /**
     * Returns the screen to its starting state and sets both paths to null.
     */
    private void clearView() {
        originalVideoPath = null;
        // The result file is deleted before its path is dropped; after that point nothing refers
        // to it.
        FileUtil.deleteFile(resultPath);
        resultPath = null;

        processSuccessLayout.setVisibility(View.GONE);
        mVideoClearBtn.setVisibility(View.GONE);
        mReselectIv.setVisibility(View.GONE);
        videoNewMd5Tv.setVisibility(View.GONE);
        // Clearing the text also triggers the watcher's empty-box branch in link mode.
        if (pasteLinkEdit.getText() != null) {
            pasteLinkEdit.getText().clear();
        }
        selectVideoLayout.setVisibility(View.VISIBLE);
        videoInfoLayout.setVisibility(View.GONE);
        mVideoCoverView.setImageDrawable(null);
        videoMd5Tv.setText("");
        videoNewMd5Tv.setText("");
        mAntiCarryingBtn.setBackgroundResource(R.drawable.bg_red_corner_border_20);
        mAntiCarryingBtn.setTextColor(getResources().getColor(R.color.text_red));
        // Restores the mode-specific label that initView first set.
        if (obtainType == OBTAIN_TYPE_URL) {
            mAntiCarryingBtn.setText(R.string.paste_link);
        } else {
            mAntiCarryingBtn.setText(R.string.selecting_video);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps its mode even if the
        // arguments differ.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_OBTAIN_TYPE_KEY)) {
                obtainType = savedInstanceState.getInt(EXTRA_OBTAIN_TYPE_KEY);
            }
        } else {
            if (getArguments() != null && getArguments().containsKey(EXTRA_OBTAIN_TYPE_KEY)) {
                obtainType = getArguments().getInt(EXTRA_OBTAIN_TYPE_KEY);
            }
        }
        // obtainType must be set before super.onCreateView runs, because the view setup reads it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode survives recreation; both paths and the shown results are not saved here.
        outState.putInt(EXTRA_OBTAIN_TYPE_KEY, obtainType);
    }

    @Override
    public Fragment getViewContext() {
        return this;
    }


    /**
     * Opens the export screen with the saved path under VIDEO_PATH, asks the gallery to pick up
     * the file, then resets the screen.
     */
    @Override
    public void saveSuccess(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
        SystemUtil.updateGallery(path);
        // Any exception thrown while resetting the views is ignored.
        try {
            clearView();
        } catch (Exception e) {

        }
    }

    @Override
    public void processStart() {
        animImageView.setVisibility(View.VISIBLE);
        mAntiCarryingBtn.setText("正在生成防搬运视频");
        // Falls back to the info layout's width when the cover is narrower than 100px, for example
        // 0 before layout; the image then sweeps that many pixels to the right every 1800ms.
        int animWidth = mVideoCoverView.getWidth();
        if (animWidth < 100)
            animWidth = videoInfoLayout.getWidth();
        TranslateAnimation animation = new TranslateAnimation(0, animWidth, 0, 0);
        animation.setDuration(1800);
        // The sweep runs until processError cancels it.
        animation.setRepeatCount(Animation.INFINITE);
        animImageView.startAnimation(animation);
    }

    /**
     * Also called from processComplete to stop the sweep and restore the button label.
     */
    @Override
    public void processError() {
        mAntiCarryingBtn.setText(R.string.anti_carrying);
        // Cancels the running animation and also clears it, so the view holds no animation once
        // hidden.
        Animation animation = animImageView.getAnimation();
        if (animation != null)
            animation.cancel();
        animImageView.clearAnimation();
        animImageView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK, non-null data and the picker's request code; a local pick is shown but
        // not processed until the user taps the button.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == VIDEO_SELECT_CODE) {
                CursorData media = data.getParcelableExtra("result_media");
                obtainVideoComplete(media.getPath(), false);
            }
        }
    }

}
