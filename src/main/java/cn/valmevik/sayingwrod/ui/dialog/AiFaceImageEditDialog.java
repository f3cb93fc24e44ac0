/*
 * Centered dialog that lists locally stored face images in a four-column grid, where a tap selects
 * an item and the delete button removes images. It is meant to be created through Builder, which
 * carries the delete listener. Once the view exists, initContainer sets up the grid and asks the
 * presenter for the local faces, which arrive through onLocalCameraFaceSuccess. Delete hands the
 * adapter's data to the presenter. onDeleteSuccess then dismisses the dialog and passes the
 * resulting list to the builder's listener.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogAiFaceImgEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogAiFaceImgEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.adapter.CameraFaceEditAdapter;
import cn.valmevik.sayingwrod.view.MaxHeightRecyclerView;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AiFaceImageEditDialog extends BaseDialogFragment<DialogAiFaceImgEditPresenter>
        implements DialogAiFaceImgEditContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.edit_close_tv)
    TextView mCloseTv;
    @BindView(R.id.edit_delete_tv)
    TextView mDeleteTv;
    @BindView(R.id.edit_rv)
    MaxHeightRecyclerView mRecyclerView;

    /**
     * Created in initContainer; stays null when the dialog dismisses itself for lack of a builder.
     */
    private CameraFaceEditAdapter mFaceEditAdapter;
    private List<CameraFaceBean> mList;
    /**
     * Set only by Builder.build() and not saved. An instance made any other way, such as one the
     * system recreates, dismisses itself.
     */
    Builder builder;

    /**
     * Receives the list the presenter reports after a delete.
     */
    public interface ClickDialogCallBack {
        void onDelete(List<CameraFaceBean> list);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_ai_face_image_edit;
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new DialogAiFaceImgEditPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a builder there is no listener to report to, so the grid is never built.
        if (builder != null) {
            initContainer();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void initContainer() {
        mList = new ArrayList<>();
        // Four columns, decorated with values taken from the dp_24 dimension.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.addItemDecoration(
                new GridItemDecoration((int) getResources().getDimension(R.dimen.dp_24),
                        (int) getResources().getDimension(R.dimen.dp_24), 0));
        mFaceEditAdapter = new CameraFaceEditAdapter(mList);
        mRecyclerView.setAdapter(mFaceEditAdapter);

        mFaceEditAdapter.setOnItemClickListener(this);

        // 获取本地人脸图片
        if (presenter != null) {
            presenter.getLocalCameraFace();
        }
    }

    @OnClick({R.id.edit_close_tv, R.id.edit_delete_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_close_tv:
                dismissAllowingStateLoss();
                break;
            case R.id.edit_delete_tv:
                onDelete();
                break;
        }
    }

    private void onDelete() {
        if (mFaceEditAdapter == null || presenter == null)
            return;
        // Hands the adapter's full data list to the presenter.
        presenter.onDelete(mFaceEditAdapter.getData());
    }

    @Override
    public void onLocalCameraFaceSuccess(List<CameraFaceBean> list) {
        mList = list;
        // A null result becomes an empty list, so the adapter always receives a list.
        if (list == null) {
            mList = new ArrayList<>();
        }
        // 刷新
        mFaceEditAdapter.setNewData(mList);
    }

    @Override
    public void onDeleteSuccess(List<CameraFaceBean> list) {
        // Dismisses first, then reports the list to the listener if one was set.
        dismissAllowingStateLoss();
        if (builder != null && builder.listener != null) {
            builder.listener.onDelete(list);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when the fragment has no dialog, before any of its window is touched.
        if (getDialog() == null)
            return;
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Outside taps do not close it; the close text does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Forwards the tapped position to the adapter's setSelect.
        if (mFaceEditAdapter != null)
            mFaceEditAdapter.setSelect(position);
    }

    /**
     * The only place that sets the dialog's builder field; build returns a new dialog tied to this
     * builder and its listener.
     */
    public static class Builder {
        ClickDialogCallBack listener;

        public Builder listener(ClickDialogCallBack listener) {
            this.listener = listener;
            return this;
        }

        public AiFaceImageEditDialog build() {
            AiFaceImageEditDialog mDialog = new AiFaceImageEditDialog();
            mDialog.builder = this;
            return mDialog;
        }

    }
}
