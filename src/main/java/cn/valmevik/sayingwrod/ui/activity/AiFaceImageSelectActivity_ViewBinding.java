/*
 * Connects the activity's annotated view fields and its click handler to views found under a given
 * root view, and detaches them again. The constructor looks up each required view by id and casts
 * it where a field needs a typed view. Clicks on the directory title, done button and back icon go
 * to onViewClicked through debouncing listeners. Those three views are kept in fields so unbind
 * can clear their listeners, and unbind also nulls the activity's view fields.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class AiFaceImageSelectActivity_ViewBinding implements Unbinder {
  private AiFaceImageSelectActivity target;

  private View viewTitleDirNameTv;

  private View viewCompletedTv;

  private View viewTitleBackIv;

  public AiFaceImageSelectActivity_ViewBinding(AiFaceImageSelectActivity target) {
    // Uses the window's decor view as the search root, so the activity's content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AiFaceImageSelectActivity_ViewBinding(final AiFaceImageSelectActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names the field and method that need this view; it appears in the error
    // raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.title_dir_name_tv, "field 'mDirNameTv' and method 'onViewClicked'");
    target.mDirNameTv = Utils.castView(view, R.id.title_dir_name_tv, "field 'mDirNameTv'", TextView.class);
    viewTitleDirNameTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAdContainerLl = Utils.findRequiredViewAsType(source, R.id.ad_container_ll, "field 'mAdContainerLl'", LinearLayout.class);
    target.mImageRv = Utils.findRequiredViewAsType(source, R.id.image_rv, "field 'mImageRv'", RecyclerView.class);
    target.mMaxHintTv = Utils.findRequiredViewAsType(source, R.id.max_hint_tv, "field 'mMaxHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.completed_Tv, "field 'mCompletedTv' and method 'onViewClicked'");
    target.mCompletedTv = Utils.castView(view, R.id.completed_Tv, "field 'mCompletedTv'", TextView.class);
    viewCompletedTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelectedRv = Utils.findRequiredViewAsType(source, R.id.selected_rv, "field 'mSelectedRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onViewClicked'");
    viewTitleBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiFaceImageSelectActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDirNameTv = null;
    target.mAdContainerLl = null;
    target.mImageRv = null;
    target.mMaxHintTv = null;
    target.mCompletedTv = null;
    target.mSelectedRv = null;

    viewTitleDirNameTv.setOnClickListener(null);
    viewTitleDirNameTv = null;
    viewCompletedTv.setOnClickListener(null);
    viewCompletedTv = null;
    viewTitleBackIv.setOnClickListener(null);
    viewTitleBackIv = null;
  }
}
