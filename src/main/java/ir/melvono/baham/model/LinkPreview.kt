/*
 * Mutable link preview fields. The string fields start empty rather than null, while mediaType
 * starts null. toString prints every field on one pipe-separated line and writes an empty text for
 * each null.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.MediaTypes

class LinkPreview {
    override fun toString(): String {
        return "title: ${title ?: ""} | description: ${description ?: ""} | url: ${url
                ?: ""} | siteName: ${siteName ?: ""} | smallImage: ${smallImageUrl
                ?: ""} | imageUrl: ${imageUrl ?: ""} | mediaType: ${mediaType ?: ""} | favIcon: ${favIcon ?: ""}"
    }

    var smallImageUrl: String? = ""
    var title: String? = ""
    var description: String? = ""
    var url: String? = ""
    var siteName: String? = ""
    var imageUrl: String? = ""
    var favIcon: String? = ""
    var mediaType: MediaTypes? = null
}
