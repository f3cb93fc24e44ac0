/*
 * Fills the time fragment's seek bar and three text fields from a root view, throwing if any id is
 * missing or holds the wrong type, and clears them in unbind. No listeners are attached here; the
 * fragment installs its own seek listener in initView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class BookTimeFragment_ViewBinding implements Unbinder {
  private BookTimeFragment target;

  public BookTimeFragment_ViewBinding(BookTimeFragment target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.time_ranger, "field 'seekBar'", IndicatorSeekBar.class);
    target.durationShow = Utils.findRequiredViewAsType(source, R.id.book_time_duration_show, "field 'durationShow'", AppCompatTextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.book_time_start, "field 'start'", AppCompatTextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.book_time_end, "field 'end'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    BookTimeFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.durationShow = null;
    target.start = null;
    target.end = null;
  }
}
