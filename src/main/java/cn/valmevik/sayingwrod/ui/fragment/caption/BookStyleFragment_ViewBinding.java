/*
 * Binds the style fragment's view fields to views found under a root view by id, and routes clicks
 * on the three alignment text views to the fragment's onViewClicked. The constructor does every
 * lookup and listener setup in one pass, and keeps the three clickable views in fields so unbind
 * can detach their listeners later. unbind then nulls every fragment field it filled and may run
 * only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class BookStyleFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here marks the binding as already
   * cleared.
   */
  private BookStyleFragment target;

  private View leftAlignView;
  private View centerAlignView;
  private View rightAlignView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws at this point, so a
   * layout lacking any of these seven views fails during binding rather than later.
   */
  public BookStyleFragment_ViewBinding(final BookStyleFragment target, View source) {
    this.target = target;

    target.transSeekbar = Utils.findRequiredViewAsType(source, R.id.fragment_title_style_transparency, "field 'transSeekbar'", SeekBar.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.fragment_title_style_trans_num, "field 'transNum'", TextView.class);
    target.paddingSeekbar = Utils.findRequiredViewAsType(source, R.id.fragment_title_style_line_padding, "field 'paddingSeekbar'", SeekBar.class);
    target.paddingNum = Utils.findRequiredViewAsType(source, R.id.fragment_title_style_line_padding_num, "field 'paddingNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_left_align, "field 'leftAlign' and method 'onViewClicked'");
    target.leftAlign = Utils.castView(view, R.id.text_left_align, "field 'leftAlign'", TextView.class);
    leftAlignView = view;
    // All three alignment views share one handler, so onViewClicked must tell them apart by the
    // view it receives. The debouncing listener drops a click that arrives before the previous
    // click has finished dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_center_align, "field 'centerAlign' and method 'onViewClicked'");
    target.centerAlign = Utils.castView(view, R.id.text_center_align, "field 'centerAlign'", TextView.class);
    centerAlignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_right_align, "field 'rightAlign' and method 'onViewClicked'");
    target.rightAlign = Utils.castView(view, R.id.text_right_align, "field 'rightAlign'", TextView.class);
    rightAlignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookStyleFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transSeekbar = null;
    target.transNum = null;
    target.paddingSeekbar = null;
    target.paddingNum = null;
    target.leftAlign = null;
    target.centerAlign = null;
    target.rightAlign = null;

    // Listeners capture the fragment, so they are removed here; otherwise a view kept alive past
    // unbind would still call into it.
    leftAlignView.setOnClickListener(null);
    leftAlignView = null;
    centerAlignView.setOnClickListener(null);
    centerAlignView = null;
    rightAlignView.setOnClickListener(null);
    rightAlignView = null;
  }
}
