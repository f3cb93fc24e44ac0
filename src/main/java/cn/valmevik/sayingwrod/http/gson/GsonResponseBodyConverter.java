/*
 * Parses a response body into T with a Gson TypeAdapter. With a CommomResponseConvert set, the
 * whole body is read as text and rewritten by the hook, and the adapter reads the rewritten text.
 * Without one, the adapter reads straight from the body's character stream.
 */
package cn.valmevik.sayingwrod.http.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private CommomResponseConvert<String> commomResponseConvert;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter,CommomResponseConvert<String> commomResponseConvert) {
        this.gson = gson;
        this.adapter = adapter;
        this.commomResponseConvert = commomResponseConvert;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        JsonReader jsonReader;
        // The hook path buffers the full body, while the other path streams it, so only the hook
        // path costs memory in proportion to body size.
        if (commomResponseConvert!=null)
        {
            String response=value.string();
            String filter=commomResponseConvert.commomConvert(response);

            jsonReader = gson.newJsonReader(new StringReader(filter));
        }
        else
          jsonReader=gson.newJsonReader(value.charStream());

        try {
            T result = adapter.read(jsonReader);
            // Exactly one JSON value must fill the text: input such as "{} {}" parses the first
            // object, then peek is not END_DOCUMENT and a JsonIOException is thrown.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
