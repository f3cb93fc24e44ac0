/*
 * Binds the views of a ChatAudioFragment's layout into the fragment's fields and sends clicks on
 * seven of them to the fragment's onClick. The constructor looks up each view by id in the source
 * view and casts it to the declared widget type. For every clickable view it also keeps its own
 * reference. unbind reverses this: it nulls the fragment's fields, removes each stored click
 * listener and drops those references. It may run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class ChatAudioFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null so that a second unbind call can be
   * detected.
   */
  private ChatAudioFragment target;

  /**
   * Kept only so unbind can remove the click listener from the record_btn_del view; the other view
   * fields below serve the same purpose for their own clickable views.
   */
  private View view7f08082a;

  private View view7f08082c;

  private View view7f08082b;

  private View view7f08023e;

  private View view7f080227;

  private View view7f080808;

  private View view7f0807fb;

  /**
   * Each findRequired/castView call fails with an exception if the id is absent from source or the
   * view is not of the expected type, and the quoted string names the field in that message.
   */
  public ChatAudioFragment_ViewBinding(final ChatAudioFragment target, View source) {
    this.target = target;

    View view;
    target.recordDuration = Utils.findRequiredViewAsType(source, R.id.record_duration, "field 'recordDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.record_btn_del, "field 'recordBtnDel' and method 'onClick'");
    target.recordBtnDel = Utils.castView(view, R.id.record_btn_del, "field 'recordBtnDel'", AppCompatImageView.class);
    view7f08082a = view;
    // The debouncing listener filters out rapid repeat taps, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners forward to the same target.onClick, which has to tell the views
        // apart by the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn_start, "field 'btnStart' and method 'onClick'");
    target.btnStart = Utils.castView(view, R.id.record_btn_start, "field 'btnStart'", AppCompatImageView.class);
    view7f08082c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn_over, "field 'recordBtnOver' and method 'onClick'");
    target.recordBtnOver = Utils.castView(view, R.id.record_btn_over, "field 'recordBtnOver'", AppCompatImageView.class);
    view7f08082b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clRecord = Utils.findRequiredViewAsType(source, R.id.cl_record, "field 'clRecord'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_play_over, "field 'btnPlayOver' and method 'onClick'");
    target.btnPlayOver = Utils.castView(view, R.id.btn_play_over, "field 'btnPlayOver'", Button.class);
    view7f08023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_over, "field 'btnDeleteOver' and method 'onClick'");
    target.btnDeleteOver = Utils.castView(view, R.id.btn_delete_over, "field 'btnDeleteOver'", Button.class);
    view7f080227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are only looked up and cast; no reference to them is kept
    // here.
    target.TvVolume = Utils.findRequiredViewAsType(source, R.id._tv_volume, "field 'TvVolume'", TextView.class);
    target.TvVolumeMin = Utils.findRequiredViewAsType(source, R.id._tv_volume_min, "field 'TvVolumeMin'", TextView.class);
    target.sbMusic = Utils.findRequiredViewAsType(source, R.id.sb_music, "field 'sbMusic'", IndicatorSeekBar.class);
    target.TvVolumMax = Utils.findRequiredViewAsType(source, R.id._tv_volum_max, "field 'TvVolumMax'", TextView.class);
    target.rlRecordOver = Utils.findRequiredViewAsType(source, R.id.rl_record_over, "field 'rlRecordOver'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_record, "field 'rbRecord' and method 'onClick'");
    target.rbRecord = Utils.castView(view, R.id.rb_record, "field 'rbRecord'", AppCompatRadioButton.class);
    view7f080808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_input, "field 'rbInput' and method 'onClick'");
    target.rbInput = Utils.castView(view, R.id.rb_input, "field 'rbInput'", AppCompatRadioButton.class);
    view7f0807fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rgTitle = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'rgTitle'", RadioGroup.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAudioFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment must not use these fields, because they are null until a new binding
    // is made.
    target.recordDuration = null;
    target.recordBtnDel = null;
    target.btnStart = null;
    target.recordBtnOver = null;
    target.clRecord = null;
    target.btnPlayOver = null;
    target.btnDeleteOver = null;
    target.TvVolume = null;
    target.TvVolumeMin = null;
    target.sbMusic = null;
    target.TvVolumMax = null;
    target.rlRecordOver = null;
    target.rbRecord = null;
    target.rbInput = null;
    target.rgTitle = null;
    target.tvStart = null;
    target.tvName = null;

    // Each listener is cleared before its reference is dropped, so these views stop holding an
    // anonymous listener that points at the fragment.
    view7f08082a.setOnClickListener(null);
    view7f08082a = null;
    view7f08082c.setOnClickListener(null);
    view7f08082c = null;
    view7f08082b.setOnClickListener(null);
    view7f08082b = null;
    view7f08023e.setOnClickListener(null);
    view7f08023e = null;
    view7f080227.setOnClickListener(null);
    view7f080227 = null;
    view7f080808.setOnClickListener(null);
    view7f080808 = null;
    view7f0807fb.setOnClickListener(null);
    view7f0807fb = null;
  }
}
