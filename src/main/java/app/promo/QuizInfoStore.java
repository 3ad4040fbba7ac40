/*
 * Stores and reads quiz info per player id in AppPreferences. The context is stored, but none of
 * these methods use it.
 */
package app.promo;

import android.content.Context;

import ir.melvono.baham.ui.game.models.QuizInfoPack;

import app.preferences.AppPreferences;

public class QuizInfoStore {

    public Context context;

    public QuizInfoStore(Context context) {
        this.context = context;
    }

    public void removeQuizInfo(String playerId) {
        AppPreferences.getInstance().setQuizInfo(playerId, null);
    }

    public QuizInfoPack getQuizInfo(String playerId) {
        return AppPreferences.getInstance().getQuizInfo(playerId);
    }

    public void saveQuizInfo(String playerId, QuizInfoPack quizInfo) {
        // A null pack, or a pack whose category data holds null quiz data, is removed instead of
        // stored. A pack with no category data at all is still saved.
        if (quizInfo == null || (quizInfo.getQuizCatRequiredData() != null && quizInfo.getQuizCatRequiredData().getQuizData() == null)) {
            removeQuizInfo(playerId);
            return;
        }
        AppPreferences.getInstance().setQuizInfo(playerId, quizInfo);
    }

}
