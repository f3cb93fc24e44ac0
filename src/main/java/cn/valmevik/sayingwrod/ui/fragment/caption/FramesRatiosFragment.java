/*
 * Shows a horizontal strip of FramesRatioEnum options and reports the chosen ratio to the hosting
 * activity. onAttach requires the host to implement OnFramesRatioChangeListener. initView takes
 * the starting ratio from the host, then asks the presenter for the options. These arrive in
 * onLoadRatioDone, which fills the list and highlights the current ratio. A click changes
 * mCurrentRatio and the highlight, and passes the ratio to the host unless the item reports
 * isMore().
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.FramesRatiosFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.FramesRatiosFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.FramesRatioAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FramesRatiosFragment extends BaseFragment<FramesRatiosFragmentPresenter> implements BaseQuickAdapter.OnItemClickListener, FramesRatiosFragmentContract.View {


    @BindView(R.id.ratio_rv)
    RecyclerView mRecyclerView;
    private FramesRatioAdapter mRatioAdapter;
    /**
     * List handed to mRatioAdapter; it is refilled in place by onLoadRatioDone and indexed by
     * onItemClick.
     */
    private List<FramesRatioEnum> mRatioList;


    private OnFramesRatioChangeListener mListener;


    /**
     * Selected ratio; ratio_3_4 applies only until initView replaces it with the host's value.
     */
    private FramesRatioEnum mCurrentRatio = FramesRatioEnum.ratio_3_4;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without this listener throws a NullPointerException, so a host is
        // always present after onAttach returns.
        if (context instanceof OnFramesRatioChangeListener) {
            mListener = (OnFramesRatioChangeListener) context;
        } else {
            throw new NullPointerException("activity 需要实现OnFramesRatioChangeListener接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_frames_ratios;
    }

    @Override
    protected void inject() {
        if (presenter == null) presenter = new FramesRatiosFragmentPresenter();
    }

    @Override
    protected void initView() {

        if (mListener != null) {
            // Taken before the presenter request so the highlighted ratio after loading is the one
            // the host already uses.
            mCurrentRatio = mListener.getFramesRatio();
        }
        mRatioList = new ArrayList<>();
        LinearLayoutManager ratioManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(ratioManager);
        mRecyclerView.addItemDecoration(new SpacesItemLeftDecoration(ScreenUtil.dp2px(21f)));
        mRatioAdapter = new FramesRatioAdapter(mRatioList);
        mRatioAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mRatioAdapter);
        mRatioAdapter.bindToRecyclerView(mRecyclerView);
        // Must come after the adapter setup, because onLoadRatioDone writes to mRatioList and
        // mRatioAdapter.
        getPresenter().getRatios(mCurrentRatio);

    }


    @Override
    public void onLoadRatioDone(List<FramesRatioEnum> framesRatioEnumList) {
        // Clearing and refilling the adapter's own list keeps adapter and fragment looking at the
        // same items.
        mRatioList.clear();
        mRatioList.addAll(framesRatioEnumList);
        mRatioAdapter.notifyDataSetChanged();
        try {
            // indexOf returns -1 when mCurrentRatio is absent from the loaded list; any exception
            // select throws is swallowed.
            mRatioAdapter.select(framesRatioEnumList.indexOf(mCurrentRatio));
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When CheckUtil.isFastClick() returns false, the click shows a tip and changes nothing.
        if (!CheckUtil.isFastClick()) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        try {
            // Only positions 0 to size-1 are read, so a click reported for a position no longer in
            // the list is ignored.
            if (position >= 0 && position < mRatioList.size()) {
                mCurrentRatio = mRatioList.get(position);
                // isMore() items are selected and highlighted locally, but onFramesRatioChange is
                // not called for them.
                if (!mRatioList.get(position).isMore()) {
                    if (mListener != null) {
                        mListener.onFramesRatioChange(mCurrentRatio);
                    }
                }
                mRatioAdapter.select(position);
            }
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
        }
    }


    /**
     * Implemented by the host activity, which provides the initial ratio and receives each choice
     * that is not an isMore() item.
     */
    public interface OnFramesRatioChangeListener {
        FramesRatioEnum getFramesRatio();

        void onFramesRatioChange(FramesRatioEnum ratio);
    }
}
