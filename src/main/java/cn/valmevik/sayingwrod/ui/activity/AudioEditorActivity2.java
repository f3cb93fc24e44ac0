/*
 * Lets the user trim one audio item, sends the chosen range off for speech recognition and opens
 * the next editor with the recognised sentences. The media item and a flow type come from the
 * saved state or the launching intent. Save checks the trimmed length and asks the presenter
 * either to cut then resample, or to resample the whole file. The presenter then calls back
 * through cutSuccess and convertSuccess. The flow type then picks which editor screen receives the
 * built video object.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.mvp.contract.AudioEditorContract;
import cn.valmevik.sayingwrod.mvp.presenter.AudioEditorPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.AnimVideoObject;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.videotrimmer.AudioTrimmerView;
import cn.valmevik.sayingwrod.view.videotrimmer.OnAudioTrimmerListenr;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音频编辑
 */
public class AudioEditorActivity2 extends BaseActivity<AudioEditorPresenter> implements AudioEditorContract.View, OnAudioTrimmerListenr, View.OnClickListener {

    /**
     * Key for the UploadMediaBean being edited, in both the launching intent and the saved
     * instance state.
     */
    public static final String AUDIO_EXTRA_KEY = "audio";
    /**
     * Key for the flow type that convertSuccess switches on; 2 is the default when it is absent.
     */
    public static final String EXTRA_RECORD_KEY = "record_key";
    public static final int MEMBER_REQUEST_CODE = 10002;

    @BindView(R.id.audio_editor_trimmer)
    AudioTrimmerView trimmerView;

    @Override
    protected int getLayout() {
        return R.layout.activity_audio_editor2;
    }

    /**
     * Set by obtainData and saved again in onSaveInstanceState, so a recreated activity edits the
     * same item.
     */
    UploadMediaBean currentMedia;
    private int type;

    /**
     * Saved state is preferred over the intent because a non-null bundle means the activity is
     * being recreated. The result reports whether a media item was found.
     */
    @Override
    protected boolean obtainData(Bundle bundle) {
        super.obtainData(bundle);
        if (bundle != null) {
            currentMedia = (UploadMediaBean) bundle.getSerializable(AUDIO_EXTRA_KEY);
            type = bundle.getInt(EXTRA_RECORD_KEY, 2);
        } else {
            currentMedia = (UploadMediaBean) getIntent().getSerializableExtra(AUDIO_EXTRA_KEY);
            type = getIntent().getIntExtra(EXTRA_RECORD_KEY, 2);
        }
        return currentMedia != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are written so that obtainData can restore them after the activity is
        // recreated.
        outState.putSerializable(AUDIO_EXTRA_KEY, currentMedia);
        outState.putInt(EXTRA_RECORD_KEY, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // With no media there is nothing to trim, so the error dialog is shown and the activity
        // closes.
        if (currentMedia == null) {
            showError("请先选择要剪辑的音频");
            finish();
        } else {
            trimmerView.setAudioTrimmerListenr(this);
            // The listener is registered before the audio is loaded, so the load callbacks onStop
            // and onError reach this activity.
            trimmerView.initAudioUri(currentMedia.getCompletePath());
            trimmerView.setThumb(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    currentMedia.getAlbumID()));
        }
    }

    @Override
    @OnClick({R.id.audio_edit_close, R.id.audio_edit_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_edit_close:
                onBackPressed();
                break;
            case R.id.audio_edit_next:
                save();
                break;
        }
    }

    /**
     * Reads the selected range, validates its length, then starts recognition. Only a partial
     * selection is cut first; cutSuccess later chains into the same resample step.
     */
    private void save() {
        long startInterval = trimmerView.getRangeStart();
        long endInterval = trimmerView.getRangeEnd();
        long wholeTime = trimmerView.getDuration();
        // Pauses playback in the trimmer before the audio is handed to the presenter.
        trimmerView.onPause();
        //  剪辑 ： <301000  >3000
        long currentInter = endInterval - startInterval;
        // The selection must lie between 3 * 1000 and 301 * 1000 inclusive. For example, start
        // 2000 and end 4500 give 2500, which is rejected; start 0 and end 60000 pass.
        if (currentInter > 301 * 1000 || currentInter < 3 * 1000) {
            showError(String.format("时长不能超过%s秒且不能小于%s秒", TimeUtil.secToTime(301 * 1000L, "ss"), TimeUtil.secToTime(3 * 1000L, "ss")));
            return;
        }
        // A selection shorter than the whole file must be cut out first. When it covers the full
        // duration, the original file is resampled directly.
        if (currentInter < wholeTime) {
            showLoading("正在语音识别...");
            getPresenter().cutAudio(currentMedia, startInterval, endInterval);
        } else {
            showLoading("正在语音识别...");
            getPresenter().addResample(currentMedia);
        }

    }

