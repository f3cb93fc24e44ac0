/*
 * Caps an edit field's text at mMaxLength characters by trimming each insertion to the room left,
 * and shows a toast whenever input had to be cut or dropped.
 */
package cn.valmevik.sayingwrod.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import cn.valmevik.sayingwrod.util.ToastUtil;

/**
 * @Description :
 * 功能描述:最多输入多少字过滤器
 * dest中不包含新输入的字，[dstart, dend)为dest中将被替换的部分
 * <p>
 * 也可以是dend》dstart这种情况，即dest将本身一段字符替换成新的
 */

public class MaxTextNumberFilter implements InputFilter {

    private int mMaxLength;
    private Context context;

    public MaxTextNumberFilter(int mMaxLength, Context context) {
        this.context = context;
        this.mMaxLength = mMaxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destLength = dest.length();
        int destIndexLength = dend - dstart;
        //计算剩余的字数
        int keep = mMaxLength - (destLength - destIndexLength);
        int count = end - start;
        // Room left ignores the range being replaced: with a maximum of 10, dest of 8 characters
        // and 2 of them replaced, keep is 4, so pasting 6 characters shows the toast and keeps the
        // first 4.
        if (keep < count) {
            ToastUtil.showText(context, "最多只能输入" + mMaxLength + "个字");
        }
        if (keep <= 0) {
            return "";
        } else if (keep >= count) {
            // Returning null tells the framework to accept the source unchanged, while returning
            // an empty string rejects it.
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
