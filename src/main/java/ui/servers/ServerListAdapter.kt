/*
 * Renders each XmppServerItem as a row showing host and port, round-trip time, a testing spinner,
 * a label for the currently chosen host, and a status word and message coloured by status. The
 * adapter inflates rows, and its holder binds one item at a time and wires the two buttons to
 * callbacks supplied by the owner. When a new list is submitted, ServerDiffCallback matches rows
 * by id and rebinds only those whose content changed, so a status change made elsewhere redraws
 * just that row.
 */
package ui.servers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.config.ReleaseOptions
import ir.melvono.baham.R
import ir.melvono.baham.model.XmppServerItem

class ServerListAdapter(
    val onSetClick: (XmppServerItem) -> Unit,
    val onTestClick: (XmppServerItem) -> Unit
) : ListAdapter<XmppServerItem, ServerListAdapter.ServerViewHolder>(ServerDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself; attaching
        // here would add it twice.
        val view = layoutInflater.inflate(R.layout.item_server, parent, false)
        return ServerViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onSetClick, onTestClick)
    }

    class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once when the holder is created and reused on every later bind,
         * so bind only updates text, visibility and colour.
         */
        val hostText = itemView.findViewById<TextView>(R.id.hostText)
        val rttText = itemView.findViewById<TextView>(R.id.rttText)
        val selfLabel = itemView.findViewById<TextView>(R.id.selfLabel)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
        val testButton = itemView.findViewById<Button>(R.id.testButton)
        val setButton = itemView.findViewById<Button>(R.id.setButton)
        val statusText = itemView.findViewById<TextView>(R.id.statusText)
        val messageText = itemView.findViewById<TextView>(R.id.messageText)

        fun bind(
            item: XmppServerItem,
            onSetClick: (XmppServerItem) -> Unit,
            onTestClick: (XmppServerItem) -> Unit
        ) {
            // Host
            hostText.text = "${item.host}:${item.port}"

            // RTT
            rttText.text = "RTT: ${item.rttMs?.let { "$it" + "ms" } ?: "\u2014"}"

            // While a test is running the spinner shows and the test button is disabled, so the
            // same row cannot start a second test until the status leaves TESTING.
            val isTesting = item.status == XmppServerItem.Status.TESTING

            // Progress bar
            progressBar.visibility =
                if (isTesting) View.VISIBLE else View.GONE

            // Self label
            val isSelf =
                item.host == ReleaseOptions.getHost().replace("@", "")

            // The label shows when the host equals ReleaseOptions.getHost() with every "@" removed;
            // openChat stores hosts as "@host", so the chosen server gets the label.
            selfLabel.visibility =
                if (isSelf) View.VISIBLE else View.GONE

            // Test button
            testButton.isEnabled = !isTesting
            // The listeners capture the item as it was at bind time; because each status change
            // yields a new item and a rebind, clicks pass the latest bound copy.
            testButton.setOnClickListener {
                onTestClick(item)
            }
            setButton.setOnClickListener {
                onSetClick(item)
            }

            // Status text
            statusText.text = when (item.status) {
                // The when must cover every Status value, so adding a status means adding a branch
                // both here and in the colour mapping below.
                XmppServerItem.Status.IDLE -> "IDLE"
                XmppServerItem.Status.TESTING -> "TESTING"
                XmppServerItem.Status.OK -> "OK"
                XmppServerItem.Status.FAIL -> "FAIL"
            }

            // Status color
            val colorRes = when (item.status) {
                // For example an OK item gets colorAccent for both the status word and the
                // message, and a FAIL item gets error_red.
                XmppServerItem.Status.IDLE -> R.color.gray
                XmppServerItem.Status.TESTING -> R.color.vpn_blue
                XmppServerItem.Status.OK -> R.color.colorAccent
                XmppServerItem.Status.FAIL -> R.color.error_red
            }

            // The colour resource is resolved against the row's own context, so it follows that
            // context's theme.
            val statusColor = ContextCompat.getColor(itemView.context,colorRes)

            statusText.setTextColor(statusColor)
            messageText.setTextColor(statusColor)
            messageText.text = item.message
        }
    }

    /**
     * Rows count as the same entry when their ids match; content is compared with ==, so any
     * change in status, message or rtt rebinds that row.
     */
    object ServerDiffCallback : DiffUtil.ItemCallback<XmppServerItem>() {

        override fun areItemsTheSame(
            oldItem: XmppServerItem,
            newItem: XmppServerItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: XmppServerItem,
            newItem: XmppServerItem
        ): Boolean {
            return oldItem == newItem
        }
    }
}
