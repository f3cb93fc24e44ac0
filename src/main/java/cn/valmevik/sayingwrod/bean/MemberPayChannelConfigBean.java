/*
 * Wraps the pay channel switches in one nested object, so callers reach them as
 * getList().isEnable() and getList().isAliFirst(); getList returns null until the field is filled.
 */
package cn.valmevik.sayingwrod.bean;

/**
 * Which pay channels the member page shows.
 */
public class MemberPayChannelConfigBean {
    private ChannelList list;

    public ChannelList getList() {
        return list;
    }


    public static class ChannelList {
        private boolean enable;
        private boolean aliFirst;

        public boolean isEnable() {
            return enable;
        }

        public boolean isAliFirst() {
            return aliFirst;
        }
    }
}
