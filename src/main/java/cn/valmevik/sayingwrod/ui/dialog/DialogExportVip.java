/*
 * Shows the dialog offered when an export needs membership. It has a button to the member screen,
 * an optional watch-ad button, an auto-scrolling strip of member tags and, when configured, a
 * group ad at the bottom. Callers set its flags and texts before it is shown, and init reads them
 * once the view exists. init may also ask the presenter, through fetchFreeSave, whether to offer
 * the ad. The presenter answers through the contract View methods, and user choices and outcomes
 * are reported to the OnReputationListener. A save that arrives while the dialog is paused is held
 * in intentToSave and delivered from onResume.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogReputationPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.adapter.MemberTagAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DialogExportVip extends BaseDialogFragment<DialogReputationPresenter> implements DialogReputationContract.View {

    OnReputationListener onReputationListener;

    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.btn_jump_vip)
    AppCompatTextView joinVip;
    @BindView(R.id.bg_center)
    RecyclerView tagRecycler;
    @BindView(R.id.btn_ad)
    AppCompatTextView watchAD;
    @BindView(R.id.dialog_export_vip_close)
    AppCompatTextView close;
    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;
    private NTGroupAdManager ntGroupAdManager;

    private MemberTagAdapter adapter;
    private GridLayoutManager manager;
    /**
     * These flags are read only in init, so changing them after the view is created has no effect.
     * needAdAlways takes priority over needAd.
     */
    private boolean needToMember = true;
    private boolean needToHaopin = true;
    private boolean needAdAlways = false;
    private boolean needAd = true;
    /**
     * isJumpOut is true between onPause and onResume, while the user is away from the dialog.
     * intentToSave records that a save callback is pending.
     */
    private boolean isJumpOut = false;
    private boolean intentToSave = false;
    private String actionFROM;
    private String strBtnWatchAd;
    protected String strTitle;

    public void setNeedToHaopin(boolean needToHaopin) {
        this.needToHaopin = needToHaopin;
    }

    public void setNeedToMember(boolean needToMember) {
        this.needToMember = needToMember;
    }

    public void setNeedAdAlways(boolean needAdAlways) {
        this.needAdAlways = needAdAlways;
    }

    public void setActionFROM(String actionFROM) {
        this.actionFROM = actionFROM;
    }

    public void setNeedAd(boolean needAd) {
        this.needAd = needAd;
    }

    public void setStrBtnWatchAd(String strBtnWatchAd) {
        this.strBtnWatchAd = strBtnWatchAd;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public static DialogExportVip instance(Bundle bundle) {
        DialogExportVip dialog = new DialogExportVip();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnReputationListener(OnReputationListener onBackupListener) {
        this.onReputationListener = onBackupListener;
    }

    /**
     * Both enable and disable check for null because the buttons are cleared on unbind, and a
     * presenter answer can arrive after the view is gone.
     */
    @Override
    public void disableWatchAD() {
        if (watchAD != null)
            watchAD.setEnabled(false);
    }

    @Override
    public void enableWatchAD() {
        if (watchAD != null)
            watchAD.setEnabled(true);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new DialogReputationPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_export_vip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * Dismisses only while the dialog is attached to a fragment manager. It allows state loss so
     * that a late presenter callback does not throw.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null)
            super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

        // The bottom group ad is fetched only when the dialog ad config exists and enables it for
        // this dialog. Otherwise ntGroupAdManager stays null and the lifecycle calls below skip
        // it.
        if (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_vip_save()) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchGroupAd(getLifecycleActivity(), "8", groupBottom, groupBottom);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ntGroupAdManager != null)
            ntGroupAdManager.onDestroy();

    }

    protected void init() {
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        if (needToMember)
            joinVip.setVisibility(View.VISIBLE);
        else
            joinVip.setVisibility(View.GONE);
        // With needAdAlways, the button is shown at once. With needAd alone, the presenter decides
        // and may later call showWatchAD. With neither flag, the button is hidden.
        if (needAdAlways)
            watchAD.setVisibility(View.VISIBLE);
        else {
            if (needAd)
                getPresenter().fetchFreeSave();
            else
                watchAD.setVisibility(View.GONE);
        }
        // An empty or null strTitle hides the title row instead of showing blank text.
        if (!TextUtils.isEmpty(strTitle)) {
            title.setText(strTitle);
            title.setVisibility(View.VISIBLE);
        } else
            title.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(strBtnWatchAd)) {
            watchAD.setText(strBtnWatchAd);
        }


        adapter = new MemberTagAdapter(getContext(), getPresenter().getMemberTag());
        tagRecycler.setAdapter(adapter);
        // Sets up a single-row horizontal grid. The interval below waits 1 s and then scrolls it
        // one pixel every 10 ms, about 100 px per second. The ticks are produced on an io thread
        // and the scroll runs on the main thread.
        manager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        tagRecycler.setLayoutManager(manager);

        // Keeps the member tag list scrolling sideways
        addDisposable(Observable.interval(1000, 10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> tagRecycler.scrollBy(1, 0), throwable -> {

                }));
    }

    @Override
    public void showWatchAD() {
        watchAD.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHaopin() {

    }

    /**
     * The dialog does not close itself here; the listener's onClose decides what happens next.
     */
    @Override
    public void canotSave() {
        if (onReputationListener != null)
            onReputationListener.onClose(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isJumpOut = true;
        if (ntGroupAdManager != null)
            ntGroupAdManager.onPause();
    }

    /**
     * On returning to the dialog, a save that arrived while it was paused is now delivered through
     * callBackSave.
     */
    @Override
    public void onResume() {
        super.onResume();
        isJumpOut = false;
        if (intentToSave)
            callBackSave();
        if (ntGroupAdManager != null)
            ntGroupAdManager.onResume();
    }

    /**
     * If the dialog is in the foreground, the save is delivered at once. Otherwise it waits for
     * onResume.
     */
    @Override
    public void haopinSave() {
        intentToSave = true;
        if (!isJumpOut)
            callBackSave();
    }

    /**
     * The dialog is dismissed before haoPinBack is called, so the listener receives a dialog that
     * is already closing.
     */
    private void callBackSave() {
        dismiss();
        if (onReputationListener != null)
            onReputationListener.haoPinBack(this);

    }

    @Override
    public void watchAD() {
        if (onReputationListener != null)
            onReputationListener.watchAD(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Centers the window at 87.5% of the screen width, so a 1080 px screen gives 945 px.
            params.width = (int) (screenWidth * .875f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @OnClick({R.id.btn_jump_vip, R.id.btn_ad, R.id.dialog_export_vip_close})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.dialog_export_vip_close:
                dismiss();
                break;
            // The join button closes the dialog, informs the listener and opens MemberActivity. It
            // passes actionFROM under "extra_param_key" only when actionFROM is non-empty.
            case R.id.btn_jump_vip:
                dismiss();
                if (onReputationListener != null)
                    onReputationListener.toMember(this);
                if (!android.text.TextUtils.isEmpty(actionFROM)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_param_key", actionFROM);
                    LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, bundle, true);
                } else
                    LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                break;
            case R.id.btn_ad:
                if (onReputationListener != null)
                    onReputationListener.watchAD(this);
                break;
        }
    }

    /**
     * All callbacks have empty default bodies, so a listener overrides only the events it handles.
     */
    public interface OnReputationListener {
        default void toMember(DialogExportVip dialogToReputation) {
        }

        default void haoPinBack(DialogExportVip dialogToReputation) {
        }

        default void watchAD(DialogExportVip dialogToReputation) {
        }

        default void onClose(DialogExportVip dialogToReputation) {
        }

        default void toContinue(DialogExportVip dialogToReputation) {
        }
    }

}
