package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.melvono.baham.ui.shop.GoldenUserActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.model.Navigation;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.List;

/**
 * Navigation drawer adapter. An item's ID is its icon drawable resource. ID 0 marks a divider row,
 * and the golden_user icon selects the golden layout.
 */
public class Navigation_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Navigation> items;
    Context context;

    public Navigation_Adapter(Context context, List<Navigation> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        if (items != null && items.size() > 0) {
            if (isValidPosition(position)) {
                return items.get(position).getID();
            } else {
                // An out-of-range position falls back to the first item's ID instead of throwing.
                // An empty list gives 0.
                return items.get(0).getID();
            }
        } else {
            return 0;
        }
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 is the golden row and 1 is everything else. onCreateViewHolder treats any
        // type other than 1 as golden.
        return items.get(position).getID() == R.drawable.golden_user ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1)
            return new goldenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_gold, parent, false));
        else
            return new normalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item, parent, false));


    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewholder,
            int position) {
        switch (getItemViewType(position)) {
            case 1:
                normalViewHolder holder = (normalViewHolder) viewholder;
                Navigation nav = items.get(position);
                // The typeface is loaded from assets on every bind of a normal row.
                Typeface TF = Typeface.createFromAsset(context.getAssets(), "font.ttf");
                // Background and colour are reset first, so a recycled row does not keep the red
                // border from an earlier item.
                holder.content.setBackgroundResource(0);
                holder.title.setTextColor(context.getResources().getColor(R.color.Black));
                if (items.get(position).getID() == 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.GONE);

                } else {
                    holder.divider.setVisibility(View.GONE);
                    holder.content.setVisibility(View.VISIBLE);
                    holder.title.setTypeface(TF);
                    holder.title.setText(nav.getTitle());
                    holder.icon.setImageResource(nav.getID());
                    if (nav.getID() == R.drawable.ic_group_black) {
                        // Counts are strings. Any value other than "0", including an empty one,
                        // shows the badge.
                        if (!Public_Data.GroupMSGCount.equals("0")) {
                            holder.count.setVisibility(View.VISIBLE);
                            holder.count.setText(AppUtils2.getNumberFormatter().localizeDigits(Public_Data.GroupMSGCount));
                        } else
                            holder.count.setVisibility(View.GONE);
                    } else
                        holder.count.setVisibility(View.GONE);
                    if (nav.getID() == R.drawable.ic_channel) {
                        if (!Public_Data.ChanelMSGCount.equals("0")){
                            holder.count.setVisibility(View.VISIBLE);
                            holder.count.setText(AppUtils2.getNumberFormatter().localizeDigits(Public_Data.ChanelMSGCount));
                        } else
                            holder.count.setVisibility(View.GONE);
                    } else if (nav.getID() != R.drawable.ic_group_black)
                        holder.count.setVisibility(View.GONE);
                    if (nav.isRed()){
                        holder.content.setBackgroundResource(R.drawable.menu_new_border);
                    }
                }

                break;
            case 2:
                // Days are shown only when flag "g2" is "1" and the stored value is not the
                // literal "null". A value of "0" shows the plain golden-user text in place of a
                // count.
                boolean show = SecureSharedData.getData(context,"g2","0").equals("1");
                goldenViewHolder gHolder = (goldenViewHolder) viewholder;
                String goldenDays= AppSettings.getGoldenDays(context);
                if(show && !goldenDays.equals("null")){
                    gHolder.title.setBackgroundResource(R.color.GrayLight);
                    String days = AppUtils2.getNumberFormatter().localizeDigits(goldenDays);
                    if (goldenDays.equals("0"))
                        gHolder.title.setText(R.string.YouAreGoldenUser);
                    else{ gHolder.title.setText(String.format(context.getString(R.string.GoldenDays), days));}
                    gHolder.icon.setVisibility(View.GONE);
                    gHolder.title.setTextColor(context.getResources().getColor(R.color.dark_gray));
                }else {

                    gHolder.title.setBackgroundResource(R.color.Black);
                    gHolder.title.setText(R.string.GoldenUser);
                    gHolder.icon.setVisibility(View.VISIBLE);
                    gHolder.title.setTextColor(context.getResources().getColor(R.color.White));
                }
                gHolder.title.setOnClickListener(this::openGoldenUsers);
                break;
        }
    }

    private void openGoldenUsers(View view) {
        context.startActivity(new Intent(context, GoldenUserActivity.class));
    }

    public class normalViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView count;
        View divider;
        RelativeLayout content;

        normalViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text);
            icon = (ImageView) view.findViewById(R.id.imageView1);
            count = (TextView) view.findViewById(R.id.txtNewMSGCount);
            divider = view.findViewById(R.id.SpaceLine);
            content = (RelativeLayout) view.findViewById(R.id.RelContent);
        }
    }

    public class goldenViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View icon;

        goldenViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text);
            icon = view.findViewById(R.id.icon);
        }
    }
}
