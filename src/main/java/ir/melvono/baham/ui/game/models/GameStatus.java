/*
 * Carries the outcome of a request to join or create a game: a UserStatusInThisGame value, a
 * message and a game id.
 */
package ir.melvono.baham.ui.game.models;

import ir.melvono.baham.ui.game.enums.UserStatusInThisGame;

import java.io.Serializable;

public class GameStatus implements Serializable {
    private UserStatusInThisGame status;
    private String message;
    /**
     * No setter and no constructor assign this field, so it stays null unless it is filled some
     * other way.
     */
    private String gameid;

    public String getGameid() {
        return gameid;
    }

    public String getMessage() {
        return message;
    }

    public UserStatusInThisGame getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(UserStatusInThisGame status) {
        this.status = status;
    }
}
