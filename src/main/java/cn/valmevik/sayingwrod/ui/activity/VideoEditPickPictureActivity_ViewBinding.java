/*
 * Butter Knife view binding for VideoEditPickPictureActivity. The constructor looks up each
 * annotated view by id in the source view and assigns it to the activity field. It also routes
 * clicks on the back and folder-name views to the activity's onClick through debouncing listeners.
 * unbind clears those fields and listeners, and it can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoEditPickPictureActivity_ViewBinding implements Unbinder {
  private VideoEditPickPictureActivity target;

  private View mBackIvView;

  private View mDirNameTvView;

  public VideoEditPickPictureActivity_ViewBinding(VideoEditPickPictureActivity target) {
    // Defaults the source to the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditPickPictureActivity_ViewBinding(final VideoEditPickPictureActivity target,
      View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
    target.mAllTv = Utils.findRequiredViewAsType(source, R.id.mAllTv, "field 'mAllTv'", RadioButton.class);
    target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.mVideoTv, "field 'mVideoTv'", RadioButton.class);
    target.mMaterialCountTv = Utils.findRequiredViewAsType(source, R.id.tv_many_video_hint, "field 'mMaterialCountTv'", TextView.class);
    target.mPictureTv = Utils.findRequiredViewAsType(source, R.id.mPictureTv, "field 'mPictureTv'", RadioButton.class);
    // The required lookups fail with an exception when the id is missing from the layout, naming
    // the field in the message.
    View view;
    view = Utils.findRequiredView(source, R.id.mBackIv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.mBackIv, "field 'mBackIv'", ImageView.class);
    // The two clickable views are kept so that unbind can remove their listeners.
    mBackIvView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession before
    // passing the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mDirNameTv, "field 'mDirNameTv' and method 'onClick'");
    target.mDirNameTv = Utils.castView(view, R.id.mDirNameTv, "field 'mDirNameTv'", TextView.class);
    mDirNameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCompletedCountTv = Utils.findRequiredViewAsType(source, R.id.mCompletedCountTv, "field 'mCompletedCountTv'", TextView.class);
    target.mTemplateTypeRg = Utils.findRequiredViewAsType(source, R.id.mTemplateTypeRg, "field 'mTemplateTypeRg'", RadioGroup.class);
    target.rvThumb = Utils.findRequiredViewAsType(source, R.id.rv_thumb, "field 'rvThumb'", RecyclerView.class);
    target.clMultiVideo = Utils.findRequiredViewAsType(source, R.id.rl_multi_video, "field 'clMultiVideo'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    VideoEditPickPictureActivity target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataRv = null;
    target.mAllTv = null;
    target.mVideoTv = null;
    target.mMaterialCountTv = null;
    target.mPictureTv = null;
    target.mBackIv = null;
    target.mDirNameTv = null;
    target.mCompletedCountTv = null;
    target.mTemplateTypeRg = null;
    target.rvThumb = null;
    target.clMultiVideo = null;

    // Removing the listeners stops these views from holding references back into the activity.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mDirNameTvView.setOnClickListener(null);
    mDirNameTvView = null;
  }
}
