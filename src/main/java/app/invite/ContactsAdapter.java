/*
 * Backs a RecyclerView that lists contacts for the invite screen, with a share-the-app row pinned
 * at position 0 ahead of them. The constructor inserts a blank placeholder Contact at index 0 of
 * the caller's list. Position 0 therefore becomes the ShareHolder row, and every later index maps
 * to a user row bound through UserHolder. Each user row's action button is styled from the
 * contact's chat status. Clicks go through onChatClick, which opens a chat-request sheet, a notice
 * dialog or a private chat depending on that status. Sharing, SMS and chat screens are all
 * launched as intents through the host activity.
 */
package app.invite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Contact;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import androidx.core.content.ContextCompat;
import avatar.AvatarLoader;

import kotlin.Unit;

import app.dialog.MessageDialog;
import app.chatrequest.ChatRequestSheet;
import app.preferences.AppPreferences;

public class ContactsAdapter extends RecyclerView.Adapter {
    public FragmentActivity activity;
    public String shareMessage = "";
    public List items;
    public ProgressDialog pd;
    public boolean finishOnOpen;

    /**
     * The placeholder goes into the list that was passed in, not into a copy, so the caller's list
     * gains one element; for 3 contacts, getItemCount becomes 4. A null list is stored unchanged.
     */
    public ContactsAdapter(FragmentActivity c, List contacts, ProgressDialog pd, boolean finishOnOpen) {
        activity = c;
        if (contacts != null) {
            contacts.add(0, new Contact("", ""));
            items = contacts;
        } else
            items = contacts;
        this.pd = pd;
        this.finishOnOpen = finishOnOpen;
        shareMessage = c.getResources().getString(R.string.share_text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 maps to -1, which onCreateViewHolder serves from its default branch with the
     * share layout; every other position maps to 1, a user row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return -1;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_layout, parent, false));
            case 1:
                return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_layout_baham, parent, false));
            default:
                return new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // A plain phone-contact row shows the name, the number and a comment icon, and a
                // tap composes an SMS invitation to that number.
                ContactHolder holder0 = ((ContactHolder) holder);
                holder0.mName.setText(((Contact) items.get(position)).getName());
                holder0.mPhone.setText(((Contact) items.get(position)).getUser_mobile());
                holder0.invitation.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_comment), null);
                holder0.invitation.setOnClickListener(v -> sendSms(position, v));

                break;
            case 1:
                UserHolder holder1 = ((UserHolder) holder);
                holder1.mName.setText(((Contact) items.get(position)).getUser_username());
                // A colour is stored without its leading hash, so "FF5722" becomes "#FF5722", and
                // an empty value falls back to black. A value Color.parseColor rejects, or a null,
                // throws and is caught, so the text keeps the colour the view already had.
                try {
                    if (((Contact) items.get(position)).getUColor().isEmpty())
                        holder1.mName.setTextColor(ContextCompat.getColor(activity, ir.melvono.baham.R.color.black));
                    else
                        holder1.mName.setTextColor(Color.parseColor(("#" + ((Contact) items.get(position)).getUColor())));
                } catch (Exception x) {
                    x.printStackTrace();
                }
                // The avatar generated from the username serves as both placeholder and failure
                // image, so it shows while the picture loads and if loading fails.
                Drawable avatar = AvatarLoader.createAvatar(activity, ((Contact) items.get(position)).getUser_username());
                holder1.prof.getHierarchy().setPlaceholderImage(avatar);
                holder1.prof.getHierarchy().setFailureImage(avatar);
                holder1.prof.setImageURI(((Contact) items.get(position)).getProfile_Picture());
                holder1.statu.setText(((Contact) items.get(position)).getStatusM());
                holder1.mInvite.setTag(((Contact) items.get(position)).getUser_id());
                setStatusStyle(((Contact) items.get(position)).getChat_status(), holder1.mInvite);
                // Listeners capture the position at bind time, which indexes items directly
                // because the placeholder already occupies index 0.
                holder1.mInvite.setOnClickListener(v -> onChatClick(position, v));
                holder1.prof.setOnClickListener(v -> onProfileClick(position, v));
                break;
            case -1:
                ((ShareHolder) holder).shareButton.setOnClickListener(this::shareApp);
                break;
        }
    }

    /**
     * Each call builds a fresh background with 12dp rounded corners and picks the tint and
     * trailing icon by chat status. Status 1 gives dark grey with the not-friend icon, 2 gives the
     * primary colour with the requesting icon, and any other value gives dark grey with the
     * message icon.
     */
    public final void setStatusStyle(int status, TextView textView) {
        GradientDrawable btnDrawable = new GradientDrawable();
        btnDrawable.setShape(GradientDrawable.RECTANGLE);
        btnDrawable.setCornerRadius(AppUtils2.getInstance().dp(12));
        int resourceId = 0;
        switch (status) {
            case 1: {
                btnDrawable.setColor(ContextCompat.getColor(activity, ir.melvono.baham.R.color.colorDarkGrey));
                resourceId = ir.melvono.baham.R.drawable.ic_adduser_not_friend;
                break;
            }
            case 2: {
                btnDrawable.setColor(ContextCompat.getColor(activity, ir.melvono.baham.R.color.colorPrimarySQ));
                resourceId = ir.melvono.baham.R.drawable.ic_requesting;
                break;
            }
            default:
                btnDrawable.setColor(ContextCompat.getColor(activity, ir.melvono.baham.R.color.colorDarkGrey));
                resourceId = ir.melvono.baham.R.drawable.ic_adduser_message;

                break;
        }
        Drawable buttonDrawable = ContextCompat.getDrawable(activity, resourceId);
        // setCompoundDrawables draws nothing without bounds, so the icon is first sized to 24dp
        // square. If the drawable cannot be resolved, only the background changes.
        if (buttonDrawable != null) {
            buttonDrawable.setBounds(0, 0, AppUtils2.getInstance().dp(24), AppUtils2.getInstance().dp(24));
            textView.setCompoundDrawables(null, null, buttonDrawable, null);
        }
        textView.setBackground(btnDrawable);
    }

    /**
     * A non-empty description from AppPreferences is shared as is. TextUtils.isEmpty also treats
     * null as empty, and in that case the intro string and shareMessage are joined by a newline.
     */
    public final void shareApp(View v) {
        String msg = AppPreferences.getInstance().getDescription();
        if (TextUtils.isEmpty(msg))
            msg = activity.getString(R.string.share_intro_msg) + "\n" + shareMessage;
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.whyChooseBaham));
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_via)));
    }

    /**
     * Sets the contact to status 2, so the row shows the requesting style the next time it is
     * bound. Returns Unit so it can serve as a Kotlin function callback.
     */
    public final Unit markRequested(int position){
        ((Contact) items.get(position)).setChat_status(2);
        return Unit.INSTANCE;
    }

    /**
     * Status 1 opens a chat-request sheet, 2 shows a notice that a request was already sent, and 3
     * opens the private conversation and finishes the host activity; other values do nothing. For
     * status 1 the user id must parse as a long, or Long.parseLong throws.
     */
    public final void onChatClick(int position, View ignoredV) {
        switch (((Contact) items.get(position)).getChat_status()) {
            case 1: {
                ContactsAdapter contactsAdapter=this;
                ChatRequestSheet dia2 = (ChatRequestSheet) new SendRequestChatRequest(Long.parseLong(((Contact) items.get(position)).getUser_id()),
                        ((Contact) items.get(position)).getUser_username(), ((Contact) items.get(position)).getProfile_Picture(), false)
                        .show(activity.getSupportFragmentManager());
                // Once the request is sent, the contact is shown as "requesting"
                dia2.setOnDismissAction(()->contactsAdapter.markRequested(position));
                break;
            }
            case 2: {
                MessageDialog dialog = MessageDialog.newInstance();
                dialog.setMessage(activity.getResources().getString(R.string.msgRequestChatSent));
                dialog.setPositiveButton(activity.getResources().getString(R.string.ok), DialogFragment::dismiss);
                dialog.showDialog(activity.getSupportFragmentManager());
                break;
            }
            case 3: {
                Intent act = new Intent(activity, PrivateMessage_Activity.class);
                act.putExtra("userid", ((Contact) items.get(position)).getUser_id());
                act.putExtra("User_Name", ((Contact) items.get(position)).getUser_username());
                act.putExtra("ProfilePic", ((Contact) items.get(position)).getProfile_Picture());
                activity.startActivity(act);
                activity.finish();
                break;
            }
        }
    }

    /**
     * Starts the contact's profile request from the host activity, then finishes the activity when
     * finishOnOpen was set at construction.
     */
    public final void onProfileClick(int position, View ignoredV) {
        ((Contact) items.get(position)).getProfileRequest().start(activity);
        if (finishOnOpen)
            activity.finish();
    }

    /**
     * Opens the messaging app through an sms: URI addressed to the contact's mobile number, with
     * the intro string and shareMessage prefilled as the body.
     */
    public final void sendSms(int position, View ignoredV) {
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + ((Contact) items.get(position)).getUser_mobile()));
        sms.putExtra("sms_body", activity.getString(R.string.share_intro_msg) + "\n" + shareMessage);
        activity.startActivity(sms);
    }

    /**
     * Views for a user row; statu reuses the tempURL view to show the contact's status message.
     */
    public static class UserHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView statu;
        public SimpleDraweeView prof;
        public TextView mInvite;


        public UserHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.Name);
            statu = itemView.findViewById(R.id.tempURL);
            prof = itemView.findViewById(R.id.ProfilePic);
            mInvite = itemView.findViewById(R.id.invitebtn);
        }
    }

    /**
     * Views for a phone-contact row; here the same tempURL view holds the phone number.
     */
    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mPhone;
        public AppCompatTextView invitation;

        public ContactHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.Name);
            mPhone = itemView.findViewById(R.id.tempURL);
            invitation = itemView.findViewById(R.id.invitebtn);
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public View shareButton;

        public ShareHolder(View itemView) {
            super(itemView);
            shareButton = itemView.findViewById(R.id.btnSahre);
        }
    }
}
