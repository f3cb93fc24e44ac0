/*
 * Holds the outcome of unpacking one downloaded resource package: the ResourceBean it belongs to,
 * where the zip lies, where it was unpacked, and whether unpacking took place. It is a plain
 * holder with no logic. The no-argument constructor leaves all references null and the flag false,
 * to be filled in through the setters.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;

/**
 * 解压缩事件
 */

public class DeCompressEvent {
    /**
     * 资源包
     */
    private ResourceBean resourceBean;
    /**
     * zip包路径
     */
    private String zipPath;
    /**
     * 解压缩路径
     */
    private String deCompressPath;
    /**
     * 是否解压缩
     */
    private boolean isDeCompressed;

    public DeCompressEvent(ResourceBean resourceBean, String zipPath, String deCompressPath, boolean isDeCompressed) {
        this.zipPath = zipPath;
        this.deCompressPath = deCompressPath;
        this.isDeCompressed = isDeCompressed;
        this.resourceBean = resourceBean;
    }

    public DeCompressEvent() {

    }

    public boolean isDeCompressed() {
        return isDeCompressed;
    }

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    public void setResourceBean(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
    }

    /**
     * The parameter is named deCompressed but the method writes isDeCompressed, which is the field
     * that isDeCompressed() reads.
     */
    public void setDeCompressed(boolean deCompressed) {
        isDeCompressed = deCompressed;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getDeCompressPath() {
        return deCompressPath;
    }

    public void setDeCompressPath(String deCompressPath) {
        this.deCompressPath = deCompressPath;
    }





}
