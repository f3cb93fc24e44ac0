/*
 * Finds four views of a CommomTimeFragment by resource id and stores them in its fields when
 * constructed, then clears those fields in unbind. It keeps the target so that unbind can null the
 * same fields exactly once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class CommomTimeFragment_ViewBinding implements Unbinder {
    private CommomTimeFragment target;

    public CommomTimeFragment_ViewBinding(CommomTimeFragment target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when the id is absent from source or the view is not
        // of the given class, so after construction every bound field is non-null.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.time_ranger, "field 'seekBar'", IndicatorSeekBar.class);
        target.durationShow = Utils.findRequiredViewAsType(source, R.id.book_time_duration_show, "field 'durationShow'", AppCompatTextView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.book_time_start, "field 'start'", AppCompatTextView.class);
        target.end = Utils.findRequiredViewAsType(source, R.id.book_time_end, "field 'end'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        CommomTimeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before nulling the fields makes any second unbind call hit the
        // IllegalStateException above.
        this.target = null;

        target.seekBar = null;
        target.durationShow = null;
        target.start = null;
        target.end = null;
    }
}
