package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.mvp.contract.ModifyDraftContract;
import cn.valmevik.sayingwrod.mvp.presenter.ModifyDraftPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

/**
 * 草稿重命名：改"draft_key"里草稿的名称并保存，成功后把草稿放在"draft_key"里返回。
 */
public class ModifyDraftActivity extends BaseActivity<ModifyDraftPresenter> implements ModifyDraftContract.View {

    public static final String DRAFT_KEY = "draft_key";

    @BindView(R.id.modify_draft_back)
    TextView backView;
    @BindView(R.id.modify_draft_name)
    EditText nameEdit;
    @BindView(R.id.modify_draft_done)
    TextView doneView;

    private DraftBean draftBean;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ModifyDraftPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_draft;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(DRAFT_KEY)) {
            draftBean = (DraftBean) savedInstanceState.getSerializable(DRAFT_KEY);
        } else if (getIntent() != null && getIntent().hasExtra(DRAFT_KEY)) {
            draftBean = (DraftBean) getIntent().getSerializableExtra(DRAFT_KEY);
        }
        return draftBean != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DRAFT_KEY, draftBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        nameEdit.setText(draftBean.getName());
        if (draftBean.getName() != null) {
            nameEdit.setSelection(draftBean.getName().length());
        }
        backView.setOnClickListener(v -> finish());
        doneView.setOnClickListener(v -> {
            String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showError("请输入草稿名称");
                return;
            }
            draftBean.setName(name);
            getPresenter().modifyDraft(draftBean);
        });
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (getPresenter() != null) {
            getPresenter().close();
        }
        super.onDestroy();
    }
}
