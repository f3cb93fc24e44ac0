/*
 * Screen where the user supplies a link to extract media from. On each resume, clipboard text
 * containing a URL is copied into the field and the clipboard is cleared. The extract button
 * passes the field's text to the presenter, and the back icon closes the screen. Both clicks go
 * through the CheckUtil throttle before anything runs.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.LinkExtractMediaContract;
import cn.valmevik.sayingwrod.mvp.presenter.LinkExtractMediaPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

public class LinkExtractMediaActivity extends BaseActivity<LinkExtractMediaPresenter> implements LinkExtractMediaContract.View {

    @BindView(R.id.extract_link_text)
    EditText extractLinkText;

    //提取类型
    public static final String EXTRA_EXTRACT_TYPE = "extra_extract_type";
    //提取结果
    public static final String RESULT_MEDIA_PATH = "result_media_path";

    @Override
    protected int getLayout() {
        return R.layout.activity_link_extract_media;
    }

    @Override
    protected void inject() {
        if (presenter == null){
            presenter = new LinkExtractMediaPresenter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String paster = SystemUtil.getPasteString();
        if (StringUtil.hasUrl(paster)){
            extractLinkText.setText(paster);
            // Clearing the clipboard after use stops the same link from being pasted in again on
            // the next resume.
            SystemUtil.clearPaste();
        }
    }

    @OnClick({R.id.title_back_iv,R.id.extract_media_btn})
    public void onClick(View view){
        //防止连续点击
        if (!CheckUtil.isFastClick()){
            // A false result from isFastClick means the click came too soon, so it only shows a
            // toast and is dropped.
            showToast("点的太快了");
            return;
        }
        switch (view.getId()){
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.extract_media_btn:
                String url = this.extractLinkText.getText().toString();
                // Only an empty field is rejected here; any other text, URL or not, goes to the
                // presenter unchanged.
                if (TextUtils.isEmpty(url)){
                    showError("请输入链接地址");
                }else{
                    presenter.extractMedia(url);
                }
                break;
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /********************************************************* View层  ********************************************************************/
    @Override
    public void extractComplete(String result) {
    }

}
