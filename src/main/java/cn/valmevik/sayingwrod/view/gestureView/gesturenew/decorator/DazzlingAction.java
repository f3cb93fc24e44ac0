/*
 * Declares one setter through which an implementer receives an int colour array.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

public interface DazzlingAction {

    void setDazzlingColors(int[] dazzlingColors);

}
