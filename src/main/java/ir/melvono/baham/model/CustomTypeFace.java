/*
 * Serializable marker that pairs a text position with a formatting action or a color.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class CustomTypeFace implements Serializable {
    private Action action;
    public int pos;
    private String color;

    public CustomTypeFace(int pos, Action action)
    {
        this.pos=pos;
        this.action=action;
    }

    /**
     * Maps bold and italic actions to HTML opening or closing tags, while ColorStart and ColorEnd
     * fall through to an empty string.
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

    /**
     * A color marker always gets ColorStart and keeps the color string as given.
     */
    public CustomTypeFace(int pos, String colr) {
        this.pos=pos;
        action =Action.ColorStart;
        this.color = colr;
    }

    public enum Action{BoldStart,BoldEnd, ItalicStart,ItalicEnd,ColorStart,ColorEnd};
}
