/*
 * Lists the sponsors of one post with search. setupTitle sets the title and reads the post ID from
 * the "ID" extra, and each page is requested by number and query through the inherited response
 * listeners.
 */
package ir.melvono.baham.ui.search

import app.api.ApiService
import ir.melvono.baham.R

class SupporterListActivity : BaseSearchActivity() {
    var supporterId: String? = null

    override fun setupTitle() {
        title = getString(R.string.support_of_this_post)
        supporterId = intent.extras!!.getString("ID")
    }

    override fun loadPage(page: Int, query: String) {
        ApiService.getPostSponsors(supporterId, "" + page, query).subscribe(this, responseListener, errorListener)
    }
}
