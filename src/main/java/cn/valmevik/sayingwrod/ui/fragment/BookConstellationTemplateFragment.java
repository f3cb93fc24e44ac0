/*
 * Lists ConstellationVideoBean items in a two-column grid for one calculateType and timeType pair,
 * and opens BookContellationContentActivity with the tapped item. onCreateView reads the two
 * strings from saved state or arguments, and onSaveInstanceState stores them again. lazyLoad sends
 * both strings to the presenter, and its answer arrives in showResult, which replaces the grid's
 * data. There is no paging or refresh, so the list is loaded once per lazy load.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookConstellationTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.BookContellationContentActivity;
import cn.valmevik.sayingwrod.ui.adapter.VideoConstellationTemplateAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateFeedAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BookConstellationTemplateFragment extends BaseLazyFragment<BookConstellationTemplatePresenter>
        implements BookConstellationTemplateContract.View, BaseQuickAdapter.OnItemClickListener, VideoTemplateFeedAdapter.OnItemClick {

    //占卜的类型
    public static final String TYPE_CALCULATE = "calculateType";
    //时间类型
    public static final String TYPE_TIME = "timeType";
    //代表 按星座名字算命
    public static final String NAME_CONSTELLATION_ID = "2";

    VideoConstellationTemplateAdapter adapter;
    private String calculateType;
    private String timeType;

    @BindView(R.id.videotemplate_recycler)
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the arguments. A key missing from the bundle that is used leaves
        // the field null.
        if (savedInstanceState != null) {
            //读出保存到的参数
            if (savedInstanceState.containsKey(TYPE_CALCULATE)) {
                calculateType = savedInstanceState.getString(TYPE_CALCULATE);
            }
            //取出时间类型
            if (savedInstanceState.containsKey(TYPE_TIME)) {
                timeType = savedInstanceState.getString(TYPE_TIME);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(TYPE_CALCULATE)) {
                calculateType = getArguments().getString(TYPE_CALCULATE);
            }
            //取出时间类型
            if (getArguments().containsKey(TYPE_TIME)) {
                timeType = getArguments().getString(TYPE_TIME);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both strings are stored with putSerializable. A String is Serializable, so getString in
     * onCreateView still reads the same value back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //保存数据
        outState.putSerializable(TYPE_CALCULATE, calculateType);
        outState.putSerializable(TYPE_TIME, timeType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void lazyLoad() {
        // The presenter is used without a null check, so inject must already have created it
        // before lazyLoad runs.
        getPresenter().getConstellationList(calculateType, timeType);
    }

    @Override
    protected void inject() {
        // Always creates a fresh presenter and replaces any earlier one.
        presenter = new BookConstellationTemplatePresenter();
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setItemAnimator(null);
        // The adapter starts empty, and showResult fills it.
        adapter = new VideoConstellationTemplateAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public FragmentActivity getViewActivity() {
        return getLifecycleActivity();
    }

    @Override
    public void showResult(List<ConstellationVideoBean> songBeans) {
        // Replaces the whole list at once; no loading or empty state is shown here.
        adapter.setNewData(songBeans);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_constellation_video_template;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The cast expects the clicked adapter to hold ConstellationVideoBean items.
        ConstellationVideoBean contellation = (ConstellationVideoBean) adapter.getItem(position);
        bundle.putSerializable("Contellation", contellation);
        // type_is_name is true only when calculateType is exactly "2". A null calculateType gives
        // false, because equals is called on the constant.
        bundle.putBoolean("type_is_name", NAME_CONSTELLATION_ID.equals(calculateType));
        LoginLogic.jump(getViewActivity(),BookContellationContentActivity.class, bundle, true);
    }

    @Override
    public void removeItem(int position, VideoTemplateConcat templateConcat) {
    }
}
