/*
 * Single-line text view that acts as a drop-down: it keeps its own copy of the items, shows the
 * chosen one through String.valueOf, and draws a down arrow in extra right padding reserved at
 * construction. A click builds a fresh ListPopupWindow over the items. Picking a row updates the
 * text and closes the popup, then calls the click listener and the selected listener, in that
 * order. setSelectedIndex changes the text without any listener.
 */
package cn.valmevik.sayingwrod.view.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示当前选中项，右侧画一个箭头；点击弹出列表，选中后回调
 * OnItemSelectedListener 与 OnItemClickListener。
 */
public class NiceSpinner extends AppCompatTextView {

    private final List<Object> items = new ArrayList<>();
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    /**
     * Arrow width in pixels, 8dp; the constructor reserves twice this on the right so the text
     * never runs under the arrow.
     */
    private final int arrowSize;
    /**
     * Stays -1 until a dataset with items is attached; an out-of-range setSelectedIndex leaves it
     * unchanged.
     */
    private int selectedIndex = -1;
    private ListPopupWindow popupWindow;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowSize = (int) (8 * getResources().getDisplayMetrics().density);
        // Adds to whatever right padding came from attributes, so XML padding is kept: at density
        // 2 a zero right padding becomes 32px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + arrowSize * 2, getPaddingBottom());
        setSingleLine(true);
        setOnClickListener(v -> showDropDown());
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Holds one listener only; a second call replaces the first.
     */
    public void addOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        // The items are copied, so later changes to the caller's list do not show until
        // attachDataSource is called again.
        items.addAll(dataset);
        // Cleared so that an empty dataset leaves no stale index behind.
        selectedIndex = -1;
        if (!items.isEmpty()) {
            setSelectedIndex(0);
        } else {
            setText(null);
        }
    }

    /**
     * Shows the item at position without calling the listeners.
     */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(String.valueOf(items.get(position)));
        }
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        // A new popup on every click, with its adapter built over the live items list, so it
        // always shows the current data.
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            popupWindow.dismiss();
            // The text is updated and the popup dismissed before the listeners run, so they see
            // the new selection; parent and view come from the popup's list.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        popupWindow.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before detaching so that a popup anchored to this view is not left showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A small triangle pointing down at the right edge.
        float right = getWidth() - getPaddingRight() + arrowSize * 1.5f;
        float centerY = getHeight() / 2f;
        arrowPath.reset();
        arrowPath.moveTo(right - arrowSize, centerY - arrowSize / 4f);
        arrowPath.lineTo(right, centerY - arrowSize / 4f);
        arrowPath.lineTo(right - arrowSize / 2f, centerY + arrowSize / 4f);
        arrowPath.close();
        // The colour follows the current text colour, so the arrow matches the text in every
        // state.
        arrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
