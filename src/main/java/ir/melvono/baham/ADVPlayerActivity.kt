package ir.melvono.baham

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the video ad passed as "ADV" (opened from VideoADV's notification or for a result). The
 * ad SDK present here has no player, so the screen closes with RESULT_CANCELED and no reward.
 */
class ADVPlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
