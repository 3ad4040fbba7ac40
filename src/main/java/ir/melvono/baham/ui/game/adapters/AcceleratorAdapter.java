/*
 * Shows a list of Accelerator models in a RecyclerView, one row per item, with a formatted title,
 * a price, an optional gift price, an icon and a badge. onCreateViewHolder inflates the row
 * layout, and AcceleratorHolder looks up its child views once. onBindViewHolder then hands off to
 * bindAccelerator, which fills those views from the item at the bound position. The list passed to
 * the constructor is kept as given, so the row count and contents follow whatever that list holds
 * when the RecyclerView binds.
 */
package ir.melvono.baham.ui.game.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.ActivityHelper;

import ir.melvono.baham.model.Accelerator;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

public class AcceleratorAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Raw list whose elements are cast back to Accelerator in getItem and bindAccelerator, so any
     * other element type fails with a ClassCastException at bind time.
     */
    public ArrayList items;
    public ActivityHelper helper;

    public AcceleratorAdapter(Activity activity, ArrayList<Accelerator> models) {

        this.activity = activity;
        this.items = models;
        helper = new ActivityHelper(activity);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AcceleratorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131559003, parent, false);
        return new AcceleratorHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccelerator((AcceleratorHolder) holder, position);
    }

    public Accelerator getItem(int position) {
        return (Accelerator) items.get(position);
    }



    /**
     * Both branches set the price color, strike-through flag, typeface and gift visibility, so a
     * recycled holder never keeps the look of the item it showed before.
     */
    public void bindAccelerator(AcceleratorHolder holder, int position) {
        Accelerator model = (Accelerator) items.get(position);

        holder.titleView.setText(AppUtils2.getNumberFormatter().formatNumber(model.getTitle()));

        holder.priceView.setText(String.format("%s %s", AppUtils2.getNumberFormatter().formatNumber(model.getPrice()), activity.getResources().getString(2131951808)));

        // A non-empty gift strikes through the normal price and shows the gift amount with the
        // same suffix string. An empty gift clears only the strike-through bit with a mask and
        // hides the gift view. getGift must not return null here.
        if (!model.getGift().isEmpty()) {
            holder.priceView.setTextColor(activity.getResources().getColor(2131100082));
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceView.setTypeface(null, Typeface.BOLD);
            holder.giftView.setVisibility(View.VISIBLE);
            holder.giftView.setText(String.format("%s %s", AppUtils2.getNumberFormatter().formatNumber(model.getGift()), activity.getResources().getString(2131951808)));
        } else {
            holder.priceView.setTextColor(activity.getResources().getColor(2131101018));
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceView.setTypeface(null, Typeface.BOLD);
            holder.giftView.setVisibility(View.GONE);
        }

        holder.iconView.setImageURI(model.getPicLocation());

        // The badge shows only when special is exactly the string "1"; any other value, including
        // an empty string, hides it.
        holder.specialBadge.setVisibility(model.getSpecial().equals("1") ? View.VISIBLE : View.GONE);


    }


    /**
     * Caches the row's child views, looked up once per inflated row, so that binding does not
     * search the view tree again.
     */
    public class AcceleratorHolder extends RecyclerView.ViewHolder {
        public TextView priceView, titleView, giftView;
        public SimpleDraweeView iconView;
        public View specialBadge;


        public AcceleratorHolder(View view) {
            super(view);

            priceView = view.findViewById(2131364353);
            titleView = view.findViewById(2131364380);
            giftView = view.findViewById(2131364309);
            iconView =  view.findViewById(R.id.icon);
            specialBadge = view.findViewById(2131363095);


        }

    }


}
