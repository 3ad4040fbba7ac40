/*
 * Shows XMPP servers that can be opened or tested, listing user-saved favorites first and then
 * fixed built-in hosts, all on port 5222. onCreate builds XmppServerItem values, hands them to
 * ServerViewModel.setServers, and then mirrors each serversFlow emission into ServerListAdapter.
 * Row taps go to the view model to open a chat or test that server. The add button checks the
 * typed address, puts it first in the stored favorites and scrolls the list to the top shortly
 * afterwards.
 */
package ir.melvono.baham.ui.supervision.xmpp

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import ir.melvono.baham.model.XmppServerItem
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.launch
import app.preferences.AppPreferences
import ui.servers.ServerListAdapter
import ui.servers.ServerViewModel

class XmppServerActivity : AppCompatActivity() {
    /**
     * Obtained with viewModels(), so it survives configuration changes, while setServers still
     * runs again on every onCreate.
     */
    private val viewModel: ServerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xmpp_server)

        val refreshBtn = findViewById<AppCompatButton>(R.id.refreshBtn)
        val addServerBtn = findViewById<AppCompatButton>(R.id.addServerBtn)
        val serverEditText = findViewById<EditText>(R.id.serverEditText)
        val serverList = findViewById<RecyclerView>(R.id.serverList)
        refreshBtn.setOnClickListener {
            onRefreshClicked(it)
        }
        addServerBtn.setOnClickListener {
            onAddServerClicked(serverEditText, serverList, it)
        }

        val adapter = ServerListAdapter(
            onSetClick = { onItemPrimaryAction(it) },
            onTestClick = { onItemSecondaryAction(it)}
        )

        serverList.layoutManager = LinearLayoutManager(this)
        serverList.adapter = adapter
        val list = AppPreferences.getInstance().getFavorites()
        val defaultServerNames = listOf("ejabberd3", "ejabberd5", "ejabberd7", "ejabberd9", "ejabberd11", "ejabberd13", "ejabberd15", "ejabberd20", "ejabberd22", "ejabberd23", "ejabberd24", "ejabberd25", "ejabberd26", "ejabberd27", "ejabberd29", "ejabberd30", "ejabberd31")
        // Each saved favorite becomes an item keyed "host:5222", named by the text before its
        // first dot, with the rest as its domain; for example, "ejabberd3.chatservice.example"
        // gives name "ejabberd3" and domain "chatservice.example".
        val serverItems = list.map {
            val name = it.take(it.indexOf("."))
            XmppServerItem("$it:5222", name, it, 5222,it.substringAfter("."))
        }.toMutableList()
        // Defaults are appended after the saved entries, so saved entries
        // lead the list.
        serverItems.add(XmppServerItem("s4.chatservice.example:5222", "s4", "s4.chatservice.example", 5222,"chatservice.example"))
        serverItems.add(XmppServerItem("chat.relay.example:5222", "chat", "chat.relay.example", 5222,"chatservice.example"))
        serverItems.add(XmppServerItem("chat.mirror.example:5222", "chat", "chat.mirror.com.example", 5222,"chatservice.example"))
        serverItems.addAll(defaultServerNames.map {
            XmppServerItem("$it.chatservice.example:5222", it, "$it.chatservice.example", 5222,"chatservice.example")
        })
        viewModel.setServers(serverItems)

        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Each emitted list replaces the adapter contents through submitList.
        lifecycleScope.launch {
            viewModel.serversFlow.collect { enhancedServers ->
                adapter.submitList(enhancedServers)
            }
        }
    }
    private fun onRefreshClicked(it: View) {
        viewModel.testServersFrom(3)
    }
    private fun onAddServerClicked(serverEditText: EditText, serverList: RecyclerView, it: View) {
        // A null text becomes an empty string, which has no dots, so it ends up at the
        // validation-error toast.
        val address = serverEditText.text?.toString() ?: ""
        // accept only addresses containing at least two dots
        if (address.indexOf(".") != address.lastIndexOf(".")) {
            val list = AppPreferences.getInstance().getFavorites()
            // Inserting at index 0 makes the new address the first saved favorite, which matches
            // the scroll to position 0 below.
            list.add(0, address)
            AppPreferences.getInstance().setFavorites(list)
            val name = address.take(address.indexOf("."))
            viewModel.removeServer(XmppServerItem("$address:5222", name, address, 5222,address.substringAfter(".")))
            serverEditText.setText("")
            // The scroll goes through AppUtils2 with a delay argument of 200 instead of running at
            // once, so it happens after the view model call above.
            AppUtils2.instance.runOnUiThread({
                scrollToTop(serverList)
            },200)
        } else {
            Toast.makeText(this, "validation error", Toast.LENGTH_SHORT).show()
        }
    }

    private fun scrollToTop(list: RecyclerView) {
        list.scrollToPosition(0)
    }

    private fun onItemPrimaryAction(item: XmppServerItem) {
        viewModel.openChat(item)
    }
    private fun onItemSecondaryAction(item: XmppServerItem) {
        viewModel.testServer(item)
    }
}
