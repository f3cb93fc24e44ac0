/*
 * Bottom-anchored, full-width dialog that cannot be cancelled. It asks the presenter for trial
 * info for the combo id set through setListener, then shows the agreement text and the list. If
 * the presenter hands back a null bean, the dialog skips itself: it calls confirm on the listener
 * and dismisses. The pay button works in two presses. The first shows the rules panel, calls
 * again, disables the button and starts a countdown timer whose onFinish re-enables it and sets
 * showStep. The second press calls confirm and dismisses. setListener must run before the view is
 * created, because onViewCreated reads combo_id.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogTryoutsContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogTryoutsPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.adapter.TryoutsAdapter;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.ViewUtil;

public class DialogTryouts extends BaseDialogFragment<DialogTryoutsPresenter> implements DialogTryoutsContract.View {


    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogTryoutsPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tryouts;
    }

    /**
     * Created anew in onViewCreated and given the bean's list only when that list is non-empty, so
     * an empty list leaves it with no rows.
     */
    TryoutsAdapter adapter;


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            getDialog().getWindow().setAttributes(lp);
            // With cancel turned off, back presses and outside taps do nothing; only iv_close, the
            // confirming pay press or a null bean close the dialog.
            setCancelable(false);
        }

    }
    @BindView(R.id.rv_tryouts_temp)
    RecyclerView rvTryouts;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.sl_step)
    NestedScrollView sl_step;
    /**
     * Only one countdown runs at a time, because onClick cancels the previous timer before it
     * starts a new one.
     */
    private AutoTimer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onFinish is called directly before cancel, so the finish code runs even when the
        // countdown had not reached its end.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
    }

    /**
     * Becomes true only in the timer's onFinish, and it decides whether a pay press confirms or
     * starts the rules step; it is reset on dismiss so that a reshown instance starts at step one.
     */
    private boolean showStep = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showStep = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the agreement TextView scroll its own text instead of needing an outer scroll
        // container.
        tv_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());
        adapter = new TryoutsAdapter();
        rvTryouts.setAdapter(adapter);
        // A null bean means there is nothing to show, so the listener is told confirm as if the
        // user had accepted, and the dialog closes.
        presenter.getTryoutsInfo(combo_id, bean -> {
            if (bean != null) {
                if (bean.text != null) {
                    tv_agreement.setText(bean.text);
                }
                if (!Utils.isEmptyList(bean.list)) {
                    adapter.setNewData(bean.list);
                }
            } else {
                if (tryoutsListener != null) {
                    tryoutsListener.confirm();
                }
                dismissAllowingStateLoss();
            }

        });
    }

    private String combo_id;

    /**
     * Returns this so the caller can chain it before showing; both values must be set before
     * onViewCreated runs.
     */
    public DialogTryouts setListener(String combo_id, TryoutsListener mTryoutsListener) {
        this.combo_id = combo_id;
        this.tryoutsListener = mTryoutsListener;
        return this;
    }


    @OnClick({R.id.iv_close, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_pay:
                if (showStep) {
                    if (tryoutsListener != null) {
                        tryoutsListener.confirm();
                    }
                    dismissAllowingStateLoss();
                    showStep = false;
                } else {
                    // First press: the title switches to the rules heading and the agreement is
                    // swapped for the scrollable step panel.
                    tv_title.setText("订阅规则说明");
                    if (tryoutsListener != null) {
                        tryoutsListener.again();
                    }
                    ViewUtil.setVisible(tv_agreement, false);
                    ViewUtil.setVisible(sl_step, true);
                    // The button stays disabled until the timer's onFinish enables it again, so
                    // the second step cannot be reached early.
                    tvPay.setEnabled(false);
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The label shows (3000 - tick) / 1000 seconds: a tick of 1000 gives 2, and a
                    // tick of 2000 gives 1, at which point the timer cancels itself.
                    timer = new AutoTimer(1000) {
                        @Override
                        public void onTick(long currentTick) {
                            if (tvPay != null) {
                                tvPay.setText("请先阅读规则说明(" + ((3000 - currentTick) / 1000) + "秒)");
                            }
                            if (currentTick >= 2000) {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // This is the only place that unlocks the button and sets showStep,
                            // and the tvPay check skips the view work when the views are no longer
                            // bound.
                            super.onFinish();
                            if (tvPay != null) {
                                tvPay.setText("同意并继续");
                                tvPay.setEnabled(true);
                                tv_title.setText("订阅规则说明");
                                showStep = true;
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    TryoutsListener tryoutsListener;

    public interface TryoutsListener {
        void confirm();

        /**
         * Empty default, so a listener only has to implement confirm.
         */
        default void again() {

        }
    }
}
