/*
 * Connects the fragment's annotated fields to views found under a root view and routes clicks on
 * the change-music button and the delete icon to the fragment's onClick. The constructor looks up
 * each view as required and casts it to its field type. unbind clears those fields and both click
 * listeners, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class VideoTemplateMusicEditFragment_ViewBinding implements Unbinder {
  private VideoTemplateMusicEditFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment's own fields have been
   * nulled.
   */
  private View btnChangeMusicView;
  private View ivDeleteOverView;

  public VideoTemplateMusicEditFragment_ViewBinding(final VideoTemplateMusicEditFragment target,
      View source) {
    this.target = target;

    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    View view;
    // Looked up once, then both cast into the field and given a listener; the description string
    // names the field and method in the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_change_music, "field 'btnChangeMusic' and method 'onClick'");
    target.btnChangeMusic = Utils.castView(view, R.id.btn_change_music, "field 'btnChangeMusic'", Button.class);
    btnChangeMusicView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    view = Utils.findRequiredView(source, R.id.iv_delete_over, "field 'ivDeleteOver' and method 'onClick'");
    target.ivDeleteOver = Utils.castView(view, R.id.iv_delete_over, "field 'ivDeleteOver'", ImageView.class);
    ivDeleteOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sbMusic = Utils.findRequiredViewAsType(source, R.id.sb_music, "field 'sbMusic'", IndicatorSeekBar.class);
    target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
    target.sbTemplateMusic = Utils.findRequiredViewAsType(source, R.id.sb_template_music, "field 'sbTemplateMusic'", IndicatorSeekBar.class);
    target.llTemplateMusic = Utils.findRequiredViewAsType(source, R.id.ll_template_music, "field 'llTemplateMusic'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoTemplateMusicEditFragment target = this.target;
    // A second call throws, because target is nulled right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicName = null;
    target.btnChangeMusic = null;
    target.vLine = null;
    target.ivDeleteOver = null;
    target.sbMusic = null;
    target.llMusic = null;
    target.sbTemplateMusic = null;
    target.llTemplateMusic = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    btnChangeMusicView.setOnClickListener(null);
    btnChangeMusicView = null;
    ivDeleteOverView.setOnClickListener(null);
    ivDeleteOverView = null;
  }
}
