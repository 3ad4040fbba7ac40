/*
 * Binds a list of quiz categories to RecyclerView rows, showing each category's title and, when it
 * has one, a count drawn in a font loaded from the app's assets. The typeface is created once in
 * the constructor and shared by every bound row. Row ids come from the category id. getItemTitle
 * reads a title by position from the same list the rows are bound from.
 */
package ir.melvono.baham.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.models.QuizCat;

import java.util.List;

public class AllCatsAdapter extends RecyclerView.Adapter<AllCatsAdapter.ViewHolder> {
    private List<QuizCat> cats;
    private Typeface typeface;

    public AllCatsAdapter(Context context,List<QuizCat> cats) {
        this.cats = cats;
        // The font is created once per adapter and reused for each row's count text instead of
        // being loaded again on every bind.
        typeface=Typeface.createFromAsset(context.getAssets(), "Jersey.ttf");

    }

    @Override
    public AllCatsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.q_cat_one_item, parent, false);

        // create ViewHolder
        return new ViewHolder(itemLayoutView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView countText;

        public ViewHolder(View view) {
            super(view);
            // Both ids must exist in q_cat_one_item; if one is missing, findViewById returns null
            // and the first bind of that field throws.
            titleText = (TextView) view.findViewById(R.id.txtOption);
            countText = (TextView) view.findViewById(R.id.txtCount);
        }
    }

    @Override
    public void onBindViewHolder(final AllCatsAdapter.ViewHolder vh, final int position) {
        vh.titleText.setText(cats.get(position).getTitle());
        // A null count or the text "0" hides the count view, so a recycled row does not keep
        // the count it showed for an earlier item.
        if(cats.get(position).getCt()!=null&&!cats.get(position).getCt().equals("0")) {
            vh.countText.setVisibility(View.VISIBLE);
            vh.countText.setTypeface(typeface);
            // The count is shown as the raw string from the model, so a value such as "12" is
            // printed exactly as stored.
            vh.countText.setText(cats.get(position).getCt());
        } else {
            vh.countText.setText("");
            vh.countText.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return cats.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category id rather than the position, so the same category keeps the
        // same id wherever it sits in the list.
        return cats.get(position).getCatid();
    }


    /**
     * Reads from the same list the rows are bound from, so a position taken from a bound row gives
     * that row's title.
     */
    public String getItemTitle(int position) {
        return  cats.get(position).getTitle();
    }
}
