/*
 * Collects headers and fields in the order they are added, sends them once through Execute and
 * keeps that call's reply. getResponse stays "" and getResponseCode stays 0 until a request gets
 * through. Add headers and params before Execute, because it reads both lists at that moment.
 */
package ir.melvono.baham.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.preferences.SecureSharedData;
import ir.melvono.baham.enums.RequestMethod;

/**
 * WebService_Manager's blocking form call: collects headers and fields, sends them on the calling
 * thread (POST as a url-encoded body, GET as the query string) with the saved session cookie, and
 * keeps the answer's text and HTTP status.
 */
public class RestClient {
    private final String url;
    private final Context context;
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> params = new ArrayList<>();
    private String response = "";
    private int responseCode = 0;

    public RestClient(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void AddHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void AddParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    /** The second argument is false at every call; the request always runs on the calling thread. */
    public void Execute(RequestMethod method, boolean inBackground) throws Exception {
        StringBuilder form = new StringBuilder();
        for (String[] p : params) {
            if (form.length() > 0) form.append('&');
            // A null value is sent empty. URLEncoder uses form encoding, so the name "q" with the
            // value "a b&c" becomes q=a+b%26c.
            form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
        }
        String target = method == RequestMethod.GET && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method.name());
            for (String[] h : headers) connection.setRequestProperty(h[0], h[1]);
            // The saved cookie is set after the caller's headers, so it replaces any Cookie header
            // added through AddHeader.
            String cookie = SecureSharedData.getData(context, "baham_ses", "");
            if (!cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
            if (method == RequestMethod.POST) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            // If reading the body fails after this line, responseCode already holds the new status
            // while response keeps its earlier text.
            responseCode = connection.getResponseCode();
            // For a status of 400 or above, the body is read from the error stream, so it becomes
            // the response instead of an exception. When there is no error body, the response is
            // "".
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
                in.close();
            }
            response = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
