/*
 * Shows a list of timed subtitle lines (SentenceText) in which the row at `index` becomes an edit
 * field with delete, add and clear buttons, and every other row is plain text. Typing in the edit
 * field is written straight back into its item. splitLine, addNewSentence, removeSentence, delLine
 * and the two merge methods change the shared data list and move `index`, then redraw every row
 * with notifyDataSetChanged. Each index change after construction goes through setIndex, which
 * reports the new position and the row count to the OnSubSelectedChange callback.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class SubSimpleAdapter extends BaseQuickAdapter<SentenceText, BaseViewHolder> {
    private SubSimpleAdapter.OnSubSelectedChange onSubSelectedChange;
    /**
     * Position of the row in edit mode; -1 means no row is edited. It is public and can be read
     * directly, but setIndex is the setter that notifies the callback.
     */
    public int index = -1;
    /**
     * Upper time limit used by addNewSentence when the edited row is the last one; it uses the
     * same units as the SentenceText start and end times.
     */
    private long duration = 0;

    public SubSimpleAdapter(List<SentenceText> data, int index, long duration, SubSimpleAdapter.OnSubSelectedChange onSubSelectedChange) {
        super(R.layout.adapter_simple_tv, data);
        // The callback field is still null at this point, so the constructor's starting index is
        // not reported.
        setIndex(index);
        this.duration = duration;
        this.onSubSelectedChange = onSubSelectedChange;
    }

    public void setIndex(int index) {
        this.index = index;
        if (onSubSelectedChange != null) {
            // For example, moving to the third of five rows reports (2, 5).
            onSubSelectedChange.onSelectedChange(index, getData().size());
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Looks up the edit field of the row at `index`; any exception from the lookup gives null.
     */
    public EditText getCurrentEditView() {
        try {
            return (EditText) getViewByPosition(index, R.id.adapter_simple_ed);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Any exception from getItem gives null instead of being thrown.
     */
    public SentenceText getCurrentSentence() {
        try {
            return getItem(index);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, SentenceText item) {
        // Both the text view and the edit field get the content, so whichever one is shown already
        // holds the text.
        helper.setText(R.id.adapter_simple_tv, item.getContent());
        helper.setText(R.id.adapter_simple_ed, item.getContent());
        // The layout position is compared with `index` to decide whether this row is bound in edit
        // mode.
        if (index == helper.getLayoutPosition()) {
            helper.setGone(R.id.adapter_simple_tv, false);
            helper.setGone(R.id.adapter_simple_ed, true);
            // The delete button only appears when there is more than one row, so it cannot empty
            // the list; setVisible hides it but keeps its space.
            helper.setVisible(R.id.adpter_simple_del, getData().size() > 1);
            // For setGone the boolean means visible, so the add and clear buttons are shown here
            // and hidden in the else branch.
            helper.setGone(R.id.adpter_simple_add, true);
            helper.setGone(R.id.adpter_simple_clear, true);
            EditText view = helper.getView(R.id.adapter_simple_ed);
            view.requestFocus();
            // Puts the cursor after the last character before the soft keyboard opens.
            view.setSelection(view.getText().length());
            SystemUtil.showSoftInput(mContext, view);
            // Clearing the field also triggers the TextWatcher below, which then empties the
            // item's content.
            helper.getView(R.id.adpter_simple_clear).setOnClickListener(v -> {
                helper.setText(R.id.adapter_simple_ed, "");
            });
            helper.getView(R.id.adpter_simple_add).setOnClickListener(v -> {
                addNewSentence(index, item);
            });
            helper.getView(R.id.adpter_simple_del).setOnClickListener(v -> {
                if (getData().size() > 1) {
                    removeSentence(item);
                }
            });
            // A new watcher is added on each bind; the row is marked non-recyclable at the end of
            // convert, so a view is never rebound to another item.
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The item is looked up again by the current layout position rather than taken
                    // from the captured `item`; an invalid position throws, and that exception is
                    // ignored.
                    try {
                        getItem(helper.getLayoutPosition()).clearRowWord();
                        getItem(helper.getLayoutPosition()).setContent(s.toString());
                    } catch (Exception e) {
                    }
                }
            });
            //点击软键盘回删按键时
            view.setOnKeyListener((v, keyCode, event) -> {
                // delLine may delete this row when the field is empty; returning true consumes the
                // backspace.
                if (delLine(item, v, event)) {
                    return true;
                }
                return false;
            });
        } else {
            helper.setGone(R.id.adapter_simple_tv, true);
            helper.setGone(R.id.adapter_simple_ed, false);
            helper.setGone(R.id.adpter_simple_del, false);
            helper.setGone(R.id.adpter_simple_add, false);
            helper.setGone(R.id.adpter_simple_clear, false);
            // Plain rows only report clicks on the text, which the host can use to choose the row
            // to edit.
            helper.addOnClickListener(R.id.adapter_simple_tv);
        }
        //不复用该项
        helper.setIsRecyclable(false);
    }

    /**
     * 插入一行，在当前行的光标处，光标前后为新行，更新时间
     */
    public boolean splitLine(SentenceText currentItem, EditText ed) {
        try {
            // Returns true when the call was handled, even when nothing changed (no item, empty
            // text, or cursor at either end). It returns false only when the cursor is outside the
            // text or an exception occurs.
            int selectionStart = ed.getSelectionStart();
            if (currentItem != null && getData().contains(currentItem)) {
                int indexOf = getData().indexOf(currentItem);
                String s = ed.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    if (selectionStart >= 0 & selectionStart <= s.length()) {
                        String s1 = s.substring(0, selectionStart);
                        String s2 = s.substring(selectionStart);
                        // A cursor at either end leaves one of the lines empty, so only a toast is
                        // shown.
                        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                            ToastUtil.showToast("没有文字可以拆分", Gravity.CENTER);
                            return true;
                        }
                        // Neither part can be empty at this point, so the lengths are always at
                        // least 1.
                        int s1l = TextUtils.isEmpty(s1) ? 0 : s1.length();
                        int s2l = TextUtils.isEmpty(s2) ? 0 : s2.length();
                        // Splits the time span in proportion to the length of the first part:
                        // start 1000, end 4000, "ab" and "cde" give 3000 / 5 = 600, then 600 * 2 +
                        // 1000 = 2200. The integer division truncates before the multiplication.
                        long middle = (currentItem.getEndTime() - currentItem.getStartTime()) / (s1l + s2l) * s1l + currentItem.getStartTime();
                        long endTime = currentItem.getEndTime();
                        // The first part keeps the original start and now ends at the split point;
                        // the new row takes the time from the split point to the old end.
                        currentItem.setEndTime(middle);
                        currentItem.setContent(s1);
                        //new item
                        SentenceText sentenceText = new SentenceText(s2, middle, endTime);
                        getData().add(indexOf + 1, sentenceText);
                        // Editing moves to the new second half so the user can keep typing there.
                        setIndex(indexOf + 1);
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 当前行下新增一行
     */
    public void addNewSentence(int currentPos, SentenceText currentItem) {
        // New rows fill the gap between the current row's end and the next row's start, or
        // `duration` when there is no next row.
        int nextIndex = currentPos + 1;
        boolean hasNext = nextIndex < getData().size();
        long start = currentItem.getEndTime();
        //所能分配的最大时长
        long duration = hasNext ? getData().get(nextIndex).getStartTime() : this.duration;
        long cha = duration - start;
        // A gap under 500 is too short for a new row: with a next row, editing just moves to it;
        // without one, only a toast is shown.
        if (cha < 500) {
            if (hasNext) {
                setIndex(nextIndex);
                notifyDataSetChanged();
            } else {
                ToastUtil.showToast("无法添加字幕，字幕显示时间过短", Gravity.CENTER);
            }
        } else {
            // The new row lasts at most 4000: a gap of 7000 after end 10000 gives 10000 to 14000,
            // and a gap of 2000 ends at the limit itself.
            long end = cha > 4 * 1000 ? start + 4 * 1000 : duration;
            SentenceText sentenceText = new SentenceText("", start, end);
            getData().add(nextIndex, sentenceText);
            setIndex(nextIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除当前行
     */
    private void removeSentence(SentenceText currentItem) {
        // Editing always moves to the row before the old index; removing the first row leaves the
        // index at -1, so no row is edited.
        if (currentItem != null && getData().contains(currentItem)) {
            getData().remove(currentItem);
            setIndex(index - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * 处理回删键：当前行为空时删除该行
     */
    private boolean delLine(SentenceText currentItem, View v, KeyEvent event) {
        //监听回删按键
        boolean delKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL;
        // Logs every key event that reaches this method, at error level.
        Logger.e("delLine:%s", delKey);
        if (delKey) {
            try {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //监听按键回复事件
                    if (getData().size() > 1 && v instanceof EditText) {
                        String trim = ((EditText) v).getText().toString().trim();
                        if (currentItem == null || TextUtils.isEmpty(trim)) {
                            // The first row is never removed this way, but the key is still
                            // consumed.
                            if (getData().indexOf(currentItem) > 0) {
                                //当前字幕的第一位不能执行删除
                                removeSentence(currentItem);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 将当前行合并到上一行
     */
    public void mergeIntoLast() {
        // Appends the edited row's text to the row before it and removes the edited row. Only the
        // content is changed, so the earlier row keeps its own start and end times. Editing then
        // moves to that earlier row.
        final SentenceText currentItem = getCurrentSentence();
        try {
            if (currentItem != null && index > 0) {
                SentenceText lastItem = getItem(index - 1);
                if (lastItem != null) {
                    int inputMaxLength = App.instance.getResources().getInteger(R.integer.sub_line_input_maxlength);
                    // The merged text must fit the line limit from resources: with a limit of 20,
                    // texts of 12 and 9 characters (21) are refused with a toast.
                    if (lastItem.getContent().length() + currentItem.getContent().length() <= inputMaxLength) {
                        lastItem.setContent(lastItem.getContent() + currentItem.getContent());
                        getData().remove(index);
                        setIndex(index - 1);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("合并超过最大字数限制", Gravity.CENTER);
                    }
                } else {
                    ToastUtil.showToast("上一句不存在", Gravity.CENTER);
                }
            } else {
                ToastUtil.showToast("没有上一句可以合并", Gravity.CENTER);
            }
        } catch (Exception e) {
            ToastUtil.showToast("合并到上一句失败:" + e.getMessage(), Gravity.CENTER);
        }
    }

    /**
     * 将当前行合并到下一行
     */
    public void mergeIntoNext() {
        final SentenceText currentItem = getCurrentSentence();
        try {
            // The check index <= size - 2 makes sure a next row exists.
            if (currentItem != null && index >= 0 && index <= getData().size() - 2) {
                SentenceText lastItem = getItem(index + 1);
                if (lastItem != null) {
                    int inputMaxLength = App.instance.getResources().getInteger(R.integer.sub_line_input_maxlength);
                    if (lastItem.getContent().length() + currentItem.getContent().length() <= inputMaxLength) {
                        // The edited row's text goes in front of the next row's text; the next row
                        // keeps its own times.
                        lastItem.setContent(currentItem.getContent() + lastItem.getContent());
                        getData().remove(index);
                        // After the removal the merged row moves up to the same index, so the
                        // index stays the same but still notifies the callback.
                        setIndex(index);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("合并超过最大字数限制", Gravity.CENTER);
                    }
                } else {
                    ToastUtil.showToast("下一句不存在", Gravity.CENTER);
                }
            } else {
                ToastUtil.showToast("没有下一句可以合并", Gravity.CENTER);
            }
        } catch (Exception e) {
            ToastUtil.showToast("合并到下一句失败:" + e.getMessage(), Gravity.CENTER);
        }
    }

    /**
     * Receives the edited row's position and the total row count whenever setIndex runs.
     */
    public interface OnSubSelectedChange {
        void onSelectedChange(int position, int count);
    }
}
