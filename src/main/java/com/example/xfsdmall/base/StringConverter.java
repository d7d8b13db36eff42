/*
 * Retrofit converter that returns the whole response body as one String, read through
 * ResponseBody.string().
 */
package com.example.xfsdmall.base;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody responseBody) throws IOException {
        return responseBody.string();
    }
}
