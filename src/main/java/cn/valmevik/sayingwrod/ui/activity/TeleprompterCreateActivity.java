/*
 * Screen for writing or editing a teleprompter script. It fills a title field and a content field
 * from an optional TeleprompterBean and from optional text passed in the launching or a later
 * intent. On done it checks both fields and hands them to TeleprompterCreatePresenter. When the
 * presenter reports success through onCreateDone, the bean is posted on EventBus and the screen
 * closes. Content can also come from the clipboard or from ExtractionTextActivity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.mvp.contract.TeleprompterCreateContract;
import cn.valmevik.sayingwrod.mvp.presenter.TeleprompterCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;

public class TeleprompterCreateActivity extends BaseActivity<TeleprompterCreatePresenter> implements TeleprompterCreateContract.View {

    @BindView(R.id.content_edit)
    AppCompatEditText contentEdit;
    @BindView(R.id.title_edit)
    AppCompatEditText titleEdit;
    @BindView(R.id.import_batch)
    AppCompatTextView importBatch;
    @BindView(R.id.import_extract)
    AppCompatTextView importExtract;
    private TeleprompterBean teleprompterBean;
    private String intentParam;

    /**
     * Creates a presenter only when none is set yet, so one assigned earlier is kept.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TeleprompterCreatePresenter();
        }
    }

    /**
     * Either value may be missing. They are only stored here and applied in onViewCreated, once
     * the views are bound.
     */
    @Override
    protected boolean obtainData(Bundle bundle) {
        teleprompterBean = (TeleprompterBean) getParcelParam(bundle, "extra_param_key");
        intentParam = getStringParams(bundle, "intent_param");
        return super.obtainData(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Text from a new intent replaces the content field at once. The null check covers the
        // case where views are not bound yet; intentParam is stored either way.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            intentParam = getStringParams(extras, "intent_param");
            if (contentEdit != null) {
                contentEdit.setText(intentParam);
            }
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The bean's values are applied first and intentParam second, so passed-in text overrides
        // the stored content but keeps the bean's title and color. Without a bean the content text
        // is white.
        if (teleprompterBean != null) {
            titleEdit.setText(teleprompterBean.getTitle());
            contentEdit.setText(teleprompterBean.getContent());
            contentEdit.setTextColor(teleprompterBean.getTextColor());
        } else {
            contentEdit.setTextColor(Color.WHITE);
        }
        if (!TextUtils.isEmpty(intentParam)) {
            contentEdit.setText(intentParam);
        }
    }

    @OnClick({R.id.title_back_iv, R.id.teleprompter_done, R.id.import_batch, R.id.import_extract})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.teleprompter_done:
                // The title is checked before the content, so with both empty only the title hint
                // shows. teleprompterBean is passed as is and may be null.
                String title = null;
                if (titleEdit.getText() != null) {
                    title = titleEdit.getText().toString();
                }
                String content =null;
                if (contentEdit.getText() != null) {
                    content = contentEdit.getText().toString();
                }
                if (TextUtils.isEmpty(title)) {
                    showError(getString(R.string.teleprompter_create_title_empty_hint));
                } else if (TextUtils.isEmpty(content)) {
                    showError(getString(R.string.teleprompter_create_content_empty_hint));
                } else {
                    getPresenter().createTeleprompter(teleprompterBean, title, content);
                }
                break;
            case R.id.import_batch:
                // Clipboard text replaces the whole content field rather than being appended to
                // it.
                String pasteString = SystemUtil.getPasteString();
                if (TextUtils.isEmpty(pasteString)) {
                    showError("粘贴板没有数据可以导入");
                } else {
                    contentEdit.setText(pasteString);
                }
                break;
            case R.id.import_extract:
                // Puts this class's name under intent_jump_to in the bundle handed to
                // ExtractionTextActivity.
                Bundle bundle = new Bundle();
                bundle.putString("intent_jump_to", TeleprompterCreateActivity.class.getName());
                LoginLogic.jump(this, ExtractionTextActivity.class, bundle, true);
                break;
        }

    }

    @Override
    public void onCreateDone(TeleprompterBean teleprompterBean) {
        // Posts the finished bean to EventBus subscribers before the activity finishes.
        EventBus.getDefault().post(teleprompterBean);
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_teleprompter_create;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
