/*
 * Builds the rows of a profile settings list that sits in a bottom sheet, and binds each row's
 * title, icon, click action and gold badge. The constructor reads the gold-user flag once and
 * fills a fixed list of ProfileSettingModel entries whose lambdas call the open* methods below.
 * Each open* method starts a screen or dialog. For the gold-only actions, a user who is not gold
 * sees the upgrade dialog instead. Every open* method then hides the sheet after a delay through
 * hideSheetDelayed. The Context passed in must be an Activity, and it must be an AppCompatActivity
 * for the password dialog.
 */
package ir.melvono.baham.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melvono.baham.ui.search.BadFriendActivity;
import ir.melvono.baham.GoldenUsersActivity;
import ir.melvono.baham.ProfileEditor;
import ir.melvono.baham.ProfileReport;
import ir.melvono.baham.R;
import ir.melvono.baham.authentication.ChangePhoneNumberStep1;
import ir.melvono.baham.classes.ProfileSettingModel;
import ir.melvono.baham.delete.DeleteAccStep1;
import ir.melvono.baham.fragments.ChangePasswordDialog;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;

public class ProfileSettingsAdapter extends RecyclerView.Adapter<ProfileSettingsAdapter.ViewHolder> {


    /**
     * Read once in the constructor, so a later change to the stored flag is not seen until a new
     * adapter is built.
     */
    private boolean isGoldUser;
    private ArrayList<ProfileSettingModel> settings;


    public ProfileSettingsAdapter(final Context context, final BottomSheetBehavior behavior) {

        // Only the stored value "1" counts as gold; the default "0" and any other value mean not
        // gold.
        isGoldUser = SecureSharedData.getData(context, "g2", "0").equals("1");

        // The order of the additions is the display order. The last argument of each model is the
        // gold-badge flag, and it is true for exactly the three actions that check isGoldUser.
        settings = new ArrayList<>();

        settings.add(new ProfileSettingModel(R.string.SeeReport, R.drawable.v_profile_view_report, (v)->
                openReport(context, behavior, v)
        , true));


        settings.add(new ProfileSettingModel(R.string.BadFriends, R.drawable.v_profile_bad_friend, (v)->
                openBadFriends(context, behavior, v)
        , true));

        settings.add(new ProfileSettingModel(R.string.ChangePassword, R.drawable.v_change_password, (v)->
                openChangePassword(context, behavior, v)
        , false));


        // The phone-change row and the delete-account row are added only when isConfirmed returns
        // true. When it is false, the rows after this point move up by one position.
        if (Public_Function.isConfirmed(context))
            settings.add(new ProfileSettingModel(R.string.ChangePhoneNumber, R.drawable.v_call_phone, (v)->
                    openChangePhone(context, behavior, v)
            , false));


        settings.add(new ProfileSettingModel(R.string.ChangeUserName, R.drawable.v_change_user_name, (v)->
                openChangeUserName(context, behavior, v)
        , true));



        if (Public_Function.isConfirmed(context))
            settings.add(new ProfileSettingModel(R.string.DeleteAccount, R.drawable.v_delete, (v)->
                    openDeleteAccount(context, behavior, v)
            , false));

    }

    private void openReport(Context context, BottomSheetBehavior behavior, View v) {
        // Gold users go to the report screen and others get the upgrade dialog; the sheet is
        // hidden in both cases.
        if (isGoldUser)
            context.startActivity(new Intent(context, ProfileReport.class));
        else
            showGoldenDialog(context);
        hideSheetDelayed(behavior);
    }

    private void openBadFriends(Context context, BottomSheetBehavior behavior, View v) {
        if (isGoldUser)
            context.startActivity(new Intent(context, BadFriendActivity.class));
        else
            showGoldenDialog(context);
        hideSheetDelayed(behavior);
    }

    private void openChangePassword(Context context, BottomSheetBehavior behavior, View v) {
        // The dialog is not cancelable, so the user must leave through its own controls. The cast
        // requires the context to be an AppCompatActivity.
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        dialog.setCancelable(false);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ChangePasswordDialog");
        hideSheetDelayed(behavior);
    }

    private void openChangePhone(Context context, BottomSheetBehavior behavior, View v) {
        context.startActivity(new Intent(context, ChangePhoneNumberStep1.class));
        hideSheetDelayed(behavior);
    }

    private void openChangeUserName(Context context, BottomSheetBehavior behavior, View v) {
        if (isGoldUser) {
            Intent intent = new Intent(context, ProfileEditor.class);
            // The editor is started for a result with request code 2001, which arrives in the
            // hosting activity's onActivityResult. The cast requires the context to be an
            // Activity.
            intent.putExtra("Number", 10);
            ((Activity) context).startActivityForResult(intent, 2001);
        } else
            showGoldenDialog(context);
        hideSheetDelayed(behavior);
    }

    private void openDeleteAccount(Context context, BottomSheetBehavior behavior, View v) {
        context.startActivity(new Intent(context, DeleteAccStep1.class));
        hideSheetDelayed(behavior);
    }

    private void hideSheetDelayed(BottomSheetBehavior bottomSheetBehavior) {
        // The 500 ms delay lets the new screen or dialog appear before the sheet collapses. The
        // Handler is bound to the looper of the calling thread, which here is the UI thread
        // handling the click.
        new Handler().postDelayed(() -> {
            setSheetHidden(bottomSheetBehavior);
        }, 500);
    }

    private static void setSheetHidden(BottomSheetBehavior bottomSheetBehavior) {
        try {
            // Any exception from setState is swallowed, so a failed hide leaves the sheet in its
            // current state.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception ex) {
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All four bindings are set on every call, so a recycled holder never keeps an earlier
        // row's listener or badge visibility.
        holder.title.setText(settings.get(position).getText());
        holder.icon.setImageResource(settings.get(position).getPic());
        holder.card.setOnClickListener(settings.get(position).getClickAction());
        holder.goldIcon.setVisibility((settings.get(position).isGoldenNeeded() ? View.VISIBLE : View.GONE));
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    private void showGoldenDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(R.string.GoldenUser);
        dialog.setMessage(context.getString(R.string.SurryYouAreNotGold));
        // The positive button only dismisses the dialog, while the negative button opens the
        // golden users screen.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.Ok), (di, i) -> dismissDialog(di, i));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.ChangeToGoldenUser), (di, i) -> openGoldenUsers(context, di, i));
        dialog.show();
    }

    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    private static void openGoldenUsers(Context context, DialogInterface di, int i) {
        context.startActivity(new Intent(context, GoldenUsersActivity.class));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        View card;
        View goldIcon;


        /**
         * Views are looked up once per holder from the setting_item layout and reused on every
         * bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            icon = itemView.findViewById(R.id.imgIcon);
            card = itemView.findViewById(R.id.card_view);
            goldIcon = itemView.findViewById(R.id.goldenIcon);
        }
    }
}
