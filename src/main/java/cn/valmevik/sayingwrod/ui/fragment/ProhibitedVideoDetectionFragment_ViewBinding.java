/*
 * Connects ProhibitedVideoDetectionFragment to its layout. The constructor finds each required
 * view in source by id, casts it to the field's type and stores it on the fragment. It also wires
 * the three clickable views to the fragment's onClick and keeps its own references to them so
 * unbind can detach their listeners. unbind clears every bound field and listener, and a second
 * call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

/**
 * @ClassName ProhibitedVideoDetectionFragment_ViewBinding
 */
public class ProhibitedVideoDetectionFragment_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; a null value here marks the binding as already
     * cleared.
     */
    private ProhibitedVideoDetectionFragment target;

    /**
     * Held only so unbind can remove the click listeners from these views.
     */
    private View mUploadingTvView;
    private View mRepeatUploadingTvView;
    private View mStartDetectionTvView;

    public ProhibitedVideoDetectionFragment_ViewBinding(final ProhibitedVideoDetectionFragment target,
                                                        View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails with a message naming the field when the id is absent
        // from source, so the layout must contain every id bound here.
        target.mNoVideoLl = Utils.findRequiredViewAsType(source, R.id.video_detection_no_video_ll, "field 'mNoVideoLl'", LinearLayout.class);
        // This view is both stored in a field and given a listener, so it is looked up once with
        // findRequiredView and then cast separately.
        View view = Utils.findRequiredView(source, R.id.video_detection_uploading_tv, "field 'mUploadingTv' and method 'onClick'");
        target.mUploadingTv = Utils.castView(view, R.id.video_detection_uploading_tv, "field 'mUploadingTv'", AppCompatTextView.class);
        mUploadingTvView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, which
        // forwards the clicked view to the fragment's onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mResultReasonTv = Utils.findRequiredViewAsType(source, R.id.video_detection_result_reason_tv, "field 'mResultReasonTv'", AppCompatTextView.class);
        target.mResultLl = Utils.findRequiredViewAsType(source, R.id.video_detection_result_ll, "field 'mResultLl'", LinearLayout.class);
        target.mVideoIv = Utils.findRequiredViewAsType(source, R.id.video_detection_iv, "field 'mVideoIv'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.video_detection_repeat_uploading_tv, "field 'mRepeatUploadingTv' and method 'onClick'");
        target.mRepeatUploadingTv = Utils.castView(view, R.id.video_detection_repeat_uploading_tv, "field 'mRepeatUploadingTv'", AppCompatTextView.class);
        mRepeatUploadingTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_detection_start_detection_tv, "field 'mStartDetectionTv' and method 'onClick'");
        target.mStartDetectionTv = Utils.castView(view, R.id.video_detection_start_detection_tv, "field 'mStartDetectionTv'", AppCompatTextView.class);
        mStartDetectionTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mHasChooseLl = Utils.findRequiredViewAsType(source, R.id.video_detection_has_choose_ll, "field 'mHasChooseLl'", LinearLayout.class);
        target.mResultFrameRv = Utils.findRequiredViewAsType(source, R.id.video_detection_result_frame_rv, "field 'mResultFrameRv'", RecyclerView.class);
        target.mVideoStateIv = Utils.findRequiredViewAsType(source, R.id.video_detection_video_state_iv, "field 'mVideoStateIv'", AppCompatImageView.class);
        target.mVideoRl = Utils.findRequiredViewAsType(source, R.id.video_detection_video_rl, "field 'mVideoRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local before nulling the field, so the fragment's fields can
        // still be cleared below.
        ProhibitedVideoDetectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoVideoLl = null;
        target.mUploadingTv = null;
        target.mResultReasonTv = null;
        target.mResultLl = null;
        target.mVideoIv = null;
        target.mRepeatUploadingTv = null;
        target.mStartDetectionTv = null;
        target.mHasChooseLl = null;
        target.mResultFrameRv = null;
        target.mVideoStateIv = null;
        target.mVideoRl = null;

        // Detaching the listeners drops each view's reference to the fragment, which the anonymous
        // listeners hold through the captured target.
        mUploadingTvView.setOnClickListener(null);
        mUploadingTvView = null;
        mRepeatUploadingTvView.setOnClickListener(null);
        mRepeatUploadingTvView = null;
        mStartDetectionTvView.setOnClickListener(null);
        mStartDetectionTvView = null;
    }
}
