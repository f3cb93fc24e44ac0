/*
 * Connects ChangeHairstyleActivity's view fields and its onClick method to the views found under a
 * root view, and undoes that in unbind. The constructor looks up each view by id and stores it,
 * typed, in the activity's field. Six clickable views get a DebouncingOnClickListener that
 * forwards to target.onClick, and each is kept in its own view7f field so unbind can remove the
 * listener. unbind clears target first, so a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChangeHairstyleActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null to detect a repeat call.
   */
  private ChangeHairstyleActivity target;

  /**
   * This and the following view fields hold the six click-bound views only so unbind can detach
   * their listeners.
   */
  private View view7f08043d;

  private View view7f080437;

  private View view7f08043b;

  private View view7f080440;

  private View view7f080b31;

  private View view7f08043f;

  public ChangeHairstyleActivity_ViewBinding(ChangeHairstyleActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeHairstyleActivity_ViewBinding(final ChangeHairstyleActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.mNoImageLl = Utils.findRequiredViewAsType(source, R.id.hairstyle_no_image_ll, "field 'mNoImageLl'", LinearLayout.class);
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.hairstyle_image_iv, "field 'mImageIv'", AppCompatImageView.class);
    // One lookup serves both the field and the click binding, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.hairstyle_rechoose_iv, "field 'mReChooseIv' and method 'onClick'");
    target.mReChooseIv = Utils.castView(view, R.id.hairstyle_rechoose_iv, "field 'mReChooseIv'", AppCompatImageView.class);
    view7f08043d = view;
    // Repeated clicks are debounced before the clicked view goes to onClick, which dispatches on
    // the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mListTitleLl = Utils.findRequiredViewAsType(source, R.id.hairstyle_list_title_ll, "field 'mListTitleLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hairstyle_rv, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hairstyle_generate_tv, "field 'mGenerateTv' and method 'onClick'");
    target.mGenerateTv = Utils.castView(view, R.id.hairstyle_generate_tv, "field 'mGenerateTv'", AppCompatTextView.class);
    view7f080437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hairstyle_man_tv, "field 'mHairstyleManTv' and method 'onClick'");
    target.mHairstyleManTv = Utils.castView(view, R.id.hairstyle_man_tv, "field 'mHairstyleManTv'", TextView.class);
    view7f08043b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hairstyle_woman_tv, "field 'mHairstyleWomanTv' and method 'onClick'");
    target.mHairstyleWomanTv = Utils.castView(view, R.id.hairstyle_woman_tv, "field 'mHairstyleWomanTv'", TextView.class);
    view7f080440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHairstyleListRl = Utils.findRequiredViewAsType(source, R.id.hairstyle_list_rl, "field 'mHairstyleListRl'", RelativeLayout.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
    // The back and select-image views are bound only for clicks and get no field in the activity.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    view7f080b31 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hairstyle_select_image_tv, "method 'onClick'");
    view7f08043f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeHairstyleActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding its views after unbinding.
    target.mNoImageLl = null;
    target.mImageIv = null;
    target.mReChooseIv = null;
    target.mListTitleLl = null;
    target.mRecyclerView = null;
    target.mGenerateTv = null;
    target.mHairstyleManTv = null;
    target.mHairstyleWomanTv = null;
    target.mHairstyleListRl = null;
    target.btnQa = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    view7f08043d.setOnClickListener(null);
    view7f08043d = null;
    view7f080437.setOnClickListener(null);
    view7f080437 = null;
    view7f08043b.setOnClickListener(null);
    view7f08043b = null;
    view7f080440.setOnClickListener(null);
    view7f080440 = null;
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f08043f.setOnClickListener(null);
    view7f08043f = null;
  }
}
