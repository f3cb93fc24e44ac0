/*
 * Input filter that caps text at a fixed character count. It trims inserted text to what still
 * fits and shows a toast through ToastUtil when nothing more can be added.
 */
package cn.valmevik.sayingwrod.util;

import android.text.InputFilter;
import android.text.Spanned;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;

public class MaxLengthToashFilter implements InputFilter {
    private final int mMax;

    public MaxLengthToashFilter(int max) {
        mMax = max;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after removing the replaced range; e.g. max 10, dest 8 characters, no
        // replacement, 5 inserted gives keep 2, so only the first 2 characters are accepted.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtil.showText(App.instance, App.instance.getString(R.string.max_sub_hint));
            return "";
        } else if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null; // keep original
        } else {
            keep += start;
            // Cutting after a high surrogate would split a surrogate pair, so the cut moves back
            // one char, and nothing is inserted if that leaves no characters.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return mMax;
    }
}
