// Stand-in for the app's backend (no real server can be had): reads the bodies the app posts.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A posted form: its text fields, and the files of a multipart post in the order sent. */
final class Forms {
    final Map<String, String> fields = new LinkedHashMap<>();
    final List<String[]> fileNames = new ArrayList<>(); // {field name, file name}
    final List<byte[]> files = new ArrayList<>();

    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** The first of the names that was sent non-empty, else "". */
    String any(String... names) {
        for (String n : names) if (!get(n).isEmpty()) return get(n);
        return "";
    }

    boolean has(String name) { return !get(name).isEmpty(); }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Forms parse(String contentType, byte[] body, String query) {
        Forms f = new Forms();
        if (query != null) f.urlEncoded(query);
        String ct = contentType == null ? "" : contentType;
        int b = ct.indexOf("boundary=");
        if (ct.startsWith("multipart/") && b >= 0) f.multipart(body, ct.substring(b + 9).replace("\"", "").trim());
        else f.urlEncoded(new String(body, StandardCharsets.UTF_8));
        return f;
    }

    private void urlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // A name sent twice keeps its first value, as the caller's own field comes first.
            fields.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        // Latin-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (headEnd < 0) break;
            int next = text.indexOf("\r\n" + delim, headEnd + 4);
            if (next < 0) next = text.length();
            String head = text.substring(start, headEnd);
            String name = attr(head, "name"), file = attr(head, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (file != null) {
                fileNames.add(new String[]{name, file});
                files.add(data);
            } else if (name != null) {
                fields.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = text.indexOf(delim, next);
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) i = head.indexOf(key + "=\"", i + 1);
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }
}
