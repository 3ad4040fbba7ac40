/*
 * Three image actions, Save, Share and SetBackground, with no data.
 */
package ir.melvono.baham.enums;

public enum SaveImageAction {
    Save,Share,SetBackground
}
