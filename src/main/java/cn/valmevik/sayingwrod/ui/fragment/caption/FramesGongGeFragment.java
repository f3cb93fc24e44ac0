/*
 * Shows a horizontal strip of FramesGongGeEnum options and reports the user's pick to the hosting
 * activity. The host must implement OnFramesGongGeChangeListener. onAttach stores the host, and
 * initView reads the starting value from it before asking the presenter for the options. The
 * options come back through onLoadGongGeDone, which fills the shared list and highlights the
 * current value. Clicks update mCurrentGongge and the highlight, and forward the choice to the
 * host unless the item reports isMore().
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.FramesGongGeFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.FramesGongGeFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.FramesGongGeAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FramesGongGeFragment extends BaseFragment<FramesGongGeFragmentPresenter> implements BaseQuickAdapter.OnItemClickListener, FramesGongGeFragmentContract.View {


    @BindView(R.id.gongge_rv)
    RecyclerView mRecyclerView;
    private FramesGongGeAdapter mGongGeAdapter;

    /**
     * Backing list given to mGongGeAdapter; onLoadGongGeDone refills it and position lookups in
     * onItemClick read from it.
     */
    private List<FramesGongGeEnum> mGongGeList;


    private OnFramesGongGeChangeListener mListener;


    /**
     * Selected option; gongge_3 holds only until initView replaces it with the value the host
     * returns.
     */
    private FramesGongGeEnum mCurrentGongge = FramesGongGeEnum.gongge_3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the listener makes attaching fail with a
        // NullPointerException, so the fragment cannot run without a host to report to.
        if (context instanceof OnFramesGongGeChangeListener) {
            mListener = (OnFramesGongGeChangeListener) context;
        } else {
            throw new NullPointerException("activity 需要实现OnFramesGongGeChangeListener接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_frames_gongge;
    }

    @Override
    protected void inject() {
        if (presenter == null) presenter = new FramesGongGeFragmentPresenter();
    }

    @Override
    protected void initView() {

        if (mListener != null) {
            // Read before the presenter call below so the option highlighted after loading matches
            // the host's current value.
            mCurrentGongge = mListener.getFramesGongGe();
        }
        mGongGeList = new ArrayList<>();
        LinearLayoutManager ratioManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(ratioManager);
        mRecyclerView.addItemDecoration(new SpacesItemLeftDecoration(ScreenUtil.dp2px(21f)));
        mGongGeAdapter = new FramesGongGeAdapter(mGongGeList);
        mGongGeAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mGongGeAdapter);
        mGongGeAdapter.bindToRecyclerView(mRecyclerView);
        // Kept last, since onLoadGongGeDone uses mGongGeAdapter and mGongGeList, both created
        // above.
        getPresenter().getGongGe(mCurrentGongge);

    }


    @Override
    public void onLoadGongGeDone(List<FramesGongGeEnum> framesGongGeEnumList) {
        // The same list object the adapter was built with is cleared and refilled in place, then
        // the adapter is told to redraw.
        mGongGeList.clear();
        mGongGeList.addAll(framesGongGeEnumList);
        mGongGeAdapter.notifyDataSetChanged();
        try {
            // indexOf gives -1 when the current value is not among the loaded options; any
            // exception select throws here is swallowed and the list stays shown.
            mGongGeAdapter.select(framesGongGeEnumList.indexOf(mCurrentGongge));
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When CheckUtil.isFastClick() returns false, the click is dropped with a tip and neither
        // the selection nor the host changes.
        if (!CheckUtil.isFastClick()) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        try {
            // The bounds check keeps get() from being called with a stale position; for a list of
            // 4 items, only positions 0 to 3 pass.
            if (position >= 0 && position < mGongGeList.size()) {
                mCurrentGongge = mGongGeList.get(position);
                // Items reporting isMore() still become mCurrentGongge and are highlighted, but
                // the host is not told about them.
                if (!mGongGeList.get(position).isMore()) {
                    if (mListener != null) {
                        mListener.onFramesGongGeChange(mCurrentGongge);
                    }
                }
                mGongGeAdapter.select(position);
            }
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
        }
    }


    /**
     * Implemented by the host activity, which supplies the starting option and receives each
     * choice that is not an isMore() item.
     */
    public interface OnFramesGongGeChangeListener {
        FramesGongGeEnum getFramesGongGe();

        void onFramesGongGeChange(FramesGongGeEnum gongGe);
    }
}
