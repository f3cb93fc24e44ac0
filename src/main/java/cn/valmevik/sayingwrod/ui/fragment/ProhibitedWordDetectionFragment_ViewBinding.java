/*
 * Binds the word-detection fragment's views into its fields and sends taps on four of them to the
 * fragment's single onClick method. The constructor looks up each required view under the given
 * root and casts it to the field's declared type; ButterKnife's Utils fails with an exception
 * naming the field if a view is missing or has the wrong type. The four clickable views are also
 * kept here, so unbind can later remove their listeners. unbind is the reverse step: it nulls the
 * fragment's fields, detaches the listeners and drops these references, and it may run only once
 * per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ProhibitedWordDetectionFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards, which is how a second unbind is detected.
   */
  private ProhibitedWordDetectionFragment target;

  /**
   * The four view fields below are the only handles to the clickable views once the fragment's own
   * fields are nulled, so unbind needs them to remove the listeners.
   */
  private View view7f080cf2;

  private View view7f080cfa;

  private View view7f080cf8;

  private View view7f080cf5;

  public ProhibitedWordDetectionFragment_ViewBinding(final ProhibitedWordDetectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.mWordEt = Utils.findRequiredViewAsType(source, R.id.word_detection_et, "field 'mWordEt'", AppCompatEditText.class);
    // The lookup and the cast are separate steps here because the same view must be stored in the
    // fragment field, kept locally and given a listener; the description names both the field and
    // the method so a lookup failure points at both.
    view = Utils.findRequiredView(source, R.id.word_detection_clear_tv, "field 'mClearTv' and method 'onClick'");
    target.mClearTv = Utils.castView(view, R.id.word_detection_clear_tv, "field 'mClearTv'", AppCompatTextView.class);
    view7f080cf2 = view;
    // The listener captures the final target parameter, so it keeps the fragment reachable from
    // the view until unbind clears it; ButterKnife's debouncing listener skips a tap that comes
    // right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.word_detection_start_tv, "field 'mStartIv' and method 'onClick'");
    target.mStartIv = Utils.castView(view, R.id.word_detection_start_tv, "field 'mStartIv'", AppCompatTextView.class);
    view7f080cfa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The result text view gets no listener, so it needs no local reference.
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.word_detection_result_tv, "field 'mResultTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.word_detection_result_replace_pinyin_tv, "field 'mReplacePinyinTv' and method 'onClick'");
    target.mReplacePinyinTv = Utils.castView(view, R.id.word_detection_result_replace_pinyin_tv, "field 'mReplacePinyinTv'", AppCompatTextView.class);
    view7f080cf8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.word_detection_result_copy_text_tv, "field 'mCopyTextTv' and method 'onClick'");
    target.mCopyTextTv = Utils.castView(view, R.id.word_detection_result_copy_text_tv, "field 'mCopyTextTv'", AppCompatTextView.class);
    view7f080cf5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mResultLl = Utils.findRequiredViewAsType(source, R.id.word_detection_result_ll, "field 'mResultLl'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.word_detection_sv, "field 'mScrollView'", ScrollView.class);
    target.mResultReasonTv = Utils.findRequiredViewAsType(source, R.id.word_detection_result_reason_tv, "field 'mResultReasonTv'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ProhibitedWordDetectionFragment target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the guard above even if a step below throws.
    this.target = null;

    target.mWordEt = null;
    target.mClearTv = null;
    target.mStartIv = null;
    target.mResultTv = null;
    target.mReplacePinyinTv = null;
    target.mCopyTextTv = null;
    target.mResultLl = null;
    target.mScrollView = null;
    target.mResultReasonTv = null;

    // Removing each listener drops the anonymous class and with it the captured fragment, so the
    // views no longer reach the fragment.
    view7f080cf2.setOnClickListener(null);
    view7f080cf2 = null;
    view7f080cfa.setOnClickListener(null);
    view7f080cfa = null;
    view7f080cf8.setOnClickListener(null);
    view7f080cf8 = null;
    view7f080cf5.setOnClickListener(null);
    view7f080cf5 = null;
  }
}
