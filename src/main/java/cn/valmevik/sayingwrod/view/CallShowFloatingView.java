package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 来电秀悬浮窗：来电时盖在屏幕上循环播放所选视频，显示来电人与号码，底部“挂断”“接听”两个按钮。
 */
public class CallShowFloatingView extends FrameLayout {

    public interface OnCallListener {
        // 接听
        void onGet();

        // 挂断
        void onEnd();
    }

    private final WindowManager windowManager;
    private final VideoView videoView;
    private final TextView personTv;
    private final TextView numberTv;
    private OnCallListener listener;
    private boolean showing;

    public CallShowFloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;

        videoView = new VideoView(context);
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        personTv = text(context, 26);
        numberTv = text(context, 18);
        info.addView(personTv);
        info.addView(numberTv);
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        infoParams.topMargin = (int) (96 * density);
        addView(info, infoParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (68 * density);
        TextView endBtn = button(context, "挂断", Color.parseColor("#F2453D"));
        endBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEnd();
            }
        });
        TextView getBtn = button(context, "接听", Color.parseColor("#2BC25E"));
        getBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGet();
            }
        });
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(size, size);
        left.rightMargin = (int) (120 * density);
        buttons.addView(endBtn, left);
        buttons.addView(getBtn, new LinearLayout.LayoutParams(size, size));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (96 * density);
        addView(buttons, buttonParams);
    }

    private static TextView text(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setShadowLayer(4, 0, 2, Color.BLACK);
        return textView;
    }

    private static TextView button(Context context, String label, int color) {
        TextView textView = text(context, 16);
        textView.setText(label);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        textView.setBackground(circle);
        return textView;
    }

    public void setListener(OnCallListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the view over everything (needs the overlay permission) and plays the video.
     */
    public void show(String number, String videoPath) {
        numberTv.setText(number);
        personTv.setText(number);
        if (!showing) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(this, params);
            showing = true;
        }
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * Shows the contact's name over the number; without a name the number stands alone.
     */
    public void setPerson(String person, String number) {
        if (TextUtils.isEmpty(person)) {
            personTv.setText(number);
            numberTv.setText(null);
        } else {
            personTv.setText(person);
            numberTv.setText(number);
        }
    }

    public void hide() {
        if (showing) {
            videoView.stopPlayback();
            windowManager.removeViewImmediate(this);
            showing = false;
        }
    }
}
