package cn.valmevik.sayingwrod.view.datepick.data;

/**
 * Which wheels the time picker shows.
 */
public enum Type {
    // 年、月、日
    YEAR_MONTH_DAY
}
