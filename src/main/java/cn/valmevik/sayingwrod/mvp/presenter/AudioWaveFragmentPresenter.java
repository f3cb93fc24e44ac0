/*
 * Supplies every WaveColorEnum constant to the wave fragment as a list.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AudioWaveFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.WaveColorEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of AudioWaveFragment: hands out the wave colours in their declared order.
 */
public class AudioWaveFragmentPresenter extends RxPresenter<AudioWaveFragmentContract.View> implements AudioWaveFragmentContract.Presenter<AudioWaveFragmentContract.View> {

    /**
     * Arrays.asList alone would give a fixed-size list, so it is copied into an ArrayList that
     * callers may grow or shrink. Each call returns a new list in declaration order; an enum of
     * three constants gives three items.
     */
    public List<WaveColorEnum> getWaveColorList() {
        return new ArrayList<>(Arrays.asList(WaveColorEnum.values()));
    }
}
