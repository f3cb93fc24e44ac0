package cn.nt.lib.analytics;

/** One SLS log: who, which event, when, and its JSON body. */
public final class SlsLogEntry {
    public String uid;
    public String eventId;
    public int isLogin;
    public long reportTime;
    public String jsonBody;
    /** True once the entry is resent from the cache. */
    public boolean cached;
}
