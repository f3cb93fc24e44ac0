/*
 * Centered dialog fragment offering ways past a locked action: join membership, watch an ad,
 * continue, or close. Setters configure flags and texts before showing, and init applies them once
 * the view exists. When ads are allowed but not forced, init asks the presenter through
 * fetchFreeSave. The contract methods such as showWatchAD, disableWatchAD and canotSave change the
 * dialog afterwards. Clicks and these results are reported to an optional OnReputationListener,
 * and a pause/resume pair delays a haopinSave result until the fragment is resumed.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogReputationPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;

public class DialogToReputation2 extends BaseDialogFragment<DialogReputationPresenter> implements DialogReputationContract.View {

    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.btn1)
    AppCompatTextView joinVip;
    @BindView(R.id.btn3)
    AppCompatTextView watchAD;
    @BindView(R.id.btn_continue)
    AppCompatTextView btnContinue;
    @BindView(R.id.dialog_reputation_close)
    AppCompatTextView close;

    /**
     * Optional receiver of user choices; every call site checks it for null.
     */
    OnReputationListener onReputationListener;

    private boolean needToMember = true;//是否显示加入会员按钮
    private boolean needToHaopin = true;//是否需要好评解锁
    private boolean needAdAlways = false;//始终显示看广告按钮
    /**
     * needAd is read only when needAdAlways is false; with both false the ad button is hidden.
     */
    private boolean needAd = true;//是否支持看广告
    private String strBtnWatchAd;
    protected String strTitle;
    /**
     * isJumpOut is true between onPause and onResume. intentToSave stays set once haopinSave runs,
     * so each later onResume repeats callBackSave.
     */
    private boolean isJumpOut = false;//true  的话外跳，
    private boolean intentToSave = false;//true 的话就表示好评外跳

    public void setNeedToHaopin(boolean needToHaopin) {
        this.needToHaopin = needToHaopin;
    }

    public void setNeedToMember(boolean needToMember) {
        this.needToMember = needToMember;
    }

    public void setNeedAdAlways(boolean needAdAlways) {
        this.needAdAlways = needAdAlways;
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

    /**
     * Attaches args as fragment arguments; init does not read them, so flags and texts still come
     * from the setters.
     */
    public static DialogToReputation2 instance(Bundle args) {
        DialogToReputation2 fragment = new DialogToReputation2();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnReputationListener(OnReputationListener onReputationListener) {
        this.onReputationListener = onReputationListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_not_vip;
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none is present yet.
        if (this.presenter == null) {
            this.presenter = new DialogReputationPresenter();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // Dismisses only while attached to a fragment manager. Allowing state loss lets it run
        // after state is saved, for example from onResume or a presenter callback.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void disableWatchAD() {
        if (watchAD != null) {
            watchAD.setEnabled(false);
        }
    }

    @Override
    public void enableWatchAD() {
        if (watchAD != null) {
            watchAD.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected void init() {
        setCancelable(true);
        // Back can cancel the dialog, but touches outside cannot.
        getDialog().setCanceledOnTouchOutside(false);
        if (needToMember) {
            joinVip.setVisibility(View.VISIBLE);
        } else {
            joinVip.setVisibility(View.GONE);
        }

        if (needAdAlways) {//必须要看广告
            watchAD.setVisibility(View.VISIBLE);
        } else {//否则需要后台调用看广告接口
            //先调用查询看广告接口，再确定
            if (needAd) {//支持看广告
                // Here the ad button is left as the layout sets it until showWatchAD makes it
                // visible.
                getPresenter().fetchFreeSave();
            } else {//不支持看广告
                watchAD.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(strTitle)) {//有提示文字
            title.setText(strTitle);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(strBtnWatchAd)) {
            watchAD.setText(strBtnWatchAd);
        }
    }

    @Override
    public void showWatchAD() {//仅在 needAdAlways = false下有效
        watchAD.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHaopin() {

    }

    @Override
    public void canotSave() {
        if (onReputationListener != null) {
            onReputationListener.onClose(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isJumpOut = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isJumpOut = false;
        if (intentToSave) {
            callBackSave();
        }
    }

    @Override
    public void haopinSave() {
        // Example: if haopinSave arrives while paused (isJumpOut true), nothing happens until
        // onResume clears isJumpOut and finds intentToSave. If it arrives while resumed,
        // callBackSave runs at once.
        intentToSave = true;
        if (!isJumpOut) {
            callBackSave();
        }
    }

    private void callBackSave() {
        // Dismisses before notifying, so the listener receives a dialog that is already closing.
        dismiss();
        if (onReputationListener != null) {
            onReputationListener.haoPinBack(this);
        }
    }

    @Override
    public void watchAD() {
        if (onReputationListener != null) {
            onReputationListener.watchAD(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            // Width is 80% of the screen width; a 1080-pixel screen gives params.width 864. The
            // height is left as the window already has it.
            int screenWidth = ScreenUtils.getScreenWidth();
            ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = (int) (screenWidth * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }


    @OnClick({R.id.btn1, R.id.btn3, R.id.btn_continue, R.id.dialog_reputation_close})
    public void onclick(View view) {
        // Every button except btn3 dismisses first; btn3 leaves the dialog open while the listener
        // handles the ad. btn1 also opens MemberActivity through LoginLogic.jump after notifying
        // the listener.
        switch (view.getId()) {
            case R.id.btn_continue: {
                dismiss();
                if (onReputationListener != null) {
                    onReputationListener.toContinue(this);
                }
                break;
            }
            case R.id.btn1: {//加入会员
                dismiss();
                if (onReputationListener != null) {
                    onReputationListener.toMember(this);
                }
                LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                break;
            }
            case R.id.btn3: {//看广告
                if (onReputationListener != null) {
                    onReputationListener.watchAD(this);
                }
                break;
            }
            case R.id.dialog_reputation_close: {
                dismiss();
                break;
            }
        }
    }

    /**
     * All hooks default to no-ops, so implementers override only what they need; each receives the
     * dialog that raised it.
     */
    public interface OnReputationListener {


        default void toMember(DialogToReputation2 dialog) {

        }

        default void watchAD(DialogToReputation2 dialog) {

        }

        default void haoPinBack(DialogToReputation2 dialog) {

        }

        default void toContinue(DialogToReputation2 dialog) {

        }

        default void onClose(DialogToReputation2 dialog) {

        }
    }
}
