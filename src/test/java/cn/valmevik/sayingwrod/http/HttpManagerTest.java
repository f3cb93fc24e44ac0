package cn.valmevik.sayingwrod.http;

import static org.junit.Assert.assertEquals;

import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP layer against the local server: Api through HttpManager, with its AES answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void apiReadsTheDecryptedResponse() {
        BaseResponse<SystemConfig> res = HttpManager.getInstance().provideApi().systemConfig().blockingFirst();
        assertEquals("1", res.getStatus());
        assertEquals("字幕视频编辑", res.getResult().getConfig_info().getShare_title());
    }

    /** An answer that isn't AES becomes status -1 "解析参数异常" on the encrypted client; the plain client reads it. */
    @Test
    public void answerThatDoesNotDecryptIsAParseError() throws Exception {
        JSONObject failed = new JSONObject(HttpManager.getInstance().provideApi().scriptArchives("2001").blockingFirst());
        assertEquals("-1", failed.getString("status"));
        assertEquals("解析参数异常", failed.getString("msg"));
        assertEquals("<p>美食探店开场</p><p>今天带大家来一家藏在巷子里的小店，味道真的绝了。</p>",
                HttpManager.getInstance().provideApiNoEncrypt().scriptArchives("2001").blockingFirst());
    }
}
