package ir.melvono.baham.util;

import android.text.style.URLSpan;

/**
 * A link whose visible text differs from its address; written back as an anchor in HTML.
 */
public class URLSpanReplacement extends URLSpan {
    public URLSpanReplacement(String url) {
        super(url);
    }
}
