/*
 * A pager tab title for a MagicIndicator navigator: a bold, single-line, centered title with a
 * small red count badge, inflated from a layout. The navigator calls onSelected and onDeselected
 * to switch the title between the selected and normal colors, and selecting a tab also hides its
 * badge. The getContent methods report the rectangle the text occupies, so the indicator can be
 * sized to the text rather than to the whole tab. Horizontal bounds come from the title's longest
 * line measured with its paint, and vertical bounds come from font metrics.
 */
package cn.valmevik.sayingwrod.view.magicIndicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 颜色渐变指示器模板，带数量角标
 */
public class ColorTransitionPagerTitleLayout extends FrameLayout implements IMeasurablePagerTitleView {
    /**
     * Looked up once in init from the inflated layout and used by every later method.
     */
    protected TextView titleView;
    protected TextView tagView;
    /**
     * Both colors stay 0, which is fully transparent, until the setters are called; onSelected and
     * onDeselected apply them.
     */
    protected int mSelectedColor;
    protected int mNormalColor;


    public ColorTransitionPagerTitleLayout(Context context) {
        super(context, null);
        init(context);
    }


    private void init(Context context) {
        // The layout is attached to this frame, so the findViewById calls below search its
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_template_tag, this, true);
        titleView = view.findViewById(R.id.title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.getPaint().setFakeBoldText(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        tagView = view.findViewById(R.id.tag);
        // The badge stays hidden until setTagCount receives a positive count; the 10dp size is
        // converted to pixels because COMPLEX_UNIT_PX is used.
        tagView.setVisibility(GONE);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(10.0f));
        tagView.setBackground(context.getDrawable(R.drawable.selector_rounded_red));
        tagView.setGravity(Gravity.CENTER);
        tagView.setText("99+");
    }

    /**
     * Empty, so the color changes only when a tab is fully selected or deselected, not partway
     * through a swipe.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    /**
     * Selecting a tab hides its badge; onDeselected does not bring it back, so only a later
     * setTagCount call shows it again.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        if (titleView != null) {
            titleView.setTextColor(mSelectedColor);
        }
        if(tagView != null){
          tagView.setVisibility(GONE);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (titleView != null) {
            titleView.setTextColor(mNormalColor);
        }
    }

    @Override
    public int getContentLeft() {
        // When the title has newlines, the longest line by character count (not by pixel width) is
        // measured, then centered in the tab. Example: tab width 200, getLeft 300, text 80 px wide
        // gives 100 - 40 + 300 = 360.
        Rect bound = new Rect();
        String sText = "";
        if (titleView != null) {
            if (titleView.getText().toString().contains("\n")) {
                String[] split = titleView.getText().toString().split("\\n");
                for (String s : split) {
                    if (s.length() > sText.length()) {
                        sText = s;
                    }
                }
            } else {
                sText = titleView.getText().toString();

            }
            titleView.getPaint().getTextBounds(sText, 0, sText.length(), bound);
            // 内容区域左边相对自身左边的偏移量
            int leftOffset = getWidth() / 2 - bound.width() / 2;
            int myLeft = getLeft(); // 自身左边的偏移量
            return leftOffset + myLeft;
        }
        return getLeft();
    }

    @Override
    public int getContentTop() {
        if (titleView != null) {
            // Text height is font-metrics bottom minus top, centered in this view's height without
            // adding getTop; example: height 100 and text height 40 give 30.
            Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
            // 文本高度
            float height = metrics.bottom - metrics.top;
            return (int) (getHeight() / 2 - height / 2);
        }
        return 0;
    }

    @Override
    public int getContentRight() {
        // Uses the same line choice as getContentLeft; tab width 200, getLeft 300, text 80 px wide
        // gives 100 + 40 + 300 = 440.
        Rect bound = new Rect();
        String sText = "";
        if (titleView != null) {
            if (titleView.getText().toString().contains("\n")) {
                String[] split = titleView.getText().toString().split("\\n");
                for (String s : split) {
                    if (s.length() > sText.length()) {
                        sText = s;
                    }
                }
            } else {
                sText = titleView.getText().toString();
            }
            titleView.getPaint().getTextBounds(sText, 0, sText.length(), bound);
            // 内容区域右边相对自身左边的偏移量
            int leftOffset = getWidth() / 2 + bound.width() / 2;
            int myLeft = getLeft(); // 自身左边的偏移量
            return leftOffset + myLeft;
        }
        return 0;
    }


    @Override
    public int getContentBottom() {
        if (titleView != null) {
            Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
            // 文本高度
            float height = metrics.bottom - metrics.top;
            // Example: height 100 and text height 40 give 70.
            return (int) (getHeight() / 2 + height / 2);
        }
        return 0;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTextSize(int unit, int size) {
        if (titleView != null) {
            titleView.setTextSize(unit, size);
        }
    }

    /**
     * Returns null only when titleView was not found.
     */
    public Paint getPaint() {
        if (titleView != null) {
            return titleView.getPaint();
        }
        return null;
    }

    /**
     * Counts of 100 or more show "99+", and 0 or below hide the tag. Counts from 1 to 99 show
     * the count itself.
     */
    public void setTagCount(int count) {
        if (tagView != null) {
            if (count >= 100) {
                tagView.setVisibility(VISIBLE);
                tagView.setText("99+");
            } else if (count <= 0) {
                tagView.setVisibility(GONE);
            } else {
                tagView.setVisibility(VISIBLE);
                tagView.setText(String.valueOf(count));
            }
        }
    }
}
