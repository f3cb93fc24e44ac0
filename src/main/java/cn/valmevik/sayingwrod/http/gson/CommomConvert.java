/*
 * Reads a whole response body as text and, if a CommomResponseConvert is set, returns what its
 * commomConvert makes of that text.
 */
package cn.valmevik.sayingwrod.http.gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public  class CommomConvert  implements Converter<ResponseBody, String>{

    private CommomResponseConvert<String> commomResponseConvert;

    public CommomConvert(CommomResponseConvert<String> commomResponseConvert) {
        this.commomResponseConvert = commomResponseConvert;
    }

    public CommomConvert() {
    }

    /**
     * value.string() reads the entire body into memory, so large responses are held in full before
     * the hook sees them.
     */
    @Override
    public String convert(ResponseBody value) throws IOException {
        if (commomResponseConvert!=null)
          return commomResponseConvert.commomConvert(value.string());
        else
            return value.string();
    }
}
