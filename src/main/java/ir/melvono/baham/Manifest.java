/*
 * Holds the app's custom permission name as a string constant.
 */
package ir.melvono.baham;

public final class Manifest {

    public static final class permission {
        public static final String NORSALIX_ADS = "ir.melvono.baham.permission.NORSALIX_ADS";

        public permission() {
        }
    }
}
