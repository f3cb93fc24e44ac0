package cn.valmevik.sayingwrod.bean;

/**
 * The video editing SDK license from the system config.
 */
public class VELicenseBean {
    private String license;

    public String getLicense() {
        return license;
    }
}
