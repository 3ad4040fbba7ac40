/*
 * Shows users in a RecyclerView and tracks one selected row. Selection is held as an adapter
 * position: a click stores the row's position and rebinds every row. The stored position picks
 * which of two shared backgrounds each row gets during binding. getSelectedUser reads the same
 * position back from the list.
 */
package app.userlist

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import ir.melvono.baham.R
import ir.melvono.baham.model.User

import androidx.core.content.ContextCompat

class UserListAdapter(
    val activity: AppCompatActivity,
    val users: ArrayList<User>,
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * Starts at 0, so the first user counts as selected before any click. getSelectedUser throws
     * if the list is empty.
     */
    var selectedPosition: Int = 0

    /**
     * One drawable is shared by every selected row. It has the same fill and 45f radius as the
     * default and differs only in its 4-pixel divider-colored stroke.
     */
    val selectedBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
        cornerRadius = 45f
        setStroke(4, ContextCompat.getColor(activity, R.color.divider
        ))
    }

    /**
     * Shared by all unselected rows and marked only by a 1-pixel stroke.
     */
    val defaultBackground =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
            cornerRadius = 45f
            setStroke(1, ContextCompat.getColor(activity, R.color.black_gray_disable))
        }

    /**
     * The currently selected user.
     */
    fun getSelectedUser(): User = users[selectedPosition]

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int,
    ) {
        val model = users[position]

        holder.avatarView.setImageURI(model.get_Profile_Picture())
        holder.nameView.text = model.get_username()

        // Selection background
        if (position == selectedPosition) {
            holder.frame.background = selectedBackground
        } else {
            holder.frame.background = defaultBackground
        }

        // Selection click listener
        holder.clickView.setOnClickListener {
            // The position is read when the click happens, not from the captured position, because
            // that value can be stale after the list changes.
            selectedPosition = holder.absoluteAdapterPosition
            // A full refresh is needed so the previously selected row rebinds with the default
            // background.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): UserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int = users.size

    inner class UserViewHolder(
        v: View,
    ) : RecyclerView.ViewHolder(v) {
        val frame: FrameLayout = itemView.findViewById(R.id.frame)
        val nameView: TextView = itemView.findViewById(R.id.name)
        val avatarView: SimpleDraweeView = itemView.findViewById(R.id.avatar)
        val clickView: View = itemView.findViewById(R.id.click)
    }
}
