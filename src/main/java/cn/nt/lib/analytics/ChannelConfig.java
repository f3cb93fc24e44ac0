package cn.nt.lib.analytics;

/**
 * The channel passed to NTAnalytics.init. OTHER means the app names its own channel.
 */
public enum ChannelConfig {
    OTHER
}
