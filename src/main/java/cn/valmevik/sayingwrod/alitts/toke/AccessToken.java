/*
 * Builds a CreateToken GET query, signs it with HMAC-SHA1 over its sorted, percent-encoded
 * parameters, sends it through HttpUtil and stores the Id and ExpireTime of the returned Token
 * object. Until apply succeeds, getToken returns null and getExpireTime returns 0. A missing
 * domain, a non-OK status, a body that cannot be parsed and a signing failure each surface as an
 * IOException.
 */
package cn.valmevik.sayingwrod.alitts.toke;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A speech-service token, asked of the token service with the access key pair (a signed
 * CreateToken request). The service's domain is the setting "alitts.token.domain"; without it
 * apply fails and no token is held.
 */
public class AccessToken {
    private final String accessKeyId;
    private final String accessKeySecret;
    private String token;
    private long expireTime;

    public AccessToken(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void apply() throws IOException {
        String domain = System.getProperty("alitts.token.domain", "");
        if (TextUtils.isEmpty(domain)) {
            throw new IOException("没有配置令牌服务");
        }
        HttpRequest request = new HttpRequest(domain, "GET");
        request.putQueryParameter("AccessKeyId", accessKeyId);
        request.putQueryParameter("Action", "CreateToken");
        request.putQueryParameter("Format", "JSON");
        request.putQueryParameter("RegionId", "cn-shanghai");
        request.putQueryParameter("SignatureMethod", "HMAC-SHA1");
        request.putQueryParameter("SignatureNonce", UUID.randomUUID().toString());
        request.putQueryParameter("SignatureVersion", "1.0");
        // The timestamp is UTC in ISO 8601, and Locale.US keeps its digits ASCII whatever the
        // device locale.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        request.putQueryParameter("Timestamp", iso.format(new Date()));
        request.putQueryParameter("Version", "2019-02-28");
        // The text to sign is the method, the encoded "/" and the encoded query, joined by '&'.
        // The query is encoded a second time, so a space becomes %20 and then %2520. Signature is
        // added after the query string is taken, so it is not part of its own input.
        request.putQueryParameter("Signature", sign("GET&%2F&" + HttpRequest.percentEncode(request.getQueryString())));

        HttpResponse response = HttpUtil.send(request);
        if (response.getStatus() != HttpUtil.STATUS_OK) {
            throw new IOException("令牌请求失败: " + response.getStatus() + " " + response.getText());
        }
        try {
            // The body must hold a Token object with Id and ExpireTime; a missing key raises
            // JSONException, which is rethrown as IOException.
            JSONObject tokenJson = new JSONObject(response.getText()).getJSONObject("Token");
            token = tokenJson.getString("Id");
            expireTime = tokenJson.getLong("ExpireTime");
        } catch (JSONException e) {
            throw new IOException("令牌应答无法解析", e);
        }
    }

    private String sign(String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the secret followed by '&'. NO_WRAP keeps the Base64 signature free of
            // line breaks, so it stays a single query value.
            mac.init(new SecretKeySpec((accessKeySecret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException("签名失败", e);
        }
    }

    public String getToken() {
        return token;
    }

    /** Expiry in seconds since 1970. */
    public long getExpireTime() {
        return expireTime;
    }
}
