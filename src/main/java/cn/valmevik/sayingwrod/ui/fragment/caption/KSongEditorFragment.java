/*
 * Hosts a VideoTrimmerView for one media item passed in through arguments together with its index.
 * When the user trims, the duration callback writes the crop bounds into the bean and posts a
 * KSongDurationEvent tagged with the index over EventBus. Each instance also subscribes to that
 * event type and refreshes the total-time display on any event, including ones posted by other
 * instances. The video loads in lazyLoad, restarts or stops as the page becomes visible or hidden,
 * and pauses on onPause and onStop.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.KSongDurationEvent;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.view.videotrimmer.VideoTrimmerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KSongEditorFragment extends BaseLazyFragment implements VideoTrimmerView.KSongDurationListener {

    @BindView(R.id.video_editor_trimmerview)
    VideoTrimmerView videoEditorTrimmerview;


    UploadMediaBean mediaBean;


    /**
     * Position of this item among the edited clips; it is copied into every posted event so
     * receivers can tell which clip changed.
     */
    int index = 0;
    /**
     * A single event object reused for every post; each trim callback overwrites its fields before
     * posting.
     */
    KSongDurationEvent durationEvent;

    /**
     * The argument keys written here must match the ones initView reads; a fragment built another
     * way has no arguments and initView would fail.
     */
    public static Fragment newInstance(UploadMediaBean mediaBean, int index) {
        KSongEditorFragment fragment = new KSongEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SKong", mediaBean);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void inject() {

    }


    @Override
    protected void initView() {
        // initView can run twice because initCacheView calls it again, and EventBus throws if the
        // same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mediaBean = (UploadMediaBean) getArguments().getSerializable("SKong");
        index = getArguments().getInt("index");
        durationEvent = new KSongDurationEvent();
        videoEditorTrimmerview.setKSongDurationListener(this);
    }

    /**
     * Rebuilds the fields and the listener wiring when the base class reuses a cached view.
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_ksong_editor;
    }

    /**
     * Ignores the event's fields and only refreshes the total time, so edits in any instance
     * update this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(KSongDurationEvent event) {
        if (videoEditorTrimmerview != null) {
            videoEditorTrimmerview.setShowTotalTime();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base destroy so no event reaches a torn-down view.
        EventBus.getDefault().unregister(this);
        if (videoEditorTrimmerview != null) {
            videoEditorTrimmerview.onDestroy();
        }
        super.onDestroy();
    }


    public void play() {
        videoEditorTrimmerview.onResume();
    }

    public void stop() {
        videoEditorTrimmerview.onPause();
    }

    /**
     * Returns null until view binding has run.
     */
    public VideoTrimmerView getVideoEditorTrimmerview() {
        if(videoEditorTrimmerview!=null){
            return videoEditorTrimmerview;
        }
        return null;

    }

    @Override
    protected void lazyLoad() {
        if (videoEditorTrimmerview != null) {
            if (mediaBean != null) {
                videoEditorTrimmerview.initVideoByURI(mediaBean.getCompletePath());
            }
            // Duration errors from the trimmer are shown in the non-cancelable dialog and do not
            // close the activity.
            videoEditorTrimmerview.setAddDurationListener((error) -> {
                showError(error);
            });
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        // Reinitializes the player when the page becomes visible and stops media when it is
        // hidden, so that a hidden page does not keep playing.
        if (visible) {
            if (videoEditorTrimmerview != null) {
                videoEditorTrimmerview.reInit();
            }
        } else {
            if (videoEditorTrimmerview != null) {
                videoEditorTrimmerview.stopMedia();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void duration(long startTime, long endTime) {
        // Skips inverted ranges. For example, start 2000 and end 5000 store both bounds and post
        // time 3000 with this fragment's index.
        if (mediaBean != null && endTime >= startTime) {
            mediaBean.setCropStartTime(startTime);
            mediaBean.setCropEndTime(endTime);
            durationEvent.time = endTime - startTime;
            durationEvent.index = index;
            durationEvent.startCropTime = startTime;
            durationEvent.endCropTime = endTime;
            EventBus.getDefault().post(durationEvent);
        }
    }


    @Override
    public void showError(String error) {
        showError(error, false);
    }

    /**
     * Shows a dialog that cannot be cancelled and has one renew option. Choosing it dismisses the
     * dialog and finishes the activity only when isneedfinish is true; the one-argument form
     * always passes false.
     */
    public void showError(String error, boolean isneedfinish) {
        List<DialogConfirm.ChooseItem> list = new ArrayList<>();
        list.add(DialogConfirm.ChooseItem.itemrenew);
        new DialogConfirm.Builder()
                .cancel(false)
                .cancelOutTouch(false)
                .title(App.instance.getResources().getString(R.string.commom_tip_title), getResources().getColor(R.color.text_black))
                .content(error, App.instance.getResources().getColor(R.color.text_black))
                .items(list)
                .listener((fragment, item) -> {
                    fragment.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemrenew) {
                        fragment.dismissAllowingStateLoss();
                        if (isneedfinish) {
                            getLifecycleActivity().finish();
                        }
                    }
                }).build().show(getLifecycleActivity().getSupportFragmentManager(), "dialog_video_error_confirm");
    }

}
