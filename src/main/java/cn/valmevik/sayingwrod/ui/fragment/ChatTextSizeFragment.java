/*
 * Lets the user pick a caption text size between 10 and 50 on a RangeSeekBar and reports it to the
 * host activity. The starting size comes from the arguments, which init writes. initView reapplies
 * it when the view is built, after each init and whenever the page becomes visible. Dragging
 * updates textSize, and releasing the thumb sends it to ChatBaseActivity.refreshTextSize.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.ChatBaseActivity;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

public class ChatTextSizeFragment extends BaseFragment implements OnRangeChangedListener {
    @BindView(R.id.substyle_ranger)
    RangeSeekBar substyleRanger;

    /**
     * Last size read from the arguments or the bar; it is 0 until either one sets it.
     */
    private int textSize;

    public static final String DATA_TEXTSIZE = "data_textsize";


    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_text_size;
    }

    @Override
    protected void initView() {

        Bundle args = getArguments();
        if (args != null) {
            textSize = args.getInt(DATA_TEXTSIZE);
        }

        // initView also runs from init and setUserVisibleHint, possibly before the bar is bound,
        // so a missing bar is skipped.
        if (substyleRanger != null) {
            // The listener is detached while the bar is configured, so changes made during setup
            // never reach onRangeChanged.
            substyleRanger.setOnRangeChangedListener(null);
            CharSequence[] arg = new CharSequence[]{"10", "20", "30", "40", "50"};
            substyleRanger.setTickMarkTextArray(arg);
            // The range is set before the stored size, so the size is placed on this scale.
            substyleRanger.setRange(10, 50);
            substyleRanger.setProgress(textSize);
            substyleRanger.setOnRangeChangedListener(this);
        }


    }

    public void init(int contentTextSize) {
        Bundle data = getArguments();
        if (null == data) {
            data = new Bundle();
            setArguments(data);
        }
        data.putInt(DATA_TEXTSIZE, contentTextSize);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser)
            return;

        initView();


    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

        // Only the left thumb counts, and its value is truncated to int.
        textSize = (int) leftValue;

    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // The context is null when the fragment is detached; the cast requires the host to be a
        // ChatBaseActivity.
        if (getContext() != null) {
            ((ChatBaseActivity) getContext()).refreshTextSize(textSize);
        }
    }
}
