package ir.melvono.baham.model;

/** One row of a simple bottom sheet: its title string and icon drawable resources. */
public class SimpleBottomSheetModel {
    private final int text;
    private final int icon;

    public SimpleBottomSheetModel(int text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public int getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
