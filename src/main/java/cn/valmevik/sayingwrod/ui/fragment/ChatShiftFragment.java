/*
 * Lets the user set top and bottom subtitle shifts with two range seek bars for a ChatVideoObject
 * passed to init. init replaces the arguments with a new Bundle holding the object and calls
 * initData. Once the view is bound, initData copies the object's shifts into the fields and the
 * bars. Dragging changes only the local field; when a drag ends, both shifts go together to the
 * hosting context if it implements OnChatShiftChangeListener. The bars are enabled only for
 * certain screen ratios.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

/**
 * 字幕上下移动的配置界面
 */
public class ChatShiftFragment extends BaseFragment {
    public static final String TAG_DATA = "tag_data";

    @BindView(R.id.sb_top)
    RangeSeekBar sbTop;
    @BindView(R.id.sb_bottom)
    RangeSeekBar sbBottom;
    @BindView(R.id.tv_des)
    TextView tvDes;

    /**
     * These hold the last value chosen on each bar. Both are sent on every drag end, so the bar
     * that was not moved is reported unchanged.
     */
    private int topShift;
    private int bottomShift;

    private ChatVideoObject videoObject;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_shift;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        String[] strings = new String[]{"0", "1", "2", "3", "4",};
        sbTop.setTickMarkTextArray(strings);
        // getDimension returns pixels, so this range runs from 0 to the device pixel size of
        // dp_133. The bottom bar uses dp_266 the same way.
        sbTop.setRange(0, getResources().getDimension(R.dimen.dp_133));
        sbTop.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags update the field. The cast truncates; for example, 45.8 becomes
                // 45.
                if (isFromUser) {
                    ChatShiftFragment.this.topShift = (int) leftValue;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                if (getContext() instanceof OnChatShiftChangeListener) {
                    ((OnChatShiftChangeListener) getContext()).onChatShiftChange(topShift, bottomShift);
                }
            }
        });

        sbBottom.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser) {
                    ChatShiftFragment.this.bottomShift = (int) leftValue;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                if (getContext() instanceof OnChatShiftChangeListener) {
                    ((OnChatShiftChangeListener) getContext()).onChatShiftChange(topShift, bottomShift);
                }

            }
        });
        sbBottom.setTickMarkTextArray(strings);
        sbBottom.setRange(0, getResources().getDimension(R.dimen.dp_266));
    }

    public void init(ChatVideoObject videoObject) {
        // Each call replaces any earlier arguments with a fresh Bundle, so only the latest object
        // is kept.
        Bundle bundle = new Bundle();
        this.setArguments(bundle);
        bundle.putSerializable(TAG_DATA, videoObject);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null)
            videoObject = (ChatVideoObject) getArguments().getSerializable(TAG_DATA);
        // Only sbTop is checked for binding, and sbBottom and tvDes are assumed bound with it. The
        // shift fields are set directly because the listeners store only changes made by the user.
        if (videoObject != null && sbTop != null) {
            topShift = videoObject.getTopShift();
            bottomShift = videoObject.getBottomShift();
            sbTop.setProgress(videoObject.getTopShift());
            sbBottom.setProgress(videoObject.getBottomShift());
            // When disabled, tvDes shows its note. INVISIBLE rather than GONE keeps its layout
            // space when the bars are enabled.
            sbBottom.setEnabled(isEnable());
            sbTop.setEnabled(isEnable());
            tvDes.setVisibility(isEnable() ? View.INVISIBLE : View.VISIBLE);  // 仅 9:16 和 clear 比例可设置字幕上下移动
        }
    }

    /**
     * Reads videoObject without a null check; its only caller, initData, calls it inside its
     * videoObject != null test.
     */
    private boolean isEnable() {
        return videoObject.getScreenRatio() == HDScreenRatioEnum.ratio_9_16
                || videoObject.getScreenRatio() == HDScreenRatioEnum.clear;
    }

    public interface OnChatShiftChangeListener {
        void onChatShiftChange(int top, int bottom);
    }
}
