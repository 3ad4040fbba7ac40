/*
 * Holds a player's quiz profile: score, rank, level, score progress, coins, accelerator and
 * unlimited-play pricing and timing, and the list of open games. Some getters replace null with a
 * fallback.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizStatus implements Serializable {
    private String AcceleratorRatio;
    /**
     * Stored in seconds. isAccelerated() multiplies it by 1000 to compare it with milliseconds.
     */
    private long AcceleratorPlayTime;//unix time
    private String UnlimitedPriceDiscount;
    private int Score;
    private int Rank;
    private String Coins;
    private int Level;
    private int NeededScore;
    private int HavedScore;
    private String UnlimitedPlayTime, UnlimitedPrice;
    public String Profile_Picture, username;

    public long getAcceleratorPlayTime() {
        return AcceleratorPlayTime;
    }

    public String getAcceleratorRatio() {
        return AcceleratorRatio;
    }

    /**
     * Null becomes "". getUnlimitedPrice() uses the same fallback, while getUnlimitedPlayTime()
     * uses "0".
     */
    public String getUnlimitedPriceDiscount() {
        if (UnlimitedPriceDiscount == null)
            return "";
        return UnlimitedPriceDiscount;
    }

    public String getCoins() {
        return Coins;
    }

    public int getHavedScore() {
        return HavedScore;
    }

    public int getLevel() {
        return Level;
    }

    public int getNeededScore() {
        return NeededScore;
    }

    /**
     * Null becomes "0" rather than "", so the result is always a string that reads as a number
     * when the field is missing.
     */
    public String getUnlimitedPlayTime() {
        if (UnlimitedPlayTime == null)
            return "0";
        else
            return UnlimitedPlayTime;
    }

    public int getRank() {
        return Rank;
    }

    /**
     * Is true only while the accelerator end time is still in the future.
     */
    public boolean isAccelerated() {
        // Converts seconds to milliseconds before comparing with the clock. For example, 100
        // becomes 100000 ms, which is false against any current time. A default of 0 is likewise
        // always false.
        return AcceleratorPlayTime * 1000 > System.currentTimeMillis();
    }

    public String getUnlimitedPrice() {
        if (UnlimitedPrice == null)
            return "";
        return UnlimitedPrice;
    }

    public int getScore() {
        return Score;
    }

    public void setOpenGames(ArrayList<QuizZoneInfo> openGames) {
        OpenGames = openGames;
    }

    public void setScore(int score) {
        Score = score;
    }

    public ArrayList<QuizZoneInfo> getOpenGames() {
        return OpenGames;
    }

    private ArrayList<QuizZoneInfo> OpenGames;
}
