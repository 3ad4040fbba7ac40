/*
 * Holds what one category step needs: category info, step and game ids, and its list of questions.
 * The question list can be set directly or parsed from a JSON array string with Gson.
 */
package ir.melvono.baham.game.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizCatRequiredData implements Serializable {
    private String CatInfo = "";
    private String StepID = "";
    /**
     * Has no initializer, so it stays null until one of the setQuizData overloads runs.
     */
    private ArrayList<QuizObject> QuizData;
    private String GameID;

    public String getCatInfo() {
        return CatInfo;
    }

    public String getGameID() {
        return GameID;
    }

    public ArrayList<QuizObject> getQuizData() {
        return QuizData;
    }

    public String getStepID() {
        return StepID;
    }

    public void setCatInfo(String catInfo) {
        this.CatInfo = catInfo;
    }

    public void setGameID(String gameID) {
        this.GameID = gameID;
    }

    public void setQuizData(ArrayList<QuizObject> quizData) {
        this.QuizData = quizData;
    }

    public void setStepID(String stepID) {
        this.StepID = stepID;
    }

    /**
     * Parses a JSON array of QuizObject items and replaces the current list. Gson returns null for
     * null or empty input, which leaves QuizData null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public void setQuizData(String quizData) {
        Gson gson = new GsonBuilder().create();
        this.QuizData = gson.fromJson(quizData, new TypeToken<ArrayList<QuizObject>>() {
        }.getType());
    }
}
