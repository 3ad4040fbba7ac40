package ir.melvono.baham.game;

import android.content.Context;

import ir.melvono.baham.game.models.QuizInfoPack;

import app.preferences.AppPreferences;

/**
 * Keeps each game's offline quiz state in the app preferences, keyed by game id, under the same
 * key as app.promo.QuizInfoStore.
 */
public class QuizOfflineStore {

    public QuizOfflineStore(Context context) {
    }

    public void save(String gameId, QuizInfoPack pack) {
        AppPreferences.getInstance().putObject(AppPreferences.getInstance().keyQuizInfo() + gameId, pack);
    }

    public QuizInfoPack load(String gameId) {
        return (QuizInfoPack) AppPreferences.getInstance().getObject(AppPreferences.getInstance().keyQuizInfo() + gameId, QuizInfoPack.class);
    }

    public QuizInfoPack loadPack(String gameId) {
        return load(gameId);
    }

    public void remove(String gameId) {
        save(gameId, null);
    }
}
