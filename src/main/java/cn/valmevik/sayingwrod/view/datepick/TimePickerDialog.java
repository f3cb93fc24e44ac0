/*
 * Builds a bottom-sheet date picker in code from a Builder's settings and returns the picked day
 * through the Builder's callback. onCreateView clamps the initial date into the allowed range,
 * then fills the wheels in cascade: years first, then months for the selected year, then days for
 * the selected year and month. Scrolling a wheel re-runs the cascade below it. The year, month and
 * day lists are shared with selectedValue, which maps a wheel position back to its number. The
 * dialog must be created through Builder.build, because a recreated instance has no builder and
 * closes itself.
 */
package cn.valmevik.sayingwrod.view.datepick;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.view.datepick.data.Type;
import cn.valmevik.sayingwrod.view.datepick.listener.OnDateSetListener;
import cn.valmevik.sayingwrod.view.wheel.EnhanceWheelView;
import cn.valmevik.sayingwrod.view.wheel.IWheelEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 底部弹出的日期选择框：标题栏（取消、标题、确定）下是年、月、日三个滚轮，
 * 可选范围为 [minMillseconds, maxMillseconds]，确定时回调所选日期。
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Set only by Builder.build, and never saved with the fragment state.
     */
    private Builder builder;
    private EnhanceWheelView<DateItem> yearWheel;
    private EnhanceWheelView<DateItem> monthWheel;
    private EnhanceWheelView<DateItem> dayWheel;
    /**
     * Filled in onCreateView from the builder. maxDate is forced to be no earlier than minDate, so
     * every range computed from the two is non-empty.
     */
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    /**
     * One wheel row: a number with its unit text, e.g. 2024年.
     */
    private static class DateItem implements IWheelEntity {
        /**
         * The number that selectedValue returns; text is only the label the wheel shows.
         */
        final int value;
        final String text;

        DateItem(int value, String unit) {
            this.value = value;
            // A null unit shows the bare number: 5 with no unit gives "5".
            this.text = value + (unit == null ? "" : unit);
        }

        @Override
        public String getWheelText() {
            return text;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the platform title bar; the custom toolbar built in onCreateView replaces it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, for example when the fragment does not show as a dialog. The
        // window setup is then skipped.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // A transparent, full-width window anchored to the bottom turns the dialog into a
            // bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            // The listener can't be restored after recreation, so such a picker closes itself.
            dismissAllowingStateLoss();
            return null;
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(getContext());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        // 0 means unset, so a fully transparent theme colour cannot be chosen; it falls back to
        // the light grey.
        toolbar.setBackgroundColor(builder.themeColor != 0 ? builder.themeColor : Color.parseColor("#F5F5F5"));
        int toolbarHeight = (int) (48 * density);
        TextView cancel = toolbarText(builder.cancelString, Gravity.CENTER);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView title = toolbarText(builder.titleString, Gravity.CENTER);
        TextView sure = toolbarText(builder.sureString, Gravity.CENTER);
        // The date is read from the wheels when the tap happens, so the callback gets exactly what
        // is shown.
        sure.setOnClickListener(v -> {
            if (builder.callBack != null) {
                builder.callBack.onDateSet(this, getCurrentMillSeconds());
            }
            dismissAllowingStateLoss();
        });
        // Cancel and confirm get a fixed 72dp each; the title takes all remaining width through
        // weight 1.
        toolbar.addView(cancel, new LinearLayout.LayoutParams((int) (72 * density), toolbarHeight));
        toolbar.addView(title, new LinearLayout.LayoutParams(0, toolbarHeight, 1));
        toolbar.addView(sure, new LinearLayout.LayoutParams((int) (72 * density), toolbarHeight));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = createWheel();
        monthWheel = createWheel();
        dayWheel = createWheel();
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        minDate.setTimeInMillis(builder.minMillseconds);
        // If max is earlier than min, the range collapses to the min instant alone.
        maxDate.setTimeInMillis(Math.max(builder.minMillseconds, builder.maxMillseconds));
        Calendar current = Calendar.getInstance();
        // Clamps the starting date into range. With a current value after max, the wheels open on
        // the max date.
        current.setTimeInMillis(Math.max(builder.minMillseconds, Math.min(builder.currentMillseconds, maxDate.getTimeInMillis())));

        // Refilled on each view creation so rows are never appended to a previous view's list.
        years.clear();
        for (int y = minDate.get(Calendar.YEAR); y <= maxDate.get(Calendar.YEAR); y++) {
            years.add(new DateItem(y, builder.yearText));
        }
        yearWheel.setData(years);
        // The position is the offset from the first year: a min of 2000 and a current of 2010
        // select row 10.
        yearWheel.setSelectedItemPosition(current.get(Calendar.YEAR) - minDate.get(Calendar.YEAR));
        // Order matters here: the month range depends on the selected year, and the day range
        // depends on both.
        updateMonths(current.get(Calendar.MONTH) + 1);
        updateDays(current.get(Calendar.DAY_OF_MONTH));
        // Only user scrolls rebuild the lower wheels, so selections set from code do not set off
        // another rebuild.
        yearWheel.setOnItemSelectedListener((view, data, position, userTouched) -> {
            if (userTouched) {
                // Keeps the month and day numbers already shown. They are clamped into the new
                // year's range, and days also to the month's length.
                updateMonths(selectedValue(monthWheel, 1));
                updateDays(selectedValue(dayWheel, 1));
            }
        });
        monthWheel.setOnItemSelectedListener((view, data, position, userTouched) -> {
            if (userTouched) {
                updateDays(selectedValue(dayWheel, 1));
            }
        });
        return root;
    }

    private TextView toolbarText(String text, int gravity) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(gravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    private EnhanceWheelView<DateItem> createWheel() {
        EnhanceWheelView<DateItem> wheel = new EnhanceWheelView<>(getContext());
        wheel.setTextColor(builder.wheelItemTextNormalColor, builder.wheelItemTextSelectorColor);
        wheel.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.wheelItemTextSize, getResources().getDisplayMetrics()));
        wheel.setSoundEffect(false);
        return wheel;
    }

    /**
     * selectedValue maps a wheel position back to a number through these lists. Each list is
     * therefore refilled immediately before the setData call for its wheel.
     */
    private final List<DateItem> months = new ArrayList<>();
    private final List<DateItem> days = new ArrayList<>();

    private final List<DateItem> years = new ArrayList<>();

    /**
     * The number on the wheel's selected row, or fallback when the wheel is empty.
     */
    private int selectedValue(EnhanceWheelView<DateItem> wheel, int fallback) {
        // Picks the list that matches the wheel by identity, since each wheel has its own list.
        List<DateItem> list = wheel == yearWheel ? years : wheel == monthWheel ? months : days;
        int position = wheel.getSelectedItemPosition();
        return position >= 0 && position < list.size() ? list.get(position).value : fallback;
    }

    /**
     * Fills the month wheel for the selected year, within the allowed range, keeping the given
     * month where possible.
     */
    private void updateMonths(int keepMonth) {
        int year = selectedValue(yearWheel, minDate.get(Calendar.YEAR));
        // Months are bounded only in the edge years. With min 2023-05-10 and max 2024-02-01, 2023
        // offers months 5 to 12 and 2024 offers months 1 to 2.
        int first = year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) + 1 : 1;
        int last = year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) + 1 : 12;
        months.clear();
        for (int m = first; m <= last; m++) {
            months.add(new DateItem(m, builder.monthText));
        }
        monthWheel.setData(months);
        // Keeps the month if it is in range, else the nearest bound. Keeping 3 in 2023 above gives
        // max(5, min(3, 12)) = 5, which is row 0.
        monthWheel.setSelectedItemPosition(Math.max(first, Math.min(keepMonth, last)) - first);
    }

    private void updateDays(int keepDay) {
        int year = selectedValue(yearWheel, minDate.get(Calendar.YEAR));
        int month = selectedValue(monthWheel, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The calendar is cleared and set to the first of the month, so getActualMaximum returns
        // that month's length, such as 29 for February 2024.
        calendar.set(year, month - 1, 1);
        // The start and end days come from minDate and maxDate only when both the year and the
        // month match that bound.
        int first = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH) + 1 ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int last = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH) + 1
                ? maxDate.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        for (int d = first; d <= last; d++) {
            days.add(new DateItem(d, builder.dayText));
        }
        dayWheel.setData(days);
        // Clamped as in updateMonths: keeping day 31 in April gives 30, at row 29.
        dayWheel.setSelectedItemPosition(Math.max(first, Math.min(keepDay, last)) - first);
    }

    public long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the time fields, so the result is local midnight of the chosen day. The
        // month is converted back to Calendar's zero-based index.
        calendar.set(selectedValue(yearWheel, minDate.get(Calendar.YEAR)), selectedValue(monthWheel, 1) - 1, selectedValue(dayWheel, 1));
        return calendar.getTimeInMillis();
    }

    /**
     * Collects the picker's settings. build hands this very object to the dialog rather than a
     * copy, so later setter calls still apply until the view is created.
     */
    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "取消";
        private String sureString = "确定";
        private String titleString = "";
        private String yearText = "年";
        private String monthText = "月";
        private String dayText = "日";
        /**
         * 0 is the Unix epoch, so by default the year wheel starts around 1970, depending on the
         * time zone.
         */
        private long minMillseconds = 0;
        /**
         * This value and currentMillseconds are captured when the Builder is constructed, not when
         * the dialog opens.
         */
        private long maxMillseconds = System.currentTimeMillis();
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor = 0;
        private int wheelItemTextNormalColor = Color.parseColor("#42000000");
        private int wheelItemTextSelectorColor = Color.parseColor("#E6000000");
        /**
         * In sp; createWheel converts it to pixels using the display metrics.
         */
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancelString) {
            this.cancelString = cancelString;
            return this;
        }

        public Builder setSureStringId(String sureString) {
            this.sureString = sureString;
            return this;
        }

        public Builder setTitleStringId(String titleString) {
            this.titleString = titleString;
            return this;
        }

        public Builder setYearText(String yearText) {
            this.yearText = yearText;
            return this;
        }

        public Builder setMonthText(String monthText) {
            this.monthText = monthText;
            return this;
        }

        public Builder setDayText(String dayText) {
            this.dayText = dayText;
            return this;
        }

        /**
         * The wheels here stop at their first and last rows; false is the only value offered.
         */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long minMillseconds) {
            this.minMillseconds = minMillseconds;
            return this;
        }

        public Builder setMaxMillseconds(long maxMillseconds) {
            this.maxMillseconds = maxMillseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long currentMillseconds) {
            this.currentMillseconds = currentMillseconds;
            return this;
        }

        /**
         * Background of the title bar; 0 keeps the default grey.
         */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * Only YEAR_MONTH_DAY exists: the picker always shows year, month and day.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
