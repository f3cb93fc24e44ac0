/*
 * Fills ChatMomentInteractFragment's annotated fields with views found by id under the given root.
 * It forwards check changes from the four radio buttons to onCheckChange and clicks on the
 * hide-sample button to onClick. Views that carry listeners are also kept in their own fields, so
 * unbind can detach those listeners after nulling the target's references. The constructor needs
 * the views to exist, and unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatMomentInteractFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ChatMomentInteractFragment target;

  /**
   * Kept apart from the target's fields so unbind can still reach these views after it has nulled
   * those fields.
   */
  private View rbPraiseView;
  private View rbCommentView;
  private View rbHeadView;
  private View rbNickNameView;
  private View btnHideSimpleView;

  public ChatMomentInteractFragment_ViewBinding(final ChatMomentInteractFragment target,
      View source) {
    this.target = target;

    // The ButterKnife lookup throws IllegalStateException naming the field if the id is absent or
    // the view has another type, so a layout mismatch fails at bind time.
    target.rgPraiseComment = Utils.findRequiredViewAsType(source, R.id.rg_praise_comment, "field 'rgPraiseComment'", RadioGroup.class);
    target.ivHeadNickname = Utils.findRequiredViewAsType(source, R.id.iv_head_nickname, "field 'ivHeadNickname'", ImageView.class);
    target.rgHeadNickname = Utils.findRequiredViewAsType(source, R.id.rg_head_nickname, "field 'rgHeadNickname'", RadioGroup.class);
    target.TvMode = Utils.findRequiredViewAsType(source, R.id._tv_mode, "field 'TvMode'", TextView.class);
    target.ivExample = Utils.findRequiredViewAsType(source, R.id.iv_example, "field 'ivExample'", ImageView.class);
    target.clSample = Utils.findRequiredViewAsType(source, R.id.cl_sample, "field 'clSample'", ConstraintLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    View view;
    // Listener views are first found untyped, then cast into the field, remembered, and given a
    // listener that passes the button and its new state to onCheckChange.
    view = Utils.findRequiredView(source, R.id.rb_praise, "field 'rbPraise' and method 'onCheckChange'");
    target.rbPraise = Utils.castView(view, R.id.rb_praise, "field 'rbPraise'", RadioButton.class);
    rbPraiseView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_comment, "field 'rbComment' and method 'onCheckChange'");
    target.rbComment = Utils.castView(view, R.id.rb_comment, "field 'rbComment'", RadioButton.class);
    rbCommentView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_head, "field 'rbHead' and method 'onCheckChange'");
    target.rbHead = Utils.castView(view, R.id.rb_head, "field 'rbHead'", RadioButton.class);
    rbHeadView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_nickName, "field 'rbNickName' and method 'onCheckChange'");
    target.rbNickName = Utils.castView(view, R.id.rb_nickName, "field 'rbNickName'", RadioButton.class);
    rbNickNameView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hide_simple, "field 'btnHideSimple' and method 'onClick'");
    target.btnHideSimple = Utils.castView(view, R.id.btn_hide_simple, "field 'btnHideSimple'", Button.class);
    btnHideSimpleView = view;
    // DebouncingOnClickListener filters out clicks arriving in rapid succession, so a quick double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMomentInteractFragment target = this.target;
    // A second unbind fails here because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above holds on any later call.
    this.target = null;

    target.rgPraiseComment = null;
    target.ivHeadNickname = null;
    target.rgHeadNickname = null;
    target.TvMode = null;
    target.ivExample = null;
    target.clSample = null;
    target.vpContent = null;
    target.rbPraise = null;
    target.rbComment = null;
    target.rbHead = null;
    target.rbNickName = null;
    target.btnHideSimple = null;

    ((CompoundButton) rbPraiseView).setOnCheckedChangeListener(null);
    rbPraiseView = null;
    ((CompoundButton) rbCommentView).setOnCheckedChangeListener(null);
    rbCommentView = null;
    ((CompoundButton) rbHeadView).setOnCheckedChangeListener(null);
    rbHeadView = null;
    ((CompoundButton) rbNickNameView).setOnCheckedChangeListener(null);
    rbNickNameView = null;
    btnHideSimpleView.setOnClickListener(null);
    btnHideSimpleView = null;
  }
}
