/*
 * Edits one timed text item in a full-width, bottom-anchored dialog. The item comes as a
 * ChangeTextEvent from saved state or arguments under the key "input". The text shows in an
 * EditText with an optional length limit, and its start and end times show on a range seek bar.
 * Seek bar moves write the new times straight back into that event, so they carry into later
 * events and into saved state. The done button or the keyboard's done/Enter action ends editing by
 * posting to the default EventBus. A blank text posts a RemoveTextEvent, the done button otherwise
 * posts a ChangeTextEvent, and the keyboard path may split the text into a changed item plus an
 * AddTextEvent. After posting, the dialog dismisses itself.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddTextEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeTextEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveTextEvent;
import cn.valmevik.sayingwrod.mvp.contract.ChangeTextDialogContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChangeTextDialogPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ChangeTextDialog extends BaseDialogFragment<ChangeTextDialogPresenter> implements ChangeTextDialogContract.View, TextView.OnEditorActionListener {

    @BindView(R.id.dialog_change_text_btn_done)
    ImageView addDone;
    @BindView(R.id.dialog_change_text_ed_input)
    EditText addEd;
    @BindView(R.id.dialog_change_text_seekbar)
    RangeSeekBar rangeSeekBar;
    @BindView(R.id.dialog_change_text_duration)
    TextView tvDuration;
    /**
     * The item being edited; when neither saved state nor arguments supply one, onViewCreated
     * leaves the input and seek bar unconfigured.
     */
    ChangeTextEvent addTitleEvent;
    private long start = 0;
    private long end = 0;
    /**
     * Seek bar bounds; every event this dialog posts carries these values.
     */
    private long rangeStart = 0, rangeEnd = 0;
    long duration = 0;
    @Override
    protected void inject() {
        // A presenter that already exists is kept.
        if(presenter == null)
            presenter = new ChangeTextDialogPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_change_text;
    }


    @Override
    public void onStart() {
        super.onStart();
        // 调整dialog大小
        if (getDialog() != null) {
            // Full screen width at the bottom, unlike the guide dialog's centred 80%.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params =
                    getDialog().getWindow().getAttributes();
            params.width = width;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.addtextdialog);
        setCancelable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The event already holds any seek bar changes, so a recreated dialog restores the edited
        // times, not the original ones.
        outState.putParcelable("input", addTitleEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Saved state wins over arguments, so the values edited before recreation are not reset.
        if (savedInstanceState != null)
            addTitleEvent = (ChangeTextEvent) savedInstanceState.getParcelable("input");
        else if (getArguments() != null)
            addTitleEvent = (ChangeTextEvent) getArguments().getParcelable("input");
        if (null != addTitleEvent) {
            start = addTitleEvent.getStart();
            end = addTitleEvent.getEnd();
            rangeStart = addTitleEvent.getRangeStart();
            rangeEnd = addTitleEvent.getRangeEnd();
            duration = addTitleEvent.getDuration();
            addEd.setText(addTitleEvent.getTitle());
            addEd.setOnEditorActionListener(this);
            Editable text = addEd.getText();
            // When the title is empty, the hint is inserted as real editable text. Otherwise the
            // cursor is placed after the last character.
            if (null == text || TextUtils.isEmpty(text.toString()))
                addEd.setText(addTitleEvent.getHint());
            else
                addEd.setSelection(text.toString().length());
            // A maximum length of -1 removes all filters; any other value caps input, e.g. 20
            // limits it to 20 characters.
            if (addTitleEvent.getMaxLength() == -1)
                addEd.setFilters(new InputFilter[0]);
            else
                addEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(addTitleEvent.getMaxLength())});
            // requireNonNull throws if the dialog is no longer attached to an activity.
            InputMethodManager imm = (InputMethodManager) (Objects.requireNonNull(getLifecycleActivity())).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm)
                imm.showSoftInput(addEd, InputMethodManager.SHOW_FORCED);
            addEd.requestFocus();

            // 这里在特定情况下会崩
            // java.lang.IllegalArgumentException: max必须大于min，且不能等于0
            try{
                rangeSeekBar.setIndicatorTextStringFormat(("%ss"));
                // An empty or inverted range is widened by 10 units, e.g. 500..500 becomes
                // 500..510, so the seek bar gets a max above its min. The same applies to end and
                // start below.
                if (rangeEnd <= rangeStart)
                    rangeEnd = rangeStart + 10;
                if(end<=start)
                    end = start+10;
                // The label shows the length of the whole range, not of the selected part.
                tvDuration.setText(String.format("%ss", TimeUtil.formatSecMills1Dec(rangeEnd - rangeStart)));
                // The third argument is one hundredth of the selection, e.g. start 1000 and end
                // 3000 give 20.
                rangeSeekBar.setRange(rangeStart, rangeEnd, (end - start) / 100f);
                rangeSeekBar.setProgress(start, end);
                // Colour 0 is fully transparent, so the indicator labels show without a
                // background.
                rangeSeekBar.getLeftSeekBar().setIndicatorBackgroundColor(0);
                rangeSeekBar.getRightSeekBar().setIndicatorBackgroundColor(0);
                rangeSeekBar.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(start));
                rangeSeekBar.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(end));
                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // The float thumb values are truncated to whole units before they are
                        // stored in the event.
                        start = (long) leftValue;
                        end = (long) rightValue;
                        addTitleEvent.setStart(start);
                        addTitleEvent.setEnd(end);
                        view.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(start));
                        view.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(end));
                    }
                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) { }
                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) { }
                });

                rangeSeekBar.setVisibility(View.VISIBLE);
                rangeSeekBar.setEnabled(true);
            }catch (IllegalArgumentException e){
                // On failure only the seek bar is hidden; text editing and the done button still
                // work.
                rangeSeekBar.setVisibility(View.GONE);
                rangeSeekBar.setEnabled(false);
            }


        }
    }

    @OnClick(R.id.dialog_change_text_btn_done)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_change_text_btn_done:
                // Whitespace-only input counts as blank; any other text is posted trimmed, with
                // the event's current start and end.
                if (addEd.getText() == null || TextUtils.isEmpty(addEd.getText().toString().trim()))
                    onRemoveDone();
                else
                    onChangeDone(addEd.getText().toString().trim());
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Both the IME done action and a raw Enter key event trigger the split logic.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                String str = getTrimStr(v.getText());//去掉前后空格
                // lead is the offset of the trimmed text inside the raw text and shifts the
                // selection into trimmed coordinates. For example, with raw text "  abc", lead is
                // 2, so a cursor at 4 becomes 2.
                int lead = TextUtils.isEmpty(str) ? 0 : v.getText().toString().indexOf(str);
                int len = str == null ? 0 : str.length();
                // Clamping keeps both positions within 0..len, even when the cursor sits in
                // leading or trailing spaces.
                int start = Math.min(Math.max(v.getSelectionStart() - lead, 0), len);
                int end = Math.min(Math.max(v.getSelectionEnd() - lead, 0), len);
                if (TextUtils.isEmpty(str)) {
                    onRemoveDone();
                } else {//这里str有值
                    // With the cursor after the last character, an empty item of zero length is
                    // added at the event's end and bound to the next index.
                    if (start == end && start == str.length())//在字符的最后一个字符后面, 光标停留在字符后面
                        onAddDone("", addTitleEvent.getEnd(), addTitleEvent.getEnd(), -1, addTitleEvent.getSize(), false); //在指定位置后面增加一条字符
                    else if (start == end && start == 0) //在字符串第一个字符前面
                        onAddDone("", addTitleEvent.getStart(), addTitleEvent.getStart(), -1, addTitleEvent.getSize(), true);
                    else {//在字符串中间光标处
                        String newStr, oldStr;
                        // With a plain cursor the text is split at it. With a selection, the
                        // selected part becomes the new item and the rest remains.
                        if (start == end) {
                            oldStr = str.substring(0, start);
                            newStr = str.substring(start);
                        } else {
                            newStr = str.substring(start, end);
                            oldStr = str.substring(0, start) + str.substring(end);
                        }
                        // Time is split evenly per character, using integer division. For example,
                        // times 0..3000 and text "hello" give 600 per character. A cursor at 2
                        // keeps "he" at 0..1200 and adds "llo" at 1200..3000.
                        long avg = (addTitleEvent.getEnd() - addTitleEvent.getStart()) / str.length();//平均每个每个数所在的区间
                        //如果不是在字符串末尾，那么修改原字符串,增加新字符串到尾部
                        long midValue = addTitleEvent.getStart() + avg * oldStr.length(); //做标记
                        long endValue = addTitleEvent.getEnd();
                        onChangeDone(oldStr, addTitleEvent.getStart(), midValue);//更新之前的字符串,更新子字符串的定位
                        onAddDone(newStr, midValue, endValue, -1, addTitleEvent.getSize(), false);
                    }
                }
                dismissAllowingStateLoss();
            }
            // Returning false leaves the action unconsumed, so the widget's default handling still
            // runs.
            return false;
        } catch (StringIndexOutOfBoundsException | NullPointerException e) {
            // The dialog stays open here, because the dismiss above is skipped when the exception
            // is thrown.
            showError("未知错误");
        }
        return false;
    }

    /**
     * Null yields null; every other input ends up as toString().trim(), whatever its type.
     */
    private String getTrimStr(Object str) {
        if (null == str)
            return null;
        if (str instanceof String) // -> the string is String
            return ((String) str).trim();
        else if (str instanceof Editable) // -> the string is Editable
            return str.toString().trim();
        else if (str instanceof CharSequence) // -> the string is CharSequence
            return str.toString().trim();
        return str.toString().trim();
    }

    /**
     * 触发完成事件的时候，通过EventBus发送修改文本的消息
     **/
    private void onChangeDone(String newTitle) {
        // Keeps the item's current start and end, which may include changes made on the seek bar.
        onChangeDone(newTitle, addTitleEvent.getStart(), addTitleEvent.getEnd());
    }

    /**
     * Copies size, colour, font, hint colour and bind index from the edited event, so only the
     * title and times change; a null title becomes "".
     */
    private void onChangeDone(String title, long start, long end) {
        ChangeTextEvent event = new ChangeTextEvent(title == null ? "" : title, addTitleEvent.getSize(), start, end, addTitleEvent.getDuration(), addTitleEvent.getHint(), addTitleEvent.getBindActionView());
        event.setRangeStart(rangeStart);
        event.setRangeEnd(rangeEnd);
        event.setFontPath(addTitleEvent.getFontPath());
        event.setSize(addTitleEvent.getSize());
        event.setColor(addTitleEvent.getColor());
        event.setBindTouchViewIndex(addTitleEvent.getBindTouchViewIndex());
        event.setHintColor(addTitleEvent.getHintColor());
        EventBus.getDefault().post(event);
    }

    private void onRemoveDone() { //发送移除文本的消息
        // The removal carries the item's current times and style so that receivers can identify
        // it.
        RemoveTextEvent event = new RemoveTextEvent("", addTitleEvent.getSize(), addTitleEvent.getStart(), addTitleEvent.getEnd(), addTitleEvent.getDuration(), addTitleEvent.getHint(), addTitleEvent.getBindActionView());
        event.setRangeStart(rangeStart);
        event.setRangeEnd(rangeEnd);
        event.setFontPath(addTitleEvent.getFontPath());
        event.setSize(addTitleEvent.getSize());
        event.setColor(addTitleEvent.getColor());
        event.setBindTouchViewIndex(addTitleEvent.getBindTouchViewIndex());
        event.setHintColor(addTitleEvent.getHintColor());
        EventBus.getDefault().post(event);
    }

    /**
     * With before set, the new item takes the edited item's index; otherwise it takes the next
     * index. dependOnIndex always records the edited item's own index.
     */
    private void onAddDone(String title, long start, long end, int color, int size, boolean before) { //默认color为-1
        AddTextEvent event = new AddTextEvent(title, size, start, end, addTitleEvent.getDuration(), addTitleEvent.getHint(), addTitleEvent.getBindActionView());
        event.setColor(color);
        if (before)
            event.setBindTouchViewIndex(addTitleEvent.getBindTouchViewIndex());
        else
            event.setBindTouchViewIndex(addTitleEvent.getBindTouchViewIndex() + 1);
        event.setRangeEnd(rangeEnd);
        event.setRangeStart(rangeStart);
        event.setDependOnIndex(addTitleEvent.getBindTouchViewIndex());
        event.setHintColor(addTitleEvent.getHintColor());
        EventBus.getDefault().post(event);
    }
}
