package cn.valmevik.sayingwrod.util.checkable;

/**
 * 单选接口
 */
public interface Checkable<T> {

    /**
     * 单选
     *
     * @param position item 位置
     * @return item 数据
     */
    T checkItem(int position);

    /**
     * 获取单选的位置
     *
     * @return 选中item的位置
     */
    int getCheckedIndex();


    /**
     * 获取选中item的数据
     *
     * @return item数据
     */
    T getCheckedItem();
}
