/*
 * Builds the selectable color list from ColorEnum without Color_extra and marks the entry whose
 * color value equals buttonId as selected. It then passes the list and that entry's index to the
 * view. The list lives in the field colorEnums and is rebuilt on each call, so the view always
 * receives the same list object.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.XuHaoCustomFragmentContract;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XuHaoCustomFragmentPresenter extends RxPresenter<XuHaoCustomFragmentContract.View>
        implements XuHaoCustomFragmentContract.Presenter<XuHaoCustomFragmentContract.View> {

    private List<CommonConfigAdapterBean> colorEnums= new ArrayList<>();

    public void fetchColor(Integer buttonId) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // The selected flags are set on the enum constants themselves, which are
                        // shared by every user of ColorEnum, so each call resets every flag.
                        colorEnums.clear();
                        colorEnums.addAll(Arrays.asList(ColorEnum.values()));
                        colorEnums.remove(ColorEnum.Color_extra);
                        // Stays 0 when buttonId is null or no color matches, so index 0 is
                        // reported even though nothing is flagged. With several matches, the index
                        // of the last match wins.
                        int selectIndex=0;
                        for(int i=0;i<colorEnums.size();i++){
                            if(buttonId!=null){
                                if(buttonId.intValue()==colorEnums.get(i).getItemColorValue()){
                                    selectIndex=i;
                                    colorEnums.get(i).setSelected(true);
                                }else{
                                    colorEnums.get(i).setSelected(false);
                                }
                            }else{
                                colorEnums.get(i).setSelected(false);
                            }
                        }
                        emitter.onNext(selectIndex);
                        emitter.onComplete();
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(integer -> {
            if(!isAttach())return;
            getView().colorDone(colorEnums,integer);
        },throwable -> {
            if(!isAttach())return;
            getView().showError(getErrorMsg(throwable));
        },()->{},disposable -> {}));
    }
}
