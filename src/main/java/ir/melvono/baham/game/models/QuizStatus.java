/*
 * A player's quiz dashboard state: level and score progress, rank, coins, pricing and play-time
 * strings for unlimited play, accelerator timing, and a list of open games as QuizZoneInfo.
 */
package ir.melvono.baham.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizStatus implements Serializable {
    private String UnlimitedPrice;
    private String UnlimitedPriceDiscount;
    private String UnlimitedPlayTime;
    private ArrayList<QuizZoneInfo> OpenGames;
    private int NeededScore;
    private int HavedScore;
    private int Level;
    private int Score;
    private int Rank;
    private long AcceleratorPlayTime;
    private String AcceleratorRatio;
    private String Coins;

    public long getAcceleratorPlayTime() {
        return AcceleratorPlayTime;
    }

    public String getAcceleratorRatio() {
        return AcceleratorRatio;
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


    public ArrayList<QuizZoneInfo> getOpenGames() {
        return OpenGames;
    }

    public int getRank() {
        return Rank;
    }

    public int getScore() {
        return Score;
    }

    /**
     * A null value is returned as "0", and the two price getters below return an empty string
     * instead, so callers can parse or show these without null checks.
     */
    public String getUnlimitedPlayTime() {
        return UnlimitedPlayTime == null ? "0" : UnlimitedPlayTime;
    }


    public String getUnlimitedPrice() {
        return UnlimitedPrice == null ? "" : UnlimitedPrice;
    }


    public String getUnlimitedPriceDiscount() {
        return UnlimitedPriceDiscount == null ? "" : UnlimitedPriceDiscount;
    }

    /**
     * The comparison treats AcceleratorPlayTime as seconds since the epoch and scales it to
     * milliseconds for the clock. For example, a value of 2000 becomes 2,000,000 ms, and the
     * player counts as accelerated only while that is later than now.
     */
    public boolean isAccelerated() {
        return (AcceleratorPlayTime * 1000) > System.currentTimeMillis();
    }

    public void setOpenGames(ArrayList<QuizZoneInfo> openGames) {
        this.OpenGames = openGames;
    }

    public void setScore(int score) {
        this.Score = score;
    }
}
