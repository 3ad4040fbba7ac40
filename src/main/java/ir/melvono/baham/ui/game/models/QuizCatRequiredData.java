/*
 * Holds the data needed to play a chosen category: category info, step id, game id and the list of
 * questions. The list can be set directly or parsed from a JSON string with Gson.
 */
package ir.melvono.baham.ui.game.models;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizCatRequiredData implements Serializable {
    /**
     * CatInfo and StepID start as "", but GameID and QuizData start as null.
     */
    private String CatInfo = "";
    private String StepID = "";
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
        CatInfo = catInfo;
    }

    public void setGameID(String gameID) {
        GameID = gameID;
    }

    /**
     * Stores the given list reference as it is.
     */
    public void setQuizData(ArrayList<QuizObject> quizData) {
        QuizData = quizData;
    }

    public void setStepID(String stepID) {
        StepID = stepID;
    }

    /**
     * This overload parses a JSON array string into a list. Because it shares its name with the
     * list setter, a null argument must be cast to choose between the two.
     */
    public void setQuizData(String quizData) {
        // TypeToken.getParameterized builds the ArrayList<QuizObject> type, because a plain
        // ArrayList.class would lose the element type to erasure. Gson would then give
        // LinkedTreeMap elements instead of QuizObject. Malformed JSON makes Gson throw a
        // JsonSyntaxException, and the old list stays in place.
        QuizData = new GsonBuilder().create().fromJson(quizData, TypeToken.getParameterized(ArrayList.class, QuizObject.class).getType());
    }
}
