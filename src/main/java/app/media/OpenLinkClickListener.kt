/*
 * Opens a link when a slider image is tapped. Any code other than -2, null included, sends a VIEW
 * intent for the URL with its edge whitespace and control characters trimmed. That intent is
 * pinned to one app package when the URL contains "bazaar". A code of -2 opens StoreActivity with
 * the URL in the "URL" extra.
 */
package app.media

import android.content.Intent
import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.tools.slider.ImageSlider
import ir.melvono.baham.ui.shop.StoreActivity
import uu.m_2

class OpenLinkClickListener(
    private val code: Int?,
    private val fragment: MediaFragment,
    private val url: String
) : ImageSlider.ImageClickListener {

    override fun onClick(images: Array<m_2>, position: Int, view: SimpleDraweeView) {
        try {
            val browserIntent: Intent
            if (code == null || code != -2) {
                browserIntent = Intent().apply {
                    action = "android.intent.action.VIEW"
                    data = Uri.parse(url.trim { it <= ' ' })
                    if (url.contains("bazaar"))
                        `package` = "com.farsitel.bazaar"
                }
            } else {
                val intent = Intent(fragment.context, StoreActivity::class.java)
                intent.putExtra("URL", url)
                browserIntent = intent
            }
            // context!! throws on a detached fragment; that and any failure to start the activity
            // are swallowed, so the tap does nothing.
            fragment.context!!.startActivity(browserIntent)
        } catch (_: Exception) {
        }
    }
}
