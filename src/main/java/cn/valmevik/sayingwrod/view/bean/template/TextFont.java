package cn.valmevik.sayingwrod.view.bean.template;

/**
 * The built-in fonts. Font_clear is the system font; its file is the name shown for it.
 */
public enum TextFont {
    Font_clear("系统");

    private final String file;

    TextFont(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
