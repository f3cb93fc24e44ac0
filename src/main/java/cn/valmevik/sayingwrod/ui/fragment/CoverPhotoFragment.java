/*
 * Lets the user pick a picture, crop it to a width:height cover ratio, show it and report the
 * cropped file path to the host activity. instance stores the size in the arguments, and initView
 * reads it to shape the frame after the first layout. Taps on the add or photo button open the
 * picker through the presenter. onActivityResult feeds the picked path into startCrop, and feeds
 * the uCrop output into the image view and CoverPhotoCallback.frameCover.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.CoverPhotoContract;
import cn.valmevik.sayingwrod.mvp.presenter.CoverPhotoPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class CoverPhotoFragment extends BaseFragment<CoverPhotoPresenter>
    implements CoverPhotoContract.View {

  /**
   * Request code whose result onActivityResult reads as a picked image.
   */
  public final static int REQUEST_SELECT_PIC = 9029;

  @BindView(R.id.im_video_frame)
  ImageView imVideoFrame;
  @BindView(R.id.ll_add_photo)
  LinearLayout llAddPhoto;
  @BindView(R.id.rl_frame_photo)
  RatioRelativeLayout rlFramePhoto;

  CoverPhotoCallback callback;

  int width;
  int height;
  /**
   * cropPath is set after a successful crop. photoPath is the picked source, reused when the frame
   * is tapped to crop again.
   */
  String cropPath;
  String photoPath;

  public CoverPhotoFragment() {
  }

  public static CoverPhotoFragment instance(int width, int height) {
    CoverPhotoFragment instance = new CoverPhotoFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("width", width);
    bundle.putInt("height", height);
    instance.setArguments(bundle);
    return instance;
  }

  /**
   * The host must implement CoverPhotoCallback; any other context fails at attach with a
   * NullPointerException.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof CoverPhotoCallback) {
      callback = (CoverPhotoCallback) context;
    } else {
      throw new NullPointerException("activity 需要实现CoverPhotoCallback接口");
    }
  }

  @Override protected int getLayout() {
    return R.layout.fragment_cover_photo;
  }

  @Override protected void inject() {
    if (presenter == null) {
      presenter = new CoverPhotoPresenter();
    }
  }

  @Override protected void initView() {
    this.width = getArguments().getInt("width");
    this.height = getArguments().getInt("height");

    // Measured sizes are known only after layout, so the ratio is set once in the first global
    // layout pass, and the listener removes itself.
    rlFramePhoto.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            rlFramePhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Each side's scale of the measured frame against the target size; the smaller scale
            // becomes the datum. For example, a 1080x1500 frame for 720x1280 gives 1.5 and about
            // 1.17, so the height is the datum.
            float ratioWidth = rlFramePhoto.getMeasuredWidth() * 1f / width;
            float ratioHeight = rlFramePhoto.getMeasuredHeight() * 1f / height;
            if (ratioWidth < ratioHeight) {
              rlFramePhoto.setRatio(RatioDatumMode.DATUM_WIDTH, width, height);
            } else {
              rlFramePhoto.setRatio(RatioDatumMode.DATUM_HEIGHT, width, height);
            }
          }
        });
  }

  @OnClick({ R.id.bt_photo, R.id.ll_add_photo, R.id.rl_frame_photo }) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.bt_photo:
        getPresenter().openImgSelect();
        break;
      case R.id.ll_add_photo:
        onStatis("save_cover_photo");
        getPresenter().openImgSelect();
        break;
      case R.id.rl_frame_photo:
        // Re-cropping is offered only after a first crop succeeded, and it starts again from the
        // original photo, not from the crop.
        if (!TextUtils.isEmpty(cropPath)) {
          startCrop(photoPath);
        }
        break;
      default:
        break;
    }
  }

  @Override public FragmentActivity getViewContext() {
    return getLifecycleActivity();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Picker result: a non-empty path from the result_media extra starts a crop and hides the
    // add-photo prompt.
    if (requestCode == REQUEST_SELECT_PIC && resultCode == Activity.RESULT_OK) {
      CursorData cb = null;
      if (data != null && data.hasExtra("result_media")) {
        cb = data.getParcelableExtra("result_media");
      }
      if (cb != null && !TextUtils.isEmpty(cb.getPath())) {
        photoPath = cb.getPath();
        startCrop(photoPath);
        llAddPhoto.setVisibility(View.GONE);
      } else {
        showError("该文件不存在");
      }
    } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
      Uri resultUri = UCrop.getOutput(data);
      cropPath = FileUtil.getPath(getContext(), resultUri);
      if (!TextUtils.isEmpty(cropPath)) {
        Glide.with(this).asBitmap().load(cropPath).into(imVideoFrame);
        callback.frameCover(cropPath);
      }
    } else if (resultCode == UCrop.RESULT_ERROR) {
      showError("剪裁图片错误:" + UCrop.getError(data).getMessage());
    } else if (resultCode == Activity.RESULT_CANCELED) {
      // Brings back the add-photo prompt when nothing has been cropped yet or no photo was picked.
      if ((llAddPhoto != null && TextUtils.isEmpty(cropPath)) || (TextUtils.isEmpty(photoPath))) {
        llAddPhoto.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Does nothing when not attached. The extension of the source file name, dot included, ends the
   * output name. A name without a '.' gives no extension.
   */
  private void startCrop(String sourcePath) {
    if (getLifecycleActivity() != null) {
      int subIndex = sourcePath.lastIndexOf(".");
      // A dot inside a directory name, as in /a.b/file, lies before the last separator and so
      // yields no extension.
      String suffixStr = subIndex > sourcePath.lastIndexOf(File.separator) ? sourcePath.substring(subIndex) : "";
      String destUri = FileUtil.getPicCachePath()
          + File.separator
          + System.currentTimeMillis()
          + suffixStr;
      UCrop.Options options = new UCrop.Options();
      options.setStatusBarColor(Color.GRAY);
      options.setCropFrameColor(Color.parseColor("#FF5D5D"));
      options.setToolbarColor(getResources().getColor(R.color.black));
      options.setCropGridColor(Color.parseColor("#FF5D5D"));
      options.setToolbarCancelDrawable(R.mipmap.icon_home_back);
      options.setToolbarCropDrawable(R.mipmap.icon_home_done);
      options.setToolbarWidgetColor(Color.GRAY);
      options.setHideBottomControls(true);
      // The crop keeps the width:height ratio and is capped by calMaxWidth and calMaxHeight.
      UCrop.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(destUri)))
          .withAspectRatio(width, height)
          .withMaxResultSize(calMaxWidth(), calMaxHeight())
          .withOptions(options)
          .start(getLifecycleActivity());
    }
  }

  /**
   * Scales the target size down so its longer side is 1920 and keeps the ratio. For example,
   * 3840x2160 gives a ratio of 2 and a 1920x1080 cap. Sizes already within 1920 return 1920 for
   * both sides.
   */
  private int calMaxHeight() {
    //裁剪最大分辨率不超过1920
    if (width > 1920 || height > 1920) {
      float ratio = Math.max(width / 1920f, height / 1920f);
      return (int) (height / ratio);
    } else {
      return 1920;
    }
  }

  /**
   * Width counterpart of calMaxHeight; it uses the same ratio, so both caps scale together.
   */
  private int calMaxWidth() {
    //裁剪最大分辨率不超过1920
    if (width > 1920 || height > 1920) {
      float ratio = Math.max(width / 1920f, height / 1920f);
      return (int) (width / ratio);
    } else {
      return 1920;
    }
  }

  /**
   * Implemented by the host activity; frameCover receives the file path of each successful crop.
   */
  public interface CoverPhotoCallback {
    /**
     * 获取封面照片地址
     */
    void frameCover(String path);
  }
}
