/*
 * Lists quiz categories, showing each category's title and, when present, a count in a custom
 * font. The typeface is loaded once from assets in the constructor and shared by all rows.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands each row to bindCat,
 * which reads the QuizCat at that position. getItemId returns the category id.
 */
package ir.melvono.baham.ui.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.ui.game.models.QuizCat;

import java.util.List;

public class QuizCatAdapter extends RecyclerView.Adapter<QuizCatAdapter.QuizCatViewHolder> {

    public List cats;
    /**
     * Created once per adapter from the Jersey.ttf asset and applied only to count labels.
     */
    public Typeface typeface;

    public QuizCatAdapter(Context context, List cats) {
        this.cats = cats;
        typeface = Typeface.createFromAsset(context.getAssets(), "Jersey.ttf");
    }


    @Override
    public void onBindViewHolder(@NonNull QuizCatViewHolder holder, int position) {
        bindCat(holder, position);
    }

    /**
     * Gives callers the title of the category at a position, without binding a row.
     */
    public String getCatTitle(int position) {
        return ((QuizCat) cats.get(position)).getTitle();
    }

    public void bindCat(QuizCatViewHolder holder, int position) {
        // Each getter call below re-reads the same QuizCat from the list by position.
        holder.titleText.setText(((QuizCat) cats.get(position)).getTitle());
        // The count is shown only when it is non-null and not the literal "0"; otherwise it is
        // hidden, so a recycled row does not keep an earlier item's count.
        if (((QuizCat) cats.get(position)).getCt() != null && !((QuizCat) cats.get(position)).getCt().equals("0")) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setTypeface(typeface);

            holder.countText.setText(((QuizCat) cats.get(position)).getCt());
        } else {
            holder.countText.setText("");
            holder.countText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public QuizCatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131559004, parent, false);
        return new QuizCatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cats.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the category id as the row id.
        return ((QuizCat) cats.get(position)).getCatid();
    }

    /**
     * Caches the title and count views of one inflated category row.
     */
    public class QuizCatViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView countText;

        public QuizCatViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(2131364347);
            countText = itemView.findViewById(2131364286);

        }
    }
}
