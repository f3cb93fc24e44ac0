/*
 * Runs the triptych-cover screen: the user picks a picture or video, a ratio-and-grid step and
 * then an editor turn it into covers, and the covers are shown in a grid. Optional videos can be
 * paired with the covers before saving. Each step is another screen started for a result, and
 * onActivityResult tells them apart by request code and moves coverObject forward. The draft
 * travels between screens through the DraftUtil singleton: it is set there before each launch and
 * taken back, with the slot cleared, when a frames or editor result returns. Saving goes through
 * the presenter, which calls back saveCoverImageComplete or saveVideoCoverComplete.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.db.DraftUtil;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverContract;
import cn.valmevik.sayingwrod.mvp.presenter.TriptychCoverPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.TriptychCoverImageAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 三联封面：选一张图片（或视频的一帧），在TriptychCoverFramesEditActivity里选比例和宫格，在TriptychCoverEditNewActivity里裁剪成几张封面；
 * 可再为每张封面配一段视频。保存时把封面存到相册，或把封面接在各视频前面导出，结果进结果页。
 * 草稿里的TriptychCoverObject经"extra_param_key"传入，草稿本身经DraftUtil：这一页留着这件作品的草稿，交给它打开的比例宫格页或编辑页去更新，它们存好后再交回来。
 */
public class TriptychCoverActivity extends BaseActivity<TriptychCoverPresenter> implements TriptychCoverContract.View {

    /**
     * onActivityResult matches these codes to tell whose result arrived: the media picker, the
     * editor, the video list, or the ratio-and-grid step.
     */
    private static final int REQUEST_MEDIA = 256;
    private static final int REQUEST_EDIT = 257;
    private static final int REQUEST_VIDEOS = 258;
    private static final int REQUEST_FRAMES = 259;

    @BindView(R.id.triptych_grid)
    GridView gridView;
    @BindView(R.id.triptych_select)
    TextView selectView;

    /**
     * Holds the current work: source file, ratio, grid, cut cover paths and finished flag. It
     * stays null until media is picked or a work is passed in.
     */
    private TriptychCoverObject coverObject;
    /**
     * Held between steps and handed on through DraftUtil; null when no draft was handed over.
     */
    private DraftBean<?> draft;
    /**
     * The same list object is given to the presenter and the adapter, so showCovers refills it in
     * place instead of replacing it. Its emptiness decides whether the add-video and save buttons
     * do anything.
     */
    private final List<String> coverList = new ArrayList<>();
    private TriptychCoverImageAdapter imageAdapter;

