package app.media

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.model.Feed

/**
 * The adapter of a post list whose videos PostRecyclerView plays: a row that can play carries its
 * [Holder] as its view's tag, and its media URI under the tag R.id.main.
 */
abstract class AdManager(val fragmentType: MyFragmentsType?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The posts shown, in order. */
    val items = ArrayList<Feed>()

    override fun getItemCount(): Int = items.size

    /** A row with a video: its thumbnail and the frame the player is put in. */
    open class Holder(itemView: View, val mediaHolder: MediaHolder, val playerContainer: FrameLayout) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.tag = this
        }
    }

    /** A post's media frame: the thumbnail, which the player covers while the video plays. */
    class MediaHolder(context: Context) : FrameLayout(context) {
        val imageView = SimpleDraweeView(context)

        init {
            addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
