package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns response bodies into the declared result type with fastjson. Call&lt;String&gt; gets the
 * raw text, Call&lt;JSONObject&gt; a fastjson object, Call&lt;ResponseBody&gt; the body itself;
 * anything else is a bean parsed from the JSON text. Requests need no converter: every service
 * sends form fields or multipart RequestBody parts.
 */
public class CustomConverterFactory extends Converter.Factory {

    public static CustomConverterFactory create() {
        return new CustomConverterFactory();
    }

    private CustomConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            // Retrofit's own converters normally take this first; hand the body through unread.
            return new Converter<ResponseBody, ResponseBody>() {
                @Override
                public ResponseBody convert(ResponseBody value) {
                    return value;
                }
            };
        }
        // The body is read whole and decoded by its charset; an empty body gives "" rather than
        // null.
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        // Every other type, beans and JSONObject alike, goes through fastjson. This factory never
        // declines a type, so Retrofit never asks converter factories added after it.
        return new FastJsonResponseConverter(type);
    }

    private static final class FastJsonResponseConverter implements Converter<ResponseBody, Object> {
        private final Type type;

        FastJsonResponseConverter(Type type) {
            this.type = type;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            String text;
            try {
                // The body is read fully and closed before parsing, so the connection is released
                // even when parsing fails.
                text = value.string();
            } finally {
                value.close();
            }
            // An empty body gives a null result; the callback treats that as an error.
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            try {
                if (type == JSONObject.class) {
                    // JSONObject.class is parsed untyped, so the result is fastjson's own object
                    // tree.
                    return JSON.parseObject(text);
                }
                return JSON.parseObject(text, type);
            } catch (JSONException e) {
                // Reported to the callback's onFailure like any other I/O problem.
                throw new IOException("Cannot parse response as " + type + ": " + e.getMessage(), e);
            }
        }
    }
}
