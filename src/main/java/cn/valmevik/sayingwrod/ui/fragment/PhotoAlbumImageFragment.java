/*
 * Shows the device's images in a three-column grid and opens a chosen image in LipSyncActivity.
 * initView builds the grid and adapter, then asks the presenter for images. The presenter answers
 * through success or failure, which switch to the UI thread and either refill cursorData or put a
 * message in the adapter's empty view. A tap on an item, or on any of its child views, passes a
 * click gate and an optional image audit. Then onItemClickNextDispose builds the extras and starts
 * the next screen. cursorData is the list handed to the adapter, is refilled in place, and is
 * cleared when the view is destroyed.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.PhotoAlbumImageContract;
import cn.valmevik.sayingwrod.mvp.presenter.PhotoAlbumImagePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.adapter.PhotoAlbumImageAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumImageFragment extends BaseFragment<PhotoAlbumImagePresenter> implements PhotoAlbumImageContract.View,
        BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private PhotoAlbumImageAdapter adapter;
    /**
     * List given to the adapter when it is built; it is cleared and refilled in place rather than
     * reassigned, so the adapter is never handed a different list.
     */
    private List<CursorData> cursorData;

    /**
     * Text view inside the adapter's empty view, looked up and kept on the first showEmpty call
     * that finds it.
     */
    private TextView emptyTv;

    @Override
    protected int getLayout() {
        return R.layout.fragment_photo_album_image;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PhotoAlbumImagePresenter();
        }
    }

    @Override
    protected void initView() {
        // The adapter has to exist before the fetch starts, since success, failure and showEmpty
        // all work through it.
        initRecyclerView();
        fetchImages();
    }

    private void fetchImages() {
        if (presenter != null) {
            presenter.fetchImages();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        mRecyclerView.setItemAnimator(null);
        cursorData = new ArrayList<>();
        adapter = new PhotoAlbumImageAdapter(cursorData);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        // showEmpty writes into this empty layout, which is shown while the adapter has no items.
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.isUseEmpty(true);
        adapter.setOnItemClickListener(this);
        // A click on a child view takes the same path as a click on the whole item, including the
        // click gate and the audit.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemClick(adapter,view,position));
        // A loading message shows until success or failure replaces it.
        showEmpty("正在加载...");
    }

    /**
     * Does nothing until the adapter and its empty view exist; String.valueOf turns a null msg
     * into the text "null" instead of failing.
     */
    public void showEmpty(String msg) {
        if (null != adapter && null != adapter.getEmptyView()) {
            if (null == emptyTv) {
                emptyTv = adapter.getEmptyView().findViewById(R.id.empty_tv);
            }
            if (null != emptyTv) {
                emptyTv.setText(String.valueOf(msg));
                emptyTv.setTextColor(Color.WHITE);
            }
            if (null != adapter.getEmptyView().findViewById(R.id.empty_layout)) {
                adapter.getEmptyView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void success(List<CursorData> cursor) {
        // If the fragment no longer has an activity, the result is dropped and the grid keeps its
        // current state.
        if (null != getLifecycleActivity()) {
            getLifecycleActivity().runOnUiThread(() -> {
                if (null == cursorData) {
                    cursorData = new ArrayList<>();
                }
                // Only a non-empty result replaces the list; a null or empty one keeps any earlier
                // items and just sets the no-images text.
                if (null != cursor && cursor.size() > 0) {
                    cursorData.clear();
                    cursorData.addAll(cursor);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showEmpty("无图片");
                }
            });
        }
    }

    @Override
    public void failure(Throwable throwable) {
        if (null != getLifecycleActivity()) {
            getLifecycleActivity().runOnUiThread(() -> {
                showEmpty("加载失败");
            });
        }
    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
        // The message goes both to the base class handling and into the empty view text.
        showEmpty(errorMsg);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tap goes on only when CheckUtil.isFastClick() returns true; otherwise it is ignored.
        if (!CheckUtil.isFastClick()) {
            return;
        }
        // Rejects positions outside the list, such as position 5 when only 5 items are loaded
        // (valid 0 to 4), and null entries.
        if (null != cursorData && position >= 0 && position < cursorData.size() && null != cursorData.get(position)) {
            // 图片审核
            if (null != presenter) {
                onImageAudit(position);
            }
        }
    }

    /**
     * The audit runs only when the img_safe_mode preference is true (false if never set) and
     * FileUtil.isImgDocument accepts the path; otherwise the item goes straight to
     * onItemClickNextDispose.
     */
    private void onImageAudit(int position) {
        if (SPUtil.getInstance().getAppPreferences()
                .getBoolean("img_safe_mode", false)
                && FileUtil.isImgDocument(cursorData.get(position).getPath())) {
            if (null != presenter) {
                presenter.onImgAudit(cursorData.get(position).getPath(), position);
            }
        } else {
            onItemClickNextDispose(position);
        }
    }

    @Override
    public void onImgAuditSuccess(ImageAtionBean imageAtionBean, int position) {
        // A null result counts as a failed check. A check value of 1 lets the item through; any
        // other value shows the dialog with the bean's message, or check_fail_default_hint when
        // that message is empty.
        if (null == imageAtionBean) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }
        if (imageAtionBean.getCheck() == 1) {
            onItemClickNextDispose(position);
        } else {
            showErrorDialog(TextUtils.isEmpty(imageAtionBean.getMessage()) ? getResources().getString(R.string.check_fail_default_hint) : imageAtionBean.getMessage());
        }
    }

    /**
     * One-button confirm dialog whose red title is check_fail_hint formatted with message; it can
     * be cancelled, but not by touching outside it.
     */
    private void showErrorDialog(String message) {
        List<DialogConfirm.ChooseItem> mChoices = new ArrayList<>();
        mChoices.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(String.format(getResources().getString(R.string.check_fail_hint), message), getResources().getColor(R.color.text_red))
                .content("请更换图片", getResources().getColor(R.color.text_red))
                .items(mChoices)
                .listener((dialog, which) -> {
                    // dismissAllowingStateLoss lets the dialog close even after the fragment's
                    // state has been saved.
                    dialog.dismissAllowingStateLoss();
                }).build().show(getFragmentManager(), "dialog_image_eror");
    }

    private void onItemClickNextDispose(int position) {
        // The bounds are checked again because success or onDestroyView may have refilled or
        // cleared cursorData while an audit was pending.
        if (null != cursorData && position >= 0 && position < cursorData.size() && null != cursorData.get(position)) {
            ImgBeans imgBeans = new ImgBeans();
            // The bean carries id -1 and the local file path as its link, and is passed as a
            // Serializable under extra_param_key.
            imgBeans.setId(-1);
            imgBeans.setLink(cursorData.get(position).getPath());
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_param_key", imgBeans);
            LoginLogic.jump(this, LipSyncActivity.class, bundle, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != cursorData) {
            // With the list emptied, a late audit callback fails the bounds check in
            // onItemClickNextDispose instead of opening an item that is no longer shown.
            cursorData.clear();
        }
    }
}
