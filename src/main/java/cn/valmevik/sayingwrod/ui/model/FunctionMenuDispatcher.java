/*
 * Builds a toolbar menu whose done item shows a custom action view with a next text button, an
 * extra text button and a question icon. It keeps those three views in fields so the toggle
 * methods can later show, hide, enable or tint them. Clicks on next and extra go to one
 * FunctionMenuCallBack, which gets the view id and can sort it with isClickNext or isClickExtra.
 * The question icon instead opens the Q&A screen itself, and when shown it also sets up a
 * NewbieGuide overlay that highlights the icon, plays a Lottie animation around it and places its
 * tip with the static calGuide helpers. createOptionMenu must run before any toggle call has an
 * effect.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.CusRelativeGuide;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;

/**
 *功能菜单加载类
 */
public class FunctionMenuDispatcher {
    /**
     * These views are found inside the done item's action view by the last successful
     * createOptionMenu call, and stay null until then, which is why the toggle methods check them
     * before use.
     */
    private ImageView ivQa;
    private TextView tvNext;
    private TextView tvExtra;

    /**
     * @param cusVisible true:显示；false：不显示
     */
    public void toggleNextVisible(boolean cusVisible){
        if(tvNext!=null){
            // GONE rather than INVISIBLE, so a hidden button also gives up its space in the action
            // view.
            tvNext.setVisibility(cusVisible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * @param cusVisible true:启用；false：不启用
     */
    public void toggleNextEnable(boolean cusVisible){
        if(tvNext!=null){
            tvNext.setEnabled(cusVisible);
        }
    }

    /**
     * @param cusVisible true:显示；false：不显示
     */
    public void toggleExtraVisible(boolean cusVisible){
        if(tvExtra!=null){
            tvExtra.setVisibility(cusVisible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * @param cusVisible true:启用；false：不启用
     */
    public void toggleExtraEnable(boolean cusVisible){
        if(tvExtra!=null){
            tvExtra.setEnabled(cusVisible);
        }
    }

    public void toggleQaVisible(boolean cusVisible){
    }

    public void toggleQaEnable(boolean cusVisible){
    }

    /**
     * 修改提问的图标颜色
     * @param cusColor
     */
    public void toggleQaTint(@ColorInt int cusColor){
        if(ivQa!=null){
            // ColorStateList.valueOf gives one colour for every state, replacing whatever tint the
            // layout set.
            ivQa.setImageTintList(ColorStateList.valueOf(cusColor));
        }
    }

    /**
     * Short form with no extra button: it passes needExtra false and a null extraKey, and the next
     * overload then always shows the next button.
     */
    public void createOptionMenu(AppCompatActivity activity,
                                 Menu menu,
                                 TargetType qaTargetType,
                                 boolean needQa,
                                 String qaKey,
                                 String nextTitle,
                                 FunctionMenuCallBack functionMenuCallBack){
        createOptionMenu(activity,menu,qaTargetType,needQa,false,qaKey, null,nextTitle,functionMenuCallBack);
    }

    /**
     * 加载功能菜单
     * @param activity 请求的activity
     * @param menu menu菜单栏
     * @param needQa 是否需要增加提问定位
     * @param nextTitle next按钮
     * @param functionMenuCallBack menu的操作回调
     */
    public void createOptionMenu(AppCompatActivity activity,
                                 Menu menu,
                                 TargetType qaTargetType,
                                 boolean needQa,
                                 boolean needExtra,
                                 String qaKey,
                                 String extraKey,
                                 String nextTitle,
                                 FunctionMenuCallBack functionMenuCallBack){
        // needNext is passed as true here, so only the full overload can hide the next button.
        createOptionMenu(activity,menu,qaTargetType,needQa,needExtra,true,qaKey, extraKey,nextTitle,functionMenuCallBack);
    }

    /**
     * 加载功能菜单
     * @param activity 请求的activity
     * @param menu menu菜单栏
     * @param needQa 是否需要增加提问定位
     * @param nextTitle next按钮
     * @param functionMenuCallBack menu的操作回调
     */
    public void createOptionMenu(AppCompatActivity activity,
                                 Menu menu,
                                 TargetType qaTargetType,
                                 boolean needQa,
                                 boolean needExtra,
                                 boolean needNext,
                                 String qaKey,
                                 String extraKey,
                                 String nextTitle,
                                 FunctionMenuCallBack functionMenuCallBack){
        // Nothing is inflated when SystemUtil reports the activity unusable or no menu is given,
        // and the view fields then keep whatever an earlier call stored.
        if(!SystemUtil.isActivityEnable(activity)
                ||menu==null){
            return;
        }
        // 加载菜单
        activity.getMenuInflater()
                .inflate(R.menu.base_function_menu, menu);

        // The action view takes over the item's display, so tvNext, ivQa and tvExtra are all
        // looked up inside this single inflated layout.
        MenuItem menuItem = menu.findItem(R.id.base_function_menu_done);
        menuItem.setActionView(R.layout.menu_function_next_pink);

        // next字样菜单
        tvNext = menuItem.getActionView().findViewById(R.id.menu_next);
        if(needNext){
            tvNext.setVisibility(View.VISIBLE);
            // A null or empty nextTitle keeps the text defined in the layout.
            if(!TextUtils.isEmpty(nextTitle)){
                tvNext.setText(nextTitle);
            }
            tvNext.setSelected(true);
            // The callback gets the clicked view's id, which isClickNext matches against
            // R.id.menu_next.
            if(functionMenuCallBack!=null){
                tvNext.setOnClickListener(v -> {
                    if(functionMenuCallBack!=null){
                        functionMenuCallBack.onClickCall(FunctionMenuDispatcher.this,v.getId());
                    }
                });
            }
        }else{
            tvNext.setVisibility(View.GONE);
        }

        // 提问标识
        ivQa = menuItem.getActionView().findViewById(R.id.menu_qa);
        // Visibility, click handling and the guide overlay for the question icon are handed to
        // bindQaListener.
        bindQaListener(activity,qaTargetType,needQa,ivQa);

        // extra
        tvExtra = menuItem.getActionView().findViewById(R.id.menu_extra);
        if(needExtra){
            tvExtra.setVisibility(View.VISIBLE);
            // extraKey is shown as the button text itself; a null or empty value keeps the
            // layout's text.
            if(!TextUtils.isEmpty(extraKey)){
                tvExtra.setText(extraKey);
            }
            if(functionMenuCallBack!=null){
                tvExtra.setOnClickListener(v -> {
                    if(functionMenuCallBack!=null){
                        functionMenuCallBack.onClickCall(FunctionMenuDispatcher.this,v.getId());
                    }
                });
            }
        }else{
            tvExtra.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定提问回调
     * @param qaTargetType
     * @param ivQa
     */
    public void bindQaListener(Activity activity, TargetType qaTargetType, boolean needQa, View ivQa){
        // Returns early for a null icon or an unusable activity, leaving the icon's visibility
        // untouched.
        if(ivQa==null||!SystemUtil.isActivityEnable(activity)){
            return;
        }
        if(needQa){
            ivQa.setVisibility(View.VISIBLE);
            // Clicks on the icon open the Q&A screen directly and never reach
            // FunctionMenuCallBack.
            ivQa.setOnClickListener(v -> jumpFQA(activity,qaTargetType));
            // The guide is requested every time the icon is bound; NewbieGuide's label record,
            // with alwaysShow(false), decides whether the overlay actually appears again.
            showGuide(activity,ivQa,qaTargetType);
        }else{
            ivQa.setVisibility(View.GONE);
        }
    }

    /**
     * Controller of the last guide built by showGuide, kept so the guide's click handler can
     * remove the overlay.
     */
    Controller controller;

    /**
     * Opens QaMainActivity with the target type's numeric value under extra_param_key; with a null
     * type nothing happens, so the icon can be visible but do nothing.
     */
    private void jumpFQA(Activity activity,TargetType qaTargetType){
        if(!SystemUtil.isActivityEnable(activity)||qaTargetType==null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_param_key", qaTargetType.getValue());
        LoginLogic.jump(activity, QaMainActivity.class, bundle, false);
    }

    private void showGuide(Activity activity, View relatedview, TargetType qaTargetType){
        if(!SystemUtil.isActivityEnable(activity)
                ||relatedview==null){
            return;
        }
        // One guide page: a circular highlight on the icon, a tip layout below it whose views are
        // centred on the icon, and a Lottie animation drawn in place of the highlight mask. Taps
        // outside do not dismiss it; the click listener set below removes it.
        controller = NewbieGuide.with(activity)
                .setLabel("FQA_ENTER")//设置引导层标
                .alwaysShow(false)//总是显示，调试时可以打开
                .addGuidePage(GuidePage.newInstance()
                        .addHighLightWithOptions(
                                relatedview,
                                HighLight.Shape.CIRCLE,
                                false,
                                (int)App.instance.getResources().getDimension(R.dimen.dp_50),
                                0,
                                new HighlightOptions.Builder()
                                        .setRelativeGuide(new CusRelativeGuide(R.layout.layout_guide_qa_enter,
                                                Gravity.BOTTOM, 0) {
                                             @Override
                                             protected void onLayoutInflated(View view) {
                                                 super.onLayoutInflated(view);
                                                 View arror = view.findViewById(R.id.arrow);
                                                 View desc = view.findViewById(R.id.desc);
                                                 // If the tip layout lacks either view, neither is
                                                 // moved and both keep their layout position.
                                                 if(arror !=null&&desc!=null){
                                                     calGuideAlignCenter(arror,relatedview);
                                                     calGuideAlignCenter(desc,relatedview);
                                                 }
                                             }
                                         }
                                        )
                                        .setOnHighlightCallBack((guideLayout, highLightView, controller, highLight, hightArea) -> {
                                            if(guideLayout==null
                                                    ||hightArea==null){
                                                return;
                                            }
                                            // The animation view is added to the guide layout and
                                            // then sized from its layout params, which are cast to
                                            // FrameLayout params.
                                            LottieAnimationView lottieAnimationView = new LottieAnimationView(activity);
                                            lottieAnimationView.setAnimation("lottie/fqa_guide.json");
                                            lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
                                            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                                            guideLayout.addView(lottieAnimationView);
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
                                            // The animation is a square twice the highlight's
                                            // shorter side, centred on the highlight. Example:
                                            // area 40x48 centred at (300, 30) gives wh 40, an
                                            // 80x80 view, leftMargin 260 and topMargin -10.
                                            int wh = (int) Math.min(hightArea.width(),hightArea.height());
                                            layoutParams.width = wh*2;
                                            layoutParams.height = wh*2;
                                            layoutParams.leftMargin = (int) (hightArea.centerX() - layoutParams.width/2.f);
                                            layoutParams.topMargin = (int) (hightArea.centerY() - layoutParams.height/2.f);
                                            lottieAnimationView.setLayoutParams(layoutParams);
                                            lottieAnimationView.playAnimation();
                                        })
                                        .ignoreDrawHighLightMask(true)
                                        .setOnClickListener(v -> {
                                            // Tapping the guide acts like tapping the icon: it
                                            // opens Q&A and then removes the overlay.
                                            jumpFQA(activity,qaTargetType);
                                            if(controller!=null){
                                                controller.remove();
                                            }
                                        })
                                        .build())

                )

                .setEverywhereCancelable(false)
                .build()
                .show();
    }

    /**
     * Sets a ConstraintLayout horizontalBias so a guide view sized as a percent of the screen
     * width is centred under relatView. The bias puts the view's left edge at
     * bias*(screenW-guideW), so the bias is the wanted left edge divided by that free space.
     * Example: screen 1080, percent 0.5 gives guideW 540; icon at x 500, width 80 gives left
     * 500+40-270=270 and bias 270/540=0.5. Any exception, such as params that are not
     * ConstraintLayout params, is printed and the view is left unchanged.
     */
    public static void calGuideAlignCenter(View guideView, View relatView){
        try {
            // relatView是非对齐父布局的，对齐父布局通过添加percent的方式算
            int[] loc = new int[2];
            relatView.getLocationOnScreen(loc);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
            float relatViewW = relatView.getWidth();
            float relatGuideW = layoutParams.matchConstraintPercentWidth * ScreenUtils.getScreenWidth();
            layoutParams.horizontalBias = (1.f*(loc[0]+relatViewW/2.f-relatGuideW/2.f)/(ScreenUtils.getScreenWidth()-relatGuideW));
            guideView.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 和关联view左对齐
     * @param guideView 引导view
     * @param relatView 关联的view
     */
    public static void calGuideAlignStart(View guideView, View relatView){
        try {
            // relatView是非对齐父布局的，对齐父布局通过添加percent的方式算
            int[] loc = new int[2];
            relatView.getLocationOnScreen(loc);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
            float relatGuideW = layoutParams.matchConstraintPercentWidth * ScreenUtils.getScreenWidth();
            // 对齐start
            layoutParams.horizontalBias = (1.f*(loc[0])/(ScreenUtils.getScreenWidth()-relatGuideW));
            guideView.setLayoutParams(layoutParams);
        }catch (Exception e){
        }
    }

    /**
     * 和关联view右对齐
     * @param guideView 引导view
     * @param relatView 关联的view
     */
    public static void calGuideAlignEnd(View guideView, View relatView){
        try {
            // relatView是非对齐父布局的，对齐父布局通过添加percent的方式算
            int[] loc = new int[2];
            relatView.getLocationOnScreen(loc);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
            float relatGuideW = layoutParams.matchConstraintPercentWidth * ScreenUtils.getScreenWidth();
            float relatViewW = relatView.getWidth();
            // 对齐end
            layoutParams.horizontalBias = (1.f*(loc[0]-relatGuideW+relatViewW)/(ScreenUtils.getScreenWidth()-relatGuideW));
            guideView.setLayoutParams(layoutParams);
        }catch (Exception e){
        }
    }

    /**
     * menu点击事件回调
     */
    public interface FunctionMenuCallBack{
        /**
         * 按钮点击触发事件
         * @param functionMenuDispatcher
         * @param cusId
         */
        public void onClickCall(FunctionMenuDispatcher functionMenuDispatcher, int cusId);
    }

    /**
     * 判断点击的是否为extra
     * @param cusId
     * @return
     */
    public boolean isClickExtra(int cusId){
        // cusId is the id passed to FunctionMenuCallBack, which is the clicked view's id from
        // menu_function_next_pink.
        return cusId == R.id.menu_extra;
    }

    /**
     * 判断点击的是否为next
     * @return
     */
    public boolean isClickNext(int cusId){
        return cusId == R.id.menu_next;
    }

    /**
     * 判断是否点击提问
     * @return
     */
    public boolean isClickQa(int cusId){
        // No click path in this class passes R.id.menu_qa to the callback, because the icon's
        // click opens Q&A directly.
        return cusId == R.id.menu_qa;
    }
}
