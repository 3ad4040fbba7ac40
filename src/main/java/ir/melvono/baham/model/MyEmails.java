/*
 * Holds one email address and its type label, both as strings.
 */
package ir.melvono.baham.model;

public class MyEmails {
    public String Email;
    public String EmailType;
}
