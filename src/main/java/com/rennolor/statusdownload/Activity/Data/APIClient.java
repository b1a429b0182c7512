/*
 * Builds a Retrofit instance that parses replies with Gson and whose HTTP client passes every
 * response through getResponseString before Retrofit sees it. getResponseString loads the whole
 * body into the source's buffer and decodes a copy of it, so the body can still be read by the
 * converter afterward. The base URL is read from Activity_Splash.More_Url each time More_getClient
 * is called, so that field has to hold a valid URL by then.
 */
package com.rennolor.statusdownload.Activity.Data;

import com.rennolor.statusdownload.Activity.Activity_Splash;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static Retrofit More_getClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Interceptor interceptor = chain -> {
            Request newRequest = chain.request();
            Response response = chain.proceed(newRequest);
            // The body is buffered here and the same response object is then returned unchanged to
            // Retrofit.
            getResponseString(response);
            return response;
        };
        builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Activity_Splash.More_Url)
                .client(client)
                .build();
    }

    public static String getResponseString(Response response) {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        try {
            // Requesting Long.MAX_VALUE bytes makes okio keep reading until the body ends; on an
            // IO error only what arrived so far is decoded below.
            source.request(Long.MAX_VALUE);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // A declared charset, e.g. charset=ISO-8859-1 in Content-Type, wins; with none
            // declared UTF-8 is kept.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }
        String bodyString = " ";
        if (charset != null) {
            // Reading from a clone leaves the source's buffer full, so later readers of this body
            // still get every byte.
            bodyString = buffer.clone().readString(charset);
        }
        return bodyString;
    }

}
