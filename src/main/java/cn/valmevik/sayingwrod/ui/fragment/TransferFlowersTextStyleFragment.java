/*
 * Lets the user tune text size, pattern size and pattern spacing with three RangeSeekBars, and
 * reports each user-made change to the host activity through OnTFStyleChange. onAttach requires
 * the host to implement that interface. initView then reads the host's current
 * TransferFlowersEvent to preset the bars. Spacing crosses the interface as the reciprocal of the
 * bar value.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.ui.BaseFragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class TransferFlowersTextStyleFragment extends BaseFragment {

    @BindView(R.id.text_style_size_seek_bar)
    RangeSeekBar textSizeSeekBar;
    @BindView(R.id.pattern_size_seek_bar)
    RangeSeekBar patternSizeSeekBar;
    @BindView(R.id.pattern_spacing_seek_bar)
    RangeSeekBar patternSpacingSeekBar;

    /**
     * The host activity, set in onAttach. All style changes go to it and the initial style comes
     * from it.
     */
    private TransferFlowersTextStyleFragment.OnTFStyleChange onTFStyleChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail at once, instead of
        // failing later inside initView.
        if (context instanceof TransferFlowersTextStyleFragment.OnTFStyleChange) {
            onTFStyleChange = (TransferFlowersTextStyleFragment.OnTFStyleChange) context;
        } else {
            throw new NullPointerException("activity need implements OnTFStyleChange");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_flowers_text_style;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // Runs after onAttach, so the host is already set. A null event leaves every bar at its
        // default position.
        TransferFlowersEvent currentStyle = onTFStyleChange.getTFStyleCurrentEvent();
        if (textSizeSeekBar != null){
            String[] textSize = {"100", "200", "400"};
            textSizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // The isFromUser check keeps the programmatic setProgress calls below from
                    // echoing back to the host. Only the left value is read, and the presets pass
                    // the same value for both ends.
                    if (onTFStyleChange != null && isFromUser){
                        // The cast truncates, so a drag value of 250.7 is reported as 250.
                        onTFStyleChange.onTFTextSizeChange((int)leftValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            // The tick labels match the 100 to 400 range set next: both ends and 200.
            textSizeSeekBar.setTickMarkTextArray(textSize);
            textSizeSeekBar.setRange(100, 400);
            if (currentStyle != null){
                textSizeSeekBar.setProgress(currentStyle.getTextSize(), currentStyle.getTextSize());
            }
        }
        if (patternSizeSeekBar != null){
            String[] patternSize = {"10", "80", "150"};
            patternSizeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onTFStyleChange != null && isFromUser){
                        onTFStyleChange.onTFPatternSizeChange(leftValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            patternSizeSeekBar.setTickMarkTextArray(patternSize);
            // Pattern size is passed on as a float without rounding, within 10 to 150.
            patternSizeSeekBar.setRange(10, 150);
            if (currentStyle != null){
                patternSizeSeekBar.setProgress(currentStyle.getPatternSize(), currentStyle.getPatternSize());
            }
        }
        if (patternSpacingSeekBar != null){
            String[] patternSpacing = {"稀", "密"};
            patternSpacingSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    if (onTFStyleChange != null && isFromUser){
                        // The bar runs from 1 to 5 and the host receives 1 divided by that value.
                        // A value of 1 gives spacing 1.0, 2 gives 0.5 and 5 gives 0.2. Moving
                        // toward the 密 label therefore sends a smaller spacing value.
                        onTFStyleChange.onTFPatternSpacingChange(1f / leftValue);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            patternSpacingSeekBar.setTickMarkTextArray(patternSpacing);
            patternSpacingSeekBar.setRange(1, 5);

            // The zero check avoids a division by zero. A stored spacing of 0.25 presets the bar
            // to 4, the inverse of the mapping used in the listener.
            if (currentStyle != null && currentStyle.getPatternSpacing() != 0){
                patternSpacingSeekBar.setProgress(1f / currentStyle.getPatternSpacing(), 1f / currentStyle.getPatternSpacing());
            }
        }
    }

    public interface OnTFStyleChange{
        void onTFPatternSpacingChange(float currentPatternSpacing);
        void onTFPatternSizeChange(float currentPatternSize);
        void onTFTextSizeChange(int currentTextSize);
        TransferFlowersEvent getTFStyleCurrentEvent();
    }

}
