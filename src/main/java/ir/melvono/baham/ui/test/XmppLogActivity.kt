/*
 * Collects XMPP debug text in four process-wide LiveData buffers (connection, packet, send,
 * receive) held in the companion, and shows one of them at a time on screen. Other code pushes
 * text through appendLog or logStanza, which do nothing unless DebugFlags.DEBUG is set. The
 * activity attaches one shared observer to the chosen buffer, and each emission replaces the whole
 * TextView text. The radio group drives that choice, connection is shown on creation, and the
 * refresh button scrolls to the end.
 */
package ir.melvono.baham.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ir.melvono.baham.R
import app.helpers.DebugFlags
import org.jivesoftware.smack.packet.Stanza

class XmppLogActivity:AppCompatActivity() {

    private lateinit var textView: TextView

    /**
     * One observer instance is reused so that removeObserver in selectLogType can detach it from
     * whichever buffer it was on. On observe, LiveData hands over the buffer's current full text,
     * so switching shows everything gathered so far.
     */
    private val logObserver=Observer<String>{
        showLogText(this,it)
    }
    private fun selectLogType(type: XmppLogType) {
        // The observer is detached from all four buffers first so that only the chosen buffer
        // drives the TextView. Without this, earlier buffers would keep overwriting the text.
        connectionLog.removeObserver(logObserver)
        sendLog.removeObserver(logObserver)
        receiveLog.removeObserver(logObserver)
        packetLog.removeObserver(logObserver)
        when(type){
            XmppLogType.connection->
            {
                // Observing with the activity as lifecycle owner stops delivery while the activity
                // is stopped and drops the observer when it is destroyed.
                connectionLog.observe(this,logObserver)
            }
            XmppLogType.packet->
            {
                packetLog.observe(this,logObserver)
            }
            XmppLogType.send->
            {
                sendLog.observe(this,logObserver)
            }
            XmppLogType.receive->
            {
                receiveLog.observe(this,logObserver)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_log)

        textView=findViewById(R.id.txtLog)


        findViewById<View>(R.id.btnRefresh).setOnClickListener { scrollLogToBottom(this, it) }
        findViewById<RadioGroup>(R.id.rdLogType).setOnCheckedChangeListener{
                group, id -> onLogTypeChecked(this,group,id)
        }

        // Starts on the connection log; the radio listener only reacts to later changes.
        selectLogType(XmppLogType.connection)



    }

    enum class XmppLogType {connection,packet,receive,send}

    companion object XmppLogCompanion
    {

        private fun showLogText(activity: XmppLogActivity,log:String)
        {
            activity.textView.text=log
        }



        private fun scrollLogToBottom(activity: XmppLogActivity, view: View) {
            activity.findViewById<ScrollView>(R.id.content_scroller).fullScroll(View.FOCUS_DOWN)
        }

        private fun onLogTypeChecked(activity: XmppLogActivity, group: RadioGroup, id: Int) {
            // Unknown ids return without touching the current subscription.
            when(id){
                R.id.rbPacket->
                {
                    activity.selectLogType(XmppLogType.packet)
                }
                R.id.rbConnection->
                {
                    activity.selectLogType(XmppLogType.connection)
                }
                R.id.rbReceive->
                {
                    activity.selectLogType(XmppLogType.receive)
                }
                R.id.rbSend->
                {
                    activity.selectLogType(XmppLogType.send)
                }
                else->return
            }
        }

        // These live in the companion, so they outlive any activity instance and keep growing for
        // the life of the process. Each starts as an empty string.
        private val connectionLog= MutableLiveData("")
        private val packetLog= MutableLiveData("")
        private val sendLog= MutableLiveData("")
        private val receiveLog= MutableLiveData("")

        // Appends a message to the log of the given type; only active when debug logging is on.
        fun appendLog(string: String?, type: XmppLogType) {
            if (!DebugFlags.DEBUG)
                return
            // The packet type reaches the else branch.
            val value = when(type){
                XmppLogType.connection->connectionLog
                XmppLogType.send->sendLog
                XmppLogType.receive->receiveLog
                else->packetLog
            }
                // Each entry is prefixed with a blank line, so "" plus "a" gives "\n\na". A null
                // string is appended as the text "null".
                value.value += "\n\n$string"
        }

        fun logStanza(stanza: Stanza?,fromServer:Boolean){
            if (!DebugFlags.DEBUG)
                return
            // Every stanza is logged twice: once in the packet buffer and once in receive or send,
            // depending on fromServer.
            appendLog(stanza?.toString() ,XmppLogType.packet)

            if (fromServer)
            appendLog(stanza?.toString(),XmppLogType.receive)
            else
                appendLog(stanza?.toString(),XmppLogType.send)

        }

        // Opens the log screen from any Context.
        fun start(context: Context) {
            context.startActivity(Intent(context, XmppLogActivity::class.java))
        }
    }
}
