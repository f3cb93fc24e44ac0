/*
 * Connects the fragment's ViewPager and MagicIndicator fields to their views in the layout by id,
 * and fails with an error naming the field if a view is missing or of another type. unbind nulls
 * both fields and the stored target, and a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookConstellationTemplateListFragment_ViewBinding implements Unbinder {
  private BookConstellationTemplateListFragment target;

  public BookConstellationTemplateListFragment_ViewBinding(BookConstellationTemplateListFragment target,
      View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.video_template_vp, "field 'vp'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.video_template_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    BookConstellationTemplateListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.magicIndicator = null;
  }
}
