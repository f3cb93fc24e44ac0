/*
 * Holds an id, a channel string and a flat set of int settings, and moves them between Android
 * components as a Parcelable. writeToParcel emits id, then channel, then every int field in
 * declaration order, and the Parcel constructor reads them back in that same order, so the two
 * lists must be edited together. No public constructor is declared. Instances are built through
 * CREATOR from a Parcel, or by code in the same package or a subclass, and are then read or
 * changed through plain getters and setters.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveDialogConfigBean implements Parcelable {

    /**
     * Public int codes 0, 1 and 2. Stored ints are never checked against them, so any int value
     * passes through the Parcel unchanged.
     */
    public static final int DEFAULT = 0;
    public static final int ONLY_AD = 1;
    public static final int ONLY_NO_VIP_CHECK = 2;

    /**
     * Written first and read first; a reader that skipped or reordered it would shift every later
     * field.
     */
    private int id;
    /**
     * The only String field; writeString and readString carry null as null, so an unset channel
     * comes back null rather than as an empty string.
     */
    private String channel;
    /**
     * From here to renniandongtai, 38 int fields each take exactly one writeInt slot. Their
     * position in this list is their position in the Parcel, so a new field must be added at the
     * same place in both the constructor and writeToParcel.
     */
    private int yijianzim;
    private int yinyueshipin;
    private int wenzidonghua;
    private int shudanshipin;
    private int shouhuishipin;
    private int hepaishipin;
    private int rongtukge;
    private int zhinengkouxiang;
    private int renwukoutu;
    private int lvmukoutu;
    private int fenpingshipin;
    private int shipinzhuanchang;
    private int miongxingtongtai;
    private int zidingyishudan;
    private int shipinmoban;
    private int lvmushipinmuban;
    private int liaotianjilu;
    private int pengyouquan;
    private int geshizhuanhuan;
    private int weijinjiance;
    private int luoyan3d;
    private int erweimashengcheng;
    private int wenzizhuanhua;
    private int mofa3d;
    private int aihuanlian;
    private int duikouxing;
    private int laidianxiu;
    private int sanlianfengmian;
    private int tiquwenzi;
    private int liudongzhaopian;
    private int zhaopianxiu;
    private int heibaishangse;
    private int renwubianling;
    private int yixingdeziji;
    private int mofahuantian;
    private int renlianhecheng;
    private int zhaopianxiufu;
    private int renniandongtai;

    /**
     * Rebuilds an instance field by field from a Parcel produced by writeToParcel. The read
     * sequence is id, channel, then the ints in declaration order; any mismatch with the writer
     * assigns later values to the wrong fields.
     */
    protected SaveDialogConfigBean(Parcel in) {
        id = in.readInt();
        // Read between the first and second ints, matching the writer's second call.
        channel = in.readString();
        yijianzim = in.readInt();
        yinyueshipin = in.readInt();
        wenzidonghua = in.readInt();
        shudanshipin = in.readInt();
        shouhuishipin = in.readInt();
        hepaishipin = in.readInt();
        rongtukge = in.readInt();
        zhinengkouxiang = in.readInt();
        renwukoutu = in.readInt();
        lvmukoutu = in.readInt();
        fenpingshipin = in.readInt();
        shipinzhuanchang = in.readInt();
        miongxingtongtai = in.readInt();
        zidingyishudan = in.readInt();
        shipinmoban = in.readInt();
        lvmushipinmuban = in.readInt();
        liaotianjilu = in.readInt();
        pengyouquan = in.readInt();
        geshizhuanhuan = in.readInt();
        weijinjiance = in.readInt();
        luoyan3d = in.readInt();
        erweimashengcheng = in.readInt();
        wenzizhuanhua = in.readInt();
        mofa3d = in.readInt();
        aihuanlian = in.readInt();
        duikouxing = in.readInt();
        laidianxiu = in.readInt();
        sanlianfengmian = in.readInt();
        tiquwenzi = in.readInt();
        liudongzhaopian = in.readInt();
        zhaopianxiu = in.readInt();
        heibaishangse = in.readInt();
        renwubianling = in.readInt();
        yixingdeziji = in.readInt();
        mofahuantian = in.readInt();
        renlianhecheng = in.readInt();
        zhaopianxiufu = in.readInt();
        // Last read, paired with the last writeInt in writeToParcel; anything appended later must
        // follow this line.
        renniandongtai = in.readInt();
    }

    /**
     * Factory the Android framework looks up by the name CREATOR to rebuild instances; the sole
     * constructor in this class takes a Parcel, so this is how other components obtain one.
     */
    public static final Creator<SaveDialogConfigBean> CREATOR = new Creator<SaveDialogConfigBean>() {
        @Override
        public SaveDialogConfigBean createFromParcel(Parcel in) {
            // Delegates straight to the Parcel constructor, so reading starts at the Parcel's
            // current position.
            return new SaveDialogConfigBean(in);
        }

        @Override
        public SaveDialogConfigBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it
            // when unparceling arrays.
            return new SaveDialogConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is
        // reported.
        return 0;
    }

    /**
     * Writes the whole state in the fixed order that the Parcel constructor reads. The flags
     * argument is not consulted because every field is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first; changing its type here means changing the matching readInt in the
        // constructor too.
        dest.writeInt(id);
        // A null channel is written as a null marker and reads back as null.
        dest.writeString(channel);
        dest.writeInt(yijianzim);
        dest.writeInt(yinyueshipin);
        dest.writeInt(wenzidonghua);
        dest.writeInt(shudanshipin);
        dest.writeInt(shouhuishipin);
        dest.writeInt(hepaishipin);
        dest.writeInt(rongtukge);
        dest.writeInt(zhinengkouxiang);
        dest.writeInt(renwukoutu);
        dest.writeInt(lvmukoutu);
        dest.writeInt(fenpingshipin);
        dest.writeInt(shipinzhuanchang);
        dest.writeInt(miongxingtongtai);
        dest.writeInt(zidingyishudan);
        dest.writeInt(shipinmoban);
        dest.writeInt(lvmushipinmuban);
        dest.writeInt(liaotianjilu);
        dest.writeInt(pengyouquan);
        dest.writeInt(geshizhuanhuan);
        dest.writeInt(weijinjiance);
        dest.writeInt(luoyan3d);
        dest.writeInt(erweimashengcheng);
        dest.writeInt(wenzizhuanhua);
        dest.writeInt(mofa3d);
        dest.writeInt(aihuanlian);
        dest.writeInt(duikouxing);
        dest.writeInt(laidianxiu);
        dest.writeInt(sanlianfengmian);
        dest.writeInt(tiquwenzi);
        dest.writeInt(liudongzhaopian);
        dest.writeInt(zhaopianxiu);
        dest.writeInt(heibaishangse);
        dest.writeInt(renwubianling);
        dest.writeInt(yixingdeziji);
        dest.writeInt(mofahuantian);
        dest.writeInt(renlianhecheng);
        dest.writeInt(zhaopianxiufu);
        dest.writeInt(renniandongtai);
    }

    /**
     * The accessors below read and write fields directly with no validation. A change made after
     * parceling is not seen by copies already rebuilt from that Parcel.
     */
    public int getPengyouquan() {
        return pengyouquan;
    }

    public void setPengyouquan(int pengyouquan) {
        this.pengyouquan = pengyouquan;
    }

    public int getGeshizhuanhuan() {
        return geshizhuanhuan;
    }

    public void setGeshizhuanhuan(int geshizhuanhuan) {
        this.geshizhuanhuan = geshizhuanhuan;
    }

    public int getWeijinjiance() {
        return weijinjiance;
    }

    public void setWeijinjiance(int weijinjiance) {
        this.weijinjiance = weijinjiance;
    }

    public int getLuoyan3d() {
        return luoyan3d;
    }

    public void setLuoyan3d(int luoyan3d) {
        this.luoyan3d = luoyan3d;
    }

    public int getErweimashengcheng() {
        return erweimashengcheng;
    }

    public void setErweimashengcheng(int erweimashengcheng) {
        this.erweimashengcheng = erweimashengcheng;
    }

    public int getWenzizhuanhua() {
        return wenzizhuanhua;
    }

    public void setWenzizhuanhua(int wenzizhuanhua) {
        this.wenzizhuanhua = wenzizhuanhua;
    }

    public int getMofa3d() {
        return mofa3d;
    }

    public void setMofa3d(int mofa3d) {
        this.mofa3d = mofa3d;
    }

    public int getAihuanlian() {
        return aihuanlian;
    }

    public void setAihuanlian(int aihuanlian) {
        this.aihuanlian = aihuanlian;
    }

    public int getDuikouxing() {
        return duikouxing;
    }

    public void setDuikouxing(int duikouxing) {
        this.duikouxing = duikouxing;
    }

    public int getLaidianxiu() {
        return laidianxiu;
    }

    public void setLaidianxiu(int laidianxiu) {
        this.laidianxiu = laidianxiu;
    }

    public int getSanlianfengmian() {
        return sanlianfengmian;
    }

    public void setSanlianfengmian(int sanlianfengmian) {
        this.sanlianfengmian = sanlianfengmian;
    }

    public int getTiquwenzi() {
        return tiquwenzi;
    }

    public void setTiquwenzi(int tiquwenzi) {
        this.tiquwenzi = tiquwenzi;
    }

    public int getLiudongzhaopian() {
        return liudongzhaopian;
    }

    public void setLiudongzhaopian(int liudongzhaopian) {
        this.liudongzhaopian = liudongzhaopian;
    }

    public int getZhaopianxiu() {
        return zhaopianxiu;
    }

    public void setZhaopianxiu(int zhaopianxiu) {
        this.zhaopianxiu = zhaopianxiu;
    }

    public int getHeibaishangse() {
        return heibaishangse;
    }

    public void setHeibaishangse(int heibaishangse) {
        this.heibaishangse = heibaishangse;
    }

    public int getRenwubianling() {
        return renwubianling;
    }

    public void setRenwubianling(int renwubianling) {
        this.renwubianling = renwubianling;
    }

    public int getYixingdeziji() {
        return yixingdeziji;
    }

    public void setYixingdeziji(int yixingdeziji) {
        this.yixingdeziji = yixingdeziji;
    }

    public int getMofahuantian() {
        return mofahuantian;
    }

    public void setMofahuantian(int mofahuantian) {
        this.mofahuantian = mofahuantian;
    }

    public int getRenlianhecheng() {
        return renlianhecheng;
    }

    public void setRenlianhecheng(int renlianhecheng) {
        this.renlianhecheng = renlianhecheng;
    }

    public int getZhaopianxiufu() {
        return zhaopianxiufu;
    }

    public void setZhaopianxiufu(int zhaopianxiufu) {
        this.zhaopianxiufu = zhaopianxiufu;
    }

    public int getRenniandongtai() {
        return renniandongtai;
    }

    public void setRenniandongtai(int renniandongtai) {
        this.renniandongtai = renniandongtai;
    }

    public void setLiaotianjilu(int liaotianjilu) {
        this.liaotianjilu = liaotianjilu;
    }

    public int getLiaotianjilu() {
        return liaotianjilu;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getYijianzim() {
        return yijianzim;
    }

    public void setYijianzim(int yijianzim) {
        this.yijianzim = yijianzim;
    }

    public int getYinyueshipin() {
        return yinyueshipin;
    }

    public void setYinyueshipin(int yinyueshipin) {
        this.yinyueshipin = yinyueshipin;
    }

    public int getWenzidonghua() {
        return wenzidonghua;
    }

    public void setWenzidonghua(int wenzidonghua) {
        this.wenzidonghua = wenzidonghua;
    }

    public int getShudanshipin() {
        return shudanshipin;
    }

    public void setShudanshipin(int shudanshipin) {
        this.shudanshipin = shudanshipin;
    }

    public int getShouhuishipin() {
        return shouhuishipin;
    }

    public void setShouhuishipin(int shouhuishipin) {
        this.shouhuishipin = shouhuishipin;
    }

    public int getHepaishipin() {
        return hepaishipin;
    }

    public void setHepaishipin(int hepaishipin) {
        this.hepaishipin = hepaishipin;
    }

    public int getRongtukge() {
        return rongtukge;
    }

    public void setRongtukge(int rongtukge) {
        this.rongtukge = rongtukge;
    }

    public int getZhinengkouxiang() {
        return zhinengkouxiang;
    }

    public void setZhinengkouxiang(int zhinengkouxiang) {
        this.zhinengkouxiang = zhinengkouxiang;
    }

    public int getRenwukoutu() {
        return renwukoutu;
    }

    public void setRenwukoutu(int renwukoutu) {
        this.renwukoutu = renwukoutu;
    }

    public int getLvmukoutu() {
        return lvmukoutu;
    }

    public void setLvmukoutu(int lvmukoutu) {
        this.lvmukoutu = lvmukoutu;
    }

    public int getFenpingshipin() {
        return fenpingshipin;
    }

    public void setFenpingshipin(int fenpingshipin) {
        this.fenpingshipin = fenpingshipin;
    }

    public int getShipinzhuanchang() {
        return shipinzhuanchang;
    }

    public void setShipinzhuanchang(int shipinzhuanchang) {
        this.shipinzhuanchang = shipinzhuanchang;
    }

    public int getMiongxingtongtai() {
        return miongxingtongtai;
    }

    public void setMiongxingtongtai(int miongxingtongtai) {
        this.miongxingtongtai = miongxingtongtai;
    }

    public int getZidingyishudan() {
        return zidingyishudan;
    }

    public void setZidingyishudan(int zidingyishudan) {
        this.zidingyishudan = zidingyishudan;
    }

    public int getShipinmoban() {
        return shipinmoban;
    }

    public void setShipinmoban(int shipinmoban) {
        this.shipinmoban = shipinmoban;
    }

    public int getLvmushipinmuban() {
        return lvmushipinmuban;
    }

    public void setLvmushipinmuban(int lvmushipinmuban) {
        this.lvmushipinmuban = lvmushipinmuban;
    }

    /**
     * Returns the same CREATOR object as the public static field.
     */
    public static Creator<SaveDialogConfigBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Debug text listing id, channel and the ints from yijianzim through lvmushipinmuban in
     * declaration order. For example, with id 5 and a null channel the text begins
     * SaveDialogConfigBean{id=5, channel='null'.
     */
    @Override
    public String toString() {
        return "SaveDialogConfigBean{" +
                "id=" + id +
                ", channel='" + channel + '\'' +
                ", yijianzim=" + yijianzim +
                ", yinyueshipin=" + yinyueshipin +
                ", wenzidonghua=" + wenzidonghua +
                ", shudanshipin=" + shudanshipin +
                ", shouhuishipin=" + shouhuishipin +
                ", hepaishipin=" + hepaishipin +
                ", rongtukge=" + rongtukge +
                ", zhinengkouxiang=" + zhinengkouxiang +
                ", renwukoutu=" + renwukoutu +
                ", lvmukoutu=" + lvmukoutu +
                ", fenpingshipin=" + fenpingshipin +
                ", shipinzhuanchang=" + shipinzhuanchang +
                ", miongxingtongtai=" + miongxingtongtai +
                ", zidingyishudan=" + zidingyishudan +
                ", shipinmoban=" + shipinmoban +
                ", lvmushipinmuban=" + lvmushipinmuban +
                '}';
    }
}
