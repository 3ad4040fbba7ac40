/*
 * Enumerates the app markets, each with a link string resource, a description string resource and
 * a key matched against the build flavor name. detect() picks one at runtime from the cached
 * override URL, whether the Bazaar package is installed, and the flavor name, falling back to
 * PLAY_STORE.
 */
package ir.melvono.baham.ui.chatting.shop.buyType.domin.models

import app.payment.Cache
import ir.melvono.baham.BuildConfig
import ir.melvono.baham.R
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

enum class MarketFlavorType(
    val link: Int,
    val description: Int,
    val key: String,
) {
    PLAY_STORE(
        R.string.play_store_link,
        R.string.download_play, "PlayStore"
    ),
    BAZZAR(
        R.string.bazzar_u,
        R.string.download_bazzar,
        "Bazaar"
    ),
    MYKET(
        R.string.myket_link,
        R.string.download_from_myket, "Myket"
    );

    companion object {
        fun detect(): MarketFlavorType {
            val isBazzarInstalled =
                AppUtils2.appUtils.isAppInstalled("com.farsitel.bazaar", Application.getContext())
            val inAppLink = Cache.overrideUrl
            // An override URL takes precedence over the installed market
            if (inAppLink?.length ?: 0 > 10) {
                return PLAY_STORE
            } else if (isBazzarInstalled && BAZZAR.key in BuildConfig.FLAVOR) {
                return BAZZAR
            } else if (isBazzarInstalled && MYKET.key in BuildConfig.FLAVOR) {
                return MYKET
            }
            return PLAY_STORE
        }
    }

}
