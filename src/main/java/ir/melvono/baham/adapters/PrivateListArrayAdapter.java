/*
 * Shows the private-conversation list in a RecyclerView backed by a cursor: one card per
 * conversation with a name, a last-message summary, an avatar, an unread count and a pin state.
 * Row 0 uses a layout that also holds a native ad card. That ad is fetched once from Norsalix at
 * construction when AppSettings allows it. Tapping a card opens PrivateMessage_Activity for that
 * user and carries the current activity's extras along. A long press builds a delete item plus a
 * pin or unpin item from the cursor's pin column. The context must be an Activity, because
 * openPrivateChat casts it to read the intent and to finish it.
 */
package ir.melvono.baham.adapters;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.norsalix.NativeAd;
import io.norsalix.Norsalix;

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.mShareData;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.ImageViewRounded;

import java.io.File;
import java.util.Arrays;

public class PrivateListArrayAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
    Context context;
    private DisplayImageOptions imageOptions;
    private Norsalix norsalix;
    private NativeAd nativeAd = null;
    private boolean norsalixAdShown = false;
    private FirebaseAnalytics analytics;

    public PrivateListArrayAdapter(Context contextt, Cursor c) {
        super(contextt, c);
        context = contextt;

        // Loading, empty and failed avatars all show user_photo. RGB_565 uses half the bitmap
        // memory of ARGB_8888, and images are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .build();

        analytics = FirebaseAnalytics.getInstance(context);
        // The ad is requested only here, so permission granted later takes effect only with a new
        // adapter.
        if (AppSettings.AllowNorsalixToShow(context))
            loadNorsalixAd();
    }

    private int safePosition(int pos) {
        // Clamps a stale position, such as NO_POSITION (-1) or one past a shrunken cursor, to 0.
        // With an empty cursor, 0 is still past the end and moveToPosition returns false.
        return pos < 0 || pos >= getCursor().getCount() ? 0 : pos;

    }

    @NonNull
    @Override
    public PrivateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns the position, so viewType 0 happens only for position 0, and
        // that row gets the ad layout.
        if (viewType == 0) {
            return new FirstItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.private_list_row_with_ad, parent, false));
        }
        return new PrivateViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.private_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The ad row also holds a normal conversation, so binding continues into the common code
        // below.
        if (holder instanceof FirstItemViewHolder) {
            bindNorsalixAd((FirstItemViewHolder) holder);
        }

        PrivateViewHolder holder1 = (PrivateViewHolder) holder;

        int unreadindex = cursor.getColumnIndex("MUNCount");
        int usernameindex = cursor.getColumnIndex("MessageOwnerName");
        int commentindex = cursor.getColumnIndex("MessageText");
        int userimageindex = cursor.getColumnIndex("MessageOwnerPic");
        int ownerIdIndex = cursor.getColumnIndex("MessageOwnerID");

        String UserName = cursor.getString(usernameindex);
        String Comment = cursor.getString(commentindex);
        String DefaultPro = cursor.getString(userimageindex);
        int unreadmessageInt = cursor.getInt(unreadindex);

        String UID = cursor.getString(ownerIdIndex);
        String PicFileName = cursor.getString(cursor.getColumnIndex("MessagePic"));

        String IsPin = cursor.getString(cursor.getColumnIndex("pin"));
        if (IsPin == null) {
            IsPin = "0";
        }

        if (PicFileName == null)
            PicFileName = "";

        // An avatar URI saved under the user's ID takes priority. A value of five characters or
        // fewer, including the empty default, counts as unset, and the row's MessageOwnerPic is
        // used instead.
        String UserPhoto = SecureSharedData.getData(context, UID, "");

        if (UserPhoto.length() <= 5)
            UserPhoto = DefaultPro;

        // The summary is replaced by a label when the attachment extension is jpg, audio or video,
        // or when the text equals the sticker or chat-request placeholder. The checks run in that
        // order and the first match wins.
        if (AppUtils2.getFileUtils().getFileExtension(PicFileName).equals("jpg")) {
            Comment = context.getResources().getString(R.string.Image);
        } else if (Public_Data.audioExtensions.contains(AppUtils2.getFileUtils().getFileExtension(PicFileName))) {
            Comment = context.getResources().getString(R.string.ThisIsAudio);
        } else if (Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(PicFileName))) {
            Comment = context.getResources().getString(R.string.Attach_Video);
        } else if (Comment.equals(context.getString(R.string.ThisIsSticker))) {
            Comment = context.getResources().getString(R.string.Sticker);
        } else if (Comment.equals(context.getString(R.string.NeedToUpdateForGiveChatRequest))) {
            Comment = context.getString(R.string.ChatRequest);
        }

        holder1.comment.setText(Comment);
        holder1.userName.setText(UserName);

        ImageLoader.getInstance().displayImage(UserPhoto, holder1.userImage, imageOptions);

        try {
            // Unread rows hide the pin and show the localized count on a gray background. Read
            // rows show the pin only when pin is "1", and make the count INVISIBLE so its space
            // stays in the layout.
            if (unreadmessageInt > 0) {
                holder1.pinIcon.setVisibility(View.GONE);
                holder1.unreadCount.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(unreadmessageInt)));
                holder1.unreadCount.setVisibility(View.VISIBLE);
                holder1.messageLayout.setBackgroundResource(R.color.GrayLight);
            } else {
                holder1.messageLayout.setBackgroundResource(R.color.White);
                holder1.pinIcon.setVisibility(IsPin.equals("1") ? View.VISIBLE : View.GONE);
                holder1.unreadCount.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures this row's values; by click time the cursor sits on another row.
        View.OnClickListener onClickListener = view -> {
            onItemClick(UID, UserName, DefaultPro, view);
        };

        holder1.card_view.setOnClickListener(onClickListener);
    }

    private void onItemClick(String uid, String userName, String defaultPro, View view) {
        openPrivateChat(uid, userName, defaultPro);
    }

    private void bindNorsalixAd(FirstItemViewHolder holder) {
        Logger.log("Allow To show Norsalix");
        if (nativeAd != null) {
            try {
                File image = nativeAd.getVisual().getSqVisual().getFile();
                String shortTitle = nativeAd.getShortTitleText();
                String shortText = nativeAd.getShortOrdinaryText();
                String bgColorStr = nativeAd.getBackgroundColor();

                // The ad is reported as rendered and logged once per adapter, on the first
                // successful image load, guarded by norsalixAdShown.
                Picasso.get().load(image).placeholder(R.drawable.user_photo).into(holder.adUserImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (!norsalixAdShown) {
                            norsalixAdShown = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("ApkFileName", nativeAd.getApkFileName());
                            if (shortTitle != null)
                                bundle.putString("shortTitle", shortTitle);
                            analytics.logEvent("Norsalix_ad_Displayed_in_PV_List", bundle);

                            norsalix.onNativeAdRendered(nativeAd);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.log("Error showing ad image : ", e.getMessage());
                    }
                });
                holder.adUserName.setText(shortTitle == null ? "" : shortTitle);
                holder.adComment.setText(shortText);

                // Expects four comma-separated integers in alpha, red, green, blue order; for
                // example, "255,0,128,255" gives an opaque color. Short strings are skipped, and a
                // parse or index error leaves the card color unchanged.
                if (bgColorStr != null && bgColorStr.length() > 3) {
                    try {
                        String[] bgColorSplit = bgColorStr.split(",");
                        int alpha1 = Integer.parseInt(bgColorSplit[0]), alpha2 = Integer.parseInt(bgColorSplit[1]),
                                alpha3 = Integer.parseInt(bgColorSplit[2]), alpha4 = Integer.parseInt(bgColorSplit[3]);
                        holder.adCardView.setCardBackgroundColor(Color.argb(alpha1, alpha2, alpha3, alpha4));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Logger.log(bgColorStr);

                // The click handler logs the shortTitle captured during this bind.
                holder.adCardView.setOnClickListener(view -> onNorsalixAdClicked(shortTitle, view));

                holder.adCardView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // With no ad, only the card is hidden; the conversation in the same row still binds.
            holder.adCardView.setVisibility(View.GONE);
            Logger.log("No Norsalix ad");
        }
    }

    private void onNorsalixAdClicked(String shortTitle, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("ApkFileName", nativeAd.getApkFileName());
        if (shortTitle != null)
            bundle.putString("shortTitle", shortTitle);
        // Click events also carry the user's own ID, which display events do not.
        bundle.putString("User_ID", Public_Function.MyUserID(context));
        analytics.logEvent("Norsalix_ad_Clicked_in_PV_List", bundle);

        norsalix.onNativeAdClicked(context, nativeAd);
    }

    private void openPrivateChat(String uid, String userName, String UserPhoto) {
        // A saved avatar for uid overrides the row's value; the row's value is used only as the
        // fallback.
        UserPhoto = SecureSharedData.getData(context, uid, UserPhoto);

        Intent PMA = new Intent(context, PrivateMessage_Activity.class);

        Intent intent = ((Activity) context).getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Extras from the current intent are copied first, so the puts below override any
            // userid, User_Name or ProfilePic they held.
            PMA.putExtras(extras);
        }

        PMA.putExtra("userid", uid);
        PMA.putExtra("User_Name", userName);
        PMA.putExtra("ProfilePic", UserPhoto);
        context.startActivity(PMA);

        // If the list was opened with shared data under SData, it closes after passing that data
        // on. A missing bundle or a wrong type ends in the empty catch.
        try {
            Bundle bundle = ((Activity) context).getIntent().getExtras();
            mShareData data = (mShareData) bundle.getSerializable("SData");
            if (data != null)
                ((Activity) context).finish();
        } catch (Exception ignored) {
        }

    }

    /**
     * The ad is fetched once, at construction. If the Norsalix instance is null or the call fails,
     * nativeAd stays null and the ad card is hidden.
     */
    private void loadNorsalixAd() {
        norsalix = Application.getNorsalix();

        if (norsalix != null) {
            try {
                nativeAd = norsalix.getNativeAd(true, "PrivateMessagesList");
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.log("Norsalix is Crashed");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView recycles views only within the
        // same position, and position 0 alone maps to the ad layout.
        return position;
    }

    /**
     * Holder for the first row: it adds the ad card's views to the normal row views.
     */
    public class FirstItemViewHolder extends PrivateViewHolder {
        private CardView adCardView;
        private TextView adComment, adUserName;
        private ImageViewRounded adUserImage;

        FirstItemViewHolder(View itemView) {
            super(itemView);
            adComment = itemView.findViewById(R.id.ad_txtcomment);
            adUserImage = itemView.findViewById(R.id.ad_img_user);
            adUserName = itemView.findViewById(R.id.ad_txt_username);
            adCardView = itemView.findViewById(R.id.ad_card_view);

            card_view.setOnCreateContextMenuListener(this);
        }
    }

    /**
     * Holds the views of one conversation row and builds its long-press menu.
     */
    class PrivateViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public View card_view;
        private TextView comment, userName, unreadCount;
        private ImageViewRounded userImage;
        private RelativeLayout messageLayout;
        private View pinIcon;

        PrivateViewHolder(View itemView) {
            super(itemView);
            comment = (TextView) itemView.findViewById(R.id.txtcomment);
            userImage = (ImageViewRounded) itemView.findViewById(R.id.img_user);
            userName = (TextView) itemView.findViewById(R.id.txt_username);
            unreadCount = (TextView) itemView.findViewById(R.id.txt_unreadmessagecount);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.privatemessage_rel);
            pinIcon = itemView.findViewById(R.id.imgPin);
            card_view = itemView.findViewById(R.id.card_view);

            card_view.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            // Item IDs carry the adapter position, with order 0 for delete and 1 for pin or unpin.
            // Delete is always offered.
            menu.add(R.integer.PV_DeleteMSG, getAdapterPosition(), 0, R.string.Delete_Messages);

            Cursor cursor = getCursor();
            int position = safePosition(getAdapterPosition());
            // The cursor is shared with binding, so it is moved to this row here. A null pin value
            // counts as unpinned and yields the Pin item.
            if (cursor.moveToPosition(position)) {
                String isPin = cursor.getString(cursor.getColumnIndex("pin"));

                if (isPin == null)
                    isPin = "";

                if (isPin.equals("1"))
                    menu.add(R.integer.PV_Unpin, getAdapterPosition(), 1, R.string.UnPin);
                else
                    menu.add(R.integer.PV_Pin, getAdapterPosition(), 1, R.string.Pin);
            }
        }


    }
}
