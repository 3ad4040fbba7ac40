/*
 * Extends LikerList with a read-only score and level.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.classes.LikerList;

import java.io.Serializable;

public class QuizUser extends LikerList implements Serializable {
    private int Score;
    private int Level;

    public int getLevel() {
        return Level;
    }

    public int getScore() {
        return Score;
    }
}
