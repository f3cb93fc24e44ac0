/*
 * Connects DubFragment's view fields to views found under a given root, and routes three buttons
 * to its onClick. The constructor looks up each id in source and throws if a required view is
 * missing or has the wrong type. It writes each view into the fragment's field and gives the
 * generate, disgenerate and regenerate views a debouncing click listener that calls target.onClick
 * with the tapped view. Those three views are also kept here, so that unbind can detach their
 * listeners after it clears the fragment's fields.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;

public class DubFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private DubFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View generateBoundView;

  private View disGenerateBoundView;

  private View reGenerateBoundView;

  public DubFragment_ViewBinding(final DubFragment target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'constraintLayout'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    // The view is looked up first and cast separately because it serves both as a field and as a
    // click source.
    View view = Utils.findRequiredView(source, R.id.generate, "field 'generate' and method 'onClick'");
    target.generate = Utils.castView(view, R.id.generate, "field 'generate'", AppCompatTextView.class);
    generateBoundView = view;
    // ButterKnife's debouncing listener keeps rapid repeated clicks from all reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share target.onClick, which has to tell them apart by the id of p0.
        target.onClick(p0);
      }
    });
    target.beforeLayout = Utils.findRequiredViewAsType(source, R.id.dub_before_container, "field 'beforeLayout'", ConstraintLayout.class);
    target.afterLayout = Utils.findRequiredViewAsType(source, R.id.dub_after_container, "field 'afterLayout'", ConstraintLayout.class);
    target.speedSeek = Utils.findRequiredViewAsType(source, R.id.speak_speed_seek, "field 'speedSeek'", AppCompatSeekBar.class);
    target.intonationSeek = Utils.findRequiredViewAsType(source, R.id.speak_intonation_seek, "field 'intonationSeek'", AppCompatSeekBar.class);
    target.dubTitle = Utils.findRequiredViewAsType(source, R.id.dub_title, "field 'dubTitle'", AppCompatTextView.class);
    View view1 = Utils.findRequiredView(source, R.id.dub_disgenerate, "field 'disGenerate' and method 'onClick'");
    target.disGenerate = Utils.castView(view1, R.id.dub_disgenerate, "field 'disGenerate'", AppCompatTextView.class);
    disGenerateBoundView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.dub_regenerate, "field 'reGenerate' and method 'onClick'");
    target.reGenerate = Utils.castView(view2, R.id.dub_regenerate, "field 'reGenerate'", AppCompatTextView.class);
    reGenerateBoundView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.start0 = Utils.findRequiredViewAsType(source, R.id.volume_start0, "field 'start0'", AppCompatTextView.class);
    target.end100 = Utils.findRequiredViewAsType(source, R.id.volume_end100, "field 'end100'", AppCompatTextView.class);
    target.volumeTitle = Utils.findRequiredViewAsType(source, R.id.volume_title, "field 'volumeTitle'", AppCompatTextView.class);
    target.indicatorStayLayout = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicatorStayLayout'", IndicatorStayLayout.class);
    target.ranger = Utils.findRequiredViewAsType(source, R.id.indicator_ranger, "field 'ranger'", IndicatorSeekBar.class);
    target.tipContentTv = Utils.findRequiredViewAsType(source, R.id.tip_content_tv, "field 'tipContentTv'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    DubFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.recyclerView = null;
    target.generate = null;
    target.beforeLayout = null;
    target.afterLayout = null;
    target.speedSeek = null;
    target.intonationSeek = null;
    target.dubTitle = null;
    target.disGenerate = null;
    target.reGenerate = null;
    target.start0 = null;
    target.end100 = null;
    target.volumeTitle = null;
    target.indicatorStayLayout = null;
    target.ranger = null;
    target.tipContentTv = null;

    // Each anonymous listener holds the fragment, so removing the listeners stops the views from
    // keeping it alive.
    generateBoundView.setOnClickListener(null);
    generateBoundView = null;
    disGenerateBoundView.setOnClickListener(null);
    disGenerateBoundView = null;
    reGenerateBoundView.setOnClickListener(null);
    reGenerateBoundView = null;

  }
}
