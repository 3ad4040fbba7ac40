/*
 * Shows each step of a match as one row: the category title and, for each of up to three
 * questions, an icon for the current user's answer and an icon for the opponent's, or a label when
 * a side has not answered. bindSteps decides which of answer1 and answer2 belongs to the current
 * user by comparing answer1's user id with currentUserId. It then picks each icon by comparing the
 * selected option with the question's correct answer. StepsHolder keeps each icon's drawable from
 * the layout, so a recycled row can be reset before the new state is applied.
 */
package ir.melvono.baham.ui.game.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.models.Steps;

import java.util.List;

public class StepsAdapter extends RecyclerView.Adapter {
    public List items;
    /**
     * Compared only with answer1's user id: on a match the user is side 1, and on any other value
     * the user is taken to be side 2.
     */
    public String currentUserId;

    public StepsAdapter(List<Steps> models, String currentUserId) {

        this.items = models;
        this.currentUserId = currentUserId;
    }

    public Steps getItem(int position) {
        return (Steps) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the step id as the row id through Long.valueOf; RecyclerView only uses it when
        // stable ids are enabled.
        return Long.valueOf(((Steps) items.get(position)).getStep_id());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StepsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131559010, parent, false);
        return new StepsHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSteps((StepsHolder) holder, position);
    }


    public void bindSteps(StepsHolder holder, int position) {
        Steps model = (Steps) items.get(position);

        holder.titleView.setText(model.getCategory().getTitle());
        // A null question list skips every icon and label update, and only the title is set.
        if (model.getQuestion() != null) {

            // Fixed at three, to match the three icons on each side; the question list must have
            // at least three entries, or get(i) throws.
            for (int i = 0; i < 3; i++) {
                if (model.getQuestion().get(i) != null) {

                    int correctAnswer = 0;
                    // A missing jsonquiz gives a correct answer of 0, so any selected option equal
                    // to 0 then counts as correct.
                    if (model.getQuestion().get(i).getJsonquiz() == null)
                        correctAnswer = 0;
                    else
                        correctAnswer = model.getQuestion().get(i).getJsonquiz().getAnswer();
                    boolean userOne = model.getAnswer1().getUserID().equals(currentUserId);
                    // -2 marks a side that has no answers for this step
                    int userAnswer = -2;
                    // Since && binds tighter than ||, this reads: the user is side 1 and side 1
                    // has answers, or the user is side 2 and side 2 has answers. When it holds,
                    // that side's list must have an entry for each of the three question indexes.
                    if (userOne && model.getAnswer1().getAnswers().size() > 0 || (!userOne && model.getAnswer2().getAnswers().size() > 0))
                        userAnswer = userOne ? model.getAnswer1().getAnswers().get(i).getSelectedOption() : model.getAnswer2().getAnswers().get(i).getSelectedOption();

                    else {
                        // When the user has no answers, answer1Label shows its text and
                        // answer2Label is hidden; the opponent branch and the final check below
                        // can change answer2Label again.
                        holder.answer1Label.setVisibility(View.VISIBLE);
                        holder.answer1Label.setText(2131952549);
                        holder.answer2Label.setVisibility(View.GONE);

                    }
                    int opponentAnswer = -2;

                    if ((!userOne && model.getAnswer1().getAnswers().size() > 0) || (userOne && model.getAnswer2().getAnswers().size() > 0))
                        opponentAnswer = userOne ? model.getAnswer2().getAnswers().get(i).getSelectedOption() : model.getAnswer1().getAnswers().get(i).getSelectedOption();
                    else {
                        holder.answer2Label.setVisibility(View.VISIBLE);
                        holder.answer2Label.setText(2131952036);
                        holder.answer1Label.setVisibility(View.GONE);
                    }
                    // A recycled row starts again from the layout's icons, all shown.
                    holder.answer1Icons[i].setImageDrawable(holder.answer1Defaults[i]);
                    holder.answer2Icons[i].setImageDrawable(holder.answer2Defaults[i]);
                    holder.answer2Icons[i].setVisibility(View.VISIBLE);
                    // Only sides that have an answer get a new icon. For example, with correct
                    // answer 2, a pick of 2 gets the first drawable and a pick of 1 gets the
                    // second.
                    if (userAnswer != -2) {
                        int color = correctAnswer == userAnswer ? 2131231630 : 2131231656;
                        holder.answer1Icons[i].setImageResource(color);
                        holder.answer1Label.setVisibility(View.GONE);
                    }
                    if (opponentAnswer != -2) {
                        int color = correctAnswer == opponentAnswer ? 2131231630 : 2131231656;
                        holder.answer2Icons[i].setImageResource(color);

                        holder.answer2Label.setVisibility(View.GONE);
                    }
                    // If the current user's side has no answers yet, all opponent icons are hidden
                    // and answer2Label shows its own text, even after the opponent branch hid it,
                    // so the opponent's results stay hidden until the user has answered. This runs
                    // once per question with the same result.
                    if ((userOne && model.getAnswer1().getAnswers().size() == 0) || ((!userOne && model.getAnswer2().getAnswers().size() == 0))) {
                        holder.answer2Label.setVisibility(View.VISIBLE);
                        holder.answer2Label.setText(2131952021);
                        for (ImageView icon : holder.answer2Icons)
                            icon.setVisibility(View.GONE);
                    }

                }
            }

        }
    }

    /**
     * Holds three answer icons for each side, plus the drawables those icons had in the freshly
     * inflated layout.
     */
    public class StepsHolder extends RecyclerView.ViewHolder {
        public TextView titleView, answer1Label, answer2Label;
        public ImageView[] answer1Icons = new ImageView[3];
        public ImageView[] answer2Icons = new ImageView[3];
        public Drawable[] answer1Defaults = new Drawable[3];
        public Drawable[] answer2Defaults = new Drawable[3];


        public StepsHolder(View view) {
            super(view);

            answer1Icons[0] = view.findViewById(R.id.ic_my_answer0);
            answer1Icons[1] = view.findViewById(R.id.ic_my_answer1);
            answer1Icons[2] = view.findViewById(R.id.ic_my_answer2);
            answer2Icons[0] = view.findViewById(R.id.ic_opp_answer0);
            answer2Icons[1] = view.findViewById(R.id.ic_opp_answer1);
            answer2Icons[2] = view.findViewById(R.id.ic_opp_answer2);
            // Takes each icon's drawable before any binding changes it, so bindSteps can restore
            // it on recycled rows.
            for (int i = 0; i < 3; i++) {
                answer1Defaults[i] = answer1Icons[i].getDrawable();
                answer2Defaults[i] = answer2Icons[i].getDrawable();
            }

            titleView = view.findViewById(R.id.title);
            answer1Label = view.findViewById(R.id.my_answer_label);
            answer2Label = view.findViewById(R.id.opp_answer_label);

        }

    }


}
