/*
 * Builds the Retrofit converters for this client. Response bodies whose declared type is String
 * become a CommomConvert that returns the body text, and every other type is parsed through a Gson
 * TypeAdapter in a GsonResponseBodyConverter. If a CommomResponseConvert was passed to create,
 * both response paths run the raw body text through it first. Request bodies are always serialized
 * with Gson, without that hook.
 */
package cn.valmevik.sayingwrod.http.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CommomConverFactory extends Converter.Factory {

    /**
     * One Gson instance, shared by every adapter this factory hands out.
     */
    private Gson gson = new Gson();
    /**
     * Stays null when the no-argument create is used, which turns off the text hook on both
     * response paths.
     */
    private CommomResponseConvert commomResponseConvert;

    private CommomConverFactory(CommomResponseConvert commomResponseConvert)
    {
        this.commomResponseConvert = commomResponseConvert;
    }

    private CommomConverFactory()
    {
    }

    public static CommomConverFactory create(CommomResponseConvert commomResponseConvert)
    {
        return new CommomConverFactory(commomResponseConvert);
    }
    public static CommomConverFactory create()
    {
        return new CommomConverFactory();
    }



    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {


        // getRawType drops generic arguments, so only a declared String return type takes this
        // branch.
        if ($Gson$Types.getRawType(type)==String.class)
        {

            if (commomResponseConvert!=null)
            return  new CommomConvert(commomResponseConvert);
            else
            return  new CommomConvert();
        }
        // Looked up for the full generic type, so for example a list of some bean gets an adapter
        // for that element type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        if (commomResponseConvert!=null)
            return new GsonResponseBodyConverter<>(gson, adapter,commomResponseConvert);
        else
            return new GsonResponseBodyConverter<>(gson, adapter);



    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        // The request side never consults commomResponseConvert.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
