/*
 * Audio recording screen. The record button switches the presenter between start and pause; the
 * delete button stops recording, deletes the file and resets the timer. A Next view in the toolbar
 * menu hands the current media to the audio editor. The presenter updates the screen through
 * updateRecord, updateRecordTime and the start and stop animation callbacks, which also enable
 * Next only while not recording. type comes from the intent or saved state, defaulting to 2, and
 * is forwarded to the editor. Back and toolbar home ask for confirmation; onPause pauses recording
 * and onDestroy stops it.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.mvp.contract.RecordContract;
import cn.valmevik.sayingwrod.mvp.presenter.RecordPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordingActivity extends BaseActivity<RecordPresenter> implements RecordContract.View,View.OnClickListener {

    /**
     * Key shared by the intent extra and the saved-instance bundle for type.
     */
    public static final String EXTRA_RECORD_KEY = "RECORD_KEY";
    @BindView(R.id.record_toolbar)
    Toolbar toolbar;
    @BindView(R.id.record_btn_start)
    AppCompatImageView btnPlay;
    @BindView(R.id.record_btn_del)
    AppCompatImageView btnDel;
    @BindView(R.id.record_content)
    AppCompatEditText content;
    @BindView(R.id.record_duration)
    AppCompatTextView tvDuration;

    @BindString(R.string.record_title)
    String pageTitle;

    /**
     * Assigned only once the options menu is created, so the animation callbacks null-check it; it
     * starts disabled.
     */
    TextView tvNext;
    /**
     * Passed unchanged to the editor as record_key; 2 when neither bundle has it.
     */
    int type;
    /**
     * Time of the last accepted record-button tap, used by the one-second throttle in onClick.
     */
    private long lastPressMills = 0;
    @Override
    protected int getLayout() {
        return R.layout.activity_recording2;
    }

    @Override
    public void disableRecord() {

    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new RecordPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(EXTRA_RECORD_KEY, 2);
        } else {
            type = getIntent().getIntExtra(EXTRA_RECORD_KEY, 2);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_RECORD_KEY, type);
    }

    @Override
    @OnClick({R.id.record_btn_start,R.id.record_btn_del})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_btn_start:
                long currentTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted one show a message and leave the
                // timestamp unchanged. For taps at 0, 600 and 1200 ms, 600 is rejected and 1200 is
                // accepted, being 1200 ms after 0.
                if (currentTime - lastPressMills <= 1000) {
                    showError(getString(R.string.commom_click_quick_tip));
                    return;
                }
                lastPressMills = currentTime;

                // The selected state is set in startRecordAnim and cleared in stopRecordAnim, so
                // it tracks recording and picks pause or start.
                if (btnPlay.isSelected()){
                    getPresenter().pauseRecord();
                }else{
                    getPresenter().startRecord();
                }
                break;
            case R.id.record_btn_del:
                // Recording is stopped before the file is deleted, and the displayed duration is
                // reset here directly rather than by a presenter callback.
                getPresenter().stopRecord();
                getPresenter().delRecordFile();
                updateRecordTime(0);
                break;
            case R.id.menu_next_pink_tv:
                //点击下一步进入
                onStatis("luzhitijiao");
                UploadMediaBean uploadMediaFile = getPresenter().getCurrentMedia();
                // For example, a duration of 5999 ms shows the too-short message and stays; 6000
                // opens the editor and finishes this screen, so back will not return here.
                if (uploadMediaFile != null && uploadMediaFile.getFileDuration() >= 6000){ //最少录音时长 6s

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("audio", uploadMediaFile);
                    bundle.putInt("record_key", type);
                    LoginLogic.jump(this, AudioEditorActivity2.class,bundle);
                    RecordingActivity.this.finish();
                }else {
                    showError("录音太短了，多说几句吧");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only toolbar home is handled here, and it goes through the same confirmation as the back
        // key.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);

        onBackPressed();
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initToolbar();
    }

    private void initToolbar() {
        toolbar.setTitle(pageTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void updateRecord(long time, double dB) {
        updateRecordTime(time);
        updateRecordVolumn((int)dB);
    }

    @Override
    public void updateRecordTime(long time) {
        tvDuration.setText(TimeUtil.secToTime(time, "mm:ss:SS"));
    }

    @Override
    public void updateRecordVolumn(int volumn) {

    }

    @Override
    public void showRecordMsg(String msg, int status) {

    }

    @Override
    public void startRecordAnim() {
        // Disabling Next while recording keeps it from being pressed until stopRecordAnim
        // re-enables it.
        if(tvNext != null)tvNext.setEnabled(false);
        btnPlay.setSelected(true);
    }

    @Override
    public void stopRecordAnim() {
        if(tvNext != null)tvNext.setEnabled(true);
        btnPlay.setSelected(false);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item's view is replaced with a custom layout whose drawables are cleared and
        // whose clicks go to onClick; Next stays disabled until stopRecordAnim enables it.
        getMenuInflater().inflate(R.menu.video_lyric, menu);
        MenuItem item = menu.findItem(R.id.video_lyric_save);
        item.setActionView(R.layout.menu_next_pink);
        tvNext = item.getActionView().findViewById(R.id.menu_next_pink_tv);
        tvNext.setSelected(true);
        tvNext.setText(getString(R.string.record_menu_next));
        tvNext.setCompoundDrawables(null, null, null, null);
        tvNext.setOnClickListener(this);
        tvNext.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        getPresenter().stopRecord();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground pauses recording rather than stopping it; only onDestroy stops
        // it.
        getPresenter().pauseRecord();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        //展示弹窗
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        // Confirming finishes the screen; cancelling only dismisses the dialog and leaves
        // recording as it was.
        DialogConfirm dialog = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_record_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog1, item) -> {
                    dialog1.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure){
                        finish();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }
}
