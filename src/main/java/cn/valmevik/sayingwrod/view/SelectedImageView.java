/*
 * An ImageView that tells one listener when its selected state actually changes, so callers can
 * swap its image.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 选中状态变化时回调的图片（标签图标按选中与否换图）。
 */
public class SelectedImageView extends AppCompatImageView {

    public interface OnSelectedListener {
        void onSelected(ImageView view, boolean selected);
    }

    private OnSelectedListener selectedListener;

    public SelectedImageView(Context context) {
        super(context);
    }

    public SelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Compared before the super call, which updates isSelected(). Setting the same value again
        // fires nothing.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && selectedListener != null) {
            // Called after the state change, so the view already reports the new state.
            selectedListener.onSelected(this, selected);
        }
    }
}
