/*
 * Tracks one selected row of a BaseQuickAdapter list by its data index, kept in defaultIndex,
 * where -1 means nothing is selected. checkItem moves the selection and calls notifyItemChanged on
 * the old and new rows, shifting each data index by the adapter's header count so the right
 * adapter positions redraw. getCheckedItem and getCheckedIndex read the stored index back, and
 * setCheckIndex overwrites it without any refresh.
 */
package cn.valmevik.sayingwrod.util.checkable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description :获取checkable的帮助类
 * 使用{@link Checkable}
 */

public class CheckableUtil<T> {
    /**
     * 默认选中那项
     */
    private int defaultIndex = -1;

    /**
     * When true, checking the row that is already selected clears the selection instead of keeping
     * it.
     */
    private boolean cancelWhenCheckAgain = false;

    public CheckableUtil(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    /**
     * @param defaultIndex 默认选中那项
     * @param cancelWhenCheckAgain 当重复选择的时候是否允许取消
     */
    public CheckableUtil(int defaultIndex, boolean cancelWhenCheckAgain) {
        this.defaultIndex = defaultIndex;
        this.cancelWhenCheckAgain = cancelWhenCheckAgain;
    }

    /**
     * 获取默认选中那项
     *
     * @param adapter BaseQuickAdapter
     * @return item position
     */
    public int getDefaultIndex(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        // defaultIndex counts data rows only, so headers are added to get the adapter position:
        // data index 2 with one header gives 3. A null adapter returns the raw index, which may be
        // -1.
        if (adapter != null) {
            //add header HeaderLayoutCount
            return defaultIndex + adapter.getHeaderLayoutCount();
        } else {
            return defaultIndex;
        }
    }

    /**
     * 单选item,并且刷新对应的item
     *
     * @param adapter  BaseQuickAdapter
     * @param position item position
     * @return item 数据
     */
    public T checkItem(BaseQuickAdapter<T, BaseViewHolder> adapter, int position) {
        // A null adapter or a position outside the data list returns null and leaves the selection
        // unchanged.
        if (adapter != null && position >= 0 && position < adapter.getData().size()) {
            // A stored index out of range, such as -1 or one left past the end after the data
            // shrank, is treated as no earlier selection.
            if (defaultIndex >= 0 && defaultIndex < adapter.getData().size()) {
                //上一次选择的位置
                int preIndex = defaultIndex;
                //比较最新选中的和上一次选择是否相同
                if (preIndex != position) {
                    defaultIndex = position;
                    //有头布局时注意＋1
                    int headerLayoutCount = adapter.getHeaderLayoutCount();

                    // Both rows are refreshed so the old one can draw unchecked and the new one
                    // checked; with one header, moving from 0 to 2 notifies positions 1 and 3.
                    adapter.notifyItemChanged(preIndex + headerLayoutCount);
                    adapter.notifyItemChanged(defaultIndex + headerLayoutCount);
                    //返回选中的数据
                    return adapter.getData().get(defaultIndex);
                } else if (cancelWhenCheckAgain) {//再次选中的情况下
                    //取消选中
                    defaultIndex = -1;
                    // Only the row just unchecked needs a redraw.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    return null;
                } else {
                    //按照之前的逻辑
                    return adapter.getData().get(defaultIndex);
                }
            } else { //默认没有选中任何一项
                // There is no earlier row to clear, so only the new row is notified.
                defaultIndex = position;

                //有头布局时注意＋1
                int headerLayoutCount = adapter.getHeaderLayoutCount();
                adapter.notifyItemChanged(defaultIndex + headerLayoutCount);
                return adapter.getData().get(defaultIndex);
            }
        } else {
            return null;
        }
    }


    /**
     * 获取选中的数据
     *
     * @param adapter BaseQuickAdapter
     * @return item 数据
     */
    public T getCheckedItem(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        // Returns null when nothing is selected or the stored index no longer fits the data.
        if (adapter != null && defaultIndex >= 0 && defaultIndex < adapter.getData().size()) {
            return adapter.getData().get(defaultIndex);
        } else {
            return null;
        }
    }

    public int getCheckedIndex() {
        return defaultIndex;
    }

    /**
     * 使用此方法修改默认数据
     *
     * @param defaultIndex 默认选择的Index
     */
    public void setCheckIndex(int defaultIndex) {
        // Only the stored index changes; the caller must refresh the adapter for rows to redraw.
        this.defaultIndex = defaultIndex;
    }
}