    @Override
    protected void inject() {
        // Keeps a presenter that already exists rather than replacing it.
        if (presenter == null) {
            presenter = new TriptychCoverPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_triptych_cover;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state wins over the intent, because the DraftUtil slot was cleared on first entry
        // and a recreated screen must get its draft back from the bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
            coverObject = (TriptychCoverObject) savedInstanceState.getSerializable("extra_param_key");
            draft = (DraftBean<?>) savedInstanceState.getSerializable("draft");
        } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            coverObject = (TriptychCoverObject) getIntent().getSerializableExtra("extra_param_key");
            takeDraft();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The draft is saved only together with coverObject, since obtainData restores both only
        // when the extra_param_key entry is present.
        if (coverObject != null) {
            outState.putSerializable("extra_param_key", coverObject);
            outState.putSerializable("draft", draft);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // A finished cut with paths shows the covers at once; an unfinished work whose clip file
        // still exists reopens the editor; otherwise the screen waits for a selection.
        if (coverObject != null && coverObject.isFinishClip() && coverObject.getPaths() != null && !coverObject.getPaths().isEmpty()) {
            showCovers(coverObject.getPaths());
        } else if (coverObject != null && FileUtil.isFileExists(coverObject.getClipFilePath())) {
            openEditor();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @OnClick({R.id.triptych_back, R.id.triptych_select, R.id.triptych_edit, R.id.triptych_add_video, R.id.triptych_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.triptych_back:
                finish();
                break;
            case R.id.triptych_select:
                getPresenter().openImgSelect();
                break;
            case R.id.triptych_edit:
                // The editor needs a work to edit, and both video pairing and saving need
                // generated covers.
                if (coverObject == null) {
                    showError("请先选择图片");
                } else {
                    openEditor();
                }
                break;
            case R.id.triptych_add_video:
                if (coverList.isEmpty()) {
                    showError("请先生成封面");
                } else {
                    Bundle bundle = new Bundle();
                    // The value 265 is sent under VideoSelectActivity.REQUES_VIDEO, and the chosen
                    // list comes back under REQUEST_VIDEOS.
                    bundle.putInt(VideoSelectActivity.REQUES_VIDEO, 265);
                    LoginLogic.jump(this, VideoSelectActivity.class, bundle, false, REQUEST_VIDEOS);
                }
                break;
            case R.id.triptych_save:
                if (coverList.isEmpty()) {
                    showError("请先生成封面");
                } else {
                    getPresenter().onSave();
                }
                break;
        }
    }

    /**
     * The picked picture or video goes to TriptychCoverFramesEditActivity for its ratio, grid (and a video's frame);
     * the object it hands back opens the editor.
     */
    private void onMediaPicked(CursorData data) {
        TriptychCoverObject picked = new TriptychCoverObject();
        picked.setFilePath(data.getPath());
        // A generic type of 256 marks the pick as a video.
        picked.setVideo(data.getGenericType() == 256);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TriptychCoverFramesEditActivity.EXTRA_KEY, picked);
        // The next screen reads the draft from DraftUtil, so it must be set before the jump.
        DraftUtil.getInstance().setDraftBean(draft);
        LoginLogic.jump(this, TriptychCoverFramesEditActivity.class, bundle, false, REQUEST_FRAMES);
    }

    private void openEditor() {
        Bundle bundle = new Bundle();
        // The whole coverObject goes to the editor, which answers under REQUEST_EDIT with paths,
        // grid and ratio.
        bundle.putSerializable("extra_param_key", coverObject);
        DraftUtil.getInstance().setDraftBean(draft);
        LoginLogic.jump(this, TriptychCoverEditNewActivity.class, bundle, false, REQUEST_EDIT);
    }

    /**
     * Takes the draft handed over through DraftUtil: the one that the screen was opened with, or the one that its step or editor
     * saved, which the screen hands on to the next that it opens.
     */
    private void takeDraft() {
        draft = DraftUtil.getInstance().getDraftBean();
        // Clearing the slot keeps a later screen from picking up this draft.
        DraftUtil.getInstance().setDraftBean(null);
    }

    /**
     * Refills the shared cover list, sizes the grid from the work's grid and ratio, and rebuilds
     * the adapter.
     */
    private void showCovers(List<String> paths) {
        coverList.clear();
        coverList.addAll(paths);
        getPresenter().setCoverImageList(coverList);
        selectView.setText("重新选择");
        // A missing grid falls back to gongge_3, and a ratio of 0 or less falls back to the free
        // ratio.
        FramesGongGeEnum gongGe = coverObject.getGongGeEnum() == null ? FramesGongGeEnum.gongge_3 : coverObject.getGongGeEnum();
        float ratio = coverObject.getFramesRatio() > 0 ? coverObject.getFramesRatio() : FramesRatioEnum.free.getRatio();
        gridView.setNumColumns(gongGe.getColumn());
        imageAdapter = new TriptychCoverImageAdapter(this, coverList, gongGe.getColumn(), gongGe.getRow(), ratio,
                ScreenUtils.getScreenHeight() / 2);
        // The adapter reports the width it computed, and the grid's own width is set to match.
        imageAdapter.setItemWidthAndHeight(realWidth -> gridView.getLayoutParams().width = realWidth);
        // The video badge shows if the presenter already holds videos from an earlier pairing.
        imageAdapter.setShowVideo(getPresenter().hasSelectedVideo());
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or empty data nothing is taken back, so the draft field keeps what it already
        // held.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MEDIA && data.hasExtra("result_media")) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            if (cursorData != null && FileUtil.isFileExists(cursorData.getPath())) {
                onMediaPicked(cursorData);
            } else {
                showError("该文件不存在");
            }
        } else if (requestCode == REQUEST_FRAMES && data.hasExtra(TriptychCoverFramesEditActivity.EXTRA_KEY)) {
            // The ratio-and-grid step returns the work; its draft is taken back and passed
            // straight on to the editor.
            coverObject = (TriptychCoverObject) data.getSerializableExtra(TriptychCoverFramesEditActivity.EXTRA_KEY);
            takeDraft();
            openEditor();
        } else if (requestCode == REQUEST_EDIT && data.hasExtra(TriptychCoverEditNewActivity.RESULT_DATA)) {
            takeDraft();
            ArrayList<String> paths = data.getStringArrayListExtra(TriptychCoverEditNewActivity.RESULT_DATA);
            FramesGongGeEnum gongGe = (FramesGongGeEnum) data.getSerializableExtra(TriptychCoverEditNewActivity.RESULT_GONGGE);
            // A grid left out of the result keeps the old grid, and a missing ratio keeps the
            // current ratio.
            if (gongGe != null) {
                coverObject.setGongGeEnum(gongGe);
            }
            coverObject.setFramesRatio(data.getFloatExtra(TriptychCoverEditNewActivity.RESULT_RATIO, coverObject.getFramesRatio()));
            coverObject.setPaths(paths);
            // The work is marked finished even with no paths, but covers are shown only when paths
            // came back.
            coverObject.setFinishClip(true);
            if (paths != null && !paths.isEmpty()) {
                showCovers(paths);
            }
        } else if (requestCode == REQUEST_VIDEOS && data.hasExtra("result_media")) {
            ArrayList<CursorData> videos = data.getParcelableArrayListExtra("result_media");
            List<MatterEvent> events = new ArrayList<>();
            // Videos pair with covers by index, up to the shorter list. For example, 5 videos and
            // 3 covers give 3 events, and the last two videos are dropped. A null list gives no
            // events, which hides the badge.
            for (int i = 0; videos != null && i < videos.size() && i < coverList.size(); i++) {
                events.add(new MatterEvent(videos.get(i).getPath()));
            }
            getPresenter().setVideos(events);
            if (imageAdapter != null) {
                imageAdapter.setShowVideo(!events.isEmpty());
            }
        }
    }

    @Override
    public int getImageNum() {
        // The number of generated covers.
        return coverList.size();
    }

    @Override
    public void saveVideoCoverComplete(List<String> videoList) {
        getPresenter().notifyFreeTime();
        Bundle bundle = new Bundle();
        // The export's list is copied into an ArrayList for the bundle, and the work's grid and
        // ratio go to the result page with it.
        bundle.putStringArrayList("extra_param_key", new ArrayList<>(videoList));
        bundle.putSerializable(TriptychCoverResultActivity.EXTRA_GONGGE, coverObject.getGongGeEnum());
        bundle.putFloat(TriptychCoverResultActivity.EXTRA_RATIO, coverObject.getFramesRatio());
        LoginLogic.jump(this, TriptychCoverResultActivity.class, bundle, false);
    }

    @Override
    public void saveCoverImageComplete() {
        getPresenter().notifyFreeTime();
        // Saving images ends with a toast and stays on this screen, while a video export opens the
        // result page.
        showToast("封面已保存到相册");
    }
}
