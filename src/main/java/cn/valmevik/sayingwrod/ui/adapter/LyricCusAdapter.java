/*
 * Edits lyric lines in place, one EditText per row, and writes the edited text back into each
 * row's ContentBean. Enter splits the current line at the cursor into a new row whose start time
 * is interpolated, Delete on a blank line removes that row, and a paste appends to the line and
 * hands the list with 50 to the presenter's formatting task. Focus after these edits passes
 * through currentIndex: select records a row, the next bind of that row takes focus with the
 * cursor at the end, then resets the value so later binds do not refocus.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.mvp.presenter.LyricCusPresenter;
import cn.valmevik.sayingwrod.util.MaxLengthToashFilter;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.MenuEditTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LyricCusAdapter extends BaseQuickAdapter<LyricBean.ContentBean, BaseViewHolder> implements MenuEditTextView.OnPasteChange {
    /**
     * Used only by onPaste; when it is null, paste updates are skipped entirely.
     */
    LyricCusPresenter presenter;
    /**
     * End time for the last line when splitting, in the same unit as each line's stime.
     */
    long duration;
    /**
     * Row to focus on its next bind; -1 means none.
     */
    private int currentIndex = -1;

    public LyricCusAdapter(@Nullable List<LyricBean.ContentBean> data, long duration, LyricCusPresenter presenter) {
        super(R.layout.adapter_lyric_cus, data);
        this.duration = duration;
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, LyricBean.ContentBean item) {
        helper.setText(R.id.adapter_lyric_cus_content, item.getLyric());

        MenuEditTextView mEditText = helper.getView(R.id.adapter_lyric_cus_content);
        // The view is told its current layout position on every bind, because recycled views move
        // between rows.
        mEditText.setPasteChange(this);
        // 更新数据
        mEditText.setIndex(helper.getLayoutPosition());

        // 筛选最大文字限制
        mEditText.setFilters(new InputFilter[]{new MaxLengthToashFilter(50)});
        // The focus request is consumed here: resetting currentIndex to -1 stops later rebinds of
        // this row from grabbing focus again.
        if (helper.getLayoutPosition() == currentIndex) {

            mEditText.requestFocus();//获取焦点 光标出现
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setSelection(mEditText.getText().length());
            currentIndex = -1;
        } else {
            mEditText.clearFocus();
        }
        //监听文本框内容变化
        Object oldWatcher = mEditText.getTag(R.id.adapter_lyric_cus_content);
        // Recycled EditTexts keep their listeners, so the previous watcher is stored in the view's
        // tag and removed before a new one is added; without this one edit would be written into
        // several items.
        if (oldWatcher instanceof TextWatcher) {
            mEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The position is read when the text changes rather than captured at bind
                    // time, since the row may have moved; an out-of-range position or other error
                    // is ignored.
                    getItem(helper.getLayoutPosition()).setLyric(s.toString());
                } catch (Exception e) {
                }
            }
        };
        mEditText.addTextChangedListener(watcher);
        mEditText.setTag(R.id.adapter_lyric_cus_content, watcher);

        /*
        * 1，你正在输入，终止回车事件传递，响应我的回车事件逻辑（也可以直接修改editerText）
        * 2，你正在删除，终止删除事件传递，响应我的可删除事件逻辑（也可以直接修改editerText）
        * */
        mEditText.setOnKeyListener((v, keyCode, event) -> {
            Logger.e("按键:%s==>%s==>%s", keyCode, event.getAction(), event.getKeyCode());
            // Enter is checked before Delete; each helper returns true when it has handled the
            // key, which stops the EditText's own handling of it.
            if (newLine(helper, item, v, event)) {
                return true;
            }
            if (delLine(helper, item, v, event)) {
                return true;
            }
            return false;
        });
    }

    /*
     * 回车另起歌词
     * */
    private boolean newLine(BaseViewHolder helper, LyricBean.ContentBean item, View v, KeyEvent event) {
        boolean isEnter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        Logger.e("newLine:%s", isEnter);
        if (isEnter && v != null && v instanceof EditText) {

            try {
                // Only key-up performs the split, but both down and up of Enter return true, so
                // the EditText never inserts a newline itself.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    EditText editText = (EditText) v;
                    int selectionStart = editText.getSelectionStart();
                    int selectionEnd = editText.getSelectionEnd();
                    Logger.e("内容回车:%s-%s-%s", isEnter, selectionStart, selectionEnd);

                    // An item no longer in the list, or empty text, consumes the key without
                    // splitting.
                    if (getData() == null || item == null || !getData().contains(item)) {
                        return true;
                    }
                    int nowIndex = getData().indexOf(item);
                    String content = editText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    // A cursor outside the text returns false so the key is not consumed.
                    if (!(selectionStart >= 0 & selectionStart <= content.length())) {
                        return false;
                    }
                    // 当前行光标之前的内容
                    String currentLine = content.substring(0, selectionStart);
                    // 切断的下一行
                    String nextLine = content.substring(selectionStart);

                    item.setLyric(currentLine);

                    // Example: stime 10000, no next line and duration 30000 give endTime 14000
                    // because more than 4000 remain; with a next line starting at 12000 the end is
                    // 12000.
                    boolean hasNextLine = nowIndex + 1 < getData().size();
                    float stime = item.getStime();
                    float endTime = hasNextLine ? getData().get(nowIndex + 1).getStime() : duration;
                    // 如果是最后一分段，就默认劈开4s以内的歌词时长
                    if (!hasNextLine && duration - stime > 4 * 1000) {
                        endTime = stime + 4 * 1000;
                    }

                    // The new start is linear in the cursor's share of the text: 10 characters,
                    // cursor at 4, stime 10000 and endTime 14000 give 10000 + 4000 / 10 * 4 =
                    // 11600; content is non-empty here, so the division is safe.
                    float newNextLineStart = stime + (endTime - stime) / content.length() * selectionStart;
                    // 组装下一行数据
                    LyricBean.ContentBean newNextLine = new LyricBean.ContentBean(newNextLineStart, nextLine, item.getLyrics());
                    // Marking the new row before the refresh makes its rebind take focus and put
                    // the cursor at its end.
                    select(nowIndex + 1);
                    getData().add(nowIndex + 1, newNextLine);
                    notifyDataSetChanged();

                    // 移动到下一个item
                    getRecyclerView().scrollToPosition(nowIndex + 1);
                }
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    // 删除整句歌词
    private boolean delLine(BaseViewHolder helper, LyricBean.ContentBean item, View v, KeyEvent event) {
        boolean isDel = event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL;
        Logger.e("delLine:%s", isDel);
        if (isDel) {
            try {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // With one line or none, nothing is removed and the key passes through.
                    if (getData() == null || getData().size() <= 1 || !(v instanceof EditText)) {
                        return false;
                    }
                    EditText editText = (EditText) v;

                    String nowContent = editText.getText().toString().trim();
                    // A line whose trimmed text is empty, e.g. only spaces, is removed on Delete
                    // and focus moves to the row above; removing row 0 gives select(-1), which
                    // focuses the new first row.
                    if (item == null || TextUtils.isEmpty(nowContent)) {
                        int index = getData().indexOf(item);
                        getData().remove(item);
                        select(index - 1);
                        notifyDataSetChanged();
                        return true;
                    }
                } else {
                    // Every other action of Delete, such as key-up, is consumed, so only key-down
                    // can remove a line; key-down on a non-blank line returns false and deletes
                    // normally.
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void select(int index) {
        currentIndex = index;
        // Negative indexes are clamped to 0.
        if (index < 0) currentIndex = 0;
    }

    @Override
    public void onPaste(int pos, String content) {
        // 只更新 更新到对应的数据上去
        if (getData() != null && pos < getData().size() && pos >= 0 && presenter != null) {
            // Pasted text is appended to the existing line, and both lyric fields get the combined
            // text before the list is reformatted.
            if (!TextUtils.isEmpty(getData().get(pos).getLyric())) {
                content = getData().get(pos).getLyric() + content;
            }
            getData().get(pos).setLyric(content);
            getData().get(pos).setLyrics(content);

            select(pos);
            // 歌词重新排布
            presenter.formatContentListTask(getData(), 50);
        }
    }
}
