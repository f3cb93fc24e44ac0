/*
 * Lets the user edit a VideoObject's sentence captions on a SurfaceTxtEditor while its media
 * plays. obtainData loads the VideoObject, the needFinish flag and optional colour arrays, either
 * from a Bundle holding the same keys that onSaveInstanceState writes or from the activity's
 * intent. onViewCreated then sets up the seek bar, a one-page colour pager and the editor, and
 * defers the editor's init until its first global layout. The editor reports playback through its
 * EditListener, which moves the seek bar and toggles the play button, while dragging the seek bar
 * seeks the editor. Done hands the editor's data to the presenter, whose onDone callback closes
 * the screen and returns the object as a result when needFinish is set.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.ContentEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.ContentEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.TextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TemplateFragment;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.iTxtEdit.SurfaceTxtEditor;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewContentEditActivity extends BaseVideoObjectActivity<ContentEditPresenter>
        implements ContentEditContract.View, TemplateFragment.OnTemplateChange, TextColorFragment.OnTextColorChange , View.OnClickListener {

    /**
     * These keys are shared by the launch intent extras and the saved-state bundle, so obtainData
     * reads whichever source it is given under the same names.
     */
    public static final String EXTRA_NEED_FINISH = "finish";
    public static final String EXTRA_TEXTCOLOR = "textColor";
    public static final String EXTRA_KARCOLOR = "karColor";
    public static final String EXTRA_VIDEOOBJECT_KEY = "extraVideoObject";


    @BindString(R.string.content_editor_title)
    String title;

    /**
     * 编辑控件
     */
    @BindView(R.id.txt_edit_editview)
    SurfaceTxtEditor editView;

    /**
     * 播放控制
     */
    @BindView(R.id.txt_edit_control)
    ImageView ivMusicControl;


    /**
     * viewpager
     */
    @BindView(R.id.txt_edit_vp)
    ViewPager configVP;

    /**
     * 适配器
     */
    FragmentPagerAdapter pagerAdapter;

    /**
     * 进度
     */
    @BindView(R.id.txt_edit_progress)
    SeekBar sbProgress;

    /**
     * While SEEKING, seek-bar changes drive the editor and the editor's progress callbacks are
     * ignored so they don't fight the drag; RUNNING reverses both.
     */
    private static final int SEEK_STATE_SEEKING = 1; //拖动中
    private static final int SEEK_STATE_RUNNING = 2; //非拖动中
    private int mSeekState = SEEK_STATE_RUNNING;//seeking state


    /**
     * 视频信息
     */
    private VideoObject videoObject;
    /**
     * When true, onDone returns the edited VideoObject as RESULT_OK; obtainData forces it true for
     * destinations 1 and 2 whatever the extra said.
     */
    private boolean needFinish = false;
    /**
     * Optional colour arrays passed to the editor as temporary colours; they stay null when not
     * supplied and are then left out of the saved state.
     */
    private int[] karColor = null;
    private int[] textColor = null;


    @Override
    protected void inject() {
        // Creates a presenter only when none is set, so repeated calls keep the existing instance.
        if(presenter == null){
            presenter = new ContentEditPresenter();
        }
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent that carries a VideoObject re-initialises the editor: the check is
        // emitted, delayed 300 ms, observed on the main thread, and the loading dialog shown on
        // subscribe is dismissed on completion or error.
        if(obtainData(intent.getExtras())){
            Observable.create(emitter -> {
                emitter.onNext(editView != null);
                emitter.onComplete();
            }).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                        // Whole-view dragging is always enabled here, whereas
                        // restoreFromVideoObject enables it only for destination 3.
                        editView.setEntirDrag(true);
                        editView.init(NewContentEditActivity.this, videoObject.getSentenceList(), videoObject.getFilePath() );
                    }, throwable -> {
                        loadingCompelete();
                    }, this::loadingCompelete, disposable -> {showLoading("应用中...");});
        }
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        super.obtainData(bundle);
        // A non-null bundle wins; otherwise the activity's current intent is read, with needFinish
        // defaulting to false.
        if(bundle != null){
            videoObject = (VideoObject) bundle.getSerializable(EXTRA_VIDEOOBJECT_KEY);
            needFinish = bundle.getBoolean(EXTRA_NEED_FINISH );
            if(bundle.containsKey(EXTRA_KARCOLOR)){
                karColor = bundle.getIntArray(EXTRA_KARCOLOR);
            }
            if(bundle.containsKey(EXTRA_TEXTCOLOR)){
                textColor = bundle.getIntArray(EXTRA_TEXTCOLOR);
            }
        }else {
            videoObject = (VideoObject) getIntent().getSerializableExtra(EXTRA_VIDEOOBJECT_KEY);
            needFinish = getIntent().getBooleanExtra(EXTRA_NEED_FINISH,false );
            if(getIntent().hasExtra(EXTRA_TEXTCOLOR)){
                textColor = getIntent().getIntArrayExtra(EXTRA_TEXTCOLOR);
            }
            if(getIntent().hasExtra(EXTRA_KARCOLOR)){
                karColor = getIntent().getIntArrayExtra(EXTRA_KARCOLOR);
            }
        }
        if(videoObject == null){
            return false;
        }

        // Destinations 1 and 2 always need a result back, so the passed flag is overridden.
        if(videoObject.getDestination() == 2 || videoObject.getDestination() == 1){
            needFinish = true;
        }

        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Colour arrays are written only when non-null, so obtainData's containsKey check treats
        // their absence as "not supplied".
        outState.putSerializable( EXTRA_VIDEOOBJECT_KEY , videoObject);
        outState.putBoolean(EXTRA_NEED_FINISH , needFinish);
        if(textColor != null){
            outState.putIntArray(EXTRA_TEXTCOLOR, textColor);
        }
        if(karColor != null){
            outState.putIntArray(EXTRA_KARCOLOR, karColor);
        }
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        ivMusicControl.setSelected(true);
        // The bar runs from 0 to 1000, in thousandths of the editor's duration.
        sbProgress.setMax(1000);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSeekState == SEEK_STATE_SEEKING && editView != null) {
                    // Converts the bar position to a media time: progress 250 on a duration of
                    // 40000 gives 40000 * 0.25 = 10000.
                    long seek = (long) (editView.getDuration() * ((progress * 1f )/ 1000f));
                    editView.onProgress(seek);
                    editView.seekTo(seek);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses and drawing mode is turned on for the drag; the seek state is
                // switched even when the editor is missing.
                if(editView != null) {
                    editView.pause();
                    editView.setDrawing(true);
                }
                mSeekState = SEEK_STATE_SEEKING;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Back to RUNNING, so the editor's progress callbacks move the bar again.
                mSeekState = SEEK_STATE_RUNNING;
                if (editView != null) {
                    editView.setDrawing(false);
                }
            }
        });

        initFragment();
        refreshData();
    }
    private void initFragment(){

        //字体颜色
        TextColorFragment fontColor = new TextColorFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fontColor);
        // The adapter serves pages straight from the fragments list it captures, so the page count
        // is that list's size.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };

        configVP.setAdapter(pagerAdapter);
        configVP.setCurrentItem(0);
    }

    private void refreshData() {
        restoreFromVideoObject();
    }

    /**
     * 从videoobject恢复数据
     */
    private void restoreFromVideoObject() {
        // Without a VideoObject the editor gets no listener and no init, and the controls stay as
        // initView left them.
        if (videoObject != null) {

            String mediaPath = videoObject.getFilePath();

             //设置全局可拖动
            editView.setEntirDrag(videoObject.getDestination() == 3 );

            //设置karColor
            editView.setTempKarColor(karColor);
            //textColor
            editView.setTempTextColor(textColor);


            // The listener keeps the controls in step with playback: ready enables them, error
            // disables them, and start, pause and stop set the play button's selected state.
            editView.setEditListener(new SurfaceTxtEditor.EditListener() {
                /**
                 * 视频当前位置
                 */
                @Override
                public void onProgress(int current) {
                    // The editor's value goes unchanged into setProgress, against the 0–1000 range
                    // set in initView.
                    if (mSeekState != SEEK_STATE_SEEKING && NewContentEditActivity.this.sbProgress != null) {
                        NewContentEditActivity.this.sbProgress.setProgress(current);
                    }
                }

                @Override
                public void onReady() {
                    if (NewContentEditActivity.this.ivMusicControl != null && NewContentEditActivity.this.sbProgress != null) {
                        NewContentEditActivity.this.sbProgress.setEnabled(true);
                        NewContentEditActivity.this.ivMusicControl.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (NewContentEditActivity.this.ivMusicControl != null && NewContentEditActivity.this.sbProgress != null) {
                        NewContentEditActivity.this.sbProgress.setEnabled(false);
                        NewContentEditActivity.this.ivMusicControl.setEnabled(false);
                        Logger.wtf("TxtEditView onError:%s", throwable.getMessage());
                    }
                }

                /**
                 * 开始播放
                 */
                @Override
                public void onStart(long current) {
                    // Selected means "not playing": start clears it, pause and stop set it,
                    // matching the selected state set in initView.
                    if (NewContentEditActivity.this.ivMusicControl != null) {
                        NewContentEditActivity.this.ivMusicControl.setEnabled(true);
                        NewContentEditActivity.this.ivMusicControl.setSelected(false);
                    }
                }

                /**
                 * 暂停
                 */
                @Override
                public void onPause(long current) {
                    if (NewContentEditActivity.this.ivMusicControl != null) {
                        NewContentEditActivity.this.ivMusicControl.setEnabled(true);

                        NewContentEditActivity.this.ivMusicControl.setSelected(true);
                    }
                }

                @Override
                public void onStop(long current) {

                    if (NewContentEditActivity.this.ivMusicControl != null) {
                        NewContentEditActivity.this.ivMusicControl.setSelected(true);
                        NewContentEditActivity.this.ivMusicControl.setEnabled(true);
                    }
                }

                @Override
                public void showLoadingDialog(String msg) {
                    showLoading(msg);
                }

                @Override
                public void dismissLoadingDialog() {
                    loadingCompelete(null);
                }

                @Override
                public void headerAction() {
                    //搜索
                    jumpSearch();

                }

                @Override
                public void footerClear() {
                }

                @Override
                public void footerReset() {

                }
            });

            // Init waits until the editor has been laid out; the listener removes itself first so
            // init runs only once.
            editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    NewContentEditActivity.this.editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    editView.init(NewContentEditActivity.this, videoObject.getSentenceList(), mediaPath );
                }
            });
        }
    }

    /**
     * 搜索替换
     */
    private void jumpSearch(){
        onStatis("gaizisousuogeci");
        // The search screen receives the current VideoObject and this class's name.
        SearchActivity.launch(NewContentEditActivity.this, videoObject, false , NewContentEditActivity.class.getName() , null);
    }

    @Override
    protected void onPause() {
        // Stops playback and drawing before the activity pauses.
        if(editView != null){
            editView.pause();
            editView.setDrawing(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(editView != null){
            // Releases the editor before the activity is torn down.
            editView.destory();
        }
        super.onDestroy();
    }

    @Override
    public void onChange(ColorEnum colorEnum) {
        if(editView != null){
            // Applies the picked colour's value as the editor's paint colour.
            editView.setPaintColor(colorEnum.getColorValue());
        }
    }

    @Override
    public void onChange(StyleEnum styleEnum) {

    }

    @OnClick({R.id.txt_edit_control, R.id.content_editor_search, R.id.content_editor_clear , R.id.content_editor_reset ,
            R.id.txt_edit_editview_close , R.id.txt_edit_editview_done})
    @Override
    public void onClick(View v) {
        // All bound views route here; Done gives the presenter the editor's data, or null when
        // there is no editor.
        switch (v.getId()){
            case R.id.menu_done_only_arrow_btn:
            case R.id.txt_edit_editview_done:
                getPresenter().onDone(videoObject , editView != null ? editView.getmDatas() : null);
                break;
            case R.id.txt_edit_editview_close:
                onBackPressed();
                break;
            case R.id.txt_edit_control:{
                // Toggles playback; the listener's onStart and onPause callbacks then update the
                // button's selected state.
                if(editView.isPlaying()){
                    editView.pause();
                }else {
                    editView.start();
                }
                break;
            }
            case R.id.content_editor_clear:{
                if (editView != null) {
                    editView.onFooterClearAction();
                }
                break;
            }
            case R.id.content_editor_reset:{
                if(editView != null){
                    editView.onFooterResetAction();
                }
                break;
            }
            case R.id.content_editor_search:
                jumpSearch();
                break;
        }

    }

    /**
     * presenter返回数据
     */
    @Override
    public void onDone(VideoObject videoObject) {
        // With needFinish the updated object is returned as RESULT_OK; otherwise the screen closes
        // without setting a result.
        if(needFinish){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_VIDEOOBJECT_KEY , videoObject);
            setResult(RESULT_OK , intent);
            finish();
        }else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; only the "sure" item closes the screen, and the
        // dialog is dismissed in both cases, even if state has already been saved.
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true).cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment, item) -> {
                    dialogFragment.dismissAllowingStateLoss();
                    if(item == DialogConfirm.ChooseItem.itemsure){
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }

    @Override
    protected int getLayout() {
        // Layout inflated for this screen; it must contain every id that is bound and clicked.
        return R.layout.activity_content_edit_new;
    }
}
