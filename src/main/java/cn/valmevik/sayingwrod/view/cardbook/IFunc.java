package cn.valmevik.sayingwrod.view.cardbook;

/**
 * 抽象函数
 *
 */
public interface IFunc {

    /**
     * 输入一个值，返回一个值
     * @param inValue
     * @return outValue
     */
    float execute(float inValue);
}
