/*
 * A switch row for the settings screen that stores and loads one boolean per preference key
 * through BadgeUtils. Each constructor installs the same row layout, and onBindViewHolder finds
 * the switch, title, description and progress views, shows the value from readValue and then
 * attaches saveValue as the change listener. The settings, switch and progress fields stay null
 * until the first bind, so readValue, saveValue and the enable/disable helpers must not run before
 * it. Some keys do more than store a flag: the theme key changes the night mode, the data saver
 * key logs an analytics event, and the contact visibility key sends a server request and shows a
 * progress view until it answers.
 */
package ir.melvono.baham.tools

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.google.firebase.analytics.FirebaseAnalytics

import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.preferences.BadgeUtils
import app.helpers.ShakeDetector
import app.api.ApiService

class CustomSwitchPreference : Preference {

    /**
     * Filled in onBindViewHolder from the bound row; later binds replace these references with the
     * views of the new holder.
     */
    private var switchView: SwitchCompat? = null
    private var titleView: TextView? = null
    private var progressView: View? = null
    /**
     * Created on each bind and used by readValue and saveValue, which dereference it with !!.
     */
    private var settings: BadgeUtils? = null
    /**
     * Must be set by the owning screen before toasts can show, because the shake and contact
     * branches pass it to mToast.
     */
    var activity:Activity?=null
    /**
     * When set, this replaces the default row click, which means a tap no longer toggles the
     * switch unless this listener does so itself.
     */
    var  clickListener:View.OnClickListener?=null

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        this.layoutResource = R.layout.single_language_preference_control
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        this.layoutResource = R.layout.single_language_preference_control
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.layoutResource = R.layout.single_language_preference_control
    }

    constructor(context: Context) : super(context) {
        this.layoutResource = R.layout.single_language_preference_control
    }
    /**
     * Binds the row, then shows the stored value before it hooks up saving, so loading a value
     * never writes it back.
     */
    override fun onBindViewHolder(preferenceViewHolder: PreferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder)
        this.layoutResource = R.layout.single_language_preference_control
        settings = BadgeUtils(context)
        preferenceViewHolder.itemView.isClickable = true
        switchView = preferenceViewHolder.findViewById(R.id.switch_pref_control) as SwitchCompat
        // Clears any listener left on a recycled switch; without this, setting isChecked below
        // would call the old listener and save the value that was just read.
        switchView!!.setOnCheckedChangeListener(null)
        titleView = preferenceViewHolder.findViewById(R.id.title) as TextView
        val descriptionView: TextView = preferenceViewHolder.findViewById(R.id.description) as TextView
        progressView = preferenceViewHolder.findViewById(R.id.progressLayout_Setting)
        // The default click flips the switch only while it is enabled. The flip fires the change
        // listener, so saving goes through the same path as a direct tap. While the contact
        // request runs, the switch is disabled and taps are ignored.
        val clickListener = this@CustomSwitchPreference.clickListener?:View.OnClickListener {
                if (switchView!!.isEnabled) switchView!!.isChecked = !switchView!!.isChecked
        }
        val layoutPrefControl = preferenceViewHolder.itemView.findViewById<View>(R.id.layout_pref_control)
        titleView!!.text = title
        descriptionView.text = summary
        // Only the inner control layout gets the listener, even though the whole item view was
        // made clickable above.
        layoutPrefControl.setOnClickListener(clickListener)
        switchView!!.isChecked = readValue()
        switchView!!.setOnCheckedChangeListener { _, isChecked -> saveValue(isChecked) }
    }

    /**
     * Maps the preference key to its stored flag. Any key not listed returns false, so a new key
     * needs a branch here and in saveValue to keep its state.
     */
    private fun readValue(): Boolean {
        var value=false
        return when (key) {
            "dayNightSettings"-> {
                settings!!.isAutoDayNight()
            }
            "groupNotification"-> {
                settings!!.isGroupNotifOn(NotificationGroup.Group)
            }
            "NotificationSound" ->{
                settings!!.isGroupNotifOn(NotificationGroup.NotificationManager)
            }
            "NotificationSoundFollow" ->{
                settings!!.isGroupNotifOn(NotificationGroup.NotificationManager_Follow)
            }
            "NotificationSoundLike" ->{
                settings!!.isGroupNotifOn(NotificationGroup.NotificationManager_Like)
            }
            "RecivePVMS"-> {
                settings!!.isGroupNotifOn(NotificationGroup.PV)
            }
            "channelNotification"-> {
                settings!!.isGroupNotifOn(NotificationGroup.Channel)
            }
            "DataSaver"-> {
                settings!!.isDataSaver()
            }
            "AutoDownloadPvVoices"->{
                settings!!.isAutoDownloadPvVoices()
            }
            "AutoDownloadGroupVoices"->{
                settings!!.isAutoDownloadGroupVoices()
            }
            "NotificationSoundComment"-> {
                settings!!.isGroupNotifOn(NotificationGroup.NotificationManager_Comment)
            }
            "contact_visibility"-> {
                settings!!.isContactVisible()
            }
            "ReportErrorWithShake"-> {
                settings!!.isReportErrorWithShake()
            }
            "showRewardVideo"->{
                settings!!.isRewardVideoShown()
            }
            else-> {
                value
            }
        }
    }

    /**
     * Saves the new checked state for the current key and runs any side effect for it. Keys with
     * no branch are ignored, so nothing is saved for them.
     */
    private fun saveValue(isChecked: Boolean) {
        when (key) {
            "dayNightSettings" -> {
                settings!!.setAutoDayNight(isChecked)
                // On means the app follows the system theme. Off pins the theme that is showing
                // right now.
                if (isChecked)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                else {
                    // Masking uiMode keeps only the night bits. For example, if the system is dark
                    // at the moment the user turns auto off, the result is UI_MODE_NIGHT_YES, so
                    // the app stays in night mode and the stored night flag becomes true.
                    val currentNightMode =
                        context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK);
                    when (currentNightMode) {
                        Configuration.UI_MODE_NIGHT_NO -> { // Night mode is not active, we're using the light theme
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            settings!!.setNightMode(false)
                        }
                        Configuration.UI_MODE_NIGHT_YES -> {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                            settings!!.setNightMode(true)
                        }
                        Configuration.UI_MODE_NIGHT_UNDEFINED -> { // We don't know what mode we're in, assume light
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
                            settings!!.setNightMode(false)
                        }
                    }
                }
            }
            "groupNotification"-> {
                settings!!.setGroupNotifEnabled(NotificationGroup.Group,isChecked)
            }
            "NotificationSound" -> {
                settings!!.setGroupNotifEnabled(NotificationGroup.NotificationManager,isChecked)
            }
            "NotificationSoundFollow" -> {
                settings!!.setGroupNotifEnabled(NotificationGroup.NotificationManager_Follow,isChecked)
            }
            "NotificationSoundLike" -> {
                settings!!.setGroupNotifEnabled(NotificationGroup.NotificationManager_Like,isChecked)
            }
            "NotificationSoundComment" -> {
                settings!!.setGroupNotifEnabled(NotificationGroup.NotificationManager_Comment,isChecked)
            }
            "RecivePVMS" -> {
                // One switch controls both private message and private message reaction
                // notifications, but readValue only checks the PV group.
                settings!!.setGroupNotifEnabled(NotificationGroup.PV,isChecked)
                settings!!.setGroupNotifEnabled(NotificationGroup.PVReaction,isChecked)
            }
            "channelNotification" -> {
                settings!!.setGroupNotifEnabled(NotificationGroup.Channel,isChecked)
            }
            "DataSaver" -> {
                settings!!.setDataSaver(isChecked)
                // Logs a "Settings" event with UseDataSaver set to "1" or "0", so each toggle
                // sends one analytics event.
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val params = Bundle()
                params.putString("UseDataSaver", if (isChecked) "1" else "0")
                mFirebaseAnalytics.logEvent("Settings", params)
            }
            "AutoDownloadPvVoices" -> {
                settings!!.setAutoDownloadPvVoices(isChecked)
            }
            "AutoDownloadGroupVoices" -> {
                settings!!.setAutoDownloadGroupVoices(isChecked)

            }
            "showRewardVideo" -> {
                settings!!.setRewardVideoShown(isChecked)

            }
            "ReportErrorWithShake" -> {
                // Turning this on where shake detection is not supported only shows an alert and
                // returns, so the stored flag is not changed. Turning it off is always saved.
                if(isChecked && !ShakeDetector.isSupported()){
                    mToast.ShowToast(activity,ToastType.Alert, activity?.getString(R.string.notshake))
                    return
                }
                settings!!.setReportErrorWithShake(isChecked)
            }
            "contact_visibility"-> {
                // Stores the new value before the request goes out, so the setting shows the
                // user's choice while the server call is pending.
                BadgeUtils(context).setContactVisible(isChecked)
                // Shows the progress view in place of the switch and disables it, which also
                // blocks the default row click until a response or error comes back.
                disableSwitch()
                // The server gets "1" for visible and "0" for hidden. Both callbacks post their
                // work to the main dispatcher because they change views.
                ApiService.setContactVisibility(if (isChecked) "1" else "0")
                    .enqueue(null,onResponse = {textHolder ->
                        CoroutineScope(Dispatchers.Main).launch {
                            enableSwitch()
                            settings!!.setContactVisible(isChecked)
                        }
                    },onError = {e ->
                        // roll the switch back without triggering another save
                        CoroutineScope(Dispatchers.Main).launch {
                                // On failure the stored value goes back to its state before the
                                // tap, then the switch is reset and an HTTP error toast is shown.
                                settings!!.setContactVisible(!isChecked)
                                switchView!!.setOnCheckedChangeListener(null)
                                switchView!!.isChecked = !isChecked
                                switchView!!.setOnCheckedChangeListener { _, isChecked -> saveValue(isChecked)}
                                enableSwitch()
                                mToast.ShowHttpError(activity)
                        }
                    })
            }

        }
    }

    /**
     * Hides the switch without removing it from the layout (INVISIBLE), so the row keeps its size
     * while the progress view shows.
     */
    private fun disableSwitch() {
        progressView!!.visibility = View.VISIBLE
        switchView!!.visibility = View.INVISIBLE
        switchView!!.isEnabled = false
    }

    /**
     * Undoes disableSwitch. It is called on both success and error, so the row never stays stuck
     * in the loading state after a reply.
     */
    private fun enableSwitch() {
        progressView!!.visibility = View.GONE
        switchView!!.visibility = View.VISIBLE
        switchView!!.isEnabled = true
    }
}
