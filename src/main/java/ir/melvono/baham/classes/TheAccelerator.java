/*
 * Read-only pair of an accelerator list and an mcoin string; the class never assigns either field.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;

public class TheAccelerator {
    private ArrayList<Accelerator> accelerators;
    private String mcoin;
    public ArrayList<Accelerator> getAccelerators() {
        return accelerators;
    }

    public String getMcoin() {
        return mcoin;
    }
}
