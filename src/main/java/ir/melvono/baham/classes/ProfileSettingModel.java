/*
 * One entry of a profile settings list: int Text and Pic values, a click listener and a
 * GoldenNeeded flag. All four are set once in the constructor and exposed only through getters,
 * returned exactly as passed.
 */
package ir.melvono.baham.classes;

import android.view.View;

import java.io.Serializable;

public class ProfileSettingModel implements Serializable {
    private int Pic;

    public View.OnClickListener getClickAction() {
        return ClickAction;
    }

    public boolean isGoldenNeeded() {
        return GoldenNeeded;
    }

    private View.OnClickListener ClickAction;
    private boolean GoldenNeeded;

    public int getText() {
        return Text;
    }

    private int Text;


    public int getPic() {
        return Pic;
    }
    public ProfileSettingModel(int Text, int Pic, View.OnClickListener ClickAction, boolean GoldenNeeded){
        this.Text=Text;
        this.Pic=Pic;
        this.ClickAction=ClickAction;
        this.GoldenNeeded=GoldenNeeded;
    }
}
