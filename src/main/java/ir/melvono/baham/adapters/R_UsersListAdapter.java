/*
 * Lists users (LikerList entries) in a RecyclerView. Each row shows an avatar loaded through
 * Universal Image Loader, a colored user name, a status line and, when present, a relative time.
 * Tapping a row opens ProfileActivity for that user, and the message button is wired to open
 * PrivateMessage_Activity. add and remove change the shared list and notify the RecyclerView of
 * the exact position, so rows animate in step with the data.
 */
package ir.melvono.baham.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.ArrayList;
import java.util.List;

public class R_UsersListAdapter extends RecyclerView.Adapter<R_UsersListAdapter.ViewHolder> {
	private List<LikerList> users = new ArrayList<>();
	private Context context;
	private boolean compact = false;
	/**
	 * Shared image settings use memory and disk caching, RGB_565 bitmaps, and the user_photo
	 * drawable while loading, for an empty URL and on failure.
	 */
	private DisplayImageOptions options;

	public R_UsersListAdapter(Context context, List<LikerList> users) {
		this.context = context;
		this.users = users;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.user_photo)
				.showImageForEmptyUri(R.drawable.user_photo)
				.showImageOnFail(R.drawable.user_photo)
				.build();
	}

	/**
	 * Same as the two-argument constructor, but also sets compact, which onBindViewHolder checks
	 * for the message button.
	 */
	public R_UsersListAdapter(Context context, List<LikerList> users,boolean compact) {
		this.context = context;
		this.users = users;
		this.compact=compact;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.user_photo)
				.showImageForEmptyUri(R.drawable.user_photo)
				.showImageOnFail(R.drawable.user_photo)
				.build();
	}

	public void add(int position, LikerList item) {
		users.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(String item) {
		// Finds the user whose user name equals item; nothing is removed when none matches.
		int position = -1;
		for (int i = 0; i < users.size(); i++) {
			// item is the receiver of equals, so entries with a null user name are simply skipped,
			// while a null item throws.
			if (item.equals(users.get(i).user_username)) {
				position = i;
				break;
			}
		}
		if (position < 0) return;
		users.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.activity_liker_list_detail, parent, false);
		// Keeps the parent's context for the click handlers, which start activities from it.
		context = parent.getContext();

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		ImageLoader.getInstance().displayImage(users.get(position).Profile_Picture, holder.avatarView, options);
		// The row's position is stored as its tag and read back in the click handler, so a
		// recycled view opens the user at the position it was last bound to.
		holder.rowLayout.setTag(position);
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.valueOf(v.getTag().toString());
				Intent Profileactivity = new Intent(context, ProfileActivity.class);
				Profileactivity.putExtra("userid", String.valueOf(users.get(position).user_id));
				Profileactivity.putExtra("User_Name", users.get(position).user_username);
				// NEW_TASK lets the profile start even when context is not an Activity.
				Profileactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Profileactivity);
			}
		});
		holder.nameView.setText(users.get(position).user_username);

		// Status text is set inside a try so a failure here does not stop the rest of the row from
		// binding.
		try {
			holder.statusView.setText(users.get(position).StatusM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// UColor holds a hex color without the "#", so for example FF0000 becomes #FF0000
			// (red). An empty value falls back to black, and a value Color.parseColor rejects
			// leaves the recycled view's previous color.
			if (users.get(position).UColor.length() > 0)
				holder.nameView.setTextColor(Color.parseColor("#" + users.get(position).UColor));
			else
				holder.nameView.setTextColor(Color.parseColor("#" + "000000"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (compact)
			holder.sendButton.setVisibility(View.GONE);
		else
			holder.sendButton.setVisibility(View.GONE);
		holder.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This handler uses the position captured at bind time, unlike the row handler,
				// which reads the tag.
				Intent pvintent = new Intent(context, PrivateMessage_Activity.class);
				pvintent.putExtra("userid", String.valueOf(users.get(position).user_id));
				pvintent.putExtra("User_Name", users.get(position).user_username);
				pvintent.putExtra("ProfilePic", users.get(position).Profile_Picture);
				context.startActivity(pvintent);
			}
		});
		// Times of 1000 or below are treated as absent and hide the view, while larger values are
		// multiplied by 1000 before PrettyTime formats them.
		if (users.get(position).getTime() > 1000) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(Public_Function.PrettyTime(users.get(position).getTime() * 1000));
		} else
			holder.timeView.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return users.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameView, statusView, timeView;
		Button sendButton;
		View rowLayout;
		ImageViewRounded avatarView;

		public ViewHolder(View v) {
			super(v);
			nameView = v.findViewById(R.id.txtSender);
			statusView = v.findViewById(R.id.txt_statusM);
			avatarView = v.findViewById(R.id.UserImage);
			timeView = v.findViewById(R.id.txtTime);
			sendButton = v.findViewById(R.id.btn_sendMessage);
			rowLayout = v.findViewById(R.id.relativeLayout1);
		}
	}

	public Object getItem(int index) {
		return users.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The item id is the user's id rather than the position.
		LikerList item = users.get(index);
		return item.getUser_id();
	}
}
