/*
 * Plain pair of a phone number and its type label.
 */
package ir.melvono.baham.classes;

public class Myphones {
    public String phonenumber, PhoneType;
}
