/*
 * Adds a read-only level and score to the LikerList type it extends.
 */
package ir.melvono.baham.ui.game.models;

import ir.melvono.baham.model.LikerList;

import java.io.Serializable;

public class QuizUser extends LikerList implements Serializable{
    private int Level;
    private int Score;

    public int getLevel() {
        return Level;
    }

    public int getScore() {
        return Score;
    }

}
