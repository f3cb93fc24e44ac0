/*
 * Turns a Throwable from a network call into a ResponseThrowable that carries one of the ERROR
 * codes and a user-facing message read from string resources. handleException tests the
 * throwable's type in a fixed order. Retrofit HTTP errors are split further by status code, while
 * parse, connection, SSL, timeout and unknown-host failures each get their own code. An existing
 * ResponseThrowable passes through untouched, and anything else becomes UNKNOWN. The static
 * helpers classify a code afterwards, for example to detect an expired login. Messages come from
 * App.instance, which must be set before any call.
 */
package cn.valmevik.sayingwrod.http.exception;

import android.net.ParseException;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常处理类
 */
public class ExceptionHandler {

    /**
     * 网络错误
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 502 and 504 are declared but get no message of their own; handleException gives them the
     * generic network message.
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * 转写结果错误码
     */
    public static final int VIDEO_ERROR_CODE_UNKNOW = 1001;
    /**
     * These conversion codes reuse numbers from ERROR (1001 is also PARSE_ERROR, 1002 is also
     * NETWORD_ERROR), so a code must be read against the set it came from.
     */
    public static final int VIDEO_ERROR_CODE_FILEUPLOAD = 1002;
    public static final int VIDEO_ERROR_CODE_LANSONG_CUT = 1003;
    public static final int VIDEO_ERROR_CODE_LANSONG_EXTRACT = 1004;
    public static final int VIDEO_ERROR_CODE_LANSONG_CUT_SPACE = 1005;
    public static final int VIDEO_ERROR_CODE_WORDCONVERT_EXCEPTION = 1006;
    public static final int VIDEO_ERROR_CODE_WORDCONVERTRESULT_EXCEPTION = 1007;
    /**
     * handleException never assigns any of these conversion codes.
     */
    public static final int VIDEO_ERROR_CODE_NOT_VIP = 2001;

    /**
     * Example: a SocketTimeoutException yields code TIMEOUT_ERROR (1006) with message error_1006,
     * and a 404 HttpException yields HTTP_ERROR (1003) with error_404.
     */
    public static ResponseThrowable handleException(Throwable e) {
        // Logs every throwable before mapping it, including a pass-through ResponseThrowable. A
        // null e throws NullPointerException here.
        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The code is HTTP_ERROR for every status; the status only chooses the message, so 418
            // gets the same code as 404 but the default text.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    ex.message = App.instance.getString(R.string.error_401);
                    break;
                case FORBIDDEN:
                    ex.message = App.instance.getString(R.string.error_403);
                    break;
                case NOT_FOUND:
                    ex.message = App.instance.getString(R.string.error_404);
                    break;
                case REQUEST_TIMEOUT:
                    ex.message = App.instance.getString(R.string.error_408);
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.message = App.instance.getString(R.string.error_500);
                    break;
                case SERVICE_UNAVAILABLE:
                    ex.message = App.instance.getString(R.string.error_503);
                    break;
                // 502 and 504 fall through to default, so they share the generic network message
                // with any unlisted status.
                case BAD_GATEWAY:
                case GATEWAY_TIMEOUT:
                default:
                    ex.message = App.instance.getString(R.string.error_net_unknow);
                    break;
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            // Four parser exception types share PARSE_ERROR. The resource name error_1001 matches
            // the code, just as error_1002, error_1005, error_1006 and error_1007 match theirs
            // below.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = App.instance.getString(R.string.error_1001);
            return ex;
        } else if (e instanceof ConnectException) {
            // A refused or failed connection attempt maps to NETWORD_ERROR.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = App.instance.getString(R.string.error_1002);
            return ex;
        } else if (e instanceof SSLException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.message = App.instance.getString(R.string.error_1005);
            return ex;
        } else if (e instanceof ConnectTimeoutException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = App.instance.getString(R.string.error_1006);
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            // Socket timeouts get the same code and message as connect timeouts above.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = App.instance.getString(R.string.error_1006);
            return ex;
        } else if (e instanceof UnknownHostException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.UNKNOW_HOST);
            ex.message = App.instance.getString(R.string.error_1007);
            return ex;
        } else if (e instanceof ResponseThrowable) {
            // Returned as is, keeping its existing code and message. This is the only path by
            // which codes outside the network set, such as EMPTY_DATA or the 500xx server codes,
            // can leave this method.
            return (ResponseThrowable) e;
        } else {
            // Fallback for any other throwable, including this package's runtime exceptions such
            // as ConvertFailedException. The throwable stays as the cause, but ex.message becomes
            // the generic error_unknow text.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            ex.message = App.instance.getString(R.string.error_unknow);
            return ex;
        }
    }

    /**
     * 约定异常
     */
    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析数据错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * SSL 错误
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1006;
        /**
         * 未知主机
         */
        public static final int UNKNOW_HOST = 1007;

        /**
         * 服务器接口错误
         */
        public static final int SERVER_API_ERROR = 0;

        /**
         * 无网络
         */
        public static final int NET_UNAVAILABLE = 999;

        /**
         * 空数据
         */
        public static final int EMPTY_DATA = 1009;

        /**
         * 服务器未知错误
         */
        public static final int SERVER_UNKNOWN_ERROR = 50000;

        /**
         * 服务器缓存出错
         */
        public static final int SERVER_CACHE_ERROR = 50001;

        /**
         * 服务器数据库出错
         */
        public static final int SERVER_DATABASE_ERROR = 50002;

        /**
         * 服务器短信服务出错
         */
        public static final int SERVER_SMS_ERROR = 50003;

        /**
         * 服务器 STS 临时授权服务出错
         */
        public static final int SERVER_STS_ERROR = 50004;

        /**
         * 服务器序列化出错
         */
        public static final int SERVER_SERIALIZATION_ERROR = 50005;

        /**
         * 服务器解密出错
         */
        public static final int SERVER_DECRYPTION_ERROR = 50006;

        /**
         * 服务器凭证校验出错
         */
        public static final int SERVER_CREDENTIALS_ERROR = 50007;

        /**
         * 服务器 Token 服务出错
         */
        public static final int SERVER_TOKEN_SERVICE_ERROR = 50008;

        /**
         * 服务器数据转换出错
         */
        public static final int SERVER_DATA_CONVERT_ERROR = 50009;

        /**
         * 非法的 User
         */
        public static final int INVALID_USER_ERROR = 50010;
    }

    /**
     * True only for EMPTY_DATA (1009), which handleException creates for no throwable of its own.
     */
    public static boolean isEmpty(int errCode) {
        return errCode == ERROR.EMPTY_DATA;
    }

    /**
     * Treats both a credential-check failure (50007) and an invalid user (50010) as an expired
     * login. Any other code returns false, including an HTTP 401, which handleException maps to
     * HTTP_ERROR.
     */
    public static boolean isLoginTimeOut(int errCode) {
        return (errCode == ExceptionHandler.ERROR.SERVER_CREDENTIALS_ERROR
                || errCode == ExceptionHandler.ERROR.INVALID_USER_ERROR);
    }

    /**
     * Matches the code handleException assigns to every SSLException; an SSLHandshakeException,
     * for example, gives 1005 and then true here.
     */
    public static boolean isSSLException(int errCode) {
        return errCode == ExceptionHandler.ERROR.SSL_ERROR;
    }

}
