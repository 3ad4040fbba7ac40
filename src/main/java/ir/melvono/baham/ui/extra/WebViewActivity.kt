/*
 * Shows the url of an InternalWebObject in an in-app WebView, with an address bar, a loading
 * overlay and a menu action that opens the same url in an external browser. createIntent puts the
 * object under "Data", and onCreate reads it back, configures the WebView and loads the url.
 * PageFinishedClient hides the overlay when a page finishes loading, and onDestroy detaches and
 * tears down the WebView.
 */
package ir.melvono.baham.ui.extra

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ir.melvono.baham.R
import ir.melvono.baham.model.InternalWebObject

class WebViewActivity : AppCompatActivity() {
    private var webView: WebView? = null
    /**
     * Stays null when the activity is launched without a "Data" extra, and then the
     * external-browser menu item does nothing.
     */
    private var webObject: InternalWebObject? = null

    companion object {

        fun createIntent(context: Context, webObject: InternalWebObject): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("Data", webObject)
            return intent
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.webview_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.open_external_browser) {
            webObject?.let { internalWeb ->
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(internalWeb.url)))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the overlay each time any page finishes, including later navigations, and never shows
     * it again.
     */
    private class PageFinishedClient(private val hostView: View) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            hostView.visibility = View.GONE
        }
    }

    /**
     * Every view id falls into the else branch, so any view wired to this handler closes the
     * screen.
     */
    fun destroyMe(view: View) {
        when (view.id) {
            else -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        try {
            // The WebView is removed from its parent only when that parent is a FrameLayout, then
            // stopped, blanked and destroyed.
            val parent = webView?.parent
            val parentViewGroup = if (parent is FrameLayout) parent else null

            parentViewGroup?.removeView(webView)
            webView?.stopLoading()
            webView?.loadUrl("about:blank")
            webView?.destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        webView = findViewById(R.id.web)
        val addressBar = findViewById<TextView>(R.id.adress)
        val toolbar = findViewById<Toolbar>(R.id.app_bar_web_view)
        val idleView = findViewById<View>(R.id.loadingContainer)
        val e = intent
        if (e != null) {
            val bu = e.extras
            if (bu != null) {
                // Reads the extra written by createIntent; a missing intent, bundle or value
                // leaves nothing loaded and also skips setSupportActionBar.
                val data = bu["Data"]
                if (data != null) {
                    val obj = data as InternalWebObject
                    this.webObject = obj

                    // WebView.clearCache always clears the cache, and isClearCache decides whether
                    // disk files are cleared too.
                    webView?.clearCache(obj.isClearCache)
                    addressBar?.text = obj.url
                    webView?.settings?.javaScriptEnabled = true
                    webView?.settings?.domStorageEnabled = true
                    webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                    webView?.webViewClient = PageFinishedClient(idleView!!)
                    webView?.loadUrl(obj.url)
                    setSupportActionBar(toolbar)
                }
            }
        }
    }
}
