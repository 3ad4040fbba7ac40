/*
 * Lists questions sent in for confirmation, one row each, showing the category title, the question
 * text and a status label. Rows are inflated in onCreateViewHolder, ConfirmHolder caches their
 * three text views, and bindConfirm fills them from the QuestionForConfirm at the bound position.
 */
package ir.melvono.baham.ui.game.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.models.QuestionForConfirm;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdapter extends RecyclerView.Adapter {
    public Context context;
    public List items = new ArrayList();


    public ConfirmAdapter(Context context,List<QuestionForConfirm> models) {

        this.context=context;
        this.items = models;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Turns the question's qid into the row id through Long.valueOf. RecyclerView only uses this
     * id when stable ids are switched on with setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return Long.valueOf(((QuestionForConfirm) items.get(position)).getQid());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ConfirmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Replaces the context given to the constructor with the parent's context, so the string
        // lookups in bindConfirm resolve against the context of the view that hosts the rows.
        this.context=parent.getContext();
        View view = inflater.inflate(2131558942, parent, false);
        return new ConfirmHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConfirm((ConfirmHolder) holder, position);
    }





    public void bindConfirm(ConfirmHolder holder, int position) {

        holder.titleView.setText(((QuestionForConfirm)items.get(position)).getCatTitle());
        holder.questionView.setText(((QuestionForConfirm)items.get(position)).getJsonQuiz().getQuestion());

        String status = null;
        // Status 2 and status 1 each map to their own string resource. Every other value, such as
        // 0 or a negative number, falls through to the default label.
        switch (((QuestionForConfirm)items.get(position)).getQStatus()){
            case 2:
                status=context.getString(2131952266);
                break;
            case 1:
                status=context.getString(2131951819);
                break;
            default:
                status=context.getString(2131952177);
        }

        holder.statusView.setText(status);

    }





    public class ConfirmHolder extends RecyclerView.ViewHolder {
        public TextView  titleView,questionView, statusView;


        public ConfirmHolder(View view) {
            super(view);
            questionView = view.findViewById(R.id.qst_title);
            titleView =view.findViewById(R.id.title);
            statusView =  view.findViewById(R.id.status);


        }

    }


}
