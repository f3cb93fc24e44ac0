/*
 * Attaches a TextDubActivity to its views: it fills the activity's view fields by id and routes
 * clicks on the back, generate, next and audition views to the activity's shared onClick(View),
 * which has to branch on the clicked view's id. Every lookup is required, so a missing or wrongly
 * typed view stops binding with an exception. unbind() may be called only once and undoes both the
 * field assignments and the four listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

/**
 * Besides the target, only the four clickable views are remembered, because they alone received a
 * listener that unbind() has to remove.
 */
public class TextDubActivity_ViewBinding implements Unbinder {
  private TextDubActivity target;

  private View backView;

  private View generateView;

  private View nextView;

  private View auditionView;

  public TextDubActivity_ViewBinding(TextDubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TextDubActivity_ViewBinding(final TextDubActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    backView = view;
    // Clicks pass through the debouncing listener, so a burst of taps on, for example, the
    // generate view produces one onClick call until the main thread runs its re-enable post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text box, the list and the speed and intonation seek bars get no listener here, so any
    // reaction to their changes has to be attached elsewhere.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.text_dub_et, "field 'mEditText'", AppCompatEditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_dub_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSpeakSpeedSb = Utils.findRequiredViewAsType(source, R.id.text_dub_speak_speed_sb, "field 'mSpeakSpeedSb'", AppCompatSeekBar.class);
    target.mSpeakIntonationSb = Utils.findRequiredViewAsType(source, R.id.text_dub_speak_intonation_sb, "field 'mSpeakIntonationSb'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.text_dub_generate_tv, "field 'mGenerateTv' and method 'onClick'");
    target.mGenerateTv = Utils.castView(view, R.id.text_dub_generate_tv, "field 'mGenerateTv'", AppCompatTextView.class);
    generateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_next_tv, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.title_next_tv, "field 'mNextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_dub_audition_tv, "field 'mAuditionTv' and method 'onClick'");
    target.mAuditionTv = Utils.castView(view, R.id.text_dub_audition_tv, "field 'mAuditionTv'", TextView.class);
    auditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TextDubActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind() fails at once with
    // IllegalStateException instead of calling into listeners that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mEditText = null;
    target.mRecyclerView = null;
    target.mSpeakSpeedSb = null;
    target.mSpeakIntonationSb = null;
    target.mGenerateTv = null;
    target.mNextTv = null;
    target.mAuditionTv = null;

    // Each listener holds the activity through its captured target, so clearing them is what
    // releases the activity from these views.
    backView.setOnClickListener(null);
    backView = null;
    generateView.setOnClickListener(null);
    generateView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    auditionView.setOnClickListener(null);
    auditionView = null;
  }
}
