/*
 * Builds a LinkPreview for a URL and reports the outcome through PreviewCallback, always paired
 * with the caller's DataSet. loadPreview starts a coroutine, and loadLinkPreviewAsync sends URLs
 * that UrlParser recognizes to an ApiService lookup for their kind (post, profile, channel or
 * group). Every other URL goes to a Jsoup scrape of the page's HTML. Each ApiService result is
 * observed against lifecycleOwner and turned into a preview by its matching on...Loaded handler,
 * while the on...Error handlers forward to onPreviewFailed. All coroutines launched on scope share
 * one SupervisorJob, so a single cancel() call cancels them together.
 */
package linkpreview

import app.story2.DeleteAccountUseCase
import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api.ApiService
import app.api.TextHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.jsoup.Jsoup
import ir.melvono.baham.R
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.model.BahamUrlType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.LinkPreview
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.link.UrlParser
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import java.util.concurrent.CancellationException

/**
 * One instance can serve many requests. The DataSet given to loadPreview is passed back as-is with
 * each callback, so the caller can tell which request a result belongs to.
 */
class LinkPreviewLoader(
    private val lifecycleOwner: LifecycleOwner,
    private val callBack: PreviewCallback
) {

    /**
     * Because this is a SupervisorJob, a failing load does not cancel the other loads. Cancelling
     * it stops every coroutine on scope, and later launches on the same scope do not run.
     */
    private val job = SupervisorJob()
    /**
     * The scrape path calls back on this Default dispatcher, or on IO for the profile fallback,
     * not on the main thread. A caller that updates views from a callback must switch threads
     * itself.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)

    /**
     * For some outcomes neither method is called. Examples are a profile result that is neither
     * Success nor DeleteUserAccount, and a channel or group response that Gson parses to null.
     */
    interface PreviewCallback {
        fun onPreviewLoaded(preview: LinkPreview, dataSet: DataSet)
        fun onPreviewFailed(e: Throwable, dataSet: DataSet)
    }

    /**
     * This only cancels coroutines on scope. Observers already registered through ApiService or
     * the use case, and the profile scrape launched on lifecycleScope, are not tied to this job.
     */
    fun cancel() {
        job.cancel()
    }

    /**
     * This check picks the path: true leads to an ApiService lookup, and false leads to scraping
     * the page.
     */
    fun isBahamUrl(url: String): Boolean {
        return UrlParser.isKnownUrl(url)
    }

    fun parseUrlType(url: String): BahamUrlType {
        return UrlParser.parseUrlType(url)
    }

    // ─── شروع ───────────────────────────────────────────────────────────────

    fun loadPreview(link: String, dataSet: DataSet) {
        println("LinkPreviewLoader: start run")
        // A failure that escapes loadLinkPreviewAsync is caught here and becomes onPreviewFailed.
        // It does not reach the SupervisorJob.
        scope.launch {
            try {
                loadLinkPreviewAsync(link, dataSet)
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                t.printStackTrace()
                callBack.onPreviewFailed(t, dataSet)
            }
        }
    }

    /**
     * The API branches only register observers and return at once. Their results arrive later in
     * the handlers below, so the try in loadPreview covers only failures thrown while a request is
     * being set up.
     */
    private suspend fun loadLinkPreviewAsync(url: String, dataSet: DataSet) {
        if (!isBahamUrl(url)) {
            scrapeLinkPreviewAsync(url, dataSet)
            return
        }

        when (val type = parseUrlType(url)) {
            is BahamUrlType.Post ->
                ApiService.getMessage(
                    type.postId,
                    type.ownerName,
                    PostArea.Link
                ).observe(
                    lifecycleOwner,
                    { res -> onPostLoaded(url, dataSet, res) },
                    { e -> onPostError(dataSet, e) }
                )

            is BahamUrlType.Profile -> {
                // Percent-encoded usernames are decoded before lookup, so "a%20b" becomes "a b". A
                // malformed escape throws IllegalArgumentException, and the raw username is used
                // instead.
                val nick = try {
                    URLDecoder.decode(type.username, "UTF-8")
                } catch (e: IllegalArgumentException) {
                    type.username
                }
                ApiService.getUserIdByUsername(nick)
                    .observe(
                        lifecycleOwner,
                        { res -> onProfileLoaded(dataSet, url, res) },
                        { e -> onProfileError(dataSet, e) }
                    )
            }
            is BahamUrlType.Channel ->
                ApiService.getChannelByLink(type.channelLink)
                    .observe(
                        lifecycleOwner,
                        { res -> onChannelLoaded(url, dataSet, res) },
                        { e -> onChannelError(dataSet, e) }
                    )

            is BahamUrlType.Group ->
                ApiService.getGroup(type.groupId)
                    .observe(
                        lifecycleOwner,
                        { res -> onGroupLoaded(url, dataSet, res) },
                        { e -> onGroupError(dataSet, e) }
                    )

            is BahamUrlType.Unknown ->
                scrapeLinkPreviewAsync(url, dataSet)
        }
    }

    // ─── لینک پست ────────────────────────────────────────────────────────────

    private fun onPostLoaded(url: String, dataSet: DataSet, res: TextHolder) {
        // When checked is false, the code reads value as a list and uses only its first Messages
        // item. When checked is true, it parses text as ServerJson and uses its str as the
        // description.
        if (!res.checked) {
            val list = res.value as List<*>?
            val r = list?.firstOrNull() as? Messages
                ?: return callBack.onPreviewFailed(Throwable("NoResponse"), dataSet)
            val medialist = r.medialist
            // A pipe-separated medialist is reduced to its third field, so "a|b|c|d" becomes "c",
            // and that field is used as the image URL.
            if (medialist != null && medialist.contains("|")) {
                r.medialist = medialist.split("\\|".toRegex()).toTypedArray()[2]
            }
            val linkPreview = LinkPreview()
            linkPreview.url = url
            // Any non-empty MVideo marks the preview as video. Otherwise it is marked as image,
            // even when medialist is null.
            linkPreview.mediaType = if (r.MVideo.isNotEmpty()) MediaTypes.Video else MediaTypes.Image
            linkPreview.imageUrl = r.medialist
            linkPreview.description = r.MText
            callBack.onPreviewLoaded(linkPreview, dataSet)
        } else {
            try {
                val ret = GsonHolder.gson
                    .fromJson(res.text, ServerJson::class.java)
                val linkPreview = LinkPreview()
                linkPreview.url = url
                linkPreview.description = ret.str
                callBack.onPreviewLoaded(linkPreview, dataSet)
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onPreviewFailed(e, dataSet)
            }
        }
    }

    private fun onPostError(dataSet: DataSet, e: Throwable) {
        e.printStackTrace()
        callBack.onPreviewFailed(e, dataSet)
    }

    // ─── لینک پروفایل ────────────────────────────────────────────────────────

    private fun onProfileLoaded(
        dataSet: DataSet,
        url: String,
        res: TextHolder
    ) {
        // userId is null when value is null or getMID returns null. Either case falls through to
        // the NoResponse failure, unless checked is set.
        val serverJson = res.value as ServerJson?
        val userId = serverJson?.getMID()

        // There are three outcomes. Unchecked with an id runs the profile use case, checked falls
        // back to scraping the URL, and anything else fails. The scrape runs on lifecycleScope
        // with IO, so it follows the owner's lifecycle rather than cancel().
        if (!res.checked && userId != null) {
            try {
                DeleteAccountUseCase()
                    .asFlow(
                        DeleteAccountUseCase.Request(
                            userId = userId.toLong(),
                            isProfileVisitHere = false
                        )
                    )
                    .execute(
                        lifecycleOwner,
                        { result -> onMessageResult(url, dataSet, result as DeleteAccountUseCase.DeleteAccountResult) },
                        { e -> onMessageFetchError(dataSet, e) }
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onPreviewFailed(e, dataSet)
            }
        } else if (res.checked) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                scrapeLinkPreviewAsync(url, dataSet)
            }
        } else {
            callBack.onPreviewFailed(Throwable("NoResponse"), dataSet)
        }
    }

    private fun onMessageResult(
        url: String,
        dataSet: DataSet,
        result: DeleteAccountUseCase.DeleteAccountResult
    ) {
        // A Success result fills the avatar, display name and bio. A DeleteUserAccount result
        // gives a preview whose siteName is the localized noUser text and which has no image.
        if (result is DeleteAccountUseCase.DeleteAccountResult.Success) {
            val linkPreview = LinkPreview()
            linkPreview.url = url
            linkPreview.smallImageUrl = result.profileUiModel.profileImageUri
            linkPreview.siteName = result.profileUiModel.displayUserName
            linkPreview.description = result.profileUiModel.displayBio
            callBack.onPreviewLoaded(linkPreview, dataSet)
        } else if (result is DeleteAccountUseCase.DeleteAccountResult.DeleteUserAccount) {
            val linkPreview = LinkPreview()
            linkPreview.url = url
            linkPreview.siteName = Application.getInstance().getString(R.string.noUser)
            callBack.onPreviewLoaded(linkPreview, dataSet)
        }
    }

    /**
     * Unlike the other error handlers, this one forwards the error without printing its stack
     * trace.
     */
    private fun onMessageFetchError(dataSet: DataSet, e: Throwable) {
        callBack.onPreviewFailed(e, dataSet)
    }

    private fun onProfileError(dataSet: DataSet, e: Throwable) {
        e.printStackTrace()
        callBack.onPreviewFailed(e, dataSet)
    }

    // ─── لینک کانال ──────────────────────────────────────────────────────────

    private fun onChannelLoaded(
        url: String,
        dataSet: DataSet,
        res: TextHolder
    ) {
        // The handler needs an unchecked response with a non-null value. It then reads text twice:
        // first Gson checks that it parses, then JsonParser walks it by hand.
        if (!res.checked && res.value != null) {
            GsonHolder.gson
                .fromJson(res.text, ServerJson::class.java) ?: return

            if (res.checked) return

            val jsonElement: JsonElement = JsonParser().parse(res.text)
            val jResult = jsonElement as JsonObject

            // If there is no "return" object, reading it throws, for example on a missing key or a
            // non-object value. The exception is reported as a failure rather than thrown to the
            // observer.
            val r: JsonObject = try {
                jResult["return"].asJsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                return callBack.onPreviewFailed(e, dataSet)
            }

            // MID holds a JSON string that is parsed again. For
            // {"return":{"MID":"{\"cname\":\"x\"}"}}, the Chanel gets cname "x", and cname becomes
            // siteName while cpic becomes the small image.
            val str = r["MID"].asString
            val c = GsonHolder.gson.fromJson(str, Chanel::class.java)

            val linkPreview = LinkPreview()
            linkPreview.url = url
            linkPreview.smallImageUrl = c.cpic
            linkPreview.siteName = c.cname
            callBack.onPreviewLoaded(linkPreview, dataSet)
        } else {
            callBack.onPreviewFailed(Throwable("NoResponse"), dataSet)
        }
    }

    private fun onChannelError(dataSet: DataSet, e: Throwable) {
        e.printStackTrace()
        callBack.onPreviewFailed(e, dataSet)
    }

    // ─── لینک گروه ───────────────────────────────────────────────────────────

    private fun onGroupLoaded(
        url: String,
        dataSet: DataSet,
        res: TextHolder
    ) {
        // This follows the same steps as onChannelLoaded, except that the MID string is decoded as
        // a Group, and gname and gpic fill the preview.
        if (!res.checked && res.value != null) {
            GsonHolder.gson
                .fromJson(res.text, ServerJson::class.java) ?: return

            if (res.checked) return

            val jsonElement: JsonElement = JsonParser().parse(res.text)
            val jResult = jsonElement as JsonObject

            val r: JsonObject = try {
                jResult["return"].asJsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                return callBack.onPreviewFailed(e, dataSet)
            }

            val str = r["MID"].asString
            val g = GsonHolder.gson.fromJson(str, Group::class.java)

            val linkPreview = LinkPreview()
            linkPreview.url = url
            linkPreview.smallImageUrl = g.gpic
            linkPreview.siteName = g.gname
            callBack.onPreviewLoaded(linkPreview, dataSet)
        } else {
            callBack.onPreviewFailed(Throwable("NoResponse"), dataSet)
        }
    }

    private fun onGroupError(dataSet: DataSet, e: Throwable) {
        e.printStackTrace()
        callBack.onPreviewFailed(e, dataSet)
    }

    // ─── اسکرپ وب ────────────────────────────────────────────────────────────

    private suspend fun scrapeLinkPreviewAsync(url: String, dataSet: DataSet) {
        // Jsoup's get() is a blocking network call with a 10000 ms (10 s) timeout. It runs on
        // whichever dispatcher called this method.
        try {
            val linkPreview = LinkPreview()

            val document = Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Linux; Android 8.0.0; SM-G955U Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.141 Mobile Safari/537.36")
                .timeout(10000)
                .get()

            // Title order: og:title first, then the document's <title>.
            var title = document.select("meta[property=og:title]").attr("content")
            if (title.isNullOrEmpty()) title = document.title()
            linkPreview.title = title

            // Description order: meta name=description, then name=Description, then
            // og:description. An empty string is stored when none of them is found.
            var description = document.select("meta[name=description]").attr("content")
            if (description.isNullOrEmpty()) description =
                document.select("meta[name=Description]").attr("content")
            if (description.isNullOrEmpty()) description =
                document.select("meta[property=og:description]").attr("content")
            linkPreview.description = if (description.isNullOrEmpty()) "" else description

            // نوع رسانه خوانده می‌شود ولی جایی استفاده نمی‌شود
            val mediaType = document.select("meta[name=medium]")
            if (mediaType != null && mediaType.size > 0) {
                mediaType.attr("content") == "image"
            } else {
                document.select("meta[property=og:type]").attr("content")
            }

            // Only the first og:image content is used, through attr, and a relative value is
            // resolved against the page URL.
            val imageLink = document.select("meta[property=og:image]")
            if (imageLink != null && imageLink.size > 0) {
                val imageUrl = imageLink.attr("content")
                if (imageUrl.isNotEmpty()) {
                    linkPreview.imageUrl = resolveUrl(url, imageUrl)
                }
            }

            // When there is no og:image, the order is link rel=image_src, then apple-touch-icon,
            // then rel=icon. The two icon choices also set favIcon.
            if (linkPreview.imageUrl.isNullOrEmpty()) {
                val imageSrc = document.select("link[rel=image_src]").attr("href")
                if (imageSrc.isEmpty()) {
                    var favicon = document.select("link[rel=apple-touch-icon]").attr("href")
                    if (favicon.isEmpty()) {
                        favicon = document.select("link[rel=icon]").attr("href")
                        if (favicon.isNotEmpty()) {
                            linkPreview.imageUrl = resolveUrl(url, favicon)
                            linkPreview.favIcon = resolveUrl(url, favicon)
                        }
                    } else {
                        linkPreview.imageUrl = resolveUrl(url, favicon)
                        linkPreview.favIcon = resolveUrl(url, favicon)
                    }
                } else {
                    linkPreview.imageUrl = resolveUrl(url, imageSrc)
                }
            }

            // favIcon is set here whether or not an image was found, with apple-touch-icon taking
            // priority over rel=icon.
            var favicon = document.select("link[rel=apple-touch-icon]").attr("href")
            if (favicon.isEmpty()) {
                favicon = document.select("link[rel=icon]").attr("href")
                if (favicon.isNotEmpty()) {
                    linkPreview.favIcon = resolveUrl(url, favicon)
                }
            } else {
                linkPreview.favIcon = resolveUrl(url, favicon)
            }

            // og:url and og:site_name override the preview's url and siteName. When a tag repeats,
            // the last one in the document wins.
            for (element in document.getElementsByTag("meta")) {
                if (element.hasAttr("property")) {
                    val property = element.attr("property").toString().trim { it <= ' ' }
                    if (property == "og:url") linkPreview.url = element.attr("content").toString()
                    if (property == "og:site_name") linkPreview.siteName =
                        element.attr("content").toString()
                }
            }

            // When url is still null or empty at this point, the code ends by setting it to the
            // requested url.
            if (linkPreview.url.isNullOrEmpty() || linkPreview.url == "") {
                val uri: URI? = try {
                    URI(url)
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    null
                }
                val host = if (linkPreview.url.isNullOrEmpty()) "" else uri?.host ?: ""
                linkPreview.url = host
                if (linkPreview.url.isNullOrEmpty()) linkPreview.url = url
            }

            println("linkPreview Model: $linkPreview")

            // A preview is accepted only if it has an image and at least one of siteName, title or
            // description. For example, a page with a title but no image fails with
            // "Data_not_fetched_correctly".
            val siteNameValid =
                !linkPreview.siteName.isNullOrEmpty()
            val titleValid = !linkPreview.title.isNullOrEmpty()
            val descValid = !linkPreview.description.isNullOrEmpty()
            val imageValid = !linkPreview.imageUrl.isNullOrEmpty()

            if ((siteNameValid || titleValid || descValid) && imageValid) {
                callBack.onPreviewLoaded(linkPreview, dataSet)
            } else {
                callBack.onPreviewFailed(Exception("Data_not_fetched_correctly"), dataSet)
            }

        } catch (e: IOException) {
            callBack.onPreviewFailed(e, dataSet)
        } catch (e: Throwable) {
            callBack.onPreviewFailed(e, dataSet)
        }
    }

    // آدرس نسبی را نسبت به آدرس صفحه کامل می‌کند
    private fun resolveUrl(baseUrl: String, link: String): String {
        if (URLUtil.isValidUrl(link)) {
            return link
        }
        val uri: URI? = try {
            URI(baseUrl)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            null
        }
        return uri?.resolve(link)?.toString() ?: ""
    }
}
