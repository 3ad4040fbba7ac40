/*
 * Asks another screen, through a local "baham_login" broadcast, to play a rewarded video, then
 * finishes. On open it sends the request at once unless BadgeUtils already records the video as
 * shown. The checkbox stores that shown flag.
 */
package ir.melvono.baham.ui.extra

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ir.melvono.baham.R
import app.preferences.BadgeUtils
import ir.melvono.baham.ui.base.BaseActivity

class RewardVideoActivity : BaseActivity() {
    private fun onRewardCheckedChanged(activity: RewardVideoActivity, button: CompoundButton, b: Boolean) {
        BadgeUtils(activity).setRewardVideoShown(b)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reward_activity)
        // When the request goes out here, finish() is called inside onCreate, so the screen closes
        // before the user can reach the checkbox.
        if (!BadgeUtils(this).isRewardVideoShown())
            requestRewardedVideo()
        val rewardCheckBox =
            this.findViewById<AppCompatCheckBox>(R.id.reward_checkbox)
        rewardCheckBox?.setOnCheckedChangeListener { button, b -> onRewardCheckedChanged(this, button, b) }
    }

    fun closeMe(view: View) {
        finish()
    }

    fun showAd(view: View) {
        requestRewardedVideo()
    }

    private fun requestRewardedVideo() {
        // Ask the listening screen to play the rewarded video
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("baham_login").putExtra(
                "playRewardedVideo",
                true
            )
        )
        // The activity closes right after the request, so showAd also ends this screen.
        finish()
    }

}
