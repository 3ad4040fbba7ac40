/*
 * Three image loader choices, Universal, Fresco and Picasso, as plain constants.
 */
package ir.melvono.baham.enums;

public enum SourceImageLoader {
    Universal,Fresco,Picasso
}
