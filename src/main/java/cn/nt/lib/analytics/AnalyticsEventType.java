/*
 * Nine constants, grouped by name into page and function show and stay events, result and click
 * actions, and three order kinds.
 */
package cn.nt.lib.analytics;

/**
 * The event types NTAnalytics.reportEvent sends.
 */
public enum AnalyticsEventType {
    NTStatisticsPageShow,
    NTStatisticsFunctionShow,
    NTStatisticsPageStay,
    NTStatisticsFunctionStay,
    NTStatisticsResultAction,
    NTStatisticsClickAction,
    NTStatisticsNumOrder,
    NTStatisticsPayOrder,
    NTStatisticsPaySubOrder
}
