/*
 * Read-only holder that pairs a list of Accelerator entries with an mcoin string; nothing here
 * assigns either field.
 */
package ir.melvono.baham.model;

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
