package ir.melvono.baham.ui.extra

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.api.ApiService
import app.api.GsonHolder
import app.api.RemoteCall
import app.api.ResponseCallback
import app.api.TextHolder
import app.deeplink.LinkActivityErrorHandler
import app.deeplink.LinkActivityRetryHandler
import app.config.DeveloperOptionValue
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DebugFlags
import app.helpers.UserSession
import app.link.UrlParser
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.example.myquizesupport.config.Support
import ir.melvono.baham.R
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.BahamUrlType
import ir.melvono.baham.model.InternalWebObject
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.base.BaseActivity
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import android.app.ProgressDialog
import java.net.URLDecoder
import model.ChatFileRequest
import okhttp3.MultipartBody

/**
 * The deep-link router: opens the screen that the intent's link names, then finishes.
 * "goToSupport" opens the support desk; links to the app's hosts open a profile, a post, or ask
 * the server about a channel or group link; a "data" url or any other link of the app's hosts
 * opens in the in-app browser, and a link of another host in the device's browser.
 */
open class LinkActivity : BaseActivity() {

    private var progressDialog: ProgressDialog? = null
    private var pendingCall: (() -> RemoteCall<TextHolder>)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("goToSupport", false)) {
            openSupport(this)
            finish()
            return
        }
        val link = intent.data?.toString()
        val pageUrl = intent.getStringExtra("data")
        if (link.isNullOrEmpty() && pageUrl.isNullOrEmpty()) {
            finish()
            return
        }
        if (!pageUrl.isNullOrEmpty()) {
            openPage(pageUrl)
        } else if (!UrlParser.isKnownUrl(link)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } else when (val type = UrlParser.parseUrlType(link!!)) {
            is BahamUrlType.Profile -> startActivity(
                Intent(this, ProfileActivity::class.java).putExtra("User_Name", URLDecoder.decode(type.username, "UTF-8"))
            )
            is BahamUrlType.Post -> startActivity(
                Intent(this, MessageActivity::class.java)
                    .putExtra("id", type.postId.toLongOrNull() ?: 0L)
                    .putExtra("OwnerName", type.ownerName)
            )
            is BahamUrlType.Channel -> {
                request(channelCallback) { ApiService.getChannelByLink(type.channelLink) }
                return
            }
            is BahamUrlType.Group -> {
                request { ApiService.getGroupLinkInfo(type.groupId) }
                return
            }
            BahamUrlType.Unknown -> openPage(UrlParser.normalizeUrl(link))
        }
        finish()
    }

    private fun openPage(url: String) {
        startActivity(WebViewActivity.createIntent(this, InternalWebObject(url, false, true)))
    }

    /** Sends a link request; [callback] reads its reply, by default the server's message, shown until the user closes it. */
    private fun request(callback: ResponseCallback = responseCallback, call: () -> RemoteCall<TextHolder>) {
        pendingCall = call
        replyCallback = callback
        progressDialog = LoadingDialog.create(this).also { it.show() }
        call().executeWithErrorHandler(this, callback, LinkActivityErrorHandler(this))
    }

    private val responseCallback = ResponseCallback { response ->
        if (isFinishing) return@ResponseCallback
        progressDialog?.dismiss()
        val text = (response as? TextHolder)?.text ?: response?.toString().orEmpty()
        AppHelper.showJsonDialog(this, text, { finish() }, { finish() })
    }

    /** A channel link's reply names the channel (a Chanel in its MID): its profile opens, where one joins or opens it; else the server's message shows. */
    private val channelCallback = ResponseCallback { response ->
        val reply = response as? TextHolder
        val channel = if (reply == null || reply.checked) null
            else runCatching { GsonHolder.gson.fromJson(AppHelper.parseReturnString(reply.text, "MID"), Chanel::class.java) }.getOrNull()
        if (channel?.cid == null) return@ResponseCallback responseCallback.onResponse(response)
        if (isFinishing) return@ResponseCallback
        progressDialog?.dismiss()
        startActivity(Intent(this, ChannelProfileActivity::class.java).putExtra("ID", channel.cid.toInt()).putExtra("ChanelName", channel.cname)
            .putExtra("ChanelLogo", channel.cpic).putExtra("OwnerID", channel.cownerid.toInt()).putExtra("Member", channel.isMember))
        finish()
    }
    private var replyCallback = responseCallback

    private fun showRetry() {
        if (isFinishing) return
        progressDialog?.dismiss()
        app.dialog.MessageDialog.newInstance()
            .setMessageRes(R.string.error_occurred)
            .setPositiveButton(R.string.try_again) {
                it.dismiss()
                progressDialog?.show()
                pendingCall?.invoke()?.executeWithErrorHandler(this, replyCallback, LinkActivityRetryHandler(this))
            }
            .setNegativeButton(R.string.cancel) { finish() }
            .showDialog(supportFragmentManager)
    }

    private fun fail() {
        if (isFinishing) return
        progressDialog?.dismiss()
        mToast.ShowHttpError(this)
        finish()
    }

    companion object {
        /** The shareable address of a link path that the server gives, on the app's main host. */
        @JvmStatic
        fun createLink(link: String?): String {
            val path = link.orEmpty().trim()
            return if (UrlParser.isKnownUrl(path)) UrlParser.normalizeUrl(path)
            else "http://main-site.example/" + path.trimStart('/')
        }

        /**
         * Opens the support desk, joined to the app: the developer options' support address, the
         * user's session as its login, and the app's images, event log and loading dialog. A user
         * gets the desk's FAQ and asks there; a supporter (the supporters' switch) the ticket list.
         */
        @JvmStatic
        fun openSupport(context: Context) {
            Support.initialize(context.packageName, Support.Language.fa, DebugFlags.supportMode)
            Support.updateBaseUrl(DeveloperOptionValue.getSupportUrl())
            Support.updateLoginBody(MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", UserSession.userName).addFormDataPart("password", UserSession.userToken))
            Support.token = UserSession.userToken
            Support.registerImageLoader { request ->
                val file = request as? ChatFileRequest ?: return@registerImageLoader
                val view = file.imageView ?: file.placeHolder ?: return@registerImageLoader
                when {
                    file.url != null -> Glide.with(view).load(GlideUrl(file.url, LazyHeaders.Builder()
                        .addHeader("Authorization", file.token.orEmpty()).addHeader("package", file.packageName.orEmpty()).build())).into(view)
                    file.isBackIcon -> view.setImageResource(R.drawable.ic_arrow_back)
                    file.isSupportIcon -> view.setImageResource(R.drawable.ic_info)
                    // a picture the desk would load from its address but names none (the chat's background): none is drawn
                    file.isLoadFromUrl -> view.setImageDrawable(null)
                    else -> view.setImageResource(R.mipmap.logo)
                }
            }
            Support.registerLogEventListener { name, _ -> AnalyticsLogger.reportNamedEvent(name.toString()) }
            Support.onCreateLoading = { activity -> LoadingDialog.create(activity) }
            Support.startSupportActivity(context)
        }

        /** The first request failed: the user may send it again. */
        @JvmStatic
        fun onRequestError(activity: LinkActivity, throwable: Throwable) = activity.runOnUiThread { activity.showRetry() }

        @JvmStatic
        fun onRequestFailure(activity: LinkActivity, throwable: Throwable) = activity.runOnUiThread { activity.fail() }

        /** The repeated request failed too. */
        @JvmStatic
        fun onRetryError(activity: LinkActivity, throwable: Throwable) = activity.runOnUiThread { activity.fail() }
    }
}
