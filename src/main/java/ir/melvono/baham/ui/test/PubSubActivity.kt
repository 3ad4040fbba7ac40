/*
 * Provides a manual console for pub-sub node operations. Each button handler reads its inputs from
 * the screen's EditTexts, checkboxes and radio buttons, checks the required fields, and then calls
 * ChannelService or ApiServices. Messages pass through appendLog into the shared companion
 * resultLiveData, which the activity observes and renders into the output view, scrolled to the
 * bottom. The companion username and pubsubService are set during setup and login and are read
 * later by deleteNode. A successful create or subscribe copies the node id into every node-id
 * field, into lastNodeId and into a preference, so later actions reuse it.
 */
package ir.melvono.baham.ui.test

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import app.chat.ApiServices
import extensions.observeResult
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.MucPacketType
import ir.melvono.baham.ui.test.PubSubActivity.Companion.pubsubService
import ir.melvono.baham.ui.test.PubSubActivity.Companion.resultLiveData
import ir.melvono.baham.ui.test.PubSubActivity.Companion.username
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.muc.ChannelService
import pubsub.PubSubPacket
import org.jivesoftware.smackx.pubsub.AccessModel
import org.jivesoftware.smackx.pubsub.Affiliation
import org.jivesoftware.smackx.pubsub.PublishModel
import app.preferences.AppPreferences

/**
 * setContentView in onCreate has to run before any setup step, because every setup step looks up
 * views by id and attaches listeners to them directly.
 */
class PubSubActivity : AppCompatActivity() {

    /**
     * Starts from the saved preference in onCreate and is replaced whenever applyCreateResult or
     * applyNodeId accepts a node id.
     */
    var lastNodeId: String = ""


    /**
     * resultLiveData lives in the companion and outlives the activity. A recreated activity
     * therefore gets the accumulated log as soon as it starts observing, while updates stop when
     * this lifecycle ends.
     */
    private fun observeOutput() {
        findViewById<View>(R.id.panelToggle).setOnClickListener { toggleAnimatedPanel(this, it) }
        findViewById<View>(R.id.clearOutput).setOnClickListener { clearLog(it) }
        resultLiveData.observe(this) {
            showOutput(this, it)
        }
    }

    /**
     * The when-chains below take the first checked button in their listed order, so the order of
     * the checks decides which value wins.
     */
    fun isRadioChecked(id: Int): Boolean {
        return findViewById<RadioButton>(id).isChecked
    }


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_sub)


        // All four node-id fields start with the stored id, or stay empty when nothing is stored.
        lastNodeId = AppPreferences.getInstance().subtitleUrl.orEmpty()
        findViewById<EditText>(R.id.createNodeNodeId)?.setText(lastNodeId)
        findViewById<EditText>(R.id.nodeActionNodeId)?.setText(lastNodeId)
        findViewById<EditText>(R.id.publishNodeId)?.setText(lastNodeId)
        findViewById<EditText>(R.id.affiliationNodeId)?.setText(lastNodeId)
        // Both the subscribe JID and the affiliation JID default to the current session user.
        findViewById<EditText>(R.id.subscribeUsername)?.setText(UserSession.userId)
        findViewById<EditText>(R.id.affiliationJid)?.setText(UserSession.userId)
        findViewById<EditText>(R.id.createNodeMaxItems)?.setText(ChannelService.maxId.toString())




        // setupLogin runs first so that username and pubsubService have values before any handler
        // can read them.
        setupLogin()
        setupNodeButtons()
        setupNodeActions()
        setupPublishButtons()
        setupAffiliationButton()
        observeOutput()

    }


    /**
     * Each entry is appended after a blank line, so after a clear the first entry starts with two
     * newlines. Setting value must happen on the main thread, so background callbacks have to
     * switch to it before logging.
     */
    internal fun appendLog(text: String) {
        resultLiveData.value =
            resultLiveData.value + "\n\n" + text

    }


    /**
     * Seeds the companion credentials from the session, and login may overwrite them later.
     */
    private fun setupLogin() {
        username = UserSession.userId
        pubsubService = UserSession.secondaryToken

        findViewById<EditText>(R.id.username)?.setText(username)

        findViewById<View>(R.id.connect_button).setOnClickListener { login(this,it) }
    }

    private fun setupNodeButtons() {
        findViewById<View>(R.id.create_button).setOnClickListener { createNode(this,it) }
        findViewById<View>(R.id.delete_button).setOnClickListener { deleteNode(this,it) }
    }

    private fun setupNodeActions() {
        findViewById<View>(R.id.add_listener_button).setOnClickListener { addListener(this,it) }
        findViewById<View>(R.id.subscribe_node_button).setOnClickListener { subscribeNode(this,it) }
        findViewById<View>(R.id.unsubscribe_node_button).setOnClickListener { unsubscribeNode(this,it) }
    }

    private fun setupPublishButtons() {
        findViewById<View>(R.id.publishItemBtn).setOnClickListener { publishItem(this,it) }
        findViewById<View>(R.id.deleteItemBtn).setOnClickListener { deleteItem(this,it) }
    }

    private fun setupAffiliationButton() {
        findViewById<View>(R.id.apply_affiliation_button).setOnClickListener { updateAffiliation(this,it) }
    }

    companion object {
        /**
         * Starts as an empty string so that appendLog concatenates onto text rather than onto a
         * null value.
         */
        val resultLiveData = MutableLiveData("")


        var username: String? = null
        var pubsubService: String? = null

    }

}


