/*
 * Blocks the calling thread for the whole call, using one shared OkHttpClient whose connection
 * pool every request reuses; try-with-resources closes each response once its body has been read
 * as a string.
 */
package com.dorvaza.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs a request body and returns the answer's text; a failed call or a non-2xx answer throws.
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static String request(String url, RequestBody body) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body().string();
        }
    }
}
