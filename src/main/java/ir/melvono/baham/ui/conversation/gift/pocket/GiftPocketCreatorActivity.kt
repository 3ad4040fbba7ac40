/*
 * Runs the screen for creating a gift pocket. launch packs the area type and the receiver's id,
 * username and picture into extras and starts the activity. onCreate passes those extras unchanged
 * to a GiftPocketCreatorFragment that it adds to the container.
 */
package ir.melvono.baham.ui.conversation.gift.pocket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.viewext.safeCommitFragment
import com.google.android.material.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.User

class GiftPocketCreatorActivity : AppCompatActivity() {
    companion object {
        fun launch(context: Context, areaType: AreaType, user: User) {
            val intent = Intent(context, GiftPocketCreatorActivity::class.java)
            val bundle = Bundle()
            bundle.apply {
                putSerializable("areaType", areaType)
                // The receiver's user id is sent as a string under the "areaId" key, not as a
                // number.
                putString("areaId", user.get_user_id().toString())
                putString("receiverUserName", user.get_username())
                putString("receiverPic", user.get_Profile_Picture())
            }
            intent.putExtras(bundle)
            context.startActivity(intent)

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558443)
        // Without extras, the fragment would have nothing to build from.
        if (intent.extras != null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.container, GiftPocketCreatorFragment.newInstance(intent.extras!!)
                )
                .safeCommitFragment()
        } else {
            // Reports a canceled result and closes at once, so no empty screen is left open.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
