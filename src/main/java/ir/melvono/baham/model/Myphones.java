/*
 * Holds one phone number and its type label, both as strings.
 */
package ir.melvono.baham.model;

public class Myphones {
    public String phonenumber ,PhoneType;
}
