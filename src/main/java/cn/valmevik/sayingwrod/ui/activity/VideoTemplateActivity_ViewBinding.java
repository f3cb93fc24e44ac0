/*
 * Connects VideoTemplateActivity's view fields and header-button clicks to a root view, and undoes
 * this in unbind. The constructor looks up four required views into the activity's fields and
 * gives three buttons debouncing listeners that forward to the activity's onClick. It keeps those
 * buttons so that unbind can detach them. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VideoTemplateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and checked there to detect a second call.
   */
  private VideoTemplateActivity target;

  /**
   * Kept only so that unbind can remove this button's listener.
   */
  private View view7f080b55;

  private View view7f080cb1;

  private View view7f080cad;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set.
   */
  public VideoTemplateActivity_ViewBinding(VideoTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoTemplateActivity_ViewBinding(final VideoTemplateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing or the view has another type,
    // rather than leaving a null field.
    target.vp = Utils.findRequiredViewAsType(source, R.id.video_template_vp, "field 'vp'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.video_template_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.topicLl = Utils.findRequiredViewAsType(source, R.id.recommand_topic_ll, "field 'topicLl'", LinearLayout.class);
    target.topicRecycler = Utils.findRequiredViewAsType(source, R.id.topic_recyclerview, "field 'topicRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.topic_more, "method 'onClick'");
    view7f080b55 = view;
    // The debouncing listener drops a repeated tap that comes in quick succession, so one press
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videotemplate_search, "method 'onClick'");
    view7f080cb1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videotemplate_history, "method 'onClick'");
    view7f080cad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoTemplateActivity target = this.target;
    // Fails fast on a second unbind instead of reaching the listener calls below on already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.magicIndicator = null;
    target.topicLl = null;
    target.topicRecycler = null;

    // Detaching the listeners removes the views' references to these anonymous classes, which hold
    // the activity.
    view7f080b55.setOnClickListener(null);
    view7f080b55 = null;
    view7f080cb1.setOnClickListener(null);
    view7f080cb1 = null;
    view7f080cad.setOnClickListener(null);
    view7f080cad = null;
  }
}
