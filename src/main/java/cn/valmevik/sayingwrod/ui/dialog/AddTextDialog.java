/*
 * Bottom-anchored, full-width dialog that edits a caption's text and its start and end within a
 * clip. It reads an AddTitleEvent stored under the key "input", from saved state after recreation
 * or otherwise from the arguments. It fills the text box and a two-thumb range bar from that
 * event, then tracks the thumbs in start and end. Pressing done builds a new AddTitleEvent with
 * the typed text and chosen range, copies the other caption attributes from the received event,
 * posts it on the default EventBus and dismisses.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.mvp.contract.AddTextDialogContract;
import cn.valmevik.sayingwrod.mvp.presenter.AddTextDialogPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import org.greenrobot.eventbus.EventBus;

public class AddTextDialog extends BaseDialogFragment<AddTextDialogPresenter> implements AddTextDialogContract.View {


    @BindView(R.id.dialog_add_text_btn_done)
    ImageView addDone;

    @BindView(R.id.dialog_add_text_ed_input)
    EditText addEd;

    @BindView(R.id.dialog_add_text_seekbar)
    RangeSeekBar rangeSeekBar;

    @BindView(R.id.dialog_add_text_duration)
    AppCompatTextView durationTv;

    /**
     * The event as received; it is never modified, only copied when done is pressed.
     */
    AddTitleEvent addTitleEvent;

    /**
     * Current thumb positions, in the same units as the event's duration; they are updated on
     * every range change.
     */
    long start = 0;
    long end = 0;

    long duration = 0;

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_text;
    }

    @Override
    protected void inject() {
        // Keeps an existing presenter, so a repeated inject does not replace it.
        if (presenter == null) {
            presenter = new AddTextDialogPresenter();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs here because the dialog's window exists by onStart; the width equals the
        // screen width so the dialog spans edge to edge at the bottom.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        int width = ScreenUtils.getScreenWidth(getContext());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = width;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.addtextdialog);
        setCancelable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the received event, not the current start, end or typed text.
        outState.putSerializable("input", addTitleEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Saved state takes priority over the arguments, so a recreated dialog reuses the event it
        // was opened with.
        if (savedInstanceState != null) {
            addTitleEvent = (AddTitleEvent) savedInstanceState.getSerializable("input");
        } else {
            addTitleEvent = (AddTitleEvent) getArguments().getSerializable("input");
        }
        //添加输入控制
        addEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        InputMethodManager m = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(addEd, InputMethodManager.SHOW_FORCED);
        addEd.requestFocus();
        if (addTitleEvent != null) {
            start = addTitleEvent.getStart();
            end = addTitleEvent.getEnd();
            duration = addTitleEvent.getDuration();
            addEd.setText(addTitleEvent.getTitle());
            //时间数值设置
            try {
                durationTv.setText(String.format("%ss", TimeUtil.formatSecMills1Dec(duration)));
                rangeSeekBar.setEnabled(true);
                rangeSeekBar.setIndicatorTextStringFormat("%ss");
                // The range runs from 0 to the duration with a minimum gap of one hundredth of it;
                // for a duration of 5000 the thumbs stay at least 50 apart.
                rangeSeekBar.setRange(0, addTitleEvent.getDuration(), addTitleEvent.getDuration() / 100.0F);
                rangeSeekBar.setProgress(start, end);
                // Clears the indicator background so only the formatted time text shows above each
                // thumb.
                rangeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(Color.TRANSPARENT);
                rangeSeekBar.getRightSeekBar().setIndicatorBackgroundColor(Color.TRANSPARENT);
                rangeSeekBar.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(start));
                rangeSeekBar.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(end));
                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        //重置时间
                        start = (long) leftValue;
                        end = (long) rightValue;
                        // The thumb values are truncated to long for both the fields and the
                        // indicators, so 1234.9 is stored and shown as 1234.
                        view.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec((long) leftValue));
                        view.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec((long) rightValue));
                    }


                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
            } catch (Exception e) {
                // If any part of the bar setup throws, the bar is hidden and start, end and
                // duration keep the values from the event.
                rangeSeekBar.setVisibility(View.GONE);
            }

        } else {
            // With no event there is no range to edit, and done will only dismiss.
            rangeSeekBar.setEnabled(false);
        }


    }

    @OnClick({R.id.dialog_add_text_btn_done})
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_add_text_btn_done) {
            String input = addEd.getText().toString();
            // Without a received event, nothing is posted.
            if (addTitleEvent == null) {
                dismiss();
                return;
            }
            // Size goes to the constructor and is set again below; font path, color, touch index
            // and hint color are copied only through setters.
            AddTitleEvent addTitleEvent1 = new AddTitleEvent(input, addTitleEvent.getSize(), start, end, duration, addTitleEvent.getHint(), addTitleEvent.getBindActionView());
            addTitleEvent1.setFontPath(addTitleEvent.getFontPath());
            addTitleEvent1.setSize(addTitleEvent.getSize());
            addTitleEvent1.setColor(addTitleEvent.getColor());
            addTitleEvent1.setBindTouchViewIndex(addTitleEvent.getBindTouchViewIndex());
            addTitleEvent1.setHintColor(addTitleEvent.getHintColor());
            EventBus.getDefault().post(addTitleEvent1);
            dismiss();
        }
    }


}