/**
 * The panel's tag records its state, and any tag other than "show" counts as hidden.
 */
fun toggleAnimatedPanel(activity: PubSubActivity, view: View) {
    val animatedPanel = activity.findViewById<View>(R.id.panel)

    // A panel that has never been toggled has no tag, so the first tap treats it as hidden. With a
    // measuredHeight of 500, that tap sets the tag to "show" and animates the panel from 400 back
    // to 0.
    val isShown = animatedPanel.tag as? String == "show"

    animatedPanel.tag = if (isShown) {
        "hide"
    } else {
        "show"
    }

    animatedPanel.clearAnimation()

    // A shown panel slides down out of view, a hidden one slides back up
    val panelAppearAnimation = ObjectAnimator.ofFloat(
        animatedPanel,
        View.TRANSLATION_Y,
        if (isShown) 0f else animatedPanel.measuredHeight * 0.8f,
        if (isShown) animatedPanel.measuredHeight * 0.8f else 0f
    )
    // The duration is in milliseconds, so each slide takes half a second.
    panelAppearAnimation.duration = 500

    panelAppearAnimation.start()
}


/**
 * The observer then renders a blank output view.
 */
private fun clearLog(it: View) {
    resultLiveData.value = ""
}


/**
 * The scroll is posted so that it runs after the new text has been laid out; otherwise fullScroll
 * would use the old content height.
 */
fun showOutput(activity: PubSubActivity, it: String) {

    activity.findViewById<TextView>(R.id.output).text = it
    val scroll = activity.findViewById<NestedScrollView>(R.id.scrollViewOutput)
    scroll.post {
        scrollToBottom(scroll)
    }
}


private fun scrollToBottom(scroll: NestedScrollView) {
    scroll.fullScroll(View.FOCUS_DOWN)
}


/**
 * A non-empty username field replaces both companion values. An empty field falls back to the
 * session user id and leaves pubsubService as it was. The chosen name is written back to the field
 * before connect, and connect takes no arguments from here.
 */
fun login(activity: PubSubActivity, view: View) {
    val user = activity.findViewById<EditText?>(R.id.username)?.text?.toString()
    val usernameProvided = (!user.isNullOrEmpty())

    if (usernameProvided) {
        username = user
        pubsubService = "YOUR_PASSWORD"
    } else {
        username = UserSession.userId
    }

    activity.appendLog("login with user $username")
    activity.findViewById<EditText?>(R.id.username)?.setText(username)

    ApiServices.getInstance().connect()
}

