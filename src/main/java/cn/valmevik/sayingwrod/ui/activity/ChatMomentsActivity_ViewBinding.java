/*
 * Extends the base chat binding with the views of a moments-style screen. The base constructor
 * runs first, then this class binds more fields and wires eight views to the activity's onClick
 * handler. Several ids bound here only for fields, such as iv_back, tv_save, subedit_done and the
 * br_ buttons, already get an onParentClick listener from the base, so those views keep that
 * handler and simply gain a field. unbind clears this class's fields and listeners and then calls
 * the base unbind, so both halves are released in one call.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;

public class ChatMomentsActivity_ViewBinding extends ChatBaseActivity_ViewBinding {
  /**
   * Typed as the subclass so its extra fields can be set; it is separate from the base class's own
   * private target field, and each unbind nulls its own.
   */
  private ChatMomentsActivity target;

  /**
   * Private to this class, so it does not clash with the base field of the same name; here it
   * holds the submit image view, not the back button.
   */
  private View view7f09029a;

  private View view7f090201;

  private View view7f0902ab;

  private View view7f0902a7;

  private View view7f0902a6;

  private View view7f0902a4;

  private View view7f0902a8;

  private View view7f0902aa;

  public ChatMomentsActivity_ViewBinding(ChatMomentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * super runs all the base lookups first, so a missing base view throws before this class binds
   * anything.
   */
  public ChatMomentsActivity_ViewBinding(final ChatMomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The base also sets vpContent from the same id with the same type, so this stores the same
    // view a second time.
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_menu_content, "field 'vpContent'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.clTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    // These four buttons already carry the base's onParentClick listener; binding them here only
    // adds typed fields, and no second listener is attached.
    target.brTime = Utils.findRequiredViewAsType(source, R.id.br_time, "field 'brTime'", BadgeRadioButton.class);
    target.brBackground = Utils.findRequiredViewAsType(source, R.id.br_background, "field 'brBackground'", BadgeRadioButton.class);
    target.brRadio = Utils.findRequiredViewAsType(source, R.id.br_radio, "field 'brRadio'", BadgeRadioButton.class);
    target.brMusic = Utils.findRequiredViewAsType(source, R.id.br_music, "field 'brMusic'", BadgeRadioButton.class);
    target.videoEditLlBottom = Utils.findRequiredViewAsType(source, R.id.video_edit_ll_bottom, "field 'videoEditLlBottom'", LinearLayout.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    target.subeditDone = Utils.findRequiredViewAsType(source, R.id.subedit_done, "field 'subeditDone'", AppCompatImageView.class);
    target.vChoiceImage = Utils.findRequiredView(source, R.id.v_choice_image, "field 'vChoiceImage'");
    // Same two-role lookup as in the base: one resolve gives both the typed ivSubmit field and the
    // view that receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'ivSubmit' and method 'onClick'");
    target.ivSubmit = Utils.castView(view, R.id.iv_submit, "field 'ivSubmit'", ImageView.class);
    view7f09029a = view;
    // Clicks here go to onClick, not onParentClick. The radio buttons below use it too, each
    // passing the tapped view so the handler can tell which one fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_head, "field 'rbHead' and method 'onClick'");
    target.rbHead = Utils.castView(view, R.id.rb_head, "field 'rbHead'", RadioButton.class);
    view7f090201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_nickName, "field 'rbNickName' and method 'onClick'");
    target.rbNickName = Utils.castView(view, R.id.rb_nickName, "field 'rbNickName'", RadioButton.class);
    view7f0902ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text, "field 'rbText' and method 'onClick'");
    target.rbText = Utils.castView(view, R.id.rb_text, "field 'rbText'", RadioButton.class);
    view7f0902a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_picture, "field 'rbPicture' and method 'onClick'");
    target.rbPicture = Utils.castView(view, R.id.rb_picture, "field 'rbPicture'", RadioButton.class);
    view7f0902a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_location, "field 'rbLocation' and method 'onClick'");
    target.rbLocation = Utils.castView(view, R.id.rb_location, "field 'rbLocation'", RadioButton.class);
    view7f0902a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_time, "field 'rbTime' and method 'onClick'");
    target.rbTime = Utils.castView(view, R.id.rb_time, "field 'rbTime'", RadioButton.class);
    view7f0902a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_interact, "field 'rbInteract' and method 'onClick'");
    target.rbInteract = Utils.castView(view, R.id.rb_interact, "field 'rbInteract'", RadioButton.class);
    view7f0902aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rgTitle and btnQa get fields only, with no click listener.
    target.rgTitle = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'rgTitle'", RadioGroup.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Same guard as the base: the field is nulled first, so a repeated call throws here before
    // anything is cleared again.
    ChatMomentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // vpContent is nulled here and again by the base unbind, because both constructors assigned
    // it.
    target.vpContent = null;
    target.ivBack = null;
    target.tvSave = null;
    target.clTop = null;
    target.rlCenter = null;
    target.brTime = null;
    target.brBackground = null;
    target.brRadio = null;
    target.brMusic = null;
    target.videoEditLlBottom = null;
    target.llEdit = null;
    target.subeditDone = null;
    target.vChoiceImage = null;
    target.ivSubmit = null;
    target.rbHead = null;
    target.rbNickName = null;
    target.rbText = null;
    target.rbPicture = null;
    target.rbLocation = null;
    target.rbTime = null;
    target.rbInteract = null;
    target.rgTitle = null;
    target.btnQa = null;

    // In this class this field holds the submit view; the base clears its own back-button field of
    // the same name separately.
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
    view7f090201.setOnClickListener(null);
    view7f090201 = null;
    view7f0902ab.setOnClickListener(null);
    view7f0902ab = null;
    view7f0902a7.setOnClickListener(null);
    view7f0902a7 = null;
    view7f0902a6.setOnClickListener(null);
    view7f0902a6 = null;
    view7f0902a4.setOnClickListener(null);
    view7f0902a4 = null;
    view7f0902a8.setOnClickListener(null);
    view7f0902a8 = null;
    view7f0902aa.setOnClickListener(null);
    view7f0902aa = null;

    // Runs last, so the base's guard and clearing follow this class's work. A repeated call throws
    // at the guard above before super is reached, so the base is never asked to clear twice.
    super.unbind();
  }
}
