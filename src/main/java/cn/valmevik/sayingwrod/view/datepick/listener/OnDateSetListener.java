/*
 * Receives the confirmed date from TimePickerDialog, along with the dialog that produced it.
 */
package cn.valmevik.sayingwrod.view.datepick.listener;

import cn.valmevik.sayingwrod.view.datepick.TimePickerDialog;

public interface OnDateSetListener {
    // 确定时回调所选日期（当天 0 点的毫秒数）
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
