/*
 * Wraps the server's system configuration as one ConfigInfoBean and lets it travel between Android
 * components as a Parcelable. Most settings are kept as unparsed Strings, with a few ints and
 * booleans, so no format inside a value is checked here. Field names serve as Gson keys unless
 * @SerializedName overrides them, as it does for UserDiscounts. When parcelled, the outer object
 * writes the inner bean with writeParcelable. The bean then writes a fixed sequence of fields,
 * which its Parcel constructor reads back in the same order.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * desc  : 系统配置信息
 */
public class SystemConfig implements Parcelable {

    /**
     * May be null. writeParcelable then writes a null marker and readParcelable returns null, so
     * the round trip keeps the null.
     */
    private ConfigInfoBean config_info;

    protected SystemConfig(Parcel in) {
        // Passing the bean's own class loader lets Parcel resolve the class name that
        // writeParcelable stored ahead of the bean's fields.
        config_info = in.readParcelable(ConfigInfoBean.class.getClassLoader());
    }

    public static final Creator<SystemConfig> CREATOR = new Creator<SystemConfig>() {
        @Override
        public SystemConfig createFromParcel(Parcel in) {
            return new SystemConfig(in);
        }

        @Override
        public SystemConfig[] newArray(int size) {
            return new SystemConfig[size];
        }
    };

    public ConfigInfoBean getConfig_info() {
        return config_info;
    }

    public void setConfig_info(ConfigInfoBean config_info) {
        this.config_info = config_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name, then the output of ConfigInfoBean.writeToParcel, passing on the
        // caller's flags unchanged.
        dest.writeParcelable(config_info, flags);
    }


    /**
     * The server configuration as the shortcut dialogs read it.
     */
    public interface ConfigInfo {
        String getShortcut();

        String getShortcut_leave();
    }

    /**
     * Flat holder for every configuration key. It implements ConfigInfo through getShortcut and
     * getShortcut_leave, so callers that need only those two values can depend on the interface
     * instead of the whole bean.
     */
    public static class ConfigInfoBean implements Parcelable, ConfigInfo {

        private String share_title;
        private String share_link;
        private String share_content;
        private String share_img;
        private String android_help_info;
        /**
         * Like main_guide, main_signin and the other String settings, this value is stored
         * unparsed. Nothing in this class turns it into SystemAuditModeBean or any other bean
         * type.
         */
        private String system_audit_mode;
        private String main_guide_traffic;
        private String main_guide;
        private String check_version;
        private String check_versions;
        private String main_marketing_dialog;
        private String main_marketing_entrance;
        private String ad_audit_mode;
        /**
         * One of the few non-String fields. It is parcelled as a single byte, 1 for true and 0 for
         * false.
         */
        private boolean ad_force_show;
        private String contact_qq_vip;
        private String contact_qq_comm;
        private String contact_wx_comm;
        private String contact_wx_zxing;
        /**
         * getShortcut returns this field for ConfigInfo. In the parcel it sits between
         * contact_wx_zxing and splash_bg.
         */
        private String shortcut;
        private String splash_bg;
        private String distrabution_zxing;
        private String distrabution_bg;
        private String main_signin;
        /**
         * splash_ad_interval and main_fastad_delay_mill are Strings, so any numeric use needs
         * parsing by the reader, and this class never checks their format.
         */
        private String splash_ad_interval;
        private String main_fastad_delay_mill;
        /**
         * sys_secret and sys_secret2 are distinct fields, each with its own accessors and its own
         * parcel slot.
         */
        private String sys_secret;
        private String sys_secret2;
        private String voice_convert_service;
        private String matting_model_inmain_phones;
        private String save_direct;
        /**
         * Held as an int, unlike splash_ad_interval, which stays a String. If the key is absent it
         * keeps the default 0 from the no-arg constructor.
         */
        private int videoTemp_feedAd_interval;
        /**
         * Gson reads this from the JSON key UserDiscounts, with a capital U; the Java field name
         * itself is not used as the key.
         */
        @SerializedName("UserDiscounts")
        private int userDiscounts;
        private String contact_h5;
        /**
         * media_audit and is_review are both int codes that default to 0. Their getters return the
         * raw number without mapping it to a boolean.
         */
        private int media_audit;
        private int is_review;
        private String shortcut_leave;
        private String ve_config;

        public int getUserDiscounts() {
            return userDiscounts;
        }

        public void setUserDiscounts(int userDiscounts) {
            this.userDiscounts = userDiscounts;
        }

        public String getApp_icp() {
            return app_icp;
        }

        public void setApp_icp(String app_icp) {
            this.app_icp = app_icp;
        }