fun createNode(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.createNodeNodeId)?.text?.toString()

    // Defaults to 1000 items. The elvis operator covers only a missing field.
    var maxItems = 1000

    // Empty or non-numeric text makes toInt throw, and the empty catch keeps the default. For
    // example, both "abc" and "" give 1000.
    try {
        maxItems = activity.findViewById<EditText?>(R.id.createNodeMaxItems)?.text?.toString()?.toInt() ?: 1000
    } catch (e: Exception) {
    }

    val notifyConfigPresence = activity.findViewById<CheckBox>(R.id.notifyPresence).isChecked

    val notifyConfigRetract = activity.findViewById<CheckBox>(R.id.notifyRetract).isChecked

    // When no access-model radio is checked, null is passed on to createNodeFlow.
    val accessModel = when {
        activity.isRadioChecked(R.id.model_authorize) -> AccessModel.authorize
        activity.isRadioChecked(R.id.model_presence) -> AccessModel.presence
        activity.isRadioChecked(R.id.model_roster) -> AccessModel.roster
        activity.isRadioChecked(R.id.model_white_list) -> AccessModel.whitelist
        activity.isRadioChecked(R.id.model_open) -> AccessModel.open
        else -> null
    }

    val publishModel = when {
        activity.isRadioChecked(R.id.publish_model_open) -> PublishModel.open
        activity.isRadioChecked(R.id.publish_model_publishers) -> PublishModel.publishers
        activity.isRadioChecked(R.id.publish_model_subscribers) -> PublishModel.subscribers
        else -> null
    }

    // The lambda is declared before the empty check, so nodeId is still nullable here and needs
    // orEmpty. runOnUiThread is needed because applyCreateResult writes to views.
    val callback = { isNodeCreated: Boolean ->
        activity.runOnUiThread {
            applyCreateResult(isNodeCreated, nodeId.orEmpty(), activity)
        }
    }

    // All other inputs are read before this check, but an empty id still logs a message and
    // returns without contacting the service.
    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("create node, nodeId is null or empty")
        return
    }
    ChannelService.createNodeFlow(
        nodeId,
        accessModel,
        publishModel,
        notifyConfigPresence,
        notifyConfigRetract,
        maxItems
    ).observeResult(null, callback)


}

/**
 * Only a success updates the preference, lastNodeId and the four fields. A failure leaves
 * everything unchanged and logs nothing.
 */
fun applyCreateResult(isNodeCreated: Boolean, nodeId: String, activity: PubSubActivity) {
    if (isNodeCreated) {

        AppPreferences.getInstance().videoFile = nodeId


        activity.lastNodeId = nodeId

        activity.findViewById<EditText?>(R.id.createNodeNodeId)?.setText(nodeId)
        activity.findViewById<EditText?>(R.id.nodeActionNodeId)?.setText(nodeId)
        activity.findViewById<EditText?>(R.id.publishNodeId)?.setText(nodeId)
        activity.findViewById<EditText?>(R.id.affiliationNodeId)?.setText(nodeId)
    }
}

/**
 * The id comes from the create-node field, not the node-action field. The owner is the companion
 * username, or the session user id when that is null.
 */
fun deleteNode(activity: PubSubActivity, view: View) {
    val nodeId =  activity?.findViewById<EditText?>(R.id.createNodeNodeId)?.text?.toString()
    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("deleteNode , nodeId is null or empty")
        return
    }
    ChannelService.deleteNode2(nodeId, username ?: UserSession.userId)
}

/**
 * Unlike the other handlers, this one passes the activity to observeResult, and its callback
 * ignores the result.
 */
fun addListener(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.nodeActionNodeId)?.text?.toString()

    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("add_listener, nodeId is null or empty")
        return
    }
    val callback = { isAdded: Boolean ->

    }
    ChannelService.addItemListenerFlow(nodeId).observeResult(activity,callback)

}

/**
 * Both the node id and the JID are required. The callback applies the node id on the UI thread
 * whatever the value of isSubscribed.
 */
fun subscribeNode(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.nodeActionNodeId)?.text?.toString()

    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("subscribe node, nodeId is null or empty")
        return
    }
    val jid = activity.findViewById<EditText?>(R.id.subscribeUsername)?.text?.toString()
    if (jid.isNullOrEmpty()) {
        activity.appendLog("subscribe node, jid is null or empty")
        return
    }
    val callback = { isSubscribed: Boolean ->
        activity.runOnUiThread {
            applyNodeId(nodeId, activity)

        }
    }
    ChannelService.subscribeFlow(nodeId, jid).observeResult(null, callback)

}


/**
 * Performs the same updates as the success branch of applyCreateResult: it stores the id in the
 * preference, sets lastNodeId and fills all four node-id fields.
 */
