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
import cn.valmevik.sayingwrod.mvp.contract.FeedbackContract;
import cn.valmevik.sayingwrod.mvp.presenter.FeedBackPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

/**
 * 意见反馈：内容、联系方式，可附一段视频。提交成功后记"stat"统计并关闭。
 */
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedbackContract.View {

    private static final int REQUEST_VIDEO = 0x101;

    @BindView(R.id.feedback_content)
    EditText contentEdit;
    @BindView(R.id.feedback_contact)
    EditText contactEdit;
    @BindView(R.id.feedback_video)
    TextView videoView;

    private String stat;
    private String videoPath;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new FeedBackPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        stat = getStringParams(savedInstanceState, "stat");
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveStringParams(outState, "stat", stat);
        super.onSaveInstanceState(outState);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @OnClick({R.id.feedback_back, R.id.feedback_video, R.id.feedback_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_video:
                LoginLogic.jump(this, VideoSelectActivity.class, null, false, REQUEST_VIDEO);
                break;
            case R.id.feedback_submit:
                String content = contentEdit.getText() == null ? "" : contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showError("请输入反馈内容");
                    return;
                }
                String contact = contactEdit.getText() == null ? "" : contactEdit.getText().toString().trim();
                getPresenter().submit(content, contact, videoPath, "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.hasExtra("result_media")) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            if (cursorData != null) {
                videoPath = cursorData.getPath();
                videoView.setText(cursorData.getName());
            }
        }
    }

    @Override
    public void feedSuccess() {
        if (!TextUtils.isEmpty(stat)) {
            onStatis(stat);
        }
        showToast("感谢您的反馈");
        finish();
    }
}
