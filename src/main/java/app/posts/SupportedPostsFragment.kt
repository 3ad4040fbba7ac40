/*
 * Shows supported posts by reusing ClipsFragment and changing its type, log tag, loader and local
 * query filter. Each load logs an event and then requests the posts sorted by Top, with callbacks
 * handled by the base class. The fragment also logs a screen event each time it resumes.
 */
package app.posts

import android.os.Bundle
import app.api.ApiService
import app.discover.ClipsFragment
import app.helpers.AnalyticsLogger
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.enums.SortType

class SupportedPostsFragment : ClipsFragment() {

    companion object {
        val TAG3: String = SupportedPostsFragment::class.java.simpleName
         fun newInstance(): SupportedPostsFragment {
            val args = Bundle()
            val fragment = SupportedPostsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun resetToNew() {
        // Resetting only switches the base fragment's type to Supported.
        type = MyFragmentsType.Supported
    }

    override fun getLogTag():String {
        return TAG3
    }


    override fun loadMessages(Limit: String, lastId: String?) {
        trackEvent()
        // Limit and lastId are passed through unchanged, and the base class's onSuccess and
        // onError handle the reply.
        ApiService.getAllSupported(Limit, lastId, SortType.Top).enqueue(this, onSuccess, onError)
    }


    override fun getSelection(): String {
        return "MessageStatus=?"
    }

    override fun getSelectionArgs(): Array<String> {
        return arrayOf("1", getPostType().toString())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenEvent(ScreenEvent.supportedPostsFragment)
    }
}
