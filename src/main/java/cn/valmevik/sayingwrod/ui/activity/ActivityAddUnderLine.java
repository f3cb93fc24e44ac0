/*
 * Lets the user choose which positions of one SentenceText's text get an animated underline, then
 * returns the edited sentence as the activity result. The sentence arrives under extra_param_key,
 * and the text view keeps a boolean tag array indexed like the text positions. The add and remove
 * buttons set ranges of that array, and done copies it into the sentence's AnimatedUnderlineConfig
 * before finishing with RESULT_OK.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.view.MultiSelectTextView;
import cn.valmevik.sayingwrod.view.bean.AnimatedUnderlineConfig;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;
import java.util.Arrays;

public class ActivityAddUnderLine extends BaseActivity {

    @BindView(R.id.content)
    MultiSelectTextView content;
    private SentenceText sentenceText;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state takes precedence over the launching intent; returns false when neither holds
        // a SentenceText.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key"))
            sentenceText = (SentenceText) savedInstanceState.getSerializable("extra_param_key");
        else if (getIntent() != null && getIntent().hasExtra("extra_param_key"))
            sentenceText = (SentenceText) getIntent().getSerializableExtra("extra_param_key");
        return sentenceText != null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_underline;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * Left empty because this screen uses no presenter.
     */
    @Override
    protected void inject() {

    }

    @OnClick({R.id.back, R.id.btnadd, R.id.btnremove, R.id.done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnadd:
                try{
                    // With a selection, only the tags from start up to end minus one are set,
                    // capped at the array length; for example, selection 2..5 sets indices 2, 3
                    // and 4. Without a selection, every tag is set.
                    int start = content.getSelectionStart();
                    int end = content.getSelectionEnd();
                    if (end > start && content.getSelectedIndexs() != null) {
                        for (int i = start; i < end && i < content.getSelectedIndexs().length; i++) {
                            content.getSelectedIndexs()[i] = true;
                        }
                    } else {
                        // A null tag array makes this throw, and the catch turns that into an
                        // error message.
                        Arrays.fill(content.getSelectedIndexs(), true);
                    }
                    // Redraws the spans from the tags, then collapses the selection, so the next
                    // press without a new selection covers the whole text.
                    content.applySpan();
                    content.setSelection(0, 0);
                }catch (Exception e){
                    showError("添加下划线失败");
                }
                break;
            case R.id.btnremove:
                try{
                    // Follows the same range rules as adding, but clears the tags instead.
                    int start = content.getSelectionStart();
                    int end = content.getSelectionEnd();
                    if (end > start && content.getSelectedIndexs() != null) {
                        for (int i = start; i < end && i < content.getSelectedIndexs().length; i++) {
                            content.getSelectedIndexs()[i] = false;
                        }
                    } else {
                        Arrays.fill(content.getSelectedIndexs(), false);
                    }
                    content.applySpan();
                    content.setSelection(0, 0);
                }catch (Exception e){
                    showError("取消应用下划线失败");
                }
                break;
            case R.id.done:
                // Non-empty text keeps its tags: an existing config gets the new array, otherwise
                // a new config spans the sentence's start and end times. Empty text drops the
                // underline config entirely.
                if (!content.isEmpty()) {
                    boolean[] tags = content.getSelectedIndexs();
                    if (sentenceText.getAnimatedUnderline() != null) {
                        sentenceText.getAnimatedUnderline().setAnimatedUnderlineTags(tags);
                    } else {
                        AnimatedUnderlineConfig animatedUnderlineConfig = new AnimatedUnderlineConfig();
                        animatedUnderlineConfig.setAnimatedUnderlineTags(tags);
                        animatedUnderlineConfig.setAnimatedUnderlineStartTime(sentenceText.getStartTime());
                        animatedUnderlineConfig.setAnimatedUnderlineEndTime(sentenceText.getEndTime());
                        sentenceText.setAnimatedUnderline(animatedUnderlineConfig);
                    }
                } else {
                    sentenceText.setAnimatedUnderline(null);
                }
                // The edited sentence is returned under extra_result_key.
                Intent intent = new Intent();
                intent.putExtra("extra_result_key", (Serializable) sentenceText);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Tags are restored only when a stored config with a tag array exists; otherwise the text
        // is shown with no underline spans applied here.
        content.setText(sentenceText.getContent());
        if (sentenceText == null || sentenceText.getAnimatedUnderline() == null
                || sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags() == null) {
            return;
        }
        content.setSelectedIndexs(sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags());
        content.applySpan();
    }

}
