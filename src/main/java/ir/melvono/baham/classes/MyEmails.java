/*
 * Plain pair of an email address and its type label.
 */
package ir.melvono.baham.classes;

public class MyEmails {
    public String Email, EmailType;
}
