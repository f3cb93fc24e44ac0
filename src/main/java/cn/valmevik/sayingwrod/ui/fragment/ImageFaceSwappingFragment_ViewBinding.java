/*
 * Finds the indicator and pager of an ImageFaceSwappingFragment by id and stores them in its
 * fields, then sets both to null on unbind. findRequiredViewAsType throws if a view is missing or
 * has the wrong type. unbind drops its target first, so a second call throws instead of clearing
 * again.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ImageFaceSwappingFragment_ViewBinding implements Unbinder {
    private ImageFaceSwappingFragment target;

    public ImageFaceSwappingFragment_ViewBinding(ImageFaceSwappingFragment target, View source) {
        this.target = target;

        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.swapping_magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.swapping_vp, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ImageFaceSwappingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMagicIndicator = null;
        target.mViewPager = null;
    }
}
