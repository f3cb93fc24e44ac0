/*
 * Shows a grid of transition items of one type and reports the user's pick to the host activity,
 * together with a transition position and track id supplied by the caller. onCreateView restores
 * type, position and track id from saved state or arguments, then wraps the view in a LoadSir
 * LoadService. lazyLoad asks TransitionAnimPresenter for items, and the presenter answers through
 * fetchDone and the showState methods. A tap either clears the selection, selects an item whose
 * file is on disk, or starts a download. The download callbacks drive the loading dialog and
 * select the item on success.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.contract.TransitionAnimFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TransitionAnimPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.TransitionAnimAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TransitionFragment extends BaseLazyFragment<TransitionAnimPresenter> implements
    TransitionAnimFragmentContract.View {
    /**
     * These keys are shared by the fragment arguments and the saved instance state, so both are
     * read the same way.
     */
    public static final String KEY_TRANSITION_POSITION = "KEY_TRANSITION_POSITION";
    public static final String KEY_TRACK_ID = "KEY_TRACK_ID";
    public static final String EXTRA_KEY = "type";
    @BindView(R.id.rvTransition)
    RecyclerView rvTransition;

    private TransitionAnimAdapter mAdapter;
    private String type;
    private int transitionPosition;
    private String trackId;
    private TransitionFragment.OnTransitionChangeListener onTransitionChangeListener;

    @Override
    public void fetchDone(List<VideoMatterItem> result) {
        // Replaces the whole list, which also drops any selection marks set on the previous items.
        mAdapter.setNewData(result);
    }

    LoadService loadService;

    @Override
    public void showStateLoading() {
        // loadService exists only after onCreateView, so calls that arrive earlier are ignored.
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // Errors are shown on the empty page with the presenter's message as its text.
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    protected void lazyLoad() {
        // type stays null if neither the arguments nor the saved state held it.
        getPresenter().getTransitionsByType(type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving all three values lets a recreated fragment rebuild the same request and report to
        // the same position and track.
        outState.putString(EXTRA_KEY, type);
        outState.putInt(KEY_TRANSITION_POSITION, transitionPosition);
        outState.putString(KEY_TRACK_ID, trackId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TransitionFragment.OnTransitionChangeListener) {
            onTransitionChangeListener = (TransitionFragment.OnTransitionChangeListener) context;
        } else {
            throw new NullPointerException("activity must implements OnTransitionChangeListener");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transition_anim;
    }

    @Override
    protected void inject() {
        // An existing presenter is kept, so a repeated inject does not replace it.
        if (presenter == null) {
            presenter = new TransitionAnimPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority, and the arguments are read only when there is no saved
        // state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                type = savedInstanceState.getString(EXTRA_KEY, "");
            }
            if (savedInstanceState.containsKey(KEY_TRANSITION_POSITION)) {
                transitionPosition = savedInstanceState.getInt(KEY_TRANSITION_POSITION);
            }
            if (savedInstanceState.containsKey(KEY_TRACK_ID)) {
                trackId = savedInstanceState.getString(KEY_TRACK_ID);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_KEY)) {
                type = getArguments().getString(EXTRA_KEY, "");
            }
            if (getArguments().containsKey(KEY_TRANSITION_POSITION)) {
                transitionPosition = getArguments().getInt(KEY_TRANSITION_POSITION);
            }
            if (getArguments().containsKey(KEY_TRACK_ID)) {
                trackId = getArguments().getString(KEY_TRACK_ID);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the state page re-runs lazyLoad. The fragment returns the load layout rather
        // than the inflated view so that LoadSir can swap between the loading, empty and content
        // states.
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> lazyLoad())
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroyView() {

        // Dismisses any loading dialog left from a download, so it does not outlive the view.
        loadingCompelete();
        super.onDestroyView();

    }

    @Override
    protected void initView() {
        mAdapter = new TransitionAnimAdapter(R.layout.adapter_transition_anim);
        rvTransition.setAdapter(mAdapter);
        rvTransition.addItemDecoration(new GridItemDecoration());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps within 1000 ms of the last accepted tap are refused with a tip. For
                // example, after an accepted tap at 5000, a tap at 5800 is refused and
                // lastPressMills stays 5000, so a tap at 6001 is accepted.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPressMills <= 1000) {
                    showError(getString(R.string.commom_click_quick_tip));
                    return;
                }
                lastPressMills = currentTime;
                VideoMatterItem downloadInfo = mAdapter.getItem(position);
                // A clear item deselects every entry and tells the host to remove the transition
                // at this position and track.
                if (downloadInfo != null && downloadInfo.isClear()) {
                    for (Object b : mAdapter.getData()) {
                        ((VideoMatterItem) b).setSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (onTransitionChangeListener != null) {
                        onTransitionChangeListener.onClearTransition(transitionPosition,trackId);
                    }
                } else {
                    // This branch refuses position 0 as well as any position past the end of the
                    // list.
                    if (position < 1 || position >= mAdapter.getData().size()) {
                        showError("此转场不存在");
                        return;
                    } else if (FileUtil.isFileExists(downloadInfo.getLocalPath())) {
                        if (onTransitionChangeListener != null) {
                            onTransitionChangeListener.onTransitionSelect(downloadInfo, transitionPosition,trackId);
                        }
                    } else {
                        getPresenter().downloadFile(position, downloadInfo);
                    }
                    // The highlight moves to the tapped item in both cases, even while its
                    // download is still running.
                    List<VideoMatterItem> adapterData = mAdapter.getData();
                    for (int i = 0; i < adapterData.size(); i++) {
                        adapterData.get(i).setSelect(false);
                    }
                    adapterData.get(position).setSelect(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDownloadStart() {
        // Opens the loading dialog. onDownloading then updates its progress until success or
        // failure closes it.
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess(int pos, VideoMatterItem bean) {
        loadingCompelete();
        // pos is the adapter position that the click handler passed to downloadFile.
        mAdapter.getData().get(pos).setDownloaded(true);
        mAdapter.notifyDataSetChanged();
        if (onTransitionChangeListener != null) {
            onTransitionChangeListener.onTransitionSelect(bean, transitionPosition,trackId);
        }
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        // The selection highlight set on tap is left in place after a failed download.
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int progress) {
        uploadProgress(progress);
    }

    public interface OnTransitionChangeListener {
        void onTransitionSelect(VideoMatterItem item, int position,String trackId);
        void onClearTransition(int position,String trackId);
    }

    /**
     * Time of the last accepted tap. It starts at 0, so the first tap always passes the 1000 ms
     * check.
     */
    long lastPressMills = 0;
}
