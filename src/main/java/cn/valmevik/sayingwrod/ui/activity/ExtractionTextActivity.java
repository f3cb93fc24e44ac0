package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.TextExtractionContract;
import cn.valmevik.sayingwrod.mvp.presenter.ExtractionTextPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

/**
 * 文案提取：从视频、音频、图片或粘贴的链接里识别文字。"使用文案"把文字放在"intent_param"里
 * 带回"intent_jump_to"指定的页面（默认提词器编辑页）。
 */
public class ExtractionTextActivity extends BaseActivity<ExtractionTextPresenter> implements TextExtractionContract.View {

    public static final String INTENT_JUMP_TO = "intent_jump_to";
    public static final String INTENT_PARAM = "intent_param";

    @BindView(R.id.extraction_link_input)
    EditText linkInput;
    @BindView(R.id.extraction_result)
    EditText resultEdit;

    private String jumpTo;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ExtractionTextPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_extraction_text;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        jumpTo = getStringParams(savedInstanceState, INTENT_JUMP_TO);
        if (TextUtils.isEmpty(jumpTo)) {
            jumpTo = TeleprompterCreateActivity.class.getName();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveStringParams(outState, INTENT_JUMP_TO, jumpTo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @OnClick({R.id.extraction_back, R.id.extraction_video, R.id.extraction_audio, R.id.extraction_image,
            R.id.extraction_link_go, R.id.extraction_use})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extraction_back:
                finish();
                break;
            case R.id.extraction_video:
                getPresenter().openSelectVideo();
                break;
            case R.id.extraction_audio:
                getPresenter().openSelectAudio();
                break;
            case R.id.extraction_image:
                getPresenter().openSelectImage();
                break;
            case R.id.extraction_link_go:
                String link = linkInput.getText() == null ? "" : linkInput.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    showError("请粘贴视频链接");
                } else {
                    getPresenter().checkMediaUrl(link);
                }
                break;
            case R.id.extraction_use:
                useText();
                break;
        }
    }

    private void useText() {
        String text = resultEdit.getText() == null ? "" : resultEdit.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            showError("还没有提取到文案");
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_PARAM, text);
            LoginLogic.jumpWithFlag(this, (Class) Class.forName(jumpTo), bundle, true, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        } catch (ClassNotFoundException | ClassCastException e) {
            showError("页面不存在");
        }
    }

    @Override
    public void extractComplete(String text) {
        loadingCompelete();
        resultEdit.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String key = requestCode == ExtractionTextPresenter.AUDIO_SELECT_CODE ? "result_audio" : "result_media";
        CursorData cursorData = data.hasExtra(key) ? data.getParcelableExtra(key) : null;
        if (cursorData == null || TextUtils.isEmpty(cursorData.getPath())) {
            showError("该文件不存在");
            return;
        }
        if (requestCode == ExtractionTextPresenter.IMAGE_SELECT_CODE) {
            getPresenter().extractionTextForImage(cursorData.getPath());
        } else if (requestCode == ExtractionTextPresenter.VIDEO_SELECT_CODE || requestCode == ExtractionTextPresenter.AUDIO_SELECT_CODE) {
            getPresenter().extractionTextForFile(cursorData.getPath());
        }
    }
}