        /**
         * Declared among the accessors rather than with the other fields. It is the last value
         * written and read in the parcel sequence.
         */
        private String app_icp;

        public String getVe_config() {
            return ve_config;
        }

        public void setVe_config(String ve_config) {
            this.ve_config = ve_config;
        }

        /**
         * A boolean that stays false when the key is absent; isMain_insert_ad_first_show returns
         * it directly.
         */
        private boolean main_insert_ad_first_show;

        public boolean isMain_insert_ad_first_show() {
            return main_insert_ad_first_show;
        }

        public void setMain_insert_ad_first_show(boolean main_insert_ad_first_show) {
            this.main_insert_ad_first_show = main_insert_ad_first_show;
        }

        public String getAifacedetect_local() {
            return aifacedetect_local;
        }

        public void setAifacedetect_local(String aifacedetect_local) {
            this.aifacedetect_local = aifacedetect_local;
        }

        private String aifacedetect_local;

        public void setAiface_preview_video(String aiface_preview_video) {
            this.aiface_preview_video = aiface_preview_video;
        }

        public String getAiface_preview_video() {
            return aiface_preview_video;
        }

        private String aiface_preview_video;
        private String dialog_ad_config;
        private String aiface_watermark;

        public String getAiface_watermark() {
            return aiface_watermark;
        }

        public void setAiface_watermark(String aiface_watermark) {
            this.aiface_watermark = aiface_watermark;
        }

        public String getDialog_ad_config() {
            return dialog_ad_config;
        }

        public void setDialog_ad_config(String dialog_ad_config) {
            this.dialog_ad_config = dialog_ad_config;
        }

        /**
         * The share settings are four separate Strings: title, link, content and image. They are
         * the first four values in the parcel sequence.
         */
        public String getShare_title() {
            return share_title;
        }

        public int getVideoTemp_feedAd_interval() {
            return videoTemp_feedAd_interval;
        }

        public void setVideoTemp_feedAd_interval(int videoTemp_feedAd_interval) {
            this.videoTemp_feedAd_interval = videoTemp_feedAd_interval;
        }

        public String getSystem_audit_mode() {
            return system_audit_mode;
        }

        public void setSystem_audit_mode(String system_audit_mode) {
            this.system_audit_mode = system_audit_mode;
        }

        public void setShortcut(String shortcut) {
            this.shortcut = shortcut;
        }

        /**
         * Implements ConfigInfo.getShortcut and returns the stored String as is, or null if it was
         * never set.
         */
        public String getShortcut() {
            return shortcut;
        }

        /**
         * Implements ConfigInfo.getShortcut_leave and returns the raw stored value.
         */
        public String getShortcut_leave() {
            return shortcut_leave;
        }

        public void setShortcut_leave(String shortcut_leave) {
            this.shortcut_leave = shortcut_leave;
        }

        /**
         * 获取服务器端配置的App版本信息
         */
        public String getCheck_version() {
            return check_version;
        }

        /**
         * check_versions (plural) is a separate field from check_version. Each has its own parcel
         * slot, with the plural one written right after.
         */
        public String getCheck_versions() {
            return check_versions;
        }

        public void setCheck_version(String check_version) {
            this.check_version = check_version;
        }

        public void setCheck_versions(String check_versions) {
            this.check_versions = check_versions;
        }


        /**
         * 获取营销入口配置内容
         */
        public String getMain_marketing_entrance() {
            return main_marketing_entrance;
        }

        public void setMain_marketing_entrance(String main_marketing_entrance) {
            this.main_marketing_entrance = main_marketing_entrance;
        }

        /**
         * 获取营销Dialog配置内容
         */
        public String getMain_marketing_dialog() {
            return main_marketing_dialog;
        }

