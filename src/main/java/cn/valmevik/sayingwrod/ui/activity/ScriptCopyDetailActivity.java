/*
 * Shows the title and full text of one script item and copies that text to the clipboard. The item
 * arrives as a Parcelable under "extra_param_key", read in obtainData from saved state first and
 * from the intent otherwise, and onSaveInstanceState writes it back under the same key for the
 * next restore. onViewCreated assumes obtainData found a bean.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.SystemUtil;

public class ScriptCopyDetailActivity extends BaseActivity {

    @BindView(R.id.contentview)
    AppCompatTextView content;
    @BindView(R.id.title)
    AppCompatTextView title;

    private ScriptCopyBean scriptCopyBean;

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_script_copy_detail;
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        if(bundle != null && bundle.containsKey("extra_param_key")) {
            scriptCopyBean = bundle.getParcelable("extra_param_key");
        }else if(getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            scriptCopyBean = getIntent().getParcelableExtra("extra_param_key");
        }
        return scriptCopyBean != null;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(scriptCopyBean != null) {
            outState.putParcelable("extra_param_key", scriptCopyBean);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads scriptCopyBean without a null check, so it depends on obtainData having returned true.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        title.setText(scriptCopyBean.getTitle());
        content.setText(scriptCopyBean.getScriptDetail());
    }

    @OnClick({R.id.back, R.id.btncopy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btncopy:
                // Copies what the text view shows rather than reading the bean again. Empty text
                // shows an error message instead of copying.
                String textStr = content.getText().toString();
                if(!TextUtils.isEmpty(textStr)) {
                    showToast("已为您复制到粘贴板");
                    SystemUtil.copyToClipBoard(App.instance, textStr);
                }else {
                    showError(getString(R.string.commom_empty));
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
