/*
 * Shows a grid of ResourceBean items loaded by MV3DFragmentPresenter and turns a tap into an
 * MV3DBean for the host's On3DChange callback, or into a download. The column count and the
 * extra-option flag are read from saved state or arguments in onCreateView, used by initView to
 * build the grid and request the list, and written back in onSaveInstanceState. The presenter
 * fills the shared imgBeans list through setMVList or showEmpty. onUpdate drives item selection
 * and also receives ResourceBean events from EventBus.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.contract.MV3DFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.MV3DFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MV3DFragment extends BaseFragment<MV3DFragmentPresenter> implements MV3DFragmentContract.View, Observer, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;

    @BindString(R.string.commom_resource_download_null)
    String resourceDownNull;

    /**
     * These keys are read from both the arguments and the saved state.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    public static final String NEED_EXTRA_COLUM = "extra_colum";

    On3DChange onChange;
    CommonConfigAdapter adapter;
    ArrayList<ResourceBean> imgBeans;
    LinearLayout emptyLL;

    boolean needExtraOption = true;

    /**
     * The grid has seven columns unless the arguments or saved state give another count.
     */
    int colum = 7;

    private long lastPressMills = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof On3DChange) {
            onChange = (On3DChange) context;
        } else {
            throw new NullPointerException("activity 需要实现On3DChange接口");
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void setMVList(List<ResourceBean> mvList) {
        // imgBeans is the same list the adapter holds, so clearing it, refilling it and notifying
        // redraws the grid without a new adapter.
        imgBeans.clear();
        imgBeans.addAll(mvList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty(String msg) {
        // msg is not used. The list is emptied and the empty layout is shown; tapping its text
        // requests the list again.
        imgBeans.clear();
        adapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void dauDone(MV3DBean mv3DBean, ResourceBean file) {
        // Selects the downloaded file first, then forwards the bean only when both the bean and
        // the host exist.
        onUpdate(file);
        if (mv3DBean != null) {
            if (onChange != null) {
                onChange.on3DChange(mv3DBean);
            }
        }
    }

    @Override
    protected void inject() {
        // A presenter that already exists is kept.
        if (this.presenter == null) {
            this.presenter = new MV3DFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter(imgBeans);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
        emptyLL = adapter.getEmptyView().findViewById(R.id.empty_layout);
        // The empty layout starts hidden and is shown only by showEmpty.
        emptyLL.setVisibility(View.GONE);
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        adapter.setOnItemClickListener(this);
        // The first request uses needExtraOption as read in onCreateView.
        getPresenter().getMVList(needExtraOption);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments, and within each source a missing key keeps the field
        // default. For example, arguments holding only extra_colum=4 give four columns with the
        // extra option still on.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                    needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
                }
                if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                    colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        // Undoes the two registrations made in initView.
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        loadingCompelete();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_tv: {
                // Retry from the empty view repeats the same request as initView.
                getPresenter().getMVList(needExtraOption);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final long currentTimeMills = System.currentTimeMillis();
        // The same one-second throttle as the other caption fragments; refused clicks do not move
        // lastPressMills.
        if (currentTimeMills - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMills;

        // Out-of-range positions are ignored.
        if (imgBeans != null && position >= 0 && position < imgBeans.size()) {
            // The first matching flag decides, in the order clear, switch, extra, then more. The
            // first three select the item and send an MV3DBean: clear sets the first argument,
            // extra the second and switch the fourth. more only selects the item. Anything else
            // goes to the presenter to download, with no selection here.
            if (imgBeans.get(position).isClear()) {
                onUpdate(imgBeans.get(position));
                if (onChange != null) {
                    onChange.on3DChange(new MV3DBean(true, false, false, false));
                }
            } else if (imgBeans.get(position).isSwitch()) {
                onUpdate(imgBeans.get(position));
                if (onChange != null) {
                    onChange.on3DChange(new MV3DBean(false, false, false, true));
                }
            } else if (imgBeans.get(position).isExtra()) {
                onUpdate(imgBeans.get(position));
                if (onChange != null) {
                    onChange.on3DChange(new MV3DBean(false, true, false, false));
                }
            } else if (imgBeans.get(position).isMore()) {
                onUpdate(imgBeans.get(position));
            } else {
                getPresenter().downLoadZip(imgBeans.get(position));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ResourceBean img) {
        // Beans whose belong value is anything other than -104 are ignored.
        if (img.getBelong() != -104) {
            return;
        }
        if (adapter != null && imgBeans != null) {
            // indexOf relies on ResourceBean equality and gives -1 when the bean is absent; that
            // value is passed to select as is.
            int position = imgBeans.indexOf(img);
            adapter.select(position);
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface On3DChange {
        void on3DChange(MV3DBean mv3DBean);
    }
}
