/*
 * Sends form fields and files in one multipart/form-data POST on the calling thread and returns
 * the reply as UTF-8 text. Only the URL is kept from the constructor. uploadFiles writes each
 * field part, then each file part copied from its stream, then the closing boundary, and reads the
 * whole reply before disconnecting.
 */
package ir.melvono.baham.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * WebService_Manager's blocking media upload: posts the fields and the files as one multipart form
 * in app.api.HttpFileUpload's layout (the first file as "uploadedfile", later ones as
 * "uploadedfile1", "uploadedfile2", ...) and answers the server's text.
 */
public class HttpFileUpload {
    private final String uploadUrl;

    public HttpFileUpload(String uploadUrl, List<String> paths, Context context, String pathDate) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Fields pair with values, and streams with paths, by index, so the second list of each pair
     * must be at least as long as the first. Each stream is closed once it is copied, and any
     * error propagates after the connection is dropped.
     */
    public String uploadFiles(List<FileInputStream> streams, List<String> fields, List<String> values, List<String> paths) throws Exception {
        String boundary = "*****";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // The cookie header is sent only when the shared session cookie is longer than two
            // characters, so an empty value adds no cookie.
            if (Public_Data.sessionCookie.length() > 2)
                connection.setRequestProperty("Cookie", Public_Data.sessionCookie);
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (int i = 0; i < fields.size(); i++) {
                out.writeBytes(twoHyphens + boundary + lineEnd);
                out.writeBytes("Content-Disposition: form-data; name=\"" + fields.get(i) + "\"" + lineEnd);
                out.writeBytes(lineEnd);
                // String.valueOf turns a null value into the text "null". Values are UTF-8
                // encoded, but writeBytes keeps only the low byte of each char, so names and
                // extensions pass unchanged only when they are ASCII.
                out.write(String.valueOf(values.get(i)).getBytes("UTF-8"));
                out.writeBytes(lineEnd);
            }
            byte[] buffer = new byte[4096];
            for (int index = 0; index < streams.size(); index++) {
                String ext = AppUtils2.getFileUtils().getFileExtension(paths.get(index));
                out.writeBytes(twoHyphens + boundary + lineEnd);
                // A path ending in ".jpg" at index 2 gets the name "uploadedfile2" and the
                // filename "thumb.jpg"; index 0 gets no number.
                out.writeBytes("Content-Disposition: form-data; name=\"uploadedfile" + (index == 0 ? "" : String.valueOf(index))
                        + "\";filename=\"thumb." + ext + "\"" + lineEnd);
                out.writeBytes(lineEnd);
                InputStream in = streams.get(index);
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                in.close();
                out.writeBytes(lineEnd);
            }
            out.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            out.flush();
            out.close();
            // HttpURLConnection throws here for an error status, so a 4xx or 5xx reply reaches the
            // caller as an exception, not as text.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
