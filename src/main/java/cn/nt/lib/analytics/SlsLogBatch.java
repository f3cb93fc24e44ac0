package cn.nt.lib.analytics;

import java.util.List;

/** The SLS entries waiting to be sent, kept as JSON under "NT_ANALYTICS_SLS_LOG". */
public final class SlsLogBatch {
    public List<SlsLogEntry> entries;
}
