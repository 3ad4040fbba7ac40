/*
 * Describes which post's comments to open and where paging should start, and packs itself into a
 * Bundle under the "data" key. sortId and parentSortId together choose both the paging anchor and
 * the reply to load inside a thread.
 */
package ir.melvono.baham.ui.comment.state

import android.os.Bundle
import android.os.Parcelable
import app.config.PagingRequest
import viewmodel.CommentFragment
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.comment.CommentActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import kotlinx.parcelize.Parcelize

@Parcelize
 class CommentRequest(val postId: Long, val postOwnerId: Long, val commentCount: Int,private val postArea: PostArea?=null, val sortId:Long?=null,private val parentSortId:Long?=null) :  BaseRequest<CommentFragment, CommentActivity>(), Parcelable {
    override fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("data", this)
        return bundle
    }
    /**
     * The reply to load inside its parent's thread: the sortId when a parentSortId is given,
     * otherwise none.
     */
    val childRequestId: Long? get() = if (parentSortId != null) sortId else null
    /**
     * With no sortId, paging starts at FIRST with no anchor even if parentSortId is set. Otherwise
     * it loads BETWEEN around parentSortId when one is given, else around sortId, so sortId 7 with
     * parentSortId 3 anchors on 3.
     */
    fun getDirectionRequest() : PagingRequest {
      if (sortId==null)
          return PagingRequest(DirectionRequest.FIRST,null)
        else {
          if (parentSortId != null) {
              return PagingRequest(DirectionRequest.BETWEEN, parentSortId)
          }
          return PagingRequest(DirectionRequest.BETWEEN, sortId)
      }


    }
}
