/*
 * Holds a user's account profile and membership state as plain fields, and derives display values
 * from them: a membership label with an optional expiry date, a label colour, and yes/no checks on
 * 0/1 flags. The class is Serializable, so its field set is also its serialized form. The
 * timestamps created and vip_end_time are treated as seconds since the epoch and multiplied by
 * 1000 before use with millisecond clocks and Date. In getUserTypeString enterprise status is
 * checked before is_vip, and in getUserTypeColor either one gives the highlight colour.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBean implements Serializable {

    /**
     * Creation time in seconds since the epoch, as isNewUser multiplies it by 1000 before
     * comparing it with System.currentTimeMillis.
     */
    private long created;
    private int id;
    private String token;
    private String openid;
    private String mobile;
    private String account_type;
    private int app_id;
    private String pushid;
    private String nickname;
    private String photourl;
    private int enabled;
    private int vip_type;
    private int vip_try;
    private int vip_grade;
    private int volume_total;
    private int volume_use;//已经使用大小
    private int total_file_count;//文件总数
    /**
     * Membership end time in seconds since the epoch; formartDate multiplies it by 1000 to build a
     * Date.
     */
    private long vip_end_time;
    private int hours_history;
    private int hours_left;
    private int is_test;//是否测试用户
    private int user_version;
    private int is_vip; //0:非VIP 1:VIP
    private int permanent_vip; //是否永久VIP
    private int age_bracket; //年龄段
    private int new_user;//1是新用户(新付费用户),0是老用户
    private int is_new;//是否新注册的用户
    private int heigh_praise;
    private int left_times;//剩余使用次数
    /**
     * Only the value 1 counts as enterprise in getIs_enterprise; any other value, including 2 or
     * -1, reads as not enterprise.
     */
    private int is_enterprise;//0:不是企业用户  1:是企业用户
    private int give_vip;//1:走了直通车并得到会员优享

    private String uuid;//设备id
    private String unionid;//微信平台授权id

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getNew_user() {
        return new_user;
    }

    public int getGive_vip() {
        return give_vip;
    }

    public void setGive_vip(int give_vip) {
        this.give_vip = give_vip;
    }

    public int getAge_bracket() {
        return age_bracket;
    }

    public void setAge_bracket(int age_bracket) {
        this.age_bracket = age_bracket;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getLeft_times() {
        return left_times;
    }

    public void setLeft_times(int left_times) {
        this.left_times = left_times;
    }

    public int getHeigh_praise() {
        return heigh_praise;
    }

    public void setHeigh_praise(int heigh_praise) {
        this.heigh_praise = heigh_praise;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getVip_try() {
        return vip_try;
    }

    public void setVip_try(int vip_try) {
        this.vip_try = vip_try;
    }

    public int getVip_grade() {
        return vip_grade;
    }

    public void setVip_grade(int vip_grade) {
        this.vip_grade = vip_grade;
    }

    public int getVolume_total() {
        return volume_total;
    }

    public void setVolume_total(int volume_total) {
        this.volume_total = volume_total;
    }

    public int getVolume_use() {
        return volume_use;
    }

    public void setVolume_use(int volume_use) {
        this.volume_use = volume_use;
    }

    public int getTotal_file_count() {
        return total_file_count;
    }

    public void setTotal_file_count(int total_file_count) {
        this.total_file_count = total_file_count;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getHours_history() {
        return hours_history;
    }

    public void setHours_history(int hours_history) {
        this.hours_history = hours_history;
    }

    public int getHours_left() {
        return hours_left;
    }

    public void setHours_left(int hours_left) {
        this.hours_left = hours_left;
    }

    public int getIs_test() {
        return is_test;
    }

    public void setIs_test(int is_test) {
        this.is_test = is_test;
    }

    public int getUser_version() {
        return user_version;
    }

    public void setUser_version(int user_version) {
        this.user_version = user_version;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getPermanent_vip() {
        return permanent_vip;
    }

    public void setPermanent_vip(int permanent_vip) {
        this.permanent_vip = permanent_vip;
    }

    /**
     * Despite the get prefix this returns a boolean derived from the int flag, not the raw field,
     * and no other getter exposes the raw value.
     */
    public boolean getIs_enterprise() {
        return is_enterprise == 1;
    }

    /**
     * True while less than 24 hours (86,400,000 ms) have passed since created. Example: created
     * 3,600 seconds ago gives 3,600,000 ms, which is below the limit, so the result is true. A
     * created time in the future gives a negative difference and is also true. The product created
     * * 1000 is computed as a long because created is a long.
     */
    public boolean isNewUser() {
        return System.currentTimeMillis() - (created * 1000) < 1000 * 60 * 60 * 24;
    }

    /**
     * Based only on the new_user flag being 1, unlike isNewUser, which uses the creation time.
     */
    public boolean isNewPayUser() {
        return new_user == 1;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setNew_user(int new_user) {
        this.new_user = new_user;
    }

    public void setIs_enterprise(int is_enterprise) {
        this.is_enterprise = is_enterprise;
    }

    //是否走了会员优享直通车
    public boolean isGotShortcutMember() {
        return give_vip == 1;
    }

    /**
     * Picks the label in priority order: enterprise first, then is_vip == 1, otherwise the plain
     * user label. An expiry suffix is appended only when formartDate returns a non-empty string.
     */
    public String getUserTypeString() {
        if (getIs_enterprise()) {
            String endTime = formartDate(vip_end_time);
            return !TextUtils.isEmpty(endTime) ? "企业会员(" + endTime + "到期)" : "企业会员";
        } else if (is_vip == 1) {
            // vip_type 1 selects the full VIP label; every other value, including 0, selects the
            // trial VIP label.
            String type = vip_type == 1 ? "VIP用户" : "体验VIP用户";
            String endTime = formartDate(vip_end_time);
            return !TextUtils.isEmpty(endTime) ? type + "(" + endTime + "到期)" : type;
        }
        return "普通用户";
    }

    /**
     * Converts seconds to milliseconds and formats the result as yyyy-MM-dd in the device's
     * default time zone. A zero end time is still formatted, as a date around the epoch, so the
     * expiry suffix still appears. The method returns null only when formatting throws, and the
     * caller then drops the suffix.
     */
    private String formartDate(long curl) {
        String result;
        try {
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.format(new Date(curl * 1000));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Uses #F5BA23 when the user is VIP or enterprise and white otherwise; unlike
     * getUserTypeString, both conditions are checked together, so their order does not matter.
     */
    public int getUserTypeColor() {
        if (is_vip == 1 || getIs_enterprise()) {
            return Color.parseColor("#F5BA23");
        } else {
            return Color.parseColor("#ffffff");
        }
    }


    @Override
    public String toString() {
        // Lists every field except created, including token and the account identifiers.
        return "UserBean{" +
                "id=" + id +
                ", token='" + token + '\'' +
                ", openid='" + openid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", account_type='" + account_type + '\'' +
                ", app_id=" + app_id +
                ", pushid='" + pushid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", photourl='" + photourl + '\'' +
                ", enabled=" + enabled +
                ", vip_type=" + vip_type +
                ", vip_try=" + vip_try +
                ", vip_grade=" + vip_grade +
                ", volume_total=" + volume_total +
                ", volume_use=" + volume_use +
                ", total_file_count=" + total_file_count +
                ", vip_end_time=" + vip_end_time +
                ", hours_history=" + hours_history +
                ", hours_left=" + hours_left +
                ", is_test=" + is_test +
                ", user_version=" + user_version +
                ", is_vip=" + is_vip +
                ", permanent_vip=" + permanent_vip +
                ", age_bracket=" + age_bracket +
                ", new_user=" + new_user +
                ", is_new=" + is_new +
                ", heigh_praise=" + heigh_praise +
                ", left_times=" + left_times +
                ", is_enterprise=" + is_enterprise +
                ", give_vip=" + give_vip +
                ", uuid='" + uuid + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
