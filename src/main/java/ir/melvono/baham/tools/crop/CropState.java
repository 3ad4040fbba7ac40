/*
 * Phases and outcomes a crop can report, including an interrupting gesture.
 */
package ir.melvono.baham.tools.crop;

public enum CropState {

    STARTED,

    SUCCESS,

    ERROR,

    FAILURE_GESTURE_IN_PROCESS
}
