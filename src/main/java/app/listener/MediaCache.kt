package app.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.model.DataSet

/** Clicks on the rows of a message list: the row, its media and its hashtags. */
interface MediaCache {
    fun onMediaClick(ds: DataSet?)
    fun onHashTagClick(hashTag: String)
    fun onItemClick(view: RecyclerView?, position: Int, v: View?)
    fun onItemLongClick(view: RecyclerView?, position: Int, v: View?): Boolean
}
