/*
 * Hosts a comment fragment in a full-screen frame built in code, and passes it the ids, area and
 * flag taken from the launching intent. Back presses are handled in steps. First, an open emoji
 * popup or keyboard in the comment fragment is hidden. Next, an added overlay fragment is hidden.
 * Only when neither applies does the activity finish with its exit animation. Each step has its
 * own try, so an exception in one is printed and the next step still runs.
 */
package ir.melvono.baham.ui.feed.message.comment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import ir.melvono.baham.R
import ir.melvono.baham.ui.base.BaseActivity
import app.helpers.Logger

import viewmodel.CommentFragment
import overlay.OverlayFragment

class CommentActivity : BaseActivity() {
    override fun onBackPressed() {
        try {
            (supportFragmentManager.findFragmentByTag(CommentFragment.TAG) as? CommentFragment)?.apply {

                // Both checks call hideAll and return, so a back press that closes the popup or
                // keyboard does not also close the screen.
                if (emojiPopup?.isShowing == true) {
                    emojiPopup?.hideAll()
                    return
                }
                if (emojiPopup?.keyboardVisible == true) {
                    emojiPopup?.hideAll()
                    return
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            (supportFragmentManager.findFragmentByTag(OverlayFragment.tag()) as? OverlayFragment)?.apply {
                if (isAdded) {
                    hide()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
        overridePendingTransition(R.anim.hold, R.anim.exit_to_left);


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            id = R.id.content
            layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        })

        if (intent.extras == null) {
            Logger.log("error: ", "Can not receive extras in CommentActivity");
            return;
        }

        // A key missing from the extras is copied as 0, since Bundle.getLong returns 0 for absent
        // keys.
        val args = Bundle().apply {
            putLong("id", intent?.extras?.getLong("id")!!);
            putLong("ownerId", intent?.extras?.getLong("ownerId")!!);
            putLong("commentId", intent?.extras?.getLong("commentId")!!);
            putLong("replayCommentId", intent?.extras?.getLong("replayCommentId")!!);
            putSerializable("postArea", intent.getSerializableExtra("postArea"));
            putSerializable("comment", intent.getBooleanExtra("comment", false));
        }
        // The fragment is added under CommentFragment.TAG, which is how onBackPressed finds it
        // again.
        supportFragmentManager.beginTransaction().add(R.id.content, CommentFragment.newInstance(args), CommentFragment.TAG).commit()
    }


}
