/*
 * One open game between user1 and user2: the game id, each user's name, picture, level and score
 * as strings, a modification time, a status and the steps played. Several getters replace null
 * with a default: "?" for both levels and for user2's name, NULL for the status, and an empty list
 * for the steps. The ids, scores, pictures and user1's name can still come back null.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.game.enums.GameStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizZoneInfo implements Serializable {
    /**
     * OpenGamesAdapter treats a positive value as a game row and zero or less as a status row.
     */
    private int Qid;
    private ArrayList<Steps> steps;
    private long mtime;
    private String score1;
    private String score2;
    private String user2;
    private String user2_username;
    private String user2_picture;
    private String user2_level;
    private String user1;
    private String user1_username;
    private String user1_picture;
    private String user1_level;
    private GameStatus status;

    /**
     * Sets only the status and leaves Qid at 0, so OpenGamesAdapter shows the entry as a status
     * row.
     */
    public QuizZoneInfo(GameStatus status) {
        this.status = status;
    }

    /**
     * Scales the stored time by 1000; for example, 1500 becomes 1,500,000.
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

    public GameStatus getStatus() {
        return status == null ? GameStatus.NULL : status;
    }

    /**
     * The empty list returned for null is new and not stored, so additions to it are not kept.
     */
    public ArrayList<Steps> getSteps() {
        return steps == null ? new ArrayList<Steps>() : steps;
    }

    public String getUser1() {
        return user1;
    }

    public String getUser1_level() {
        return user1_level == null ? "?" : user1_level;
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
        return user2_level == null ? "?" : user2_level;
    }

    public String getUser2_picture() {
        return user2_picture;
    }

    public String getUser2_username() {
        return user2_username == null ? "?" : user2_username;
    }

}