fun applyNodeId(nodeId: String, activity: PubSubActivity) {
    AppPreferences.getInstance().videoFile = nodeId


    activity.lastNodeId = nodeId

    activity.findViewById<EditText?>(R.id.createNodeNodeId)?.setText(nodeId)
    activity.findViewById<EditText?>(R.id.nodeActionNodeId)?.setText(nodeId)
    activity.findViewById<EditText?>(R.id.publishNodeId)?.setText(nodeId)
    activity.findViewById<EditText?>(R.id.affiliationNodeId)?.setText(nodeId)
}


/**
 * The local username is read from the subscribe field and shadows the companion property of the
 * same name.
 */
fun unsubscribeNode(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.nodeActionNodeId)?.text?.toString()
    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("unsubscribe node, nodeId is null or empty")
        return
    }
    val username =
        activity.findViewById<EditText?>(R.id.subscribeUsername)?.text?.toString()
    if (username.isNullOrEmpty()) {
        activity.appendLog("unsubscribe node, username is null or empty")
        return
    }
    val callback = { isSubscribed: Boolean ->

    }
    ChannelService.unsubscribeFlow(nodeId, username).observeResult(null, callback)

}

/**
 * The node id, the target JID and one checked mode radio are all required, and the first missing
 * one is logged before the handler returns.
 */
fun updateAffiliation(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.affiliationNodeId)?.text?.toString()
    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("affiliations, nodeId is null or empty")
        return
    }
    val targetJid = activity.findViewById<EditText?>(R.id.affiliationJid)?.text?.toString()
    if (targetJid.isNullOrEmpty()) {
        activity.appendLog("affiliations, jid is null or empty")
        return
    }
    val mode = when {
        activity.isRadioChecked(R.id.mode_publisher) -> Affiliation.Type.publisher
        activity.isRadioChecked(R.id.mode_owner) -> Affiliation.Type.owner
        activity.isRadioChecked(R.id.mode_outcast) -> Affiliation.Type.outcast
        activity.isRadioChecked(R.id.mode_none) -> Affiliation.Type.none
        activity.isRadioChecked(R.id.mode_member) -> Affiliation.Type.member
        else -> null
    }
    if (mode == null) {
        activity.appendLog("affiliations, mode is null")
        return
    }
    val callback = { isUpdated: Boolean ->

    }
    ChannelService.setAffiliationFlow(nodeId, targetJid, mode).observeResult(null, callback)

}

/**
 * Builds a Group-type PubSubPacket from the key, the node id and the current epoch milliseconds as
 * a string. Any exception thrown while building or publishing is caught and logged instead of
 * crashing the screen.
 */
fun publishItem(activity: PubSubActivity, view: View) {

    val nodeId = activity.findViewById<EditText?>(R.id.publishNodeId)?.text?.toString()
    val key = activity.findViewById<EditText?>(R.id.publishItemId)?.text?.toString()

    val isComplete = (!nodeId.isNullOrEmpty() && (!key.isNullOrEmpty()))

    if (isComplete) {
        try {
            val data = PubSubPacket(MucPacketType.Group, key, nodeId, System.currentTimeMillis().toString())
            ChannelService.publish(data)
        } catch (e: Exception) {
            activity.appendLog("publish failed: ${e.message}")
        }

    } else {
        // When both fields are empty, only the node-id message is logged.
        if (nodeId.isNullOrEmpty()) {
            activity.appendLog("publish, nodeId is null or empty")
        } else if (key.isNullOrEmpty()) {
            activity.appendLog("publish, payload is null or empty")
        }
    }
}

/**
 * The node id and item id must both be present before the delete is launched.
 */
fun deleteItem(activity: PubSubActivity, view: View) {
    val nodeId = activity.findViewById<EditText?>(R.id.publishNodeId)?.text?.toString()
    if (nodeId.isNullOrEmpty()) {
        activity.appendLog("delete item, nodeId is null or empty")
        return
    }
    val itemId = activity.findViewById<EditText?>(R.id.deleteItemId)?.text?.toString()
    if (itemId.isNullOrEmpty()) {
        activity.appendLog("delete item, itemId is null or empty")
        return
    }
    // The coroutine runs in GlobalScope, so it is not cancelled when the activity finishes, and
    // nothing is logged about its outcome.
    GlobalScope.launch {
        ChannelService.deleteItem(nodeId, itemId)
    }


}
