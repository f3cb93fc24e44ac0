/*
 * Non-editable text field that highlights chosen characters. selectIndexs holds one boolean per
 * character, and applySpan turns each consecutive run of marked characters into a red underlined
 * range. Any text change reallocates the flags to the new length and clears the selection. Flags
 * must therefore be set after the text, and applySpan called after that.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.appcompat.widget.AppCompatEditText;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectTextView extends AppCompatEditText {
    private static final String TAG = "TextPage";

    /**
     * True when the last applySpan found no marked character.
     */
    private boolean isEmpty = true;
    /**
     * Spans added by the last applySpan, kept so the next call removes exactly those and leaves
     * any other spans in place.
     */
    private List<ParcelableSpan> spans = new ArrayList<>();
    private boolean selectIndexs[] = null;

    private boolean selectIndexs2[] = null;

    private int start = -1, end = -1;
    /**
     * Highlight colour, read once from the application's resources when the view is built.
     */
    private int color = App.instance.getResources().getColor(R.color.text_red);
    private int off;

    public MultiSelectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean[] getSelectedIndexs() {
        return selectIndexs;
    }

    public void setSelectedIndexs(boolean[] selectIndexs) {
        this.selectIndexs = selectIndexs;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String str);
    }

    private OnTextChangedListener mListener;

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    public MultiSelectTextView(Context context) {
        this(context, null);
    }

    public MultiSelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every edit drops the previous flags, so a selection never outlives the text it indexed.
        selectIndexs = new boolean[text.length()];
        selectIndexs2 = new boolean[text.length()];
    }

    @Override
    public boolean getDefaultEditable() {
        return false;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu contextMenu) {
    }

    /**
     * Rebuilds the highlighting from scratch. selectIndexs must be non-null, which is true once
     * any text has been set.
     */
    public void applySpan() {
        for (int j = 0; j < spans.size(); j++) {
            getEditableText().removeSpan(spans.get(j));
        }
        spans.clear();
        isEmpty = true;
        start = end = -1;
        // one step past the end so a trailing selected run is also closed
        for (int i = 0; i <= selectIndexs.length; i++) {
            // Example: flags F,T,T,F,T give the span [1,3) when i reaches 3 and the span [4,5)
            // when i reaches the length.
            if (i < selectIndexs.length && selectIndexs[i]) {
                isEmpty = false;
                if (start == -1) {
                    start = i;
                    end = i + 1;
                } else if (end != -1 && end > start && end <= i) {
                    end = i + 1;
                }
            } else if (start != -1 && end > start && end <= i) {
                // Each run gets its own colour and underline span, both exclusive at the ends, so
                // text typed next to a run is not highlighted.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spans.add(foregroundColorSpan);
                spans.add(underlineSpan);

                getEditableText().setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                getEditableText().setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end = -1;
            } else {
                start = end = -1;
            }
        }
    }
}
