/*
 * Callbacks to update a state by type and open or close floating elements by mask.
 */
package cn.valmevik.sayingwrod.ui.model;

public interface MainFloatingBehavior {
    /**
     * 更新状态
     * @param type 更新状态类型
     */
    void updateCurrentState(int type);

    boolean openFloating(int floatingMask);

    boolean closeFloating(int floatingMask);
}
