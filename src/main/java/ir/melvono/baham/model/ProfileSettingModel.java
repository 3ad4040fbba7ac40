/*
 * Describes one profile settings entry: int ids for its text and picture, the click handler to
 * run, and whether golden status is needed.
 */
package ir.melvono.baham.model;

import android.view.View;

import java.io.Serializable;

public class ProfileSettingModel implements Serializable {
    private int Text,Pic;
    private View.OnClickListener ClickAction;
    /**
     * The false default is always replaced, because the only constructor sets it from its
     * argument.
     */
    private boolean GoldenNeeded=false;

    public ProfileSettingModel(int Text, int Pic, View.OnClickListener ClickAction ,boolean GoldenNeeded) {
        this.Text = Text;
        this.Pic = Pic;
        this.ClickAction = ClickAction;
        this.GoldenNeeded = GoldenNeeded;
    }

    public View.OnClickListener getClickAction() {
        return ClickAction;
    }

    public int getPic() {
        return Pic;
    }

    public int getText() {
        return Text;
    }

    public boolean isGoldenNeeded() {
        return GoldenNeeded;
    }
}
