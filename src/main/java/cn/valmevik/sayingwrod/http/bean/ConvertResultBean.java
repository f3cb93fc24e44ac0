package cn.valmevik.sayingwrod.http.bean;

import java.util.List;

/**
 * Result of the speech-to-text job: the sentences with start and end in milliseconds (bg, ed) and
 * their word pieces.
 */
public class ConvertResultBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }


    public static class ContentBean {
        private String onebest;
        private String bg;
        private String ed;
        private List<WordsPiece> wordsPiece;

        public String getOnebest() {
            return onebest;
        }

        public String getBg() {
            return bg;
        }

        public String getEd() {
            return ed;
        }

        public List<WordsPiece> getWordsPiece() {
            return wordsPiece;
        }
    }
}
