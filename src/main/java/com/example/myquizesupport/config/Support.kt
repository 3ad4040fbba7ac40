package com.example.myquizesupport.config

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.example.myquizesupport.ui.SupportMainActivity

import network.PushNotificationApi

import androidx.lifecycle.lifecycleScope
import okhttp3.MultipartBody

import settings.AppConfig

/**
 * Process-wide holder for support settings, callbacks and styling. Every lateinit member throws if
 * read before it is assigned, so hosts must register callbacks before anything invokes them.
 */
object Support {
    lateinit var context: Context

    enum class Language {
        en, fa
    }

    /**
     * Defaults to fa until initialize sets it.
     */
    var language = Language.fa
        private set
    var fullScreen: Boolean = false
    var enabled: Boolean = false
        private set
    var darkMode: Boolean? = null
        private set
    var initialized: Boolean = false
    var debugMode = false
    var loading = false
    /**
     * Nullable, so null is a third state beside true and false.
     */
    var loginState: Boolean? = false
    var loginBody: MultipartBody.Builder? = null
        private set
    var baseUrl = "https://support.example:82/api/"
        private set

    var token: String? = null
    lateinit var onClickUserInfo: () -> Unit
    lateinit var imageLoader: (Any?) -> Unit
    lateinit var onLogEvent: (Any?, Any?) -> Unit
    lateinit var onReLogin: () -> Unit
    lateinit var onPostFCMToken: () -> Unit
    lateinit var onReStartSupport: () -> Unit
    var typeface : Typeface? = null
        private set

    lateinit var onCreateLoading: (Activity) -> Any?
    private var loadingDialog: Dialog? = null

    var pageIndex : Int = 0
    var headerDrawable: GradientDrawable? = null
    var footerDrawable: GradientDrawable? = null
    var buttonDrawable: GradientDrawable? = null
    var selectedDrawable: GradientDrawable? = null
    var inputDrawable: GradientDrawable? = null

    var cardBackgroundColor: Int? = null
    var cardStrokeColor: Int? = null

    // item color
    var titleColor : Int? = null
    var subtitleColor : Int? = null
    var hintColor : Int? = null
    var errorColor : Int? = null

    // Theme colors
    var primaryColor: Int? = null
    var secondaryColor: Int? = null
    var accentColor: Int? = null
    var dividerColor: Int? = null
    var tintColor: Int? = null
    var statusBarColor: Int? = null

    // layout sizes
    var headerTextSize: Int? = null
    var headerIconSize: Int? = null
    var headerPadding: Int? = null
    var bodyTextSize: Int? = null
    var bodyPadding: Int? = null
    var buttonTextSize: Int? = null
    var buttonHeight: Int? = null
    var cardCornerRadius: Int? = null
    var cardElevation: Int? = null
    var cardPadding: Int? = null
    var cardMargin: Int? = null

    private val userAgent: String =
        AppConfig.userAgent


    var packageName: String? = null

    /**
     * Returns this object so the host can chain further calls; it does not load anything, and
     * initialized is stored exactly as passed.
     */
    fun initialize(packageName: String, language: Language, initialized: Boolean): Support {
        this.packageName = packageName
        this.language = language
        this.initialized = initialized
        return this
    }

