/*
 * Lets the user pick an image or video from a grid, has the presenter audit the chosen item, and
 * returns it to the host activity. The media type, caller code and folder are read from saved
 * state or arguments before the root view is built. initView then asks the presenter for matching
 * media. showResult, showPageLoading and pageError switch a LoadService wrapped around the root. A
 * DirInfo event changes the folder, and the EventBus register in onViewCreated is paired with the
 * unregister in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.contract.FragmentMediaSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.FragmentMediaSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.MixSelectAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片选择fragment
 */
public class FragmentMediaSelect extends BaseFragment<FragmentMediaSelectPresenter> implements FragmentMediaSelectContract.View, BaseQuickAdapter.OnItemClickListener {

    public static final String RESULT_KEY = "result";
    public static final String TYPE = "type";
    public static final String FROM = "from";
    public static final String FORDER = "forder";

    /**
     * Values for the type key, passed unchanged to the presenter; the field starts at 0, so a
     * caller that gives no type gets TYPE_IMG.
     */
    public static final int TYPE_IMG = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_AND_IMG = 2;

    LoadService loadService;
    MixSelectAdapter adapter;

    /**
     * from is only saved, restored and echoed back in the result intent, so the caller can tell
     * which request produced the result.
     */
    private int from = 0;
    private int type = 0;
    private String forder = "";

    @BindView(R.id.media_recycler)
    RecyclerView recyclerView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TYPE, type);
        outState.putInt(FROM, from);
        // An empty folder is not written, so after a restore the key is absent and forder keeps
        // its empty starting value.
        if (!TextUtils.isEmpty(forder)) {
            outState.putString(FORDER, forder);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView so events arrive only while the view exists;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps a folder picked later
        // through receiveDirChange rather than the one it was opened with.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                type = savedInstanceState.getInt(TYPE, 0);
            }
            if (savedInstanceState.containsKey(FROM)) {
                from = savedInstanceState.getInt(FROM, 0);
            }
            if (savedInstanceState.containsKey(FORDER)) {
                forder = savedInstanceState.getString(FORDER, "");
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(TYPE)) {
                    type = getArguments().getInt(TYPE, 0);
                }
                if (getArguments().containsKey(FROM)) {
                    from = getArguments().getInt(FROM, 0);
                }
                if (getArguments().containsKey(FORDER)) {
                    forder = getArguments().getString(FORDER, "");
                }
            }
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The listener reruns the same query with the current type and folder; the LoadService
        // layout, not root, must be returned as the fragment's view.
        loadService = LoadSir.getDefault().register(root, v -> {
            getPresenter().getVideoAndImg(type, forder);
        }).setCallBack(EmptyCallback.class, null);

        return loadService.getLoadLayout();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_media;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new FragmentMediaSelectPresenter();
        }
    }

    @Override
    protected void initView() {
        // The first load is requested only after the three-column grid, adapter and click listener
        // are in place, so results always have an adapter to land in.
        adapter = new MixSelectAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridItemDecoration(10, 10, Color.BLACK));
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);

        getPresenter().getVideoAndImg(type, forder);
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showResult(List<CursorData> songBeans) {
        // Leaves the loading or empty page before the new list replaces everything the adapter
        // held, including an earlier folder's items.
        if (loadService != null) {
            loadService.showSuccess();
        }

        adapter.setNewData(songBeans);
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public void onMediaAuditSuccess(ImageAtionBean imageAtionBean, CursorData cursorData) {
        if (imageAtionBean == null) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }

        // Only a check value of 1 accepts the item: the CursorData, type and from go back with
        // RESULT_OK and the activity finishes. Any other value keeps the picker open and shows a
        // rejection dialog, video or image according to the file path.
        if (imageAtionBean.getCheck() == 1) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, cursorData);
            intent.putExtra(TYPE, type);
            intent.putExtra(FROM, from);
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        } else {
            boolean isVideo = FileUtil.isVideoDocument(cursorData.getPath());
            if (isVideo) {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, imageAtionBean, getFragmentManager());
            } else {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, imageAtionBean, getFragmentManager());
            }
        }
    }

    /**
     * Storing the folder first means a later reload from the empty page, or a saved-state restore,
     * uses the new folder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDirChange(DirInfo info) {
        forder = info.getDirName();
        getPresenter().filteDir(forder);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter, not the parameter; a null item or a missing presenter
        // makes the click do nothing, and the path chooses a video or image audit.
        CursorData data = this.adapter.getItem(position);
        if (data != null && presenter != null) {
            if (FileUtil.isVideoDocument(data.getPath())) {
                presenter.onVideoAudit(data);
            } else {
                presenter.onImgAudit(data);
            }
        }
    }
}
