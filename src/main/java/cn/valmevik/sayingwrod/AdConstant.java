/*
 * Keeps one eagerly built instance whose fields the setters fill, and answers ad questions from
 * them. baseNeedShowAd combines the user's VIP state with the audit and force switches, and the
 * export and unlock checks build on it. The save checks map a save stat to one tool's setting in
 * SaveDialogConfigBean and compare it with that class's constants. Nothing is read from storage
 * here, so every value stays at its default until a setter runs.
 */
package cn.valmevik.sayingwrod;

import cn.valmevik.sayingwrod.http.bean.DialogAdConfigBean;
import cn.valmevik.sayingwrod.http.bean.SaveDialogConfigBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;

/**
 * The ad settings from the system config (audit mode, forced ads, feed interval, per-channel
 * switches) and the save-dialog config, read by the ad and save logic.
 */
public class AdConstant {
    /**
     * Built at class load, so instance() never returns null and needs no locking.
     */
    private static final AdConstant instance = new AdConstant();

    private boolean sysAdAuditMode;
    private boolean sysAdForceShow;
    private int videoTemplateFeedAdInterval = 6;
    private boolean needUnLockTemplate;
    private boolean pureAd;
    private boolean memberAd;
    private String exportDialogTitle;
    private long fastAdDelayMs;
    private boolean mainInsertAdFirstNotShown;
    private DialogAdConfigBean dialogAdConfigBean;
    private SaveDialogConfigBean saveDialogConfigBean;

    public static AdConstant instance() {
        return instance;
    }

    /** Ads are for non-members, and not while the store reviews the build unless forced. */
    public boolean baseNeedShowAd() {
        // Example: a non-VIP user with audit mode on sees ads only if sysAdForceShow is also true;
        // a VIP never does, whatever the switches.
        return !LoginLogic.isVip() && (!sysAdAuditMode || sysAdForceShow);
    }

    public boolean needShowExportedAd() {
        // Export ads add no condition of their own beyond baseNeedShowAd.
        return baseNeedShowAd();
    }

    public boolean needShowUnlockTemplate() {
        // Needs both the unlock switch and baseNeedShowAd, so a VIP or an unforced audit build
        // never gets the unlock step.
        return needUnLockTemplate && baseNeedShowAd();
    }

    /** The tool behind the stat saves without the VIP check. */
    public boolean isSaveConfigNoVipCheck(String stat) {
        return saveConfigOf(stat) == SaveDialogConfigBean.ONLY_NO_VIP_CHECK;
    }

    /** The tool behind the stat saves after an ad only. */
    public boolean isSaveConfigOnlyAd(String stat) {
        return saveConfigOf(stat) == SaveDialogConfigBean.ONLY_AD;
    }

    /**
     * The save setting of the tool a save stat belongs to, by the stat's number ("19_5_save_vip"
     * is the sky change); DEFAULT for tools without a setting or without a config.
     */
    private int saveConfigOf(String stat) {
        // Reads the field once so the null check and the getter call use the same bean even if a
        // setter runs meanwhile.
        SaveDialogConfigBean c = saveDialogConfigBean;
        // A missing config makes every tool DEFAULT, the same answer the unknown-tool fallback
        // below gives.
        if (c == null || stat == null) {
            return SaveDialogConfigBean.DEFAULT;
        }
        // An empty stat splits into one empty part, so the key is empty and falls through to
        // DEFAULT.
        String[] parts = stat.split("_");
        // The second part joins the key only when it is all digits: "19_5_save_vip" gives "19_5",
        // "3_save" gives "3", and "12_save" gives "12", which matches no case.
        String key = parts.length > 1 && parts[1].matches("\\d+") ? parts[0] + "_" + parts[1] : parts[0];
        switch (key) {
            case "1": return c.getYijianzim();
            case "3": return c.getWenzidonghua();
            case "4": return c.getShudanshipin();
            case "5": return c.getYinyueshipin();
            case "6": return c.getShouhuishipin();
            case "10": return c.getFenpingshipin();
            case "12_1": return c.getRenwukoutu();
            case "12_2": return c.getLvmukoutu();
            case "19_1": return c.getZhaopianxiufu();
            case "19_2": return c.getHeibaishangse();
            case "19_3": return c.getRenwubianling();
            case "19_4": return c.getRenniandongtai();
            case "19_5": return c.getMofahuantian();
            case "25": return c.getLiudongzhaopian();
            case "27": return c.getWeijinjiance();
            case "29": return c.getErweimashengcheng();
            case "30": return c.getMofa3d();
            case "33": return c.getGeshizhuanhuan();
            default:
                // Tool 2 needs "moban" in the stat and a non-numeric second part: "2_moban_save"
                // reaches getShipinmoban, but "2_1_moban" becomes key "2_1" and gets DEFAULT.
                return "2".equals(key) && stat.contains("moban") ? c.getShipinmoban() : SaveDialogConfigBean.DEFAULT;
        }
    }

    public boolean isSysAdAuditMode() {
        return sysAdAuditMode;
    }

    public void setSysAdAuditMode(boolean sysAdAuditMode) {
        this.sysAdAuditMode = sysAdAuditMode;
    }

    public boolean isSysAdForceShow() {
        return sysAdForceShow;
    }

    public void setSysAdForceShow(boolean sysAdForceShow) {
        this.sysAdForceShow = sysAdForceShow;
    }

    public int getVideoTemplateFeedAdInterval() {
        return videoTemplateFeedAdInterval;
    }

    public void setVideoTemplateFeedAdInterval(int videoTemplateFeedAdInterval) {
        this.videoTemplateFeedAdInterval = videoTemplateFeedAdInterval;
    }

    public void setNeedUnLockTemplate(boolean needUnLockTemplate) {
        this.needUnLockTemplate = needUnLockTemplate;
    }

    public boolean isPureAd() {
        return pureAd;
    }

    public void setPureAd(boolean pureAd) {
        this.pureAd = pureAd;
    }

    public void setMemberAd(boolean memberAd) {
        this.memberAd = memberAd;
    }

    public String getExportDialogTitle() {
        return exportDialogTitle;
    }

    public void setExportDialogTitle(String exportDialogTitle) {
        this.exportDialogTitle = exportDialogTitle;
    }

    public long getFastAdDelayMs() {
        return fastAdDelayMs;
    }

    public void setFastAdDelayMs(long fastAdDelayMs) {
        this.fastAdDelayMs = fastAdDelayMs;
    }

    public boolean isMainInsertAdFirstNotShown() {
        return mainInsertAdFirstNotShown;
    }

    public void setMainInsertAdFirstNotShown(boolean mainInsertAdFirstNotShown) {
        this.mainInsertAdFirstNotShown = mainInsertAdFirstNotShown;
    }

    public DialogAdConfigBean getDialogAdConfigBean() {
        return dialogAdConfigBean;
    }

    public void setDialogAdConfigBean(DialogAdConfigBean dialogAdConfigBean) {
        this.dialogAdConfigBean = dialogAdConfigBean;
    }

    /**
     * Passing null turns every save check back to DEFAULT.
     */
    public void setSaveDialogConfigBean(SaveDialogConfigBean saveDialogConfigBean) {
        this.saveDialogConfigBean = saveDialogConfigBean;
    }
}
