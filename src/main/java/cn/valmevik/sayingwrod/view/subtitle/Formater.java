/*
 * Contract for collecting subtitles by list position and writing them to a named file.
 */
package cn.valmevik.sayingwrod.view.subtitle;

public  interface Formater {
    void addSub(int id, SubTitle subTitle);

    void removeSub(int id);

    void generateSub(String fileName);
}
