/*
 * Response model whose data object carries credential fields, expiry values, an app id, a ztid and
 * a subscription flag; ApiCallback parses bodies into it, and it offers only getters.
 */
package cn.nt.lib.analytics;

import java.io.Serializable;

public final class DataResponse extends BaseResponse {
    private TokenInfo data;

    public final TokenInfo getData() {
        return data;
    }

    public static final class TokenInfo implements Serializable {
        private String AccessKeyId;
        private String AccessKeySecret;
        private String Expiration;

        private String SecurityToken;
        private Integer StatusCode;
        private long exp_time;

        private String secret_key;
        private String appid;
        private String ztid;
        private boolean subscribe_status;

        public final String getAccessKeyId() {
            return AccessKeyId;
        }

        public final String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public final long getExpTime() {
            return exp_time;
        }

        public final String getExpiration() {
            return Expiration;
        }

        public final String getSecretKey() {
            // Unlike the other getters, this one returns an empty string for a missing secret_key,
            // never null.
            return secret_key == null ? "" : secret_key;
        }

        public final String getSecurityToken() {
            return SecurityToken;
        }

        public final String getZtid() {
            return ztid;
        }

        public final boolean isSubscribeStatus() {
            return subscribe_status;
        }
    }
}
