/*
 * Shows a text that folds to a few lines with a tappable "…全文" suffix, and unfolds to full length
 * with a tappable "收起" suffix. originalText is the single source. Every setter that changes the
 * text, width inputs, colours or state calls refresh, which rebuilds the shown text. The collapsed
 * form is found by trimming characters from the end until the text plus its suffix fits. Until a
 * width is known, from layout or from initWidth, the text is shown plain. A size change posts a
 * new refresh.
 */
package cn.valmevik.sayingwrod.view.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文字：超过最大行数时收起为“…全文”，点“全文”展开全部文字并在末尾显示“收起”，
 * 点“收起”再收回。setOriginalText2 可把开头一段（标题）加粗。
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "…";
    private static final String OPEN_SUFFIX = "全文";
    private static final String CLOSE_SUFFIX = "收起";

    public interface OpenAndCloseCallback {
        void onOpen();

        void onClose();
    }

    /**
     * All shown text is derived from this field. Text set through setText from outside is replaced
     * on the next refresh.
     */
    private CharSequence originalText = "";
    /**
     * 0 means unset; lines() then falls back to 3.
     */
    private int collapseLines;
    private int initWidth;
    private boolean open;
    private boolean closeInNewLine;
    private int openSuffixColor = Color.parseColor("#62C6FF");
    private int closeSuffixColor = Color.parseColor("#62C6FF");
    private OpenAndCloseCallback openAndCloseCallback;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinkMovementMethod lets taps reach the suffix's ClickableSpan. The transparent highlight
        // hides the pressed-span tint.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The width used to break the text into lines before the view is laid out.
     */
    public void initWidth(int width) {
        initWidth = width;
    }

    /**
     * The number of lines shown while collapsed.
     */
    @Override
    public void setMaxLines(int maxLines) {
        // super is not called, so TextView itself never limits the line count. Only collapsedText
        // shortens the text.
        collapseLines = maxLines;
        refresh();
    }

    /**
     * The text opens and closes at once; there is no animation.
     */
    public void setHasAnimation(boolean hasAnimation) {
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
        refresh();
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
        refresh();
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
        refresh();
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback callback) {
        openAndCloseCallback = callback;
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        refresh();
    }

    /**
     * Shows text with its first boldLength characters in bold.
     */
    public void setOriginalText2(String text, int boldLength) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int end = Math.max(0, Math.min(boldLength, spannable.length()));
        if (end > 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setOriginalText(spannable);
    }

    public boolean isOpen() {
        return open;
    }

    public void switchOpen() {
        if (!open) {
            switchOpenClose();
        }
    }

    public void switchOpenClose() {
        open = !open;
        refresh();
    }

    private int lines() {
        return collapseLines > 0 ? collapseLines : 3;
    }

    private int availableWidth() {
        int width = getWidth() > 0 ? getWidth() : initWidth;
        // With no layout width and no initWidth this yields 0, and refresh then shows the plain
        // text.
        return Math.max(0, width - getPaddingLeft() - getPaddingRight());
    }

    private StaticLayout layout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private void refresh() {
        int width = availableWidth();
        // Without a width the lines cannot be measured. The plain text stays until onSizeChanged
        // posts a refresh.
        if (width <= 0 || originalText.length() == 0) {
            setText(originalText);
            return;
        }
        // Only text longer than the collapsed line count gets a suffix, in either state.
        if (layout(originalText, width).getLineCount() <= lines()) {
            // Short text needs neither suffix.
            setText(originalText);
            return;
        }
        if (open) {
            SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
            // A line break puts "收起" on a line of its own; a space lets it follow the last word.
            builder.append(closeInNewLine ? "\n" : " ");
            appendSuffix(builder, CLOSE_SUFFIX, closeSuffixColor);
            setText(builder);
        } else {
            setText(collapsedText(width));
        }
    }

    /**
     * The text cut so that it, an ellipsis and the open suffix fit in the collapsed lines.
     */
    private CharSequence collapsedText(int width) {
        StaticLayout full = layout(originalText, width);
        // The character offset where the last allowed line ends. It is the starting guess for the
        // cut.
        int end = full.getLineEnd(lines() - 1);
        SpannableStringBuilder builder;
        // Each pass builds the candidate from end, then removes one character. With 3 lines, if "…
        // 全文" wraps onto a fourth line, the next pass tries one character less. The returned
        // builder is the last one built. If end reaches 0, that builder is returned even if it
        // still does not fit.
        do {
            builder = new SpannableStringBuilder(originalText.subSequence(0, end));
            // A cut line break would push the suffix onto a line of its own.
            while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.delete(builder.length() - 1, builder.length());
            }
            // The space separates the ellipsis from the tappable suffix.
            builder.append(ELLIPSIS).append(" ");
            appendSuffix(builder, OPEN_SUFFIX, openSuffixColor);
            end--;
        } while (end > 0 && layout(builder, width).getLineCount() > lines());
        return builder;
    }

    /**
     * The colour is captured when the span is built. That is why the colour setters call refresh,
     * so the spans are rebuilt with the new colour.
     */
    private void appendSuffix(SpannableStringBuilder builder, String suffix, int color) {
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The state is toggled before the callback runs, so isOpen already reports the new
                // state inside onOpen or onClose.
                switchOpenClose();
                if (openAndCloseCallback != null) {
                    if (open) {
                        openAndCloseCallback.onOpen();
                    } else {
                        openAndCloseCallback.onClose();
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change alters the line breaks. The refresh is posted so that it runs after
        // the current layout pass, when getWidth returns the new value.
        if (w != oldw) {
            post(this::refresh);
        }
    }
}
