/*
 * Shows advertisement content for one member in a WebView. onCreate reads the member id from the
 * MID extra and requests the HTML from the server, and loadListener renders the reply once it
 * arrives. The reply is treated as a fragment: closing div and body tags are appended before it is
 * loaded.
 */
package ir.melvono.baham.ui.extra;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.network.MainNetwork;

public class ShowADVActivity extends BaseActivity {
    WebView webView;
    /**
     * Stays 0 when the intent has no extras or no MID entry, and that 0 is still sent in the
     * request.
     */
    long memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_adv);
        webView = (WebView) findViewById(R.id.webView);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Bundle info = getIntent().getExtras();
        if (info != null) {
            memberId = info.getLong("MID");
        }
        MainNetwork.Get_ADV_Content(this, loadListener, errorListener, String.valueOf(memberId));
        // The zoom and layout settings are applied after the request is queued but before the
        // response callback can load the page.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    Response.Listener<String> loadListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isFinishing()) {
                try {
                    webView.loadDataWithBaseURL("http://site-one.example/", response + "</div></body>", "text/html", "UTF-8", "http://site-two.example/");
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Errors are ignored, so a failed load leaves the WebView blank.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
}
