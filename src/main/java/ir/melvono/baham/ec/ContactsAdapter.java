package ir.melvono.baham.ec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.Contact;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

/**
 * Shows three row kinds: plain contacts (0), app users (1) and the invite header (-1). The androidx
 * form of contact.ContactsAdapter (same body) for the legacy contacts search screen, whose list is an
 * androidx RecyclerView.
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Contact> contacts ;
    private Context context;
    private ProgressDialog progressDialog;
    private boolean finishOnOpenProfile = false;
    private DisplayImageOptions options;
    private String appStoreUrl = "";

    /**
     * Does not notify the RecyclerView, so callers must refresh it themselves.
     */
    public void add(List<Contact> contact_list) {
        contacts.addAll(contact_list);
    }

    public int getCount() {
        return contacts.size();
    }

    public Contact getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ContactsAdapter(Context context, List<Contact> contacts, ProgressDialog pd,boolean ForInvite) {
        this.context = context;
        this.contacts = contacts;
        progressDialog = pd;
        finishOnOpenProfile = ForInvite;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(180)).build();
        // The switch is on a constant, so only the default branch ever runs and the Play Store
        // link is always used.
        switch ("PlayStore") {
            case("Myket"):
                appStoreUrl = context.getResources().getString(R.string.MyketAppUrl);
                break;
            case("AvvalMarket"):
                appStoreUrl = context.getResources().getString(R.string.AvvalMarketAppUrl);
                break;
            case("Bazaar"):
                appStoreUrl = context.getResources().getString(R.string.BazaarAppUrl);
                break;
            default:
                appStoreUrl = context.getResources().getString(R.string.PlayStoreAppUrl);
                break;
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ContactViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtName);
            numberText = (TextView) itemView.findViewById(R.id.txtNumber);
            button = itemView.findViewById(R.id.btn);
        }
        TextView nameText;
        TextView numberText;
        View button;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private UserViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtName);
            numberText = (TextView) itemView.findViewById(R.id.txtNumber);
            imageView = (ImageView) itemView.findViewById(R.id.Image);
            button = itemView.findViewById(R.id.btn);
        }
        TextView nameText;
        TextView numberText;
        ImageView imageView;
        View button;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewHolder(View itemView) {
            super(itemView);
            inviteLayout =itemView.findViewById(R.id.lnInviteFriends);
        }
        View inviteLayout;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The user flag is checked first, so a user row is never shown as the header even with
        // mobile "0".
        return contacts.get(position).isPixeli() ? 1 : contacts.get(position).getUser_mobile().equals("0") ? -1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
            case 1:
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false));
            default:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_friends, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the data, so the cast matches the holder only if the
        // row did not change kind after binding.
        switch (getItemViewType(position)) {
            case 0:
                ContactViewHolder cHolder = (ContactViewHolder) holder;
                cHolder.nameText.setText(contacts.get(position).getName());
                cHolder.numberText.setText(contacts.get(position).getUser_mobile());
                // The listener captures the bind position; if rows move without rebinding it acts
                // on the wrong contact.
                cHolder.button.setOnClickListener(v -> sendSms(position,v));
                break;
            case 1:
                UserViewHolder uHolder = (UserViewHolder) holder;
                uHolder.nameText.setText(contacts.get(position).getUser_username());
                ImageLoader.getInstance().displayImage(contacts.get(position).getProfile_Picture(), uHolder.imageView, options);
                uHolder.numberText.setText(contacts.get(position).getName());
                // The tag holds the user id sent with the add or remove request.
                uHolder.button.setTag(contacts.get(position).getUser_id());
                updateFriendButton(contacts.get(position).getFStatus(), uHolder.button);
                uHolder.button.setOnClickListener(v -> toggleFriendRequest(position, v));
                uHolder.imageView.setOnClickListener(v -> openProfile(position,v));
                break;
            case -1:
                HeaderViewHolder hHolder = (HeaderViewHolder) holder;
                hHolder.inviteLayout.setOnClickListener(this::shareApp);
        }
    }

    private void shareApp(View v){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.SMSBody)+"\n"+appStoreUrl);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    private void sendSms(int position,View v){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contacts.get(position).getUser_mobile()));
        sendIntent.putExtra("sms_body", context.getString(R.string.SMSBody)+"\n"+appStoreUrl);
        context.startActivity(sendIntent);
    }

    private void toggleFriendRequest(int position,View v) {
        progressDialog.show();
        // Status below 1 sends an add request, anything else a remove; the dialog is shown until
        // the response or error arrives.
        if(contacts.get(position).getFStatus() < 1)
            MainNetwork.Add_Request(context, result -> onAddRequestResult(position,v,result), this::onRequestError, String.valueOf(v.getTag()));
        else
            MainNetwork.Remove_Request(context, result -> onRemoveRequestResult(position,v,result),this::onRemoveRequestError, String.valueOf(v.getTag()));
    }

    private void onAddRequestResult(int position, View v,String result) {
        progressDialog.dismiss();
        if (!Public_Function.ShowJsonDialogISError(result)){
            // The status is flipped between 0 and 1 only when the response is not an error, so the
            // button follows the server.
            contacts.get(position).setFStatus(contacts.get(position).getFStatus() >= 1 ? 0 : 1);
            updateFriendButton(contacts.get(position).getFStatus(),v);
        }
    }

    private void onRequestError(VolleyError error) {
        progressDialog.dismiss();
    }

    private void onRemoveRequestResult(int position, View v,String result) {
        progressDialog.dismiss();
        if (!Public_Function.ShowJsonDialogISError(result)){
            contacts.get(position).setFStatus(contacts.get(position).getFStatus() >= 1 ? 0 : 1);
            updateFriendButton(contacts.get(position).getFStatus(),v);
        }
    }

    private void onRemoveRequestError(VolleyError error) {
        progressDialog.dismiss();
    }

    private void openProfile(int position,View v){
        // Both extras are read by ProfileActivity under these exact keys.
        Intent in = new Intent(context, ProfileActivity.class).putExtra("userid",contacts.get(position).getUser_id()).putExtra("User_Name",contacts.get(position).getUser_username());
        context.startActivity(in);
        // Set by the ForInvite constructor flag; the context must then be an Activity or the cast
        // fails.
        if(finishOnOpenProfile)
        {
            ((Activity)context).finish();
        }
    }

    private void updateFriendButton(int fStatus,View view) {
        TextView buttonText = (TextView) view.findViewById(R.id.btnText);
        // Below 1 shows the red add button; 1 or more shows the white sent-request style.
        if (fStatus < 1) {
            view.setBackgroundColor(context.getResources().getColor(R.color.MaterialRed));
            buttonText.setText(context.getString(R.string.add));
            buttonText.setTextColor(context.getResources().getColor(R.color.White));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.White));
            buttonText.setTextColor(context.getResources().getColor(R.color.GoogleTextColor));
            buttonText.setText(context.getString(R.string.title_section1));
        }
    }
}