        public void setMain_marketing_dialog(String main_marketing_dialog) {
            this.main_marketing_dialog = main_marketing_dialog;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_link() {
            return share_link;
        }

        public void setShare_link(String share_link) {
            this.share_link = share_link;
        }

        public String getAndroid_help_info() {
            return android_help_info;
        }

        public void setAndroid_help_info(String android_help_info) {
            this.android_help_info = android_help_info;
        }

        public String getMain_guide_traffic() {
            return main_guide_traffic;
        }

        public void setMain_guide_traffic(String main_guide_traffic) {
            this.main_guide_traffic = main_guide_traffic;
        }

        /**
         * 获取服务器端配置的App版本信息
         */
        public String getVersionBean() {
            return check_version;
        }

        /**
         * setVersionBean also writes check_version, so it and setCheck_version overwrite each
         * other. check_versions is untouched by either.
         */
        public void setVersionBean(String versionBean) {
            this.check_version = versionBean;
        }

        public String getAd_audit_mode() {
            return ad_audit_mode;
        }

        public void setAd_audit_mode(String ad_audit_mode) {
            this.ad_audit_mode = ad_audit_mode;
        }

        public String getMain_guide() {
            return main_guide;
        }

        public void setMain_guide(String main_guide) {
            this.main_guide = main_guide;
        }

        public String getContact_qq_comm() {
            return contact_qq_comm;
        }

        public String getContact_qq_vip() {
            return contact_qq_vip;
        }

        public void setContact_qq_comm(String contact_qq_comm) {
            this.contact_qq_comm = contact_qq_comm;
        }

        public void setContact_qq_vip(String contact_qq_vip) {
            this.contact_qq_vip = contact_qq_vip;
        }

        public String getSplash_ad_interval() {
            return splash_ad_interval;
        }

        public void setSplash_ad_interval(String splash_ad_interval) {
            this.splash_ad_interval = splash_ad_interval;
        }

        public String getSys_secret() {
            return sys_secret;
        }

        public void setSys_secret(String sys_secret) {
            this.sys_secret = sys_secret;
        }

        public String getMain_signin() {
            return main_signin;
        }

        public void setMain_signin(String main_signin) {
            this.main_signin = main_signin;
        }

        public String getSys_secret2() {
            return sys_secret2;
        }

        public void setSys_secret2(String sys_secret2) {
            this.sys_secret2 = sys_secret2;
        }

        public String getContact_wx_comm() {
            return contact_wx_comm;
        }

        public void setContact_wx_comm(String contact_wx_comm) {
            this.contact_wx_comm = contact_wx_comm;
        }

        public String getContact_wx_zxing() {
            return contact_wx_zxing;
        }


        public String getDistrabution_bg() {
            return distrabution_bg;
        }

        public void setDistrabution_bg(String distrabution_bg) {
            this.distrabution_bg = distrabution_bg;
        }

        public String getDistrabution_zxing() {
            return distrabution_zxing;
        }

        public void setDistrabution_zxing(String distrabution_zxing) {
            this.distrabution_zxing = distrabution_zxing;
        }

        public void setContact_wx_zxing(String contact_wx_zxing) {
            this.contact_wx_zxing = contact_wx_zxing;
        }

        public String getVoice_convert_service() {
            return voice_convert_service;
        }

        public void setVoice_convert_service(String voice_convert_service) {
            this.voice_convert_service = voice_convert_service;
        }

        /**
         * The accessor uses the is prefix because the field is boolean. Gson matches on the field
         * name ad_force_show, not on the accessor name.
         */
        public boolean isAd_force_show() {
            return ad_force_show;
        }

        public void setAd_force_show(boolean ad_force_show) {
            this.ad_force_show = ad_force_show;
        }

        public String getMatting_model_inmain_phones() {
            return matting_model_inmain_phones;
        }

        public void setMatting_model_inmain_phones(String matting_model_inmain_phones) {
            this.matting_model_inmain_phones = matting_model_inmain_phones;
        }

        public String getSave_direct() {
            return save_direct;
        }

        public void setSave_direct(String save_direct) {
            this.save_direct = save_direct;
        }



        public String getSplash_bg() {
            return splash_bg;
        }

        public void setSplash_bg(String splash_bg) {
            this.splash_bg = splash_bg;
        }
        public String getMain_fastad_delay_mill() {
            return main_fastad_delay_mill;
        }

        public void setMain_fastad_delay_mill(String main_fastad_delay_mill) {
            this.main_fastad_delay_mill = main_fastad_delay_mill;
        }

        public String getContact_h5_kefu() {
            return contact_h5_kefu;
        }

        public void setContact_h5_kefu(String contact_h5_kefu) {
            this.contact_h5_kefu = contact_h5_kefu;
        }

        /**
         * This field is separate from contact_h5, and the two are set and read independently.
         */
        private String contact_h5_kefu;

        public String getContact_h5() {
            return contact_h5;
        }

        public void setContact_h5(String contact_h5) {
            this.contact_h5 = contact_h5;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getMedia_audit() {
            return media_audit;
        }

        public void setMedia_audit(int media_audit) {
            this.media_audit = media_audit;
        }

        public int getIs_review() {
            return is_review;
        }

        public void setIs_review(int is_review) {
            this.is_review = is_review;
        }


        /**
         * Writes a fixed sequence: ten strings from share_title to check_versions, three more
         * strings, and ad_force_show as a byte. Then come strings through
         * matting_model_inmain_phones, save_direct, two ints, contact_h5, two more ints and
         * app_icp. Parcel stores no names, so the Parcel constructor must read the same types in
         * the same order. Any field that is to be carried must be added to both methods at the
         * same position, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.share_title);
            dest.writeString(this.share_link);
            dest.writeString(this.share_content);
            dest.writeString(this.share_img);
            dest.writeString(this.android_help_info);
            dest.writeString(this.system_audit_mode);
            dest.writeString(this.main_guide_traffic);
            dest.writeString(this.main_guide);
            dest.writeString(this.check_version);
            dest.writeString(this.check_versions);


            dest.writeString(this.main_marketing_dialog);
            dest.writeString(this.main_marketing_entrance);
            dest.writeString(this.ad_audit_mode);
            // The boolean goes in as one byte. The constructor reads it with readByte, and any
            // non-zero byte means true.
            dest.writeByte(this.ad_force_show ? (byte) 1 : (byte) 0);

            dest.writeString(this.contact_qq_vip);
            dest.writeString(this.contact_qq_comm);
            dest.writeString(this.contact_wx_comm);
            dest.writeString(this.contact_wx_zxing);
            dest.writeString(this.shortcut);

            dest.writeString(this.splash_bg);
            dest.writeString(this.distrabution_zxing);
            dest.writeString(this.distrabution_bg);
            dest.writeString(this.main_signin);
            dest.writeString(this.splash_ad_interval);

            dest.writeString(this.main_fastad_delay_mill);
            dest.writeString(this.sys_secret);
            dest.writeString(this.sys_secret2);
            dest.writeString(this.voice_convert_service);
            dest.writeString(this.matting_model_inmain_phones);


            dest.writeString(this.save_direct);
            // Two ints are written in a row here. Reading them as strings, or swapping their
            // order, would misalign every value after them.
            dest.writeInt(this.videoTemp_feedAd_interval);

            dest.writeInt(this.userDiscounts);
            dest.writeString(this.contact_h5);
            dest.writeInt(this.media_audit);
            dest.writeInt(this.is_review);
            dest.writeString(this.app_icp);

        }

        /**
         * Leaves every field at its Java default (null, 0 or false) until it is filled through the
         * setters.
         */
        public ConfigInfoBean() {
        }

        /**
         * Mirrors writeToParcel with the same fields, the same types and the same order. Any field
         * outside that sequence keeps its default here.
         */
        protected ConfigInfoBean(Parcel in) {
            this.share_title = in.readString();
            this.share_link = in.readString();
            this.share_content = in.readString();
            this.share_img = in.readString();
            this.android_help_info = in.readString();
            this.system_audit_mode = in.readString();
            this.main_guide_traffic = in.readString();
            this.main_guide = in.readString();
            this.check_version = in.readString();
            this.check_versions = in.readString();

            this.main_marketing_dialog = in.readString();
            this.main_marketing_entrance = in.readString();
            this.ad_audit_mode = in.readString();
            // readByte() != 0 undoes the 1-or-0 byte written for ad_force_show.
            this.ad_force_show = in.readByte() != 0;

            this.contact_qq_vip = in.readString();
            this.contact_qq_comm = in.readString();
            this.contact_wx_comm = in.readString();
            this.contact_wx_zxing = in.readString();
            this.shortcut = in.readString();

            this.splash_bg = in.readString();
            this.distrabution_zxing = in.readString();
            this.distrabution_bg = in.readString();
            this.main_signin = in.readString();
            this.splash_ad_interval = in.readString();

            this.main_fastad_delay_mill = in.readString();
            this.sys_secret = in.readString();
            this.sys_secret2 = in.readString();
            this.voice_convert_service = in.readString();
            this.matting_model_inmain_phones = in.readString();

            this.save_direct = in.readString();
            // Reads videoTemp_feedAd_interval, then userDiscounts, matching the two consecutive
            // writeInt calls.
            this.videoTemp_feedAd_interval = in.readInt();
            this.userDiscounts = in.readInt();
            this.contact_h5 = in.readString();

            // media_audit and is_review arrive as two ints between contact_h5 and app_icp, in the
            // order they were written.
            this.media_audit = in.readInt();
            this.is_review = in.readInt();
            this.app_icp = in.readString();
        }

        /**
         * readParcelable in SystemConfig locates this CREATOR to rebuild the bean. newArray only
         * allocates an empty array of the requested size.
         */
        public static final Parcelable.Creator<ConfigInfoBean> CREATOR = new Parcelable.Creator<ConfigInfoBean>() {
            @Override
            public ConfigInfoBean createFromParcel(Parcel source) {
                return new ConfigInfoBean(source);
            }

            @Override
            public ConfigInfoBean[] newArray(int size) {
                return new ConfigInfoBean[size];
            }
        };
    }
}
