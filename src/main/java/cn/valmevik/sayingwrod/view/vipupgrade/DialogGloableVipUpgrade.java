/*
 * Shows a promotional banner over any activity and hides it again, either after a click or after a
 * 10-second timer. show inflates the banner and attaches it to the activity's decor view. It
 * slides the banner in and starts the timer. remove cancels the timer, slides the banner back up
 * and detaches it once the animation ends. Both methods work through the one shared instance,
 * whose fields hold the current banner and its timer, so only the most recently shown banner is
 * tracked.
 */
package cn.valmevik.sayingwrod.view.vipupgrade;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DialogGloableVipUpgrade {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DialogGloableVipUpgrade instance;
    /**
     * Set by show and cleared by remove once the exit animation finishes; remove uses null to mean
     * there is nothing to animate.
     */
    private View floatingCountdownView;
    /**
     * Subscription for the auto-dismiss timer, kept so that remove can cancel it when the user
     * dismisses the banner early.
     */
    private Disposable disposable;
    private TextView text;
    private TextView upgrade;
    private TextView titleView;
    private View contentView;

    private DialogGloableVipUpgrade() {

    }

    /**
     * Checks for null twice, once outside the lock and once inside it, so threads racing on the
     * first call still create only one instance.
     */
    public static DialogGloableVipUpgrade getInstance() {
        if (instance == null) {
            synchronized (DialogGloableVipUpgrade.class) {
                if (instance == null) {
                    instance = new DialogGloableVipUpgrade();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a null or finishing activity. Any exception during setup is turned into a
     * toast instead of being thrown to the caller.
     */
    public void show(final Activity activity, String title, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            floatingCountdownView = LayoutInflater.from(activity).inflate(R.layout.layout_vip_upgrade_push, null, false);
            text = floatingCountdownView.findViewById(R.id.text);
            upgrade = floatingCountdownView.findViewById(R.id.upgrade);
            titleView = floatingCountdownView.findViewById(R.id.title);
            contentView = floatingCountdownView.findViewById(R.id.content);
            View decorView = activity.getWindow().getDecorView();
            // The banner needs a ViewGroup to be added to. If the decor view is not one, the
            // method returns with nothing attached and no timer started.
            if (!(decorView instanceof ViewGroup)) {
                return;
            }
            ViewGroup viewGroup = ((ViewGroup) decorView);
            viewGroup.addView(floatingCountdownView);
            // addView fills in layout params from the decor view, so their type depends on that
            // parent. Only margin-capable params get the offsets.
            if (floatingCountdownView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatingCountdownView.getLayoutParams();
                // These values are pixels. A 10 px inset on the left and right and a top margin
                // equal to the status bar height keep the banner below the status bar.
                layoutParams.setMargins(10, ScreenUtils.getStatusBarHeight(App.instance), 10, 0);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                floatingCountdownView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = floatingCountdownView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                floatingCountdownView.setLayoutParams(layoutParams);
            }
            text.setText(content);
            titleView.setText(title);
            // Records the stat, then opens the member screen with a preset default item and
            // dismisses the banner. The activity check is repeated because a click can arrive
            // after the activity has begun finishing.
            upgrade.setOnClickListener(v -> {
                StatUtil.onStat("vip_up");
                if (activity != null && !activity.isFinishing()) {
                    Bundle extra = new Bundle();
                    extra.putString("extra_choose_default_item", "43");
                    LoginLogic.jump(activity, MemberActivity.class, extra, true);
                    remove();
                }
            });
            // Tapping anywhere on the content area behaves exactly like the upgrade button.
            contentView.setOnClickListener(v -> {
                StatUtil.onStat("vip_up");
                if (activity != null && !activity.isFinishing()) {
                    Bundle extra = new Bundle();
                    extra.putString("extra_choose_default_item", "43");
                    LoginLogic.jump(activity, MemberActivity.class, extra, true);
                    remove();
                }
            });

            // Slide in from above, then dismiss automatically after 10 seconds
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingCountdownView, View.TRANSLATION_Y, -300, 0);
            // The start offset is a fixed -300 px rather than the measured height, because the
            // view has not been laid out yet at this point.
            objectAnimator.setDuration(500);
            objectAnimator.start();
            // RxJava rejects a null item, so a null title throws here and is handled by the catch
            // below. The delay runs off the main thread, and remove is then called on the main
            // thread.
            disposable = io.reactivex.Observable.just(title)
                    .delay(10 * 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                                remove();
                            },
                            throwable -> {
                                // A timer error also dismisses the banner, so it cannot stay on
                                // screen indefinitely.
                                remove();
                            });
        } catch (Exception e) {
            // Shows the exception message in a toast using the application context, because the
            // activity may be unusable at this point.
            ToastUtil.showText(App.instance, "显示失败:" + e.getMessage());
        }

    }

    /**
     * Safe to call repeatedly: with no banner it only disposes a stale timer. Errors are silently
     * ignored.
     */
    public void remove() {
        try {
            // Cancelling first stops the pending timer from calling remove a second time after a
            // manual dismissal.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            if (floatingCountdownView != null) {
                // Slides up by the banner's own measured height. For example, a 200 px banner ends
                // at -200 px, just out of view.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingCountdownView, View.TRANSLATION_Y, 0, -floatingCountdownView.getMeasuredHeight());

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The parent is checked again because the view may already have been
                        // detached elsewhere during the 500 ms animation.
                        if (floatingCountdownView != null && floatingCountdownView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) floatingCountdownView.getParent()).removeView(floatingCountdownView);
                        }
                        // Clearing the field makes later remove calls skip the animation.
                        floatingCountdownView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Matches the 500 ms entry animation.
                objectAnimator.setDuration(500);
                objectAnimator.start();
            }
        } catch (Exception e) {
        }
    }
}
