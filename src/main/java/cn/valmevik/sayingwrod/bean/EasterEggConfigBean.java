package cn.valmevik.sayingwrod.bean;

/**
 * An easter egg of the chat video: the word that triggers it and its zip package.
 */
public class EasterEggConfigBean {
    private String name;
    private String linkfile;
    private String localPath;
    private String unZipDirectoryPath;

    public String getName() {
        return name;
    }

    public String getLinkfile() {
        return linkfile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUnZipDirectoryPath() {
        return unZipDirectoryPath;
    }

    public void setUnZipDirectoryPath(String unZipDirectoryPath) {
        this.unZipDirectoryPath = unZipDirectoryPath;
    }
}
