/*
 * Lets the user pick a cover image for a video, either from one of the video's frames or from a
 * photo, and writes that image into the video. Two fragments sit in a pager that pages by button
 * taps, and each reports the chosen image path through a callback into the shared framePath field.
 * The tab buttons switch pages, and the confirm button hands framePath to addCover. addCover runs
 * a VideoOneDo2 job built in onViewCreated, copies the output to the gallery, asks the media
 * scanner to index it and returns both paths as the activity result.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CardPointFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.CoverPhotoFragment;
import cn.valmevik.sayingwrod.ui.fragment.SelectedVideoFrameFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;

import com.lansosdk.videoeditor.VideoOneDo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 更改封面界面
 */
public class SelectedCoverActivity extends BaseActivity implements SelectedVideoFrameFragment.SelectedVideoFrameCallback, CoverPhotoFragment.CoverPhotoCallback {

    @BindView(R.id.bt_video_frame)
    TextView btVideoFrame;
    @BindView(R.id.bt_photo)
    TextView btPhoto;
    @BindView(R.id.viewPager_cover)
    NoScrollViewPager viewPagerCover;
    /**
     * Source video, read under the key "frameVideoPath" and written back under the same key in
     * onSaveInstanceState so it survives recreation.
     */
    String videoPath;
    /**
     * Width and height are only passed on to CoverPhotoFragment; when the intent lacks them they
     * default to 0.
     */
    int width;
    int height;
    /**
     * Page order matters: index 0 is the video-frame page and index 1 the photo page, matching the
     * setCurrentItem calls in onViewClicked.
     */
    List<Fragment> fragments = new ArrayList<>();
    CardPointFragmentPagerAdapter adapter;

    /**
     * Kept so onActivityResult can forward picker results to the photo page.
     */
    CoverPhotoFragment coverPhotoFragment;
    /**
     * Null if construction failed in onViewCreated or after an error in addCover; addCover and
     * onDestroy both check for null before use.
     */
    VideoOneDo2 videoOneDo2;
    /**
     * Last path reported by either fragment, so the later callback wins; null or empty means
     * nothing has been chosen yet.
     */
    String framePath;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        super.obtainData(savedInstanceState);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("frameVideoPath");

            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
        } else {
            videoPath = getIntent().getStringExtra("frameVideoPath");

            width = getIntent().getIntExtra("width", 0);
            height = getIntent().getIntExtra("height", 0);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("frameVideoPath", videoPath);
        outState.putInt("width", width);
        outState.putInt("height", height);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_selected_cover;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The video-frame tab starts selected to match the pager opening at page 0.
        btVideoFrame.setSelected(true);
        btVideoFrame.setBackgroundResource(R.drawable.shape_bt_black_r4);
        fragments.add(SelectedVideoFrameFragment.instance(videoPath));

        coverPhotoFragment = CoverPhotoFragment.instance(width, height);
        fragments.add(coverPhotoFragment);

        adapter = new CardPointFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPagerCover.setAdapter(adapter);
        viewPagerCover.setCurrentItem(0);
        // A failed construction is only logged and leaves videoOneDo2 null, so a later confirm
        // ends in addCover's error branch instead of crashing here.
        try {
            videoOneDo2 = new VideoOneDo2(this, videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the activity, so it is passed on to the photo fragment, which was
        // created in onViewCreated.
        coverPhotoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.bt_video_frame, R.id.bt_photo, R.id.riv_enter_cover, R.id.bt_close_cover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_video_frame:
                btVideoFrame.setSelected(true);
                btPhoto.setSelected(false);
                btVideoFrame.setBackground(getDrawable(R.drawable.shape_bt_black_r4));
                btPhoto.setBackground(null);
                viewPagerCover.setCurrentItem(0);
                break;
            case R.id.bt_photo:
                btVideoFrame.setSelected(false);
                btPhoto.setSelected(true);
                btPhoto.setBackground(getDrawable(R.drawable.shape_bt_black_r4));
                btVideoFrame.setBackground(null);
                viewPagerCover.setCurrentItem(1);
                break;
            case R.id.riv_enter_cover:
                // Confirming with no chosen image just closes the screen without setting a result,
                // leaving the video unchanged.
                if (!TextUtils.isEmpty(framePath)) {
                    addCover(framePath);
                } else {
                    finish();
                }
                break;
            case R.id.bt_close_cover:
                finish();
                break;
        }
    }

    /**
     * Needs a non-empty path and a live editor, otherwise it only shows an error; the loading
     * indicator shown here is cleared in each listener.
     */
    private void addCover(String framePath) {
        if (!TextUtils.isEmpty(framePath) && videoOneDo2 != null) {
            showLoading("修改封面中...");
            // Decodes the chosen image file and sets it as the editor's cover layer.
            videoOneDo2.setCoverLayer(BitmapFactory.decodeFile(framePath), 0, 1000000);
            videoOneDo2.setOnVideoOneDoErrorListener((onVideoOneDoErrorListener) -> {
                loadingCompelete();
                showError("设置封面失败");
            });
            // On error the job is cancelled and the field cleared, so a later confirm reaches the
            // error branch rather than reusing this editor.
            videoOneDo2.setOnVideoOneDoErrorListener((type) -> {
                videoOneDo2.cancel();
                videoOneDo2 = null;
                loadingCompelete();
                showError("设置封面失败");
            });

            videoOneDo2.setOnVideoOneDoCompletedListener((path) -> {
                String copyPath;
                // If the gallery copy returns null, the original output path is kept, so the
                // result still points at an existing file.
                if ((copyPath = FileUtil.moveToGallary(path)) == null) {
                    showError("保存相册失败！");
                } else {
                    path = copyPath;
                }
                // The media scan broadcast lets the gallery list the new file.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(scannerIntent);
                // Callers read the cover image under "framePath" and the new video under
                // "addCoverVideoPath".
                Intent result = new Intent();
                result.putExtra("framePath", framePath);
                result.putExtra("addCoverVideoPath", path);
                setResult(RESULT_OK, result);
                loadingCompelete();
                finish();
            });
            videoOneDo2.start();
        } else {
            showError("设置封面失败");
        }
    }

    @Override
    public void framePath(String path) {
        this.framePath = path;
    }

    @Override
    public void frameCover(String path) {
        this.framePath = path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the editor unless it was never created or was cleared after an error.
        if (videoOneDo2 != null) {
            videoOneDo2.release();
        }
    }
}
