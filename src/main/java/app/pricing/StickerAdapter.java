/*
 * Shows Sticker objects in a RecyclerView and lets the user toggle or share each one. bindSticker
 * fills a StickerViewHolder from the sticker at a position and wires its buttons. The menu button
 * opens a popup. Its first item sends a status change through ApiService while a progress dialog
 * is shown, and its second item shares a link built from the sticker's English name. The reply
 * goes to applyPurchaseResult, which updates the content provider, the stickers list and the rows.
 * showError dismisses the dialog and shows an error toast instead.
 */
package app.pricing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.api.ApiService;
import app.api.TextHolder;
import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing stickers.
 */

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Holds the constructor's list itself, not a copy, so removals here also change the caller's
     * list.
     */
    public ArrayList stickers;
    public FragmentActivity context;
    /**
     * Created once; shown when a status change is sent and dismissed by applyPurchaseResult or
     * showError.
     */
    public ProgressDialog progressDialog;
    public StickerAdapter(FragmentActivity c, List list) {
        // The cast requires the list to be an ArrayList at runtime, or a ClassCastException is
        // thrown.
        stickers = (ArrayList) list;
        context = c;

        progressDialog = LoadingDialog.create(context);
    }

    /**
     * Static entry point that only forwards to showError on the given adapter.
     */
    public static void onRequestFailed(StickerAdapter adapter, Throwable error) {
        adapter.showError(error);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);

        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
    public void bindSticker(final StickerViewHolder holder, final int position) {
        Log.i("stickerBind", ":name:" + ((Sticker) stickers.get(position)).getName() + "pos:" + position);
        final Sticker sticker = ((Sticker) stickers.get(position));
        holder.nameView.setText(sticker.getName());
        // The use_count text is followed directly by the formatted count, with no separator
        // between them.
        holder.countView.setText(String.format("%s%s",context.getString(R.string.use_count),AppUtils2.getNumberFormatter().formatNumber(String.valueOf(sticker.getCount()))));
        // Both views are hidden first because holders are recycled, so a view left visible by an
        // earlier sticker would otherwise stay shown.
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.animationView.setVisibility(View.INVISIBLE);
        // Only the Animated type uses the animation view; every other type loads the icon as a
        // static image.
        if(sticker.getType().equals(Sticker.Type.Animated)){
            holder.animationView.setVisibility(View.VISIBLE);
            holder.animationView.setAnimationFromUrl(sticker.getIcon());
        }
        else
        {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageURI(sticker.getIcon());
        }
        holder.animationView.setOnClickListener(view -> holder.animationView.reset());
        // A trimmed "1" hides the price; any other value shows it.
        if(sticker.getActive().trim().equals("1"))
            holder.priceView.setVisibility(View.GONE);
        else
            holder.priceView.setVisibility(View.VISIBLE);
        // The tag carries the sticker to showStickerMenu, which reads it back from the clicked
        // view.
        holder.menuButton.setTag(sticker);
        // The position captured at bind time is passed on to the menu and later to
        // applyPurchaseResult.
        holder.menuButton.setOnClickListener(view -> showStickerMenu(position, view));
        holder.helpButton.setOnClickListener(this::showInfoToast);
    }


    private void showStickerMenu(int position, View v) {
        Sticker sticker = (Sticker) v.getTag();

        PopupMenu popup = new PopupMenu(context, v.findViewById(R.id.popup_anchor));
        // Price above 0 with active "1" gives activate_sticker, price above 0 with any other value
        // gives active_sticker, and price 0 gives free. This check uses no trim, unlike
        // bindSticker.
        int titleRes=sticker.getPrice()>0?sticker.getActive().equals("1")?R.string.  activate_sticker:R.string.  active_sticker:R.string.  free;
        // Item ids 0 and 1 match the cases handled in onMenuItemSelected.
        popup.getMenu().add(0, 0, 0, context.getString(titleRes));
        popup.getMenu().add(1, 1, 1, context.getString(R.string.  share));

        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(sticker, position, item));

        popup.show();
    }
    public final boolean onMenuItemSelected(Sticker sticker, int position, MenuItem item) {
        switch (item.getItemId()) {
            case 0:
            {
                // The requested state is the flip of the current one. For example, active "0" with
                // price 3 sends ("1", id, "3").
                String state = "1";
                if (sticker.getActive().equals(state)) {
                    state = "0";
                }
                String stickerID = String.valueOf(sticker.getID());
                String price = String.valueOf(sticker.getPrice());
                ApiService.INSTANCE.changeStickerStatus(state,stickerID,price).enqueue(context, o -> {
                    TextHolder result = (TextHolder) o;
                    applyPurchaseResult (sticker, position, result);
                }, new ActivityErrorHandler(this));
                // The dialog is shown after the call is queued and stays up until
                // applyPurchaseResult or showError dismisses it.
                progressDialog.show();
            }
            break;
            case 1:
                try {

                    // Encoding keeps spaces and other reserved characters valid in the link path.
                    // UTF-8 is a charset that every Java platform must support.
                    String name = URLEncoder.encode(sticker.getEnName(), "UTF-8");
                    String link = "http://app.example/stickers/" + name;
                    AppUtils2.getAppUtils().shareText(context, link);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Returns true for every item id, marking the click as handled.
        return true;
    }

    public final void applyPurchaseResult(@NonNull Sticker sticker, int position, @NonNull TextHolder r) {
        // Nothing is touched once the activity is finishing, neither the dialog nor the adapter.
        if (context != null && !context.isFinishing()) {
            progressDialog.dismiss();
            final String result = r.getText();
            try {
                // Only a trimmed "1" counts as success. Any other reply changes no data, but the
                // row is still refreshed below.
                if (result.trim().equals("1")) {
                    ContentValues values;

                    // A free sticker is deleted from the provider by SID and removed from the list
                    // instead of being toggled.
                    if (sticker.getPrice() == 0) {
                        context.getContentResolver().delete(BahamContentProvider.stickersUri,
                                "SID=?", new String[]{String.valueOf(sticker.getID())});
                        stickers.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the following rows so the positions they captured match their
                        // new indexes.
                        notifyItemRangeChanged(position, getItemCount());
                    } else {
                        values = new ContentValues();
                        // Applies the same flip as onMenuItemSelected, locally and in the
                        // provider, once the server has confirmed it.
                        String state = "1";
                        if (sticker.getActive().equals(state)) {
                            state = "0";
                        }
                        sticker.setActive(state);
                        values.put("SActive", state);
                        context.getContentResolver().update(BahamContentProvider.stickersUri, values,
                                "SID=?", new String[]{String.valueOf(sticker.getID())});

                        notifyItemRangeChanged(0, stickers.size());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whatever the reply was.
            notifyItemChanged(position);
        }
    }
    public final void showError(@NonNull Throwable error) {
        Activity activity = context;
        if (activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToast(context,android.R.drawable.ic_dialog_alert,context.getResources().getString(R.string.err_msg));
        }
    }
    private void showInfoToast(View view) {
        // Shown when the help button is tapped.
        mToast.ShowToast(this.context, ToastType.Info, context.getResources().getString(R.string.producs_scroll));
    }
        public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public SimpleDraweeView iconView;
        public BahamAnimationView animationView;
        public View menuButton;
        public View helpButton;
        public View priceView;

        /**
         * Looks up each view once by id. If the layout lacks an id, that field stays null.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.sticker_icon);
            countView = itemView.findViewById(R.id.count);
            priceView = itemView.findViewById(R.id.price);
            menuButton = itemView.findViewById(R.id.menu);
            helpButton = itemView.findViewById(R.id.help);
            animationView = itemView.findViewById(R.id.animationView);
        }
    }
}
