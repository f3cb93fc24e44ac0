/*
 * Shows the 3D caption's animation directions in a horizontal list and reports the tapped one to
 * the host activity, which must implement OnAnimationChange. initView reads the host's templates
 * and current shape and builds the list off an Rx chain. The adapter is created only when that
 * chain delivers a non-empty list, and only then are clicks wired to onItemClick. Every choice is
 * sent back with the material type read from the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.AnimFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.MagicAnimationAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频动画
 */
public class Magic3DAnimationFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private OnAnimationChange onAnimChange;
    /**
     * Material type sent with every chosen animation; initView replaces it with the host's value
     * and it stays 1 only when no host is attached.
     */
    private int fromType = 1;
    /**
     * Created only when the direction list loads successfully, so after a load error it stays null
     * and no clicks are wired.
     */
    MagicAnimationAdapter adapter;


    /**
     * Acts only when CheckUtil.isFastClick() returns true. The row is marked selected before the
     * host is told, and a null item is selected but not reported.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CheckUtil.isFastClick()) {
            Magic3DConfigBean.Animation item = this.adapter.getItem(position);
            this.adapter.select(position);
            if (item != null && onAnimChange != null) {
                onAnimChange.onAnimationChange(item, fromType);
            }
        }
    }

    /**
     * 动画发生改变的时候
     */

    public interface OnAnimationChange {

        void onAnimationChange(Magic3DConfigBean.Animation animation, int fromType);

        List<Magic3DConfigBean.Animation> getAnimationFromlayer();

        List<Magic3DConfigBean> getAllTemplateFromlayer();

        int getMaterialTypeFromLayer();

        Magic3DConfigBean.Shape getCurrentShape();


    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_magic3d_shape;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an OnAnimationChange host is accepted; any other context makes attaching fail with
        // a NullPointerException.
        if (context instanceof OnAnimationChange) {
            this.onAnimChange = (OnAnimationChange) context;
        } else {
            throw new NullPointerException("activity must inplements OnAnimationChange");
        }
    }

    @Override
    protected void inject() {
        // Keeps a presenter that is already set and creates an AnimFragmentPresenter only when
        // none exists.
        if (presenter == null) {
            presenter = new AnimFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        fromType = onAnimChange != null ? onAnimChange.getMaterialTypeFromLayer() : fromType;
        // The emitter picks the directions to show. With no current shape it takes the host's
        // animation list. With a shape it keeps the direction of each template whose shape name
        // matches. It emits the list and completes, or errors when nothing is found.
        addDisposable(Observable.create(
                (ObservableOnSubscribe<List<Magic3DConfigBean.Animation>>) emitter -> {
                    List<Magic3DConfigBean> templateBeans = onAnimChange.getAllTemplateFromlayer();
                    Magic3DConfigBean.Shape currentShape = onAnimChange.getCurrentShape();
                    if (!Utils.isEmptyList(templateBeans)) {
                        String name;
                        if (currentShape == null) {
                            name = null;
                        } else {
                            name = currentShape.getName();
                        }
                        List<Magic3DConfigBean.Animation> animations;
                        // Without a shape the host's animation list is used unfiltered, but it is
                        // still reached only when the template list is non-empty.
                        if (currentShape==null) {
                            animations = onAnimChange.getAnimationFromlayer();
                        }else {
                            // 只取与当前形状匹配的模板方向
                            animations = new ArrayList<>();
                            for (int i = 0; i < templateBeans.size(); i++) {
                                // TextUtils.equals also treats two nulls as equal. For example,
                                // templates with shapes cube, sphere, cube and current shape cube
                                // give two directions, in template order.
                                if (TextUtils.equals(templateBeans.get(i).getShape(), name)) {
                                    animations.add(templateBeans.get(i).getDirectionBean());
                                }
                            }
                        }
                        // An empty filtered list and an empty template list both end in the same
                        // ApiCodeException, whose message reaches showError through
                        // RxPresenter.getErrorMsg.
                        if (!Utils.isEmptyList(animations)) {
                            emitter.onNext(animations);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new ApiCodeException("-1","没有方向"));
                        }
                    } else {
                        emitter.onError(new ApiCodeException("-1","没有方向"));
                    }


                })
                .compose(RxPresenter.commonObserableScheduler())
                .subscribe(
                        directions -> {
                            adapter = new MagicAnimationAdapter(directions);
                            // Rows are laid out horizontally with BlankItemDecorator spacing, and
                            // the click listener is attached last, once the adapter exists.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0));
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(this);
                        },
                        throwable -> showError(RxPresenter.getErrorMsg(throwable)),
                        () -> {

                        },
                        disposable -> {

                        }
                ));

    }
}
