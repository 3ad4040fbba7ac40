/*
 * RecyclerView holder that simply wraps the given empty-state view.
 */
package app.paging.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyStateHolder(emptyView: View) : RecyclerView.ViewHolder(emptyView)
