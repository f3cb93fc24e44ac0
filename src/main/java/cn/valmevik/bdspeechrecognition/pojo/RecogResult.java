/*
 * Read-only holder; hasError treats any nonzero code, negative ones included, as an error.
 */
package cn.valmevik.bdspeechrecognition.pojo;

/**
 * 一次识别结果: 最佳文字和错误码(0 为无错).
 */
public class RecogResult {
    private String best_result;
    private int error;

    public String getBest_result() {
        return best_result;
    }

    public boolean hasError() {
        return error != 0;
    }
}
