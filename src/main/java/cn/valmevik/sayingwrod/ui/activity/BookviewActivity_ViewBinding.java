/*
 * Looks up the views of a book-editing screen inside a root view, stores them into fields of the
 * given BookviewActivity, and sends clicks from seventeen of them to that activity's single
 * onClick method. It also copies two string resources into the activity. Construction does all
 * binding in one pass. unbind later empties the same fields and removes the same listeners. The
 * private *ClickTarget fields connect the two steps: they remember each clickable view so its
 * listener can be removed later, including the three views that have no field in the activity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;

import com.google.android.material.tabs.TabLayout;

/**
 * Implements ButterKnife's Unbinder, so callers hold this as an Unbinder and call unbind once when
 * the screen's views should be released.
 */
public class BookviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its only marker that
   * bindings were already cleared.
   */
  private BookviewActivity target;

  /**
   * Each *ClickTarget field holds the view that received a listener, because unbind must call
   * setOnClickListener(null) on exactly those views.
   */
  private View switchClickTarget;

  private View editPointClickTarget;

  private View nextPageClickTarget;

  private View prevPageClickTarget;

  private View delPageClickTarget;

  private View addPageClickTarget;

  private View bookTextClickTarget;

  private View bookExtractTextClickTarget;

  private View bookDubClickTarget;

  private View bookMaterialClickTarget;

  private View bookBgClickTarget;

  private View bookPipClickTarget;

  private View bookMusicClickTarget;

  private View bookTimeClickTarget;

  private View captionEmptyContentClickTarget;

  private View closeTextClickTarget;

  private View enterTextClickTarget;

  public BookviewActivity_ViewBinding(BookviewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content layout must
    // already be set; otherwise the required lookups below fail with an exception.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills the target field by field in a fixed order, and the first required view that is missing
   * or of the wrong type stops construction with an exception, leaving any later fields unset.
   */
  public BookviewActivity_ViewBinding(final BookviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not the given
    // class; the quoted text only feeds that error message.
    target.captionLayout = Utils.findRequiredViewAsType(source, R.id.book_caption_ll, "field 'captionLayout'", LinearLayout.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.book_view_caption_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionText = Utils.findRequiredViewAsType(source, R.id.caption_text, "field 'captionText'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.preview_bookview_toolbar, "field 'toolbar'", Toolbar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.preview_bookview_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.preview_bookview_drawpad, "field 'drawPadView'", MyDrawpadView.class);
    // One local is reused for each clickable view; it is only needed between the lookup, the cast
    // and the listener setup.
    View view;
    // Looked up once as a plain View and then cast, so the same instance both fills the field and
    // gets the listener; the message names both uses for the error text.
    view = Utils.findRequiredView(source, R.id.preview_bookview_switch, "field 'switchImage' and method 'onClick'");
    target.switchImage = Utils.castView(view, R.id.preview_bookview_switch, "field 'switchImage'", AppCompatImageView.class);
    // Kept here so unbind can reach this view even after the activity's own field has been nulled.
    switchClickTarget = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one's
    // re-enable has run on the main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same target.onClick, so that method has to
        // branch on the clicked view, for example on p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_bookview_edit_point, "field 'imEditPoint' and method 'onClick'");
    target.imEditPoint = Utils.castView(view, R.id.im_bookview_edit_point, "field 'imEditPoint'", AppCompatImageView.class);
    editPointClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bookview_edit_next_page, "field 'nextPageButton' and method 'onClick'");
    target.nextPageButton = Utils.castView(view, R.id.btn_bookview_edit_next_page, "field 'nextPageButton'", AppCompatTextView.class);
    nextPageClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bookview_edit_previous_page, "field 'prevPageButton' and method 'onClick'");
    target.prevPageButton = Utils.castView(view, R.id.btn_bookview_edit_previous_page, "field 'prevPageButton'", AppCompatTextView.class);
    prevPageClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del_bookview_page, "field 'delPageButton' and method 'onClick'");
    target.delPageButton = Utils.castView(view, R.id.btn_del_bookview_page, "field 'delPageButton'", AppCompatTextView.class);
    delPageClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_bookview_page, "field 'addPageButton' and method 'onClick'");
    target.addPageButton = Utils.castView(view, R.id.btn_add_bookview_page, "field 'addPageButton'", AppCompatTextView.class);
    addPageClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The page-number text is bound without a listener, so it gets no click handling here.
    target.pageNumberText = Utils.findRequiredViewAsType(source, R.id.text_book_page_number, "field 'pageNumberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preview_bookview_header, "field 'bookText' and method 'onClick'");
    target.bookText = Utils.castView(view, R.id.preview_bookview_header, "field 'bookText'", TextView.class);
    bookTextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookview_extract_text, "field 'bookExtractText' and method 'onClick'");
    target.bookExtractText = Utils.castView(view, R.id.bookview_extract_text, "field 'bookExtractText'", TextView.class);
    bookExtractTextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_dub, "field 'bookDub' and method 'onClick'");
    target.bookDub = Utils.castView(view, R.id.subtitle_edit_btn_dub, "field 'bookDub'", TextView.class);
    bookDubClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_bookview_material, "field 'bookMaterial' and method 'onClick'");
    target.bookMaterial = Utils.castView(view, R.id.preview_bookview_material, "field 'bookMaterial'", TextView.class);
    bookMaterialClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_bookview_bg, "field 'bookBg' and method 'onClick'");
    target.bookBg = Utils.castView(view, R.id.preview_bookview_bg, "field 'bookBg'", TextView.class);
    bookBgClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_bookview_pic_in_pic, "field 'bookPip' and method 'onClick'");
    target.bookPip = Utils.castView(view, R.id.preview_bookview_pic_in_pic, "field 'bookPip'", TextView.class);
    bookPipClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_bookview_music, "field 'bookMusic' and method 'onClick'");
    target.bookMusic = Utils.castView(view, R.id.preview_bookview_music, "field 'bookMusic'", TextView.class);
    bookMusicClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_bookview_time, "field 'bookTime' and method 'onClick'");
    target.bookTime = Utils.castView(view, R.id.preview_bookview_time, "field 'bookTime'", TextView.class);
    bookTimeClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tab layout and view pager are only stored; any pairing between them happens outside this
    // constructor.
    target.captionTab = Utils.findRequiredViewAsType(source, R.id.preview_book_text_tab, "field 'captionTab'", TabLayout.class);
    target.captionVp = Utils.findRequiredViewAsType(source, R.id.preview_book_text_vp, "field 'captionVp'", ViewPager.class);
    // Bound for its click only: the activity has no field for this view, so
    // captionEmptyContentClickTarget is the sole reference held to it.
    view = Utils.findRequiredView(source, R.id.caption_empty_content, "method 'onClick'");
    captionEmptyContentClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same click-only binding as above; closeTextClickTarget is the only place this view is kept.
    view = Utils.findRequiredView(source, R.id.bt_close_text, "method 'onClick'");
    closeTextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.riv_enter_text, "method 'onClick'");
    enterTextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings come from source's context, which for the one-argument constructor is the activity's
    // own window context. Being plain values, they stay set after unbind.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.bookview);
    target.abandonEditHint = res.getString(R.string.abandon_edit_hint);
  }

  @Override
  public void unbind() {
    BookviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the fields are emptied, so a repeat call is rejected
    // even if a later step here throws.
    this.target = null;

    // From here on the activity's bound view fields read as null, so code in the activity that
    // runs after unbind must check them before use.
    target.captionLayout = null;
    target.captionRatioTabLayout = null;
    target.captionText = null;
    target.bottomLayout = null;
    target.toolbar = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.bottomTag = null;
    target.drawPadView = null;
    target.switchImage = null;
    target.imEditPoint = null;
    target.nextPageButton = null;
    target.prevPageButton = null;
    target.delPageButton = null;
    target.addPageButton = null;
    target.pageNumberText = null;
    target.bookText = null;
    target.bookExtractText = null;
    target.bookDub = null;
    target.bookMaterial = null;
    target.bookBg = null;
    target.bookPip = null;
    target.bookMusic = null;
    target.bookTime = null;
    target.captionTab = null;
    target.captionVp = null;

    // Each anonymous listener holds a reference to the activity through target. Removing the
    // listeners ends that link from the views back to the activity, and the local field is then
    // dropped.
    switchClickTarget.setOnClickListener(null);
    switchClickTarget = null;
    editPointClickTarget.setOnClickListener(null);
    editPointClickTarget = null;
    nextPageClickTarget.setOnClickListener(null);
    nextPageClickTarget = null;
    prevPageClickTarget.setOnClickListener(null);
    prevPageClickTarget = null;
    delPageClickTarget.setOnClickListener(null);
    delPageClickTarget = null;
    addPageClickTarget.setOnClickListener(null);
    addPageClickTarget = null;
    bookTextClickTarget.setOnClickListener(null);
    bookTextClickTarget = null;
    bookExtractTextClickTarget.setOnClickListener(null);
    bookExtractTextClickTarget = null;
    bookDubClickTarget.setOnClickListener(null);
    bookDubClickTarget = null;
    bookMaterialClickTarget.setOnClickListener(null);
    bookMaterialClickTarget = null;
    bookBgClickTarget.setOnClickListener(null);
    bookBgClickTarget = null;
    bookPipClickTarget.setOnClickListener(null);
    bookPipClickTarget = null;
    bookMusicClickTarget.setOnClickListener(null);
    bookMusicClickTarget = null;
    bookTimeClickTarget.setOnClickListener(null);
    bookTimeClickTarget = null;
    // These last three views were never stored in the activity, so these fields are the only way
    // to reach them and detach their listeners.
    captionEmptyContentClickTarget.setOnClickListener(null);
    captionEmptyContentClickTarget = null;
    closeTextClickTarget.setOnClickListener(null);
    closeTextClickTarget = null;
    enterTextClickTarget.setOnClickListener(null);
    enterTextClickTarget = null;
  }
}
