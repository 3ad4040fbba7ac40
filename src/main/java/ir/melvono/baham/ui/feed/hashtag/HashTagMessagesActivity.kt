package ir.melvono.baham.ui.feed.hashtag

import androidx.fragment.app.Fragment
import ir.melvono.baham.ui.base.ActivityWithFragment

/**
 * Shows the posts of one hashtag; the hosted fragment reads the tag from this intent's "tag" extra.
 */
class HashTagMessagesActivity : ActivityWithFragment() {
    override fun createFragment(name: String?): Fragment? = HashTagPostsFragment.newInstance()
}
