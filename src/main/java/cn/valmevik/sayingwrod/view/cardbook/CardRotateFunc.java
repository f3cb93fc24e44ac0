/*
 * Maps the input range linearly and in reverse onto the output range, and clamps inputs that fall
 * outside it.
 */
package cn.valmevik.sayingwrod.view.cardbook;

public class CardRotateFunc extends BaseFuncImpl {

    public CardRotateFunc() {}

    public CardRotateFunc(float initValue, float inParamMax) {
        super(initValue, inParamMax);
    }

    @Override
    public float execute(float inParam){
        if(inParam > inParamMax) {
            return outParamMin;
        }else if(inParam < inParamMin) {
            return outParamMax;
        }
        // With inputs 0–90, outParamMax 30 and outParamMin 0, k is -1/3, so input 45 gives 15.
        float k = (outParamMin-outParamMax) / (inParamMax-inParamMin);
        return outParamMax + (inParam - inParamMin) * k;
    }
}
