/*
 * Loads a channel support list and sends a confirm or reject decision for each row. setupListeners
 * fetches page 0 through the base class's onListener and errorListener. onGroupReviewed asks for
 * confirmation; joinChannel then drops the row, shows progress and posts the decision, and the
 * reply hides progress. openProfile opens a row's channel profile. The adapter and progressDialog
 * come from ConfirmGroupActivity.
 */
package ir.melvono.baham.ui.supervision.confrimsupport

import androidx.lifecycle.lifecycleScope
import app.api.ApiService
import app.dialog.MessageDialog
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.model.GroupNames
import ir.melvono.baham.model.mToast
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.supervision.ConfirmGroupActivity

class ConfirmSupportChannelActivity:ConfirmGroupActivity() {

    /**
     * Nothing happens if no group exists at this position. The profile always opens as a channel,
     * not as its media supervisor.
     */
    override fun openProfile(position:Int){
        val groupNames= adapter?.getGroup(position)
        if(groupNames!=null) {
            val chatProfileScreen = ComposeScreen.ChatProfile(
                chatId = groupNames.gid,
                chatType = ChatProfileType.CHANNEL,
                name = groupNames.name,
                coverImageUrl = groupNames.gPic,
                chatOwnerId = groupNames.gownerid,
                isMediaSupervisor = false
            )
            ComposeHostActivity.launch(this, chatProfileScreen)
        }
    }
    fun  joinChannel(gid:String,isConfirm:Boolean,pos:Int){
        // The row is removed before the request runs, so it stays gone even if the call fails.
        adapter.removeGroup(pos)
        showProgress()
        ApiService.confirmChannelSupport(gid,isConfirm).execute(lifecycleScope,
            onResponse = { result ->
                if (isFinishing) return@execute
                try{
                    progressDialog?.hide()
                    // A result dialog appears only when the server marks the result as checked;
                    // otherwise the progress dialog just hides.
                    if (result.isChecked)
                        AppHelper.showJsonResultDialog(this,result.text,null,null)
                }catch(e:Exception) {
                    e.printStackTrace()
                }
            },
            onError = {
                if(!isFinishing) {
                    progressDialog?.hide()
                    mToast.ShowHttpError(this)
                }
            })
    }

    fun onGroupReviewed(channel: GroupNames,position:Int,isConfirm:Boolean){
        val dlg= MessageDialog.newInstance()
        dlg.setMessage(getString(R.string.are_sure_to_reject_channel_support))
        dlg.setPositiveButton(getString(R.string.Confirm)){
            // Re-checks that a group still sits at this position, because the list may have
            // changed while the dialog was open. The id sent comes from the passed channel, not
            // from the re-read row.
            val groupNames=adapter?.getGroup(position)
            if(groupNames!=null) {
                joinChannel(channel.id.toString(),isConfirm,position)
            }
        }
        dlg.setNegativeButton(getString(R.string.no)){
            it!!.dismiss()
        }
        dlg.showDialog(supportFragmentManager)
    }

    /**
     * The title and message are ignored; every error shows the same HTTP error toast.
     */
    override fun showError(title:String,message:String){
        mToast.ShowHttpError(this)
    }
    override fun setupListeners() {
        ApiService.getChannelSupportList(0).executeWithErrorHandler(this,onResponse = onListener,onError = errorListener)
    }
}