    /**
     * Stroke width is in pixels and radius applies to all four corners, for example radius 12f
     * with strokeWidth 2 draws a 2 px border.
     */
    fun createRoundedDrawable(
        color: Int,
        radius: Float,
        strokeWidth: Int,
        strokeColor: Int
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = radius
            setStroke(strokeWidth, strokeColor)
        }
    }
    /**
     * Results arrive through observe, tied to lifecycleOwner, so nothing is logged once that owner
     * is gone. Only a status of "ok" counts as success; a failure without a message is dropped
     * silently.
     */
    fun postFcmToken(lifecycleOwner: LifecycleOwner, fcmToken: String) {
        PushNotificationApi.postFcmToken(fcmToken)
            .subscribe(
                lifecycleOwner.lifecycleScope,
                { apiResult ->
                    if (apiResult.data?.status == "ok") {
                        Log.i("fcmTokenSupport", "postFCMToken: fcmToken sent successfully")
                    } else {
                        if (apiResult.data?.message != null) {
                            Log.e(
                                "fcmTokenSupport",
                                "postFCMTokenError: " + apiResult.data?.message
                            );
                        }
                    }
                },
                { networkError ->
                    Log.e("fcmTokenSupport", "postFCMTokenError(net): " + networkError.message)
                }
            )
    }

    /**
     * A non-Activity context may need FLAG_ACTIVITY_NEW_TASK on the intent, which is not added
     * here.
     */
    fun startSupportActivity(context: android.content.Context) {
        val intent = Intent(context, SupportMainActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The value is taken as is, with no check on format or trailing slash.
     */
    fun updateBaseUrl(baseURL: String) {
        baseUrl = baseURL
    }

    fun updateLoginBody(loginBody: MultipartBody.Builder) {
        this.loginBody = loginBody
    }

    fun changeFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }


    /**
     * Each size is stored as given, with no dp or sp conversion; a null clears that setting.
     */
    fun setLayoutSizes(
        headerTextSizeSp: Int?,
        headerIconSizeDp: Int?,
        headerPaddingDp: Int?,
        bodyTextSizeSp: Int?,
        bodyPaddingDp: Int?,
        buttonTextSizeSp: Int?,
        buttonHeightDp: Int?,
        cardCornerRadiusDp: Int?,
        cardElevationDp: Int?,
        cardPaddingDp: Int?,
        cardMarginDp: Int?,
        cardBackgroundColor: Int?,
        cardStrokeColor: Int?
    ) {
        this.headerTextSize = headerTextSizeSp
        this.headerIconSize = headerIconSizeDp
        this.headerPadding = headerPaddingDp
        this.bodyTextSize = bodyTextSizeSp
        this.bodyPadding = bodyPaddingDp
        this.buttonTextSize = buttonTextSizeSp
        this.buttonHeight = buttonHeightDp
        this.cardCornerRadius = cardCornerRadiusDp
        this.cardElevation = cardElevationDp
        this.cardPadding = cardPaddingDp
        this.cardMargin = cardMarginDp
        this.cardBackgroundColor = cardBackgroundColor
        this.cardStrokeColor = cardStrokeColor
    }

    /**
     * Unlike the layout sizes, these colors cannot be cleared back to null through this call.
     */
    fun setItemColors(
        title: Int,
        subtitle: Int,
        hint: Int,
        error: Int,
    ) {
        this.titleColor = title
        this.subtitleColor = subtitle
        this.hintColor = hint
        this.errorColor = error
    }


    fun registerImageLoader(listener: (Any?) -> Unit) {
        imageLoader = listener
    }

    fun registerLogEventListener(listener: (Any?, Any?) -> Unit) {
        onLogEvent = listener
    }

    fun registerPostFcmTokenListener(listener: () -> Unit) {
        onPostFCMToken = listener
    }

    fun registerUserInfoClickListener(listener: () -> Unit) {
        onClickUserInfo = listener
    }

    fun registerReLoginListener(listener: () -> Unit) {
        onReLogin = listener
    }

    /**
     * Reuses one dialog while shown; hiding dismisses it and clears the reference, so the next
     * show asks onCreateLoading for a fresh one. onCreateLoading must be set before the first show
     * and must return a Dialog or null, or the cast throws.
     */
    fun toggleLoading(isShowing: Boolean, activity: Activity) {
        if (isShowing) {
            if (loadingDialog == null) {
                // A null result leaves nothing to show, and the factory is asked again on the next
                // show.
                loadingDialog = onCreateLoading(activity) as Dialog?
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

}
