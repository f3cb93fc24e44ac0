/*
 * Runs a video crop screen where the user picks a time range and an area of one media file. The
 * media path, the range end, the display size and the output width and height are read from saved
 * state or, on first creation, from the arguments, and are then handed to VideoRangeCropView. When
 * the view's done callback fires, the chosen start, end and rectangle go to the presenter's
 * cropVideo with the stored width and height. The contract's cropDone then returns the result URI
 * to the hosting activity with RESULT_OK and closes it. Cancelling only finishes the activity, and
 * the view's pause and destroy hooks follow the fragment lifecycle.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateCropContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplateCropPrensenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.VideoRangeCropView;

public class VideoCropFragment extends BaseFragment<VideoTemplateCropPrensenter> implements VideoTemplateCropContract.View {

    /**
     * Bundle key for the incoming media path; cropDone uses the same literal "extra_key" for the
     * outgoing result URI.
     */
    public final static String EXTRA_KEY = "extra_key";
    public final static String EXTRA_END = "extra_end";
    String mediaPath;
    SizeF size;
    public final static String SIZE = "SIZE";
    /**
     * Upper bound of the initial range, passed to initVideoByURI with a start of 0.
     */
    long end;

    /**
     * Read under the literal "WIDTH" and "HEIGHT" keys and 0 when absent; passed unchanged to
     * cropVideo.
     */
    float width;
    float height;

    @BindView(R.id.video_crop_view)
    VideoRangeCropView rangeCropView;

    RectF cropArea = new RectF();

    public VideoCropFragment() {

    }

    /**
     * The bundle must not be null, because onCreateView reads every value from the arguments on
     * first creation.
     */
    public static VideoCropFragment instance(Bundle bundle){
        VideoCropFragment fragment = new VideoCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same five values onCreateView restores, so a recreated fragment reads these
        // instead of its arguments.
        outState.putString(EXTRA_KEY, mediaPath);
        outState.putLong(EXTRA_END, end);
        outState.putSizeF(SIZE, size);
        outState.putFloat("WIDTH", width);
        outState.putFloat("HEIGHT", height);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments; a missing long or float key reads as 0.
        if (savedInstanceState != null) {
            mediaPath = savedInstanceState.getString(EXTRA_KEY);
            end = savedInstanceState.getLong(EXTRA_END);
            size = savedInstanceState.getSizeF(SIZE);
            width = savedInstanceState.getFloat("WIDTH", 0);
            height = savedInstanceState.getFloat("HEIGHT", 0);
        } else {
            mediaPath = getArguments().getString(EXTRA_KEY);
            end = getArguments().getLong(EXTRA_END);
            size = getArguments().getSizeF(SIZE);
            width = getArguments().getFloat("WIDTH", 0);
            height = getArguments().getFloat("HEIGHT", 0);
        }

        // When the file does not exist the hosting activity is finished, yet the view is still
        // created and returned below.
        if (!FileUtil.isFileExists(mediaPath)) {
            getLifecycleActivity().finish();
            showToast("文件不存在");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists yet, so an existing one is kept.
        if (presenter == null) {
            presenter = new VideoTemplateCropPrensenter();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_video_crop;
    }

    @Override
    protected void initView() {
        initVideoPlayer();
    }


    @Override
    public void cropDone(String uri) {
        // Once the fragment is detached there is no activity to hand the result to, so the reply
        // is dropped.
        if (getLifecycleActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_key", uri);
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }

    }


    private void initVideoPlayer() {

        rangeCropView.setCallback(new VideoRangeCropView.VideoRangeCropCallback() {

            @Override
            public void cancel() {
                getLifecycleActivity().finish();
            }

            @Override
            public void done(String mediaPath, long start, long end, RectF rectF) {
                // The callback's own path and range are used, while width and height come from the
                // fragment's fields.
                getPresenter().cropVideo(mediaPath, start, end, rectF, width, height);
            }
        });
        // The view opens on the range from 0 to the stored end and is then disabled.
        rangeCropView.initVideoByURI(size, mediaPath, 0, end);
        rangeCropView.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        rangeCropView.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose view was never bound.
        if (rangeCropView != null) {
            rangeCropView.onDestroy();
        }
        super.onDestroy();
    }
}
