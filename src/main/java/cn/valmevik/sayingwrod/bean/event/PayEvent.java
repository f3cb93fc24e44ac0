/*
 * Reports the state of one payment attempt: a result code, a message, the channel it came from,
 * the purchased combo title and an optional payment-source string. Callers read isPaySuccess for
 * the outcome and getPayChannel for a short channel tag.
 */
package cn.valmevik.sayingwrod.bean.event;

public class PayEvent {
    public final static int CODE_FAILED = 1;
    public final static int CODE_CANCEL = 2;
    public final static int CODE_OK = 3;
    /**
     * CODE_START and FROM_ALIPAY share the value 4, but they live in different fields (code and
     * from), so they never collide.
     */
    public final static int CODE_START = 4;
    public final static int FROM_ALIPAY = 4;
    public final static int FROM_WEIXIN = 5;
    public final static int FROM_WEB = 6;
    public final static int FROM_NONE = 7;
    int code;
    String message;
    int from;
    String comboTitle;
    private String paymentFrom;



    /**
     * paymentFrom stays null with this constructor.
     */
    public PayEvent(int code, String message, int from, String comboTitle) {
        this.code = code;
        this.message = message;
        this.from = from;
        this.comboTitle = comboTitle;
    }

    public PayEvent(int code, String message, int from, String comboTitle, String paymentFrom) {
        this.code = code;
        this.message = message;
        this.from = from;
        this.comboTitle = comboTitle;
        this.paymentFrom = paymentFrom;
    }

    public String getPaymentFrom() {
        return paymentFrom;
    }

    public void setPaymentFrom(String paymentFrom) {
        this.paymentFrom = paymentFrom;
    }

    public void setComboTitle(String comboTitle) {
        this.comboTitle = comboTitle;
    }

    public String getComboTitle() {
        return comboTitle;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "PayEvent{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", from=" + from +
                '}';
    }

    /**
     * Maps the from field to a short tag; for example, from = 5 gives "wx". FROM_NONE and any
     * unlisted value give "unknown".
     */
    public String getPayChannel() {
        switch (from) {
            case FROM_ALIPAY:
                return "ali";
            case FROM_WEIXIN:
                return "wx";
            case FROM_WEB:
                return "web";
            default:
                return "unknown";
        }
    }

    /**
     * Only CODE_OK counts as success. CODE_START, CODE_CANCEL and CODE_FAILED all give false.
     */
    public boolean isPaySuccess() {
        return code == CODE_OK;
    }
}
