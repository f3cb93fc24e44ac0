/*
 * Offers a horizontal list of picture actions and reports the user's choice to the host. initView
 * reads an OldPictureBean from the arguments, sets up the list and asks the presenter for actions.
 * When initActionList receives them, it preselects the bean's current action. Item clicks update
 * the selection and call onActionChange, and the confirm button calls onActionConfirm. Both calls
 * happen only when the fragment's context implements OnActionChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.OldPictureActionContract;
import cn.valmevik.sayingwrod.mvp.presenter.OldPictureActionPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.OldPictureActionAdapter;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class OldPictureActionFragment extends BaseFragment<OldPictureActionPresenter> implements OldPictureActionContract.View, BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG_DATA = "tag_data";
    private ImgBeans curBean;
    private OldPictureBean bean;

    private OldPictureActionAdapter oldPictureActionAdapter;
    @BindView(R.id.rv_action)
    RecyclerView rvAction;

    /**
     * Implemented by the host context; without it, clicks still move the selection but nothing is
     * reported.
     */
    public interface OnActionChangeListener {
        void onActionChange(ImgBeans imgBean);

        void onActionConfirm(ImgBeans imgBean);
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_old_picture_action;
    }

    @Override
    protected void inject() {
        presenter = new OldPictureActionPresenter();
    }


    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before getActionList so that initActionList can preselect from it; without
            // arguments bean stays null and nothing is preselected.
            bean = (OldPictureBean) bundle.getSerializable(TAG_DATA);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAction.setLayoutManager(layoutManager);
        oldPictureActionAdapter = new OldPictureActionAdapter(new ArrayList<>());
        rvAction.setAdapter(oldPictureActionAdapter);
        oldPictureActionAdapter.setOnItemChildClickListener(this);
        presenter.getActionList();
    }

    @Override
    public void initActionList(List<ImgBeans> resoures) {
        // The selection is set after the data is replaced, so it applies to the new list.
        oldPictureActionAdapter.replaceData(resoures);
        if (bean != null) {
            curBean = bean.getAction();
            oldPictureActionAdapter.setCurSelect(curBean);
        }
    }

    @OnClick(R.id.action_confirm)
    public void onClick(View view) {
        // curBean holds the preselected action or the last clicked item.
        if (getContext() instanceof OnActionChangeListener) {
            ((OnActionChangeListener) getContext()).onActionConfirm(curBean);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked item becomes the current choice that the confirm button later sends.
        curBean = (ImgBeans) adapter.getItem(position);
        oldPictureActionAdapter.setCurSelect(curBean);
        if (getContext() instanceof OnActionChangeListener) {
            ((OnActionChangeListener) getContext()).onActionChange(curBean);
        }
    }
}
