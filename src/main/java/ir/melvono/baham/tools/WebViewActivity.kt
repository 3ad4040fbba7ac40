/*
 * Displays a page in an in-app WebView. Callers build the launch intent with createIntent, which
 * stores an InternalWebObject under "Data". onCreate reads it back, clears the cache as the object
 * requests and shows the URL as the title. It also enables JavaScript and DOM storage, loads the
 * page, and hides the progress view when loading finishes. The menu can open the same URL in an
 * external browser, and onDestroy detaches and tears down the WebView.
 */
package ir.melvono.baham.tools

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import ir.melvono.baham.R
import ir.melvono.baham.classes.InternalWebObject
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

class
WebViewActivity : AppCompatActivity() {

    private var webObject: InternalWebObject? = null
    // These lazy lookups run on first use, so they must not be read before setContentView in
    // onCreate.
    private val webview: WebView by lazy { findViewById(R.id.webview) }
    private val txtTitle: TextView by lazy { findViewById(R.id.txtTitle) }
    private val progressView: View? by lazy { findViewById(R.id.progressView) }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }

    companion object {
        fun createIntent(context: Context, webObject: InternalWebObject): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            // The same "Data" key is read back in onCreate.
            intent.putExtra("Data", webObject)
            return intent
        }
    }

    // Every view id finishes the activity, since the when has only an else branch.
    fun destroyMe(view: View) {
        when (view.id) {
            else -> finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        if (intent != null && intent.extras != null) {
            // Without a "Data" extra nothing is configured, and the screen stays empty with no
            // action bar.
            val obj = intent.extras!!["Data"]
            if (obj != null) {
                webObject = obj as InternalWebObject
                // Passing true also removes cached disk files; false clears only the RAM cache.
                webview.clearCache(webObject!!.isClearCache)
                txtTitle.text = webObject!!.url
                webview.getSettings().setJavaScriptEnabled(true)
                webview.settings.setDomStorageEnabled(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // These APIs need API 21. Mixed content is never allowed, which blocks http
                    // subresources on https pages. Third-party cookies are accepted for this
                    // WebView.
                    webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
                }
                webview.webViewClient = object : WebViewClient() {
                    // This callback can run more than once, for example on redirects, and hiding
                    // the progress view again is harmless.
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        progressView!!.visibility = View.GONE
                    }
                }
                webview.loadUrl(webObject!!.url)
                setSupportActionBar(toolbar)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_web_view, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            R.id.action_open_in_browser -> {
                // Until webObject is set, which never happens without a "Data" extra, this item
                // does nothing.
                if (webObject != null) startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(webObject!!.url)))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        try {
            // Any exception here is printed, and the remaining teardown steps are skipped, but
            // super.onDestroy still runs.
            if (webview.getParent() != null)
                (webview.getParent() as FrameLayout).removeView(webview)
            webview.stopLoading()
            // The page is stopped and replaced with a blank one before destroy releases the
            // WebView.
            webview.loadUrl("about:blank")
            webview.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
