package cn.valmevik.sayingwrod.bean;

/**
 * State of a lip sync job; data.status 1 with a resultUrl means done.
 */
public class MouthTaskBaseInfo {
    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }


    public static class Data {
        private int status;
        private String resultUrl;

        public int getStatus() {
            return status;
        }

        public String getResultUrl() {
            return resultUrl;
        }
    }
}
