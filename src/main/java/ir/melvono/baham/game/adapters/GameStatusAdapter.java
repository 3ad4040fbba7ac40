/*
 * Lists the rounds of a quiz match. Each row shows the round's category and, for its three
 * questions, a check or cross on the left for the logged-in user and on the right for the
 * opponent. Which of answer1 and answer2 belongs to the user is decided by comparing answer1's
 * user id with loginUserId. Each holder stores the layout's original drawables so a recycled row
 * can be reset before new marks are drawn.
 */
package ir.melvono.baham.game.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.game.models.Steps;

import java.util.List;

public class GameStatusAdapter extends RecyclerView.Adapter<GameStatusAdapter.ViewHolder> {
    private List<Steps> steps;
    private String userId;

    public GameStatusAdapter(List<Steps> steps, String loginUserId) {
        this.steps = steps;
        this.userId = loginUserId;
    }

    /**
     * Appends without calling any notify method, so the caller must refresh the RecyclerView
     * itself.
     */
    public void add(final List<Steps> tms) {
        steps.addAll(tms);

    }

    public int getCount() {
        return steps.size();
    }

    public Steps getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(steps.get(position).getStep_id());
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_match_one_row, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Three marks per side, one for each of a round's three questions.
         */
        ImageView[] leftAnswers=new ImageView[3];
        ImageView[] rightAnswers;
        Drawable[] leftDefaults = new Drawable[3];
        Drawable[] rightDefaults = new Drawable[3];
        TextView categoryText;
        TextView leftText;
        TextView rightText;

        public ViewHolder(View v) {
            super(v);

            leftAnswers[0]=v.findViewById(R.id.LeftAns1);
            leftAnswers[1]=v.findViewById(R.id.LeftAns2);
            leftAnswers[2]=v.findViewById(R.id.LeftAns3);
            rightAnswers=new ImageView[3];
            rightAnswers[0]=v.findViewById(R.id.RightAns1);
            rightAnswers[1]=v.findViewById(R.id.RightAns2);
            rightAnswers[2]=v.findViewById(R.id.RightAns3);
            categoryText=v.findViewById(R.id.txtCat);
            leftText=v.findViewById(R.id.txtLeft);
            rightText=v.findViewById(R.id.txtRight);
            for(int i = 0; i < 3; i++) {
                // The layout's starting images are captured once per holder so onBindViewHolder
                // can restore them before drawing a new round.
                leftDefaults[i] = leftAnswers[i].getDrawable();
                rightDefaults[i] = rightAnswers[i].getDrawable();
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        Steps step = steps.get(position);
        vh.categoryText.setText(step.getCategory().getTitle());
        for(int i = 0; i< 3; i++) {
            // Every step must hold at least three questions, and any non-empty answer list at
            // least three answers, or binding throws.
            int CorrectQuizAns = step.getQuestion().get(i).getJsonquiz().getAnswer();
            // -2 marks "no answer list for this side"; a mark is drawn only after a real selection
            // replaces it.
            int MyAns = -2;
            int OtherAns = -2;
            // Example: if answer1's user id equals userId, answer1 is the left side and answer2
            // the right; otherwise the two swap.
            boolean IsMine = step.getAnswer1().getUserID().equals(userId);
            // && binds tighter than ||, so this reads as "the user's own answer list is not
            // empty".
            if(IsMine && step.getAnswer1().getAnswers().size() > 0 || !IsMine && step.getAnswer2().getAnswers().size() > 0)
                MyAns = (IsMine ? step.getAnswer1() : step.getAnswer2()).getAnswers().get(i).getSelectedOption();
            else {
                vh.leftText.setVisibility(View.VISIBLE);
                vh.leftText.setText(R.string.YourRound);
                vh.rightText.setVisibility(View.GONE);
            }

            // The mirror test: the opponent's answer list is not empty.
            if(!IsMine && step.getAnswer1().getAnswers().size() > 0 || IsMine && step.getAnswer2().getAnswers().size() > 0)
                OtherAns = (IsMine ? step.getAnswer2() : step.getAnswer1()).getAnswers().get(i).getSelectedOption();
            else {
                vh.rightText.setVisibility(View.VISIBLE);
                vh.rightText.setText(R.string.ItsRound);
                vh.leftText.setVisibility(View.GONE);
            }
            // Reset first so a recycled holder does not keep marks or hidden views from a previous
            // round.
            vh.leftAnswers[i].setImageDrawable(vh.leftDefaults[i]);
            vh.rightAnswers[i].setImageDrawable(vh.rightDefaults[i]);
            vh.rightAnswers[i].setVisibility(View.VISIBLE);
            if(MyAns != -2) {
                vh.leftAnswers[i].setImageResource(CorrectQuizAns == MyAns ? R.drawable.q_check : R.drawable.q_uncheck);
                vh.leftText.setVisibility(View.GONE);
            }
            if(OtherAns != -2) {
                vh.rightAnswers[i].setImageResource(CorrectQuizAns == OtherAns ? R.drawable.q_check : R.drawable. q_uncheck);
                vh.rightText.setVisibility(View.GONE);
            }
            // If the user has not answered, the opponent's marks are hidden. Example: with both
            // lists empty, leftText shows YourRound, then the next branch hides it and shows
            // ItsRound, and this block finally sets rightText to InVisible.
            if(IsMine && step.getAnswer1().getAnswers().size() == 0 || !IsMine && step.getAnswer2().getAnswers().size() == 0) {
                vh.rightText.setVisibility(View.VISIBLE);
                vh.rightText.setText(R.string.InVisible);
                for(ImageView imageView : vh.rightAnswers)
                    imageView.setVisibility(View.GONE);
            }
        }
    }
}
