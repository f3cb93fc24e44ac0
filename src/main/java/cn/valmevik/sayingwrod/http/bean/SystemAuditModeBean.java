/*
 * Holds an audit-mode switch with its channel, id, link, icon and export title, three ad flags,
 * and a list of per-version entries that each carry their own audit flag. Values come in through
 * the setters or from a Parcel. Parcel stores bare values without names, so writeToParcel and the
 * Parcel constructor must walk the fields in the same order and with the same widths. The nested
 * Version type is parcelled through its own CREATOR inside the list.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * desc  : 模板审核模式信息
 */
public class SystemAuditModeBean implements Parcelable {

    /**
     * This is the top-level flag returned by isAudit_on. Each Version in the list keeps a separate
     * audit_on that is neither derived from this one nor combined with it.
     */
    private boolean audit_on;
    private String channel;
    private int id;
    /**
     * May be null. writeTypedList then writes a marker that createTypedArrayList turns back into
     * null rather than into an empty list.
     */
    private List<Version> version;
    private String link;
    private String icon;
    private boolean needShowTemplateUnLockAd;
    private boolean pureAd;
    private boolean memberAd;
    private String exportTitle;

    protected SystemAuditModeBean(Parcel in) {
        channel = in.readString();
        // audit_on is stored as one byte, but the three ad flags below are stored as ints, so each
        // read must use the same width as its write.
        audit_on = in.readByte() != 0;
        id = in.readInt();
        // Rebuilds each element through Version.CREATOR, and the list comes back as a new
        // ArrayList instance.
        version = in.createTypedArrayList(Version.CREATOR);
        link = in.readString();
        icon = in.readString();
        // Only the value 1 reads as true. writeToParcel only ever writes 1 or 0 for these three
        // flags.
        needShowTemplateUnLockAd = in.readInt() == 1;
        pureAd = in.readInt() == 1;
        memberAd = in.readInt() == 1;
        exportTitle = in.readString();
    }

    public static final Creator<SystemAuditModeBean> CREATOR = new Creator<SystemAuditModeBean>() {
        @Override
        public SystemAuditModeBean createFromParcel(Parcel in) {
            return new SystemAuditModeBean(in);
        }

        @Override
        public SystemAuditModeBean[] newArray(int size) {
            return new SystemAuditModeBean[size];
        }
    };

    public String getExportTitle() {
        return exportTitle;
    }

    public void setExportTitle(String exportTitle) {
        this.exportTitle = exportTitle;
    }

    public void setPureAd(boolean pureAd) {
        this.pureAd = pureAd;
    }

    public boolean isPureAd() {
        return pureAd;
    }

    public void setMemberAd(boolean memberAd) {
        this.memberAd = memberAd;
    }

    public boolean isMemberAd() {
        return memberAd;
    }

    public boolean isNeedShowTemplateUnLockAd() {
        return needShowTemplateUnLockAd;
    }

    public void setNeedShowTemplateUnLockAd(boolean needShowTemplateUnLockAd) {
        this.needShowTemplateUnLockAd = needShowTemplateUnLockAd;
    }

    public List<Version> getVersion() {
        return version;
    }

    public void setVersion(List<Version> version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isAudit_on() {
        return audit_on;
    }

    public void setAudit_on(boolean audit_on) {
        this.audit_on = audit_on;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: channel, audit byte, id, version list, link, icon, the three ad flags as ints,
        // then export title. The Parcel constructor mirrors this one for one.
        dest.writeString(channel);
        dest.writeByte((byte) (audit_on ? 1 : 0));
        dest.writeInt(id);
        dest.writeTypedList(version);
        dest.writeString(link);
        dest.writeString(icon);
        dest.writeInt(needShowTemplateUnLockAd ? 1 : 0);
        dest.writeInt(pureAd ? 1 : 0);
        dest.writeInt(memberAd ? 1 : 0);
        dest.writeString(exportTitle);
    }

    /**
     * One entry of the version list: a name, a numeric code and an audit flag, parcelled as name,
     * code, then the flag as a byte.
     */
    public static class Version implements Parcelable {

        private String versionName;
        private int versionCode;
        private boolean audit_on;

        protected Version(Parcel in) {
            versionName = in.readString();
            versionCode = in.readInt();
            audit_on = in.readByte() != 0;
        }

        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }


        public boolean isAudit_on() {
            return audit_on;
        }

        public void setAudit_on(boolean audit_on) {
            this.audit_on = audit_on;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * Builds a text form for logging that prints the audit flag as true or false.
         */
        @Override
        public String toString() {
            return "Version{" +
                    "versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", audit_on=" + audit_on +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(versionName);
            dest.writeInt(versionCode);
            dest.writeByte((byte) (audit_on ? 1 : 0));
        }
    }
}
