/*
 * Builds the list of dissolve options for the view, with dissovle_clear preselected. dissovle_more
 * is included only when the caller asks for the extra option.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DissovleContract;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DissovlePresenter extends RxPresenter<DissovleContract.View> implements DissovleContract.Presenter<DissovleContract.View> {
    @Override
    public List<DissovleEnum> getDissovles(boolean needExtraOption) {
        // Copies the values into an ArrayList because the list from Arrays.asList is fixed-size
        // and remove would fail on it.
        List<DissovleEnum> list = new ArrayList<>();
        list.addAll(Arrays.asList(DissovleEnum.values()));
        if(!needExtraOption) {
            // Removes only the dissovle_more constant. The loop below then never touches its flag.
            list.remove(DissovleEnum.dissovle_more);
        }
        // setSelect changes the shared enum constants, so each call resets the selection:
        // dissovle_clear becomes true and every other constant in the list becomes false.
        for (DissovleEnum dissovle:list) {
            if(dissovle==DissovleEnum.dissovle_clear) {
                dissovle.setSelect(true);
            } else {
                dissovle.setSelect(false);
            }
        }
        return list;
    }
}
