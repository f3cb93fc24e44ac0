/*
 * Holds the input range, output range and initial value that one-input float mappings share, all
 * starting at 0. Subclasses read the range fields directly in their own execute. The base execute
 * returns 0 for any input.
 */
package cn.valmevik.sayingwrod.view.cardbook;

public class BaseFuncImpl implements IFunc {

    float initValue = 0;

    //输入值，最大值
    float inParamMax = 0;

    //输入值，最小值
    float inParamMin = 0;

    //输出值，最大值
    float outParamMax = 0;

    //输出值，最小值
    float outParamMin = 0;

    public BaseFuncImpl() { }

    /**
     * Only the initial value and the input maximum are set here, so both minimums and the output
     * maximum stay at 0 until their setters are called.
     */
    public BaseFuncImpl(float initValue, float inParamMax) {
        this.initValue = initValue;
        this.inParamMax = inParamMax;
    }

    public float getInitValue() {
        return initValue;
    }

    public void setInitValue(float initValue) {
        this.initValue = initValue;
    }

    public float getInParamMax() {
        return inParamMax;
    }

    public void setInParamMax(float inParamMax) {
        this.inParamMax = inParamMax;
    }

    public float getInParamMin() {
        return inParamMin;
    }

    public void setInParamMin(float inParamMin) {
        this.inParamMin = inParamMin;
    }

    public float getOutParamMax() {
        return outParamMax;
    }

    public void setOutParamMax(float outParamMax) {
        this.outParamMax = outParamMax;
    }

    public float getOutParamMin() {
        return outParamMin;
    }

    public void setOutParamMin(float outParamMin) {
        this.outParamMin = outParamMin;
    }


    /**
     * Returns 0 for every input, so a bare instance maps everything to 0.
     */
    @Override
    public float execute(float inParam) {
        return 0;
    }
}
