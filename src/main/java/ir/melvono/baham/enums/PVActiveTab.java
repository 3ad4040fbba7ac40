/*
 * Two tab choices, PV and Contact, carrying no data.
 */
package ir.melvono.baham.enums;

public enum PVActiveTab {
    PV,Contact
}
