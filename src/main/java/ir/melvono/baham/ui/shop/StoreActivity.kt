package ir.melvono.baham.ui.shop

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The in-app store: opens the store page given in the "URL" extra inside the app.
 */
class StoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("URL")?.trim()
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(url)
    }
}
