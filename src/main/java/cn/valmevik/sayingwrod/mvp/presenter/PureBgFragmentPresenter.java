/*
 * Builds the list of background choices from every PureBackgroundEnum constant, removing the blur,
 * clear, and extra/more entries as the three flags ask. It then resets the selected and vip flags
 * on each constant it kept. Enum constants are single shared instances, so these flag changes are
 * seen everywhere the constants are used, not just in the returned list.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PureBgFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 纯背景fragment的presenter
 */
public class PureBgFragmentPresenter extends RxPresenter<PureBgFragmentContract.View>
        implements PureBgFragmentContract.Presenter<PureBgFragmentContract.View> {

    @Override
    public List<PureBackgroundEnum> getBgList(boolean needBlur, boolean needExtraOption, boolean needClose) {
        List<PureBackgroundEnum> bgList = new ArrayList<>();
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and its
        // remove would throw.
        bgList.addAll(Arrays.asList(PureBackgroundEnum.values()));
        // Without blur, the five blur constants are removed.
        if (!needBlur) {
            if (bgList.contains(PureBackgroundEnum.background_blur1)) {
                bgList.remove(PureBackgroundEnum.background_blur1);
            }
            if (bgList.contains(PureBackgroundEnum.background_blur2)) {
                bgList.remove(PureBackgroundEnum.background_blur2);
            }
            if (bgList.contains(PureBackgroundEnum.background_blur3)) {
                bgList.remove(PureBackgroundEnum.background_blur3);
            }
            if (bgList.contains(PureBackgroundEnum.background_blur4)) {
                bgList.remove(PureBackgroundEnum.background_blur4);
            }
            if (bgList.contains(PureBackgroundEnum.background_blur5)) {
                bgList.remove(PureBackgroundEnum.background_blur5);
            }
        }

        if (!needClose && bgList.contains(PureBackgroundEnum.background_clear)) {
            bgList.remove(PureBackgroundEnum.background_clear);
        }

        // Without extra options, both the extra and more entries are removed.
        if (!needExtraOption) {
            if (bgList.contains(PureBackgroundEnum.background_extra)) {
                bgList.remove(PureBackgroundEnum.background_extra);
            }

            if (bgList.contains(PureBackgroundEnum.background_more)) {
                bgList.remove(PureBackgroundEnum.background_more);
            }
        }

        for (int i = 0; i < bgList.size(); i++) {
            //取消所有背景的选中状态,只有清空背景为选中
            if (bgList.get(i) == PureBackgroundEnum.background_clear) {
                // Only the clear entry starts selected; if needClose removed it, no entry is
                // selected.
                bgList.get(i).setSelected(true);
            } else {
                bgList.get(i).setSelected(false);
            }

            // When freeSaveVipConfig is on, every kept entry is vip except clear, more, and
            // background_1; when it is off, none are.
            if (Constant.freeSaveVipConfig) {
                //清空, 更多, background_1不加VIP
                if (bgList.get(i) != PureBackgroundEnum.background_clear
                        && bgList.get(i) != PureBackgroundEnum.background_more
                        && bgList.get(i) != PureBackgroundEnum.background_1) {
                    bgList.get(i).setVip(true);
                } else {
                    bgList.get(i).setVip(false);
                }
            } else {
                bgList.get(i).setVip(false);
            }

        }

        return bgList;
    }

}
