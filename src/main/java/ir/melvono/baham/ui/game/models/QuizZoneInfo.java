/*
 * Summarizes one game: both players' ids, usernames, pictures and levels, the two scores, a
 * status, a modified time in seconds and the list of Steps played. Several getters replace null
 * with a display fallback.
 */
package ir.melvono.baham.ui.game.models;

import ir.melvono.baham.ui.game.enums.GameStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizZoneInfo implements Serializable {
    private long mtime;
    private int Qid;
    private String score1, user2_level, user1_level, user1_picture, user1, user2, user1_username, user2_username, user2_picture;
    private GameStatus status;
    private ArrayList<Steps> steps;

    /**
     * Sets only the status; every other field keeps its Java default (null or 0).
     */
    public QuizZoneInfo(GameStatus status) {
        this.status = status;
    }

    /**
     * The stored value is in seconds, and this getter returns milliseconds, so 60 gives 60000. Do
     * not multiply the result again.
     */
    public long getMtime() {
        return mtime * 1000;
    }

    public int getQid() {
        return Qid;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore2() {
        return score2;
    }

    /**
     * A null status is reported as GameStatus.NULL, so callers can switch on the result safely.
     */
    public GameStatus getStatus() {
        if (status == null)
            return GameStatus.NULL;
        else
            return status;
    }

    /**
     * A null list gives a new empty list that is not stored, so anything added to it is lost.
     */
    public ArrayList<Steps> getSteps() {
        if (steps == null)
            return new ArrayList<>();
        return steps;
    }

    public String getUser1() {
        return user1;
    }

    /**
     * A missing level shows as "?". user2_level and user2_username use the same fallback, but the
     * other user1 fields do not.
     */
    public String getUser1_level() {
        if (user1_level == null)
            return "?";
        else
            return user1_level;
    }

    public String getUser1_picture() {
        return user1_picture;
    }

    public String getUser1_username() {
        return user1_username;
    }

    public String getUser2() {
        return user2;
    }

    public String getUser2_level() {
        if (user2_level == null)
            return "?";
        else
            return user2_level;
    }

    public String getUser2_picture() {
        return user2_picture;
    }

    /**
     * Only user2's username falls back to "?". getUser1_username() can return null.
     */
    public String getUser2_username() {
        if (user2_username == null)
            return "?";
        else
            return user2_username;
    }

    private String score2;
}
