/*
 * Holds one instant-messaging handle and its type label, both as strings.
 */
package ir.melvono.baham.model;

public class MyIM {
    public String IM;
    public String IMType;
}
