/*
 * Shows a fixed list of AppItem entries in a RecyclerView, each row inflated from item_app and
 * showing the app's name and icon. Tapping a row hands that row's item to the callback given at
 * construction.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R

class AppListAdapter(
    private val onClickCallback: (AppItem) -> Unit,
    private var appList: List<AppItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app, parent, false)
        return AppViewHolder(view)
    }


    /**
     * The cast holds because onCreateViewHolder only ever creates AppViewHolder, whatever the view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as AppViewHolder).bind(appList[position])
    }

    override fun getItemCount(): Int {
        return appList.size
    }


    inner class AppViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


        /**
         * Each bind replaces the text, icon and click listener, so a recycled row keeps nothing
         * from its previous item.
         */
        fun bind(item: AppItem) {
            itemView.apply {
                findViewById<TextView>(R.id.name).text = item.getName()
                findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.image)
                    .setImageDrawable(item.getIcon())
                with(rootView) {
                    setOnClickListener {
                        onClickCallback(item)
                    }
                }
            }
        }
    }


}
