/*
 * Wraps one OkHttp client with 30-second connect, read and write timeouts behind blocking GET and
 * POST helpers. Each helper builds a request, adds any given headers, executes it on the calling
 * thread and reads the whole reply body into a string, returning status and text together. HTTP
 * error statuses come back as values, while network failures throw IOException. url() joins the
 * configured base with a relative path.
 */
package com.ixtafen.feedback.internal;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class FeedbackHttpClient {

    private OkHttpClient client;
    /** The feedback service, a setting: paths are resolved against it. */
    private final String baseUrl;

    public FeedbackHttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    HttpResponse get(String url) throws IOException {
        return getWithHeaders(url, null);
    }

    /**
     * A null or empty map adds no headers.
     */
    HttpResponse getWithHeaders(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // execute() blocks until the reply arrives, so these methods must run off the Android main
        // thread; ResponseBody.string() reads the body fully and closes it.
        Response response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        return new HttpResponse(response.code(), responseBody == null ? null : responseBody.string());
    }

    HttpResponse postJson(String url, String json) throws IOException {
        return postJsonWithHeaders(url, json, null);
    }

    /**
     * With "application/json" and no charset given, OkHttp encodes the string as UTF-8.
     */
    HttpResponse postJsonWithHeaders(String url, String json, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json));

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Response response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        return new HttpResponse(response.code(), responseBody == null ? null : responseBody.string());
    }

    /**
     * Sends a prebuilt body, such as the multipart form from FeedbackRequest, unchanged; headers
     * is optional as in the other helpers.
     */
    HttpResponse postBody(String url, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Response response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        return new HttpResponse(response.code(), responseBody == null ? null : responseBody.string());
    }

    /**
     * Plain concatenation with no separator added, so the base must end with "/": a base ending in
     * ".../" and path "v2/auth" give ".../v2/auth".
     */
    String url(String path) {
        return baseUrl + path;
    }

    /**
     * Holds the status code and the full body text; body is null only when OkHttp reported no
     * body.
     */
    static final class HttpResponse {
        final int statusCode;
        final String body;

        public HttpResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }
}
