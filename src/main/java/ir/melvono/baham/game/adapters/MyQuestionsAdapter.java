/*
 * Lists questions the user has submitted, each with its category title, question text and a review
 * status label. Unlike the other adapters here, add and remove notify the RecyclerView themselves.
 * The context passed to the constructor is replaced by the parent's context whenever a holder is
 * created, and binding uses it to look up the status strings.
 */
package ir.melvono.baham.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.game.models.QuestionForConfirm;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsAdapter extends RecyclerView.Adapter<MyQuestionsAdapter.ViewHolder> {
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    private List<QuestionForConfirm> questions = new ArrayList<>();
    private Context context;

    public void add(int position, QuestionForConfirm question) {
        // position must lie between 0 and the current size; the insert notification animates only
        // the new row.
        questions.add(position, question);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        questions.remove(position);
        // Only the removed row is notified, so rows after it keep the positions they were bound
        // with until they are bound again.
        notifyItemRemoved(position);
    }

    public MyQuestionsAdapter(Context context, List<QuestionForConfirm> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public MyQuestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_question_one_row, parent, false);

        // create ViewHolder
        context = parent.getContext();
        return new ViewHolder(itemLayoutView);
    }

    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The question id is turned into a long to serve as the row id.
        return Long.valueOf(questions.get(position).getQid());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Adds nothing beyond the base class behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView categoryText;
        TextView statusText;

        public ViewHolder(View view) {
            super(view);
            questionText = (TextView) view.findViewById(R.id.txtQuestions);
            categoryText = (TextView) view.findViewById(R.id.txtCat);
            statusText = (TextView) view.findViewById(R.id.txtStatus);



        }
    }

    @Override
    public void onBindViewHolder(final MyQuestionsAdapter.ViewHolder vh, final int position) {
        vh.categoryText.setText(questions.get(position).getCatTitle());
        vh.questionText.setText(questions.get(position).getJsonQuiz().getQuestion());
        String st;
        // Example: status 1 shows Confirmed and 2 shows Rejected; any other value, such as 0,
        // shows Pending.
        switch (questions.get(position).getQStatus()) {
            case 1: {
                st = context.getString(R.string.Confirmed);
                break;
            }case 2: {
                st = context.getString(R.string.Rejected);
                break;
            }
            default:
                st = context.getString(R.string.Pending);
                break;
        }
        vh.statusText.setText(st);

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
