/*
 * Supplies the drawables for images found while Html.fromHtml parses markup for a TextView. A
 * source that starts with http: or https: is fetched asynchronously through Glide into a
 * LevelListDrawable, which is returned empty and filled in later. Any other source is opened
 * synchronously as an app asset. The TextView given to the constructor is kept so its text can be
 * set again once a remote bitmap arrives, which makes it lay out the image at its real size.
 */
package cn.valmevik.sayingwrod.util.html;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;

public class HtmlImageGetter implements Html.ImageGetter {

  /**
   * View whose text is set again after a remote bitmap loads, so its image spans pick up the new
   * drawable bounds.
   */
  TextView textView;

  public HtmlImageGetter(TextView textView) {
    this.textView = textView;
  }

  /**
   * Any exception, such as a missing asset or an unreadable image, is printed and null is returned
   * instead of a drawable.
   */
  @Override public Drawable getDrawable(String source) {
    try {
      if (source.startsWith("http:") || source.startsWith("https:")) {
        return getHttpDrawable(source);
      } else {
        InputStream is = App.instance.getResources().getAssets().open(source);
        try {
          TypedValue typedValue = new TypedValue();
          typedValue.density = 0;
          Drawable d = Drawable.createFromResourceStream(null, typedValue, is, "src");
          // A new drawable has bounds of 0,0,0,0, so without this the image would be drawn at zero
          // size. For example, a 120x80 asset gets bounds 0,0,120,80.
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          return d;
        } finally {
          // Runs whether or not decoding throws, so the asset stream is closed on both paths.
          is.close();
        }
      }
    } catch (Exception e) {
      System.out.println(e);
    }

    return null;
  }

  public Drawable getHttpDrawable(String source) {
    // With no levels added yet, this drawable draws nothing and keeps zero bounds until
    // onResourceReady fills it in.
    final LevelListDrawable d = new LevelListDrawable();

    //the image is loaded asynchronously; the TextView is refreshed once the bitmap arrives

    Glide.with(App.instance).asBitmap().load(source).into(new Target<Bitmap>() {

      @Override public void onStart() {

      }

      @Override public void onStop() {

      }

      @Override public void onDestroy() {

      }

      @Override public void onLoadStarted(Drawable placeholder) {

      }

      // A failed load adds no level, so the image stays empty and takes no space in the text.
      @Override public void onLoadFailed(Drawable errorDrawable) {

      }

      @Override public void onResourceReady(Bitmap bitmap,
          com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        if (bitmap != null) {
          BitmapDrawable b = new BitmapDrawable(bitmap);
          // Registers the bitmap for level 1 only, and setLevel(1) below then makes it the
          // drawable that is shown.
          d.addLevel(1, 1, b);
          d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
          d.setLevel(1);

          textView.invalidate();
          // Setting the same text again re-measures the spans with the new bounds, while
          // invalidate alone only redraws at the old zero size.
          textView.setText(textView.getText());
        }
      }

      @Override public void onLoadCleared(Drawable placeholder) {

      }

      @Override public void getSize(SizeReadyCallback cb) {
        // SIZE_ORIGINAL asks Glide for the bitmap at its full size, with no scaling to a view
        // size.
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
      }

      @Override public void removeCallback(SizeReadyCallback cb) {
      }

      @Override public void setRequest(Request request) {
      }

      // The target keeps no request: setRequest discards what it is given and this always returns
      // null.
      @Override public Request getRequest() {
        return null;
      }
    });

    //return the drawable that is filled in once the image has loaded
    return d;
  }
}