    /**
     * Builds one SentenceText per recognition result, with its text and start/end values parsed
     * from strings. A null result list yields an empty sentence list. Types 2 and 11 each open a
     * different editor; any other type opens nothing.
     */
    @Override
    public void convertSuccess(UploadMediaBean uploadMediaBean, List<ConvertResultBean.ContentBean> data) {
        List<SentenceText> sentenceTextList = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            sentenceTextList.add(new SentenceText(
                    data.get(i).getOnebest(),
                    NumberUtil.strToLong(data.get(i).getBg()),
                    NumberUtil.strToLong(data.get(i).getEd())
            ));
        }
        // Type 2 opens the preview screen with an animation object holding only the file, its
        // duration and the sentences.
        if (type == 2) {
            VideoObject object = new AnimVideoObject();
            object.setDuration(uploadMediaBean.getFileDuration());
            object.setFilePath(uploadMediaBean.getCompletePath());
            object.setTextTypeFace(new TextTypeFace(""));
            object.setSentenceList(sentenceTextList);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_key", object);
            LoginLogic.jump(this, PreviewActivity.class, bundle, true);
        } else if (type == 11) {
            VideoObject object = new FreehandEditVideoObject(true);
            object.setDuration(uploadMediaBean.getFileDuration());
            object.setFilePath(uploadMediaBean.getCompletePath());
            object.setTextTypeFace(new TextTypeFace(""));
            object.setSentenceList(sentenceTextList);
            object.setDestination(uploadMediaBean.getDestination());
            object.setMediaStart(uploadMediaBean.getCutStart());
            object.setMediaDuration(uploadMediaBean.getCutDuration());
            ((FreehandEditVideoObject) object).setBlurVideoBackground(new BlurVideoBackground(R.mipmap.bg_free_hand_default_white, BackgroundType.drawable));
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", object);
            LoginLogic.jump(this, FreeHandForVideoActivity.class, bundle, true);
        }
    }

    /**
     * A successful cut continues with resampling of the cut bean, which later leads to
     * convertSuccess. A null bean means the cut failed.
     */
    @Override
    public void cutSuccess(UploadMediaBean uploadMediaBean) {
        if (uploadMediaBean != null) {
            getPresenter().addResample(uploadMediaBean);
        } else {
            showError("截取音频失败");
        }
    }

    /**
     * Shows a single-choice dialog. Picking its only item closes the activity, so any error
     * reported here ends the editing screen once acknowledged.
     */
    @Override
    public void showError(String errorStr) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemrenew);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getString(R.string.commom_tip_title), getResources().getColor(R.color.text_black))
                .content(errorStr, getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment, which) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (which == DialogConfirm.ChooseItem.itemrenew) {
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_audio_error_confirm");
    }

    /**
     * Creates the presenter only once, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AudioEditorPresenter();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the trimmer whenever the activity leaves the foreground, so audio does not keep
        // playing in the background.
        trimmerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The trimmer is released before super.onDestroy, while the bound view is still set.
        trimmerView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the default back behaviour with a confirm dialog. Only the confirm item finishes
     * the activity; cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment, which) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if (which == DialogConfirm.ChooseItem.itemsure) {
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    @Override
    public void onProgress(int value) {

    }

    @Override
    public void onStart(String path) {

    }

    @Override
    public void onStop(String path) {
        // Hides the loading indicator when the trimmer reports it has stopped; the path is
        // ignored.
        super.loadingCompelete(null);
    }

    @Override
    public void onError(Throwable e) {
        // The loading indicator is hidden first, so the error dialog is not left behind it.
        super.loadingCompelete(null);
        showError("加载失败:" + e.getMessage());
    }
}
