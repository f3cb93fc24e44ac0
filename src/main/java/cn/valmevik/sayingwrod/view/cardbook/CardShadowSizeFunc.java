/*
 * Uses the same piecewise curve as CardShadowDistanceFunc: 10 below inParamMin, a rise to
 * outParamMax at 90, a fall toward outParamMin, and outParamMin above inParamMax.
 */
package cn.valmevik.sayingwrod.view.cardbook;

public class CardShadowSizeFunc extends BaseFuncImpl {

    @Override
    public float execute(float inParam){
        if (inParam < inParamMin) {
            return 10;
        } else if (inParam > inParamMax) {
            return outParamMin;
        } else if(inParam >=0 && inParam< 90) {
            return inParam * (outParamMax - 10) / 90 + 10;
        } else {
            return outParamMax + (inParam - 90) * (outParamMin - outParamMax) / 90;
        }

    }
}
