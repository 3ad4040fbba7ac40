/*
 * Marks a text position with a formatting action, and getAction turns that action into an HTML tag
 * string.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class CustomTypeFace implements Serializable {
    public int pos;
    private Action action;
    private String color;
    public enum Action{
        BoldStart,
        BoldEnd,
        ItalicStart,
        ItalicEnd,
        ColorStart,
        ColorEnd
    }

    /**
     * The bold and italic actions map to <b>, </b>, <i> and </i>; ColorStart and ColorEnd fall
     * through to "". A null action makes the switch throw NullPointerException.
     */
    public String getAction() {
        switch (action){
            case BoldStart:
                return "<b>";
            case BoldEnd:
                return "</b>";
            case ItalicStart:
                return "<i>";
            case ItalicEnd:
                return "</i>";
        }
        return "";
    }

    public int getPos() {
        return pos;
    }

    public CustomTypeFace(int pos,Action action) {
        this.pos=pos;
        this.action = action;
    }
    /**
     * Always sets ColorStart and keeps the color text, but getAction still returns "" for this
     * action.
     */
    public CustomTypeFace(int pos,String color) {
        this.pos=pos;
        action = Action.ColorStart;
        this.color = color;
    }
}
